/*
 * Library screen settings kept in the default SharedPreferences. Each key name comes from a string
 * resource, and each default is taken from a fixed index of a resource array. Getters persist that
 * default on first read through BasePreferences. The context is held weakly, so every call needs
 * it to still be reachable when the call is made.
 */
package uk.almenex.video.player.prefs;

import android.content.Context;

import java.lang.ref.WeakReference;

import uk.almenex.video.player.R;

public class LibraryPreferences extends BasePreferences {

    private WeakReference<Context> contextRef;

    public LibraryPreferences(Context context) {
        super(context,true);
        contextRef = new WeakReference<>(context);
    }

    public void setMediaView(int index) {
        putInt(contextRef.get().getString(R.string.pref_media_view_key), index);
    }

    public String getResumeMedia() {
        String[] values = contextRef.get().getResources().getStringArray(R.array.pref_resume_media);
        // The default is the third entry of pref_resume_media, so that array needs at least three
        // values.
        return getOrPutString(contextRef.get().getString(R.string.pref_resume_media_key), values[2]);
    }

    public boolean isShowLastPlayedStatus() {
        return getOrPutBoolean(contextRef.get().getString(R.string.pref_show_last_played_status_key), true);
    }

    public int getSortBy() {
        int[] values = contextRef.get().getResources().getIntArray(R.array.pref_sort_by);
        // The sort-by default is index 2, while sort order below uses index 1 of its own array.
        return getOrPutInt(contextRef.get().getString(R.string.pref_sort_by_key), values[2]);
    }

    public int getSortOrder() {
        int[] values = contextRef.get().getResources().getIntArray(R.array.pref_sort_order);
        return getOrPutInt(contextRef.get().getString(R.string.pref_sort_order_key), values[1]);
    }

    public String getTheme() {
        String[] values = contextRef.get().getResources().getStringArray(R.array.pref_theme_options);
        return getOrPutString(contextRef.get().getString(R.string.pref_theme_key), values[2]);
    }

    public int getMediaView() {
        int[] values = contextRef.get().getResources().getIntArray(R.array.pref_media_view);
        // setMediaView writes this same key, so once it has been called this default no longer
        // applies.
        return getOrPutInt(contextRef.get().getString(R.string.pref_media_view_key), values[0]);
    }

    public void setSortOrder(int value) {
        putInt(contextRef.get().getString(R.string.pref_sort_order_key), value);
    }

    public void setSortBy(int value) {
        putInt(contextRef.get().getString(R.string.pref_sort_by_key), value);
    }
}
