/*
 * Wraps SharedPreferences for subclasses. Getters write their default on first read, and setters
 * store ints and booleans through apply. The constructor flag picks either the app's default
 * preferences or a private named file, and that choice fixes which store every later call uses.
 */
package uk.almenex.video.player.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class BasePreferences {

    private SharedPreferences prefs;

    BasePreferences(Context context, boolean defaultPrefs) {
        if (defaultPrefs) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            // A private named file, separate from the default store, so keys here don't mix with
            // default preference keys.
            prefs = context.getSharedPreferences("player4k", Context.MODE_PRIVATE);
        }
    }

    boolean getOrPutBoolean(String key, boolean value) {
        // if key doesn't exist, insert into preferences with default value then retrieve it
        if (!prefs.contains(key)) {
            SharedPreferences.Editor prefsEdit = prefs.edit();
            prefsEdit.putBoolean(key, value);
            prefsEdit.apply();
        }
        // The fallback is false, not value. The in-memory map already holds value after apply, so
        // a first call still returns it.
        return prefs.getBoolean(key, false);
    }

    void putBoolean(String key, boolean value) {
        // A null key is ignored and nothing is written.
        if (key == null) {
            return;
        }
        if (prefs != null) {
            SharedPreferences.Editor prefsEdit = prefs.edit();
            prefsEdit.putBoolean(key, value);
            prefsEdit.apply();
        }
    }

    void putInt(String key, int value) {
        if (key == null) {
            return;
        }
        if (prefs != null) {
            SharedPreferences.Editor prefsEdit = prefs.edit();
            prefsEdit.putInt(key, value);
            prefsEdit.apply();
        }
    }

    protected String getOrPutString(String key, String value) {
        // if key doesn't exist, insert into preferences with default value then retrieve it
        if (!prefs.contains(key)) {
            SharedPreferences.Editor prefsEdit = prefs.edit();
            prefsEdit.putString(key, value);
            prefsEdit.apply();
        }
        // Example: a first call with default "x" stores "x" and returns it. Later calls return
        // whatever is stored, even when a different default is passed.
        return prefs.getString(key, value);
    }

    int getOrPutInt(String key, int value) {
        // if key doesn't exist, insert into preferences with default value then retrieve it
        if (!prefs.contains(key)) {
            SharedPreferences.Editor prefsEdit = prefs.edit();
            prefsEdit.putInt(key, value);
            prefsEdit.apply();
        }
        return prefs.getInt(key, value);
    }

}
