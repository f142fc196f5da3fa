/*
 * Creates and versions the app's SQLite file, which holds five tables: media rows, directories,
 * playback state per path, badges and search history. getInstance hands out one shared helper so
 * that every caller opens the same file. onCreate builds the schema the first time the file is
 * opened. onUpgrade drops all five tables and calls onCreate again, so no stored row survives a
 * version change.
 */
package uk.almenex.video.player.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Handle database (create, update)
 */

class MediaDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the next open run onUpgrade, which throws away all stored data.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "data.db";

    /**
     * Created by the first getInstance call. Every later call returns it and ignores the Context
     * passed in.
     */
    private static MediaDatabaseHelper mInstance;

    private MediaDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized so that two threads calling at the same moment cannot each create their own
     * helper.
     */
    static synchronized MediaDatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MediaDatabaseHelper(context);
        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id has no AUTOINCREMENT because MediaRepository.insertMedia supplies the id itself.
        // directory holds a tbl_directory _id, and insertMedia writes the watched flag into
        // is_hidden.
        db.execSQL("CREATE TABLE tbl_media(" +
                        "_id INTEGER PRIMARY KEY " +
                        ", name TEXT " +
                        ", date_added INTEGER " +
                        ", duration INTEGER " +
                        ", artist TEXT " +
                        ", album_id INTEGER " +
                        ", album TEXT " +
                        ", size INTEGER " +
                        ", resolution TEXT " +
                        ", path TEXT " +
                        ", content_uri TEXT " +
                        ", mime TEXT " +
                        ", type INTEGER " +
                        ", thumbnail TEXT " +
                        ", directory INTEGER " +
                        ", is_hidden INTEGER " +
                        ");"
        );

        db.execSQL("CREATE TABLE tbl_directory(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ", name TEXT " +
                        ", date_added INTEGER " +
                        ", path TEXT " +
                        ", is_hidden INTEGER " +
                        ");"
        );

        // media_path is UNIQUE, so each path has at most one state row. MediaRepository.saveState
        // calls hasState first to choose between insert and update.
        db.execSQL("CREATE TABLE tbl_state(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ", media_path TEXT UNIQUE " +
                        ", position INTEGER " +
                        ", volume REAL " +
                        ", brightness REAL " +
                        ", time INTEGER " +
                        ");"
        );

        db.execSQL("CREATE TABLE tbl_badge(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ", media INTEGER " +
                        ", type INTEGER " +
                        ");"
        );

        db.execSQL("CREATE TABLE tbl_search_history(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ", search_query TEXT " +
                        ", time INTEGER " +
                        ");"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The tables are dropped before onCreate runs, because its CREATE TABLE statements fail if
        // a table already exists.
        db.execSQL("DROP TABLE IF EXISTS tbl_media");
        db.execSQL("DROP TABLE IF EXISTS tbl_directory");
        db.execSQL("DROP TABLE IF EXISTS tbl_state");
        db.execSQL("DROP TABLE IF EXISTS tbl_badge");
        db.execSQL("DROP TABLE IF EXISTS tbl_search_history");
        onCreate(db);
    }
}
