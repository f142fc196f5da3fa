/*
 * Storage constants: the two external storage permissions, meant to be requested together, and
 * absolute paths of folders under external storage that hold alarm, notification and ringtone
 * sounds and app data.
 */
package uk.almenex.video.player.storage;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

public class StoragePaths {

    public static final String[] PERMISSIONS = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE};

    //directories under external storage that hold system sounds and app data
    public final static List<String> MEDIA_DIRECTORIES = new ArrayList<>();
    static {
        // The list is built once at class load from the external storage directory at that moment.
        // It holds both lower-case and capitalised Android paths, which are different strings, so
        // exact string comparisons match only the form that is written.
        for (String dir : new String[]{
                "/alarms",
                "/notifications",
                "/ringtones",
                "/media/alarms",
                "/media/notifications",
                "/media/ringtones",
                "/media/audio/alarms",
                "/media/audio/notifications",
                "/media/audio/ringtones",
                "/android/data",
                "/android/media",
                "/Android/media/com.google.android.talk/Notifications",
                "/Android/media/com.google.android.talk/Ringtones"}) {
            MEDIA_DIRECTORIES.add(Environment.getExternalStorageDirectory().getPath() + dir);
        }
    }
}
