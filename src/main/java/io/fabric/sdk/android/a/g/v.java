/*
 * Stores a long g, seven object references and two ints in final fields set by the constructor,
 * and compares g with a bound.
 */
package io.fabric.sdk.android.a.g;

public class v {
    public final long g;
    public final e a;
    public final q b;
    public final p c;
    public final n d;
    public final int h;
    public final int i;
    public final b e;
    public final g f;

    public v(long g, e a, q b, p c, n d, b e, g f, int h, int i) {
        this.g = g;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.h = h;
        this.i = i;
        this.e = e;
        this.f = f;
    }

    /**
     * True only when g is strictly below l, so a(5) is false when g is 5.
     */
    public boolean a(long l) {
        return this.g < l;
    }
}
