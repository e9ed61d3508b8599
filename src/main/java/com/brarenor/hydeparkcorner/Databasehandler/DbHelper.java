/*
 * Opens the "BeamToUpload" SQLite database and defines its single queue table, along with the
 * column names, status codes and table name that DbFunctions builds its queries from. A change in
 * version drops the table and builds it again, so queued rows do not survive an upgrade.
 */
package com.brarenor.hydeparkcorner.Databasehandler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarenor.hydeparkcorner.Utils.MyLogger;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Changing this value makes onUpgrade run on the next open, which deletes every queued row.
     */
    private static final int DB_VERSION = 10;

    /**
     * Also used by exportDbToSdcard to find the database file and to name its copy.
     */
    public static String DATABASE_NAME = "BeamToUpload";
    /**
     * Statuses are stored as TEXT but compared unquoted, as in "status != 2"; the TEXT column
     * turns the literal into '2', so the codes must stay digit strings.
     */
    public static final String STATUS_PENDING = "0";
    public static final String STATUS_UPLOADING = "1";
    public static final String STATUS_UPLOADED = "2";

    public static final String KEY_ID = "id";
    public static final String KEY_CAPTION = "caption";
    public static final String KEY_STATUS = "status";
    public static final String KEY_BEAM_TYPE = "beam_type";
    public static final String KEY_VIDEO_PATH = "beam_path";
    public static final String KEY_THUMBNAIL = "thumbnail";
    public static final String KEY_PRIVACY = "privacy";
    public static final String KEY_TAGGED_FRIENDS_IDS = "tagged_friends_ids";
    public static final String KEY_COMMENT_ID = "comment_id";
    public static final String KEY_POST_ID = "post_id";
    public static final String KEY_IS_AUDIO = "is_audio";
    public static final String KEY_ANONYMOUS = "is_anonymous";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_VIDEO_LENGTH = "video_length";
    public static final String KEY_REPLY_COUNT = "reply_count";
    public static final String KEY_METHOD = "method_name";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_HASH_TAGS = "hash_tags";
    public static final String KEY_POST_TYPE_FOR_UPLOAD = "post_type_for_upload";


    public static final String TABLE_POSTS_TO_UPLOAD = "PostToUpload";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MyLogger.d("HPC_", "On create database ");

        // Every column except id is TEXT, and timestamp has no UNIQUE constraint;
        // DbFunctions.saveBeamToDb is what keeps timestamps distinct.
        db.execSQL("CREATE TABLE " + TABLE_POSTS_TO_UPLOAD + " (" + KEY_ID + " INTEGER PRIMARY " +
                "KEY, " + KEY_CAPTION + " TEXT, " + KEY_STATUS + " TEXT, " + KEY_BEAM_TYPE + " TEXT, " +
                KEY_VIDEO_PATH + " TEXT," + KEY_THUMBNAIL + " TEXT," + KEY_POST_TYPE_FOR_UPLOAD +
                " TEXT," + KEY_PRIVACY + " TEXT," + KEY_HASH_TAGS + " TEXT," +
                KEY_TAGGED_FRIENDS_IDS + " TEXT," + KEY_COMMENT_ID + " TEXT," + KEY_POST_ID + " " +
                "TEXT," + KEY_ANONYMOUS + " TEXT," + KEY_TIMESTAMP + " TEXT," + KEY_IS_AUDIO +
                " TEXT," + KEY_VIDEO_LENGTH + " TEXT," + KEY_REPLY_COUNT + " TEXT," + KEY_METHOD +
                " TEXT," + KEY_USER_ID + " TEXT )");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        MyLogger.d(DbFunctions.TAG, "Updating database ....Old  version " + oldVersion
                + " New version " + newVersion);
        // The table is dropped rather than migrated, whatever the old and new versions are, and
        // onCreate then builds the current schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_POSTS_TO_UPLOAD);



        onCreate(db);

    }
}
