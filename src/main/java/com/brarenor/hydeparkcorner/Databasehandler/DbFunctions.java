/*
 * Keeps a local SQLite queue of recorded beams, which are video or audio posts and replies, and
 * identifies each row by its timestamp string. saveBeamToDb inserts a row as pending.
 * getBeamToUpload hands back the current user's first row that is not yet uploaded.
 * updateBeamStatus and updateVideoPath change a row found by timestamp, and deleteUploadedBeams
 * clears uploaded rows together with their files. Three other readers map the same waiting rows
 * into CommentModelClass, BeamResponseObject or plain maps. Each database method opens its own
 * DbHelper, and most queries filter on the user id read from stored data under "id", which falls
 * back to "-1".
 */
package com.brarenor.hydeparkcorner.Databasehandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.BeamToUpload;
import com.brarenor.hydeparkcorner.modelClasses.CommentModelClass;

import org.apache.commons.lang3.StringEscapeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

public class DbFunctions {

    /**
     * Log tag for every message in this class; DbHelper.onUpgrade logs under it as well.
     */
    public static String TAG = "HPC_DB";

    /**
     * Copies the loose fields into a BeamToUpload, marks it pending, picks its upload type code
     * and passes it to the object overload, which does the duplicate check and the insert.
     */
    public static void saveBeamToDb(Context context, String description, String postType, String videoPath, String privacy,
                                    String methodName, String thumbnail, String hashTags, String taggedFriendsIds, String
                                            isAnonymous, String isAudio, String videoLength, String postId, String commentId,
                                    String replyCount, String timeStamp, String userId) {

        // Rows are found, updated and deleted by timestamp, and the upload reads the file path, so
        // a blank value in either one ends the call without saving. The trimmed check makes
        // whitespace-only strings count as blank too.
        if (TextUtils.isEmpty(timeStamp) || TextUtils.isEmpty(timeStamp.trim()) ||
                TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(videoPath.trim())) {


            return;

        }


        BeamToUpload beamToUpload = new BeamToUpload();


        beamToUpload.setPostType(postType);
        beamToUpload.setDescription(description);
        beamToUpload.setPrivacy(privacy);
        beamToUpload.setCommentLimit(replyCount);
        beamToUpload.setTimeStamp(timeStamp);
        beamToUpload.setVideoPath(videoPath);
        beamToUpload.setThumbnailLink(thumbnail);
        beamToUpload.setHashTags(hashTags);
        beamToUpload.setTaggedFriends(taggedFriendsIds);
        beamToUpload.setParentCommentId(commentId);
        beamToUpload.setPostId(postId);
        beamToUpload.setIsAudio(isAudio);
        beamToUpload.setIsAnnonymous(isAnonymous);
        beamToUpload.setVideoLength(videoLength);
        // New rows start at STATUS_PENDING; every reader below treats any status other than
        // STATUS_UPLOADED as still waiting.
        beamToUpload.setStatus(DbHelper.STATUS_PENDING);

        // upload type codes: post audio 30, post video 10, reply audio 40, reply video 20
        if (postType.equals("" + Constants.BeamPostType.POST.getValue())) {
            // Example: a POST beam whose isAudio Utils.toBoolean reads as true gets "30"; any
            // other post type with isAudio read as false gets "20".
            if (Utils.toBoolean(isAudio))
                beamToUpload.setPostTypeForUpload("30");
            else
                beamToUpload.setPostTypeForUpload("10");
        } else {
            if (Utils.toBoolean(isAudio))
                beamToUpload.setPostTypeForUpload("40");
            else
                beamToUpload.setPostTypeForUpload("20");
        }

        saveBeamToDb(context, beamToUpload);


    }

    /**
     * Inserts one row for the beam unless it is null, has an empty path, or a row with the same
     * timestamp already exists. The stored user id is the current one from stored data, not a
     * value carried by the beam.
     */
    public static void saveBeamToDb(Context context, BeamToUpload beamToUpload) {

        if (beamToUpload == null || TextUtils.isEmpty(beamToUpload.getVideoPath())) {
            MyLogger.d(TAG, "either beam is null or path does not exist.");
            return;
        }

        // The schema has no UNIQUE constraint on timestamp, so this check is the only thing that
        // keeps timestamps distinct. Without it, a later update or delete by timestamp would hit
        // every copy.
        if (isBeamAlreadyExists(context, beamToUpload.getTimeStamp())) {

            MyLogger.d(TAG, "beam already exists in db not saving...");
            return;
        }
        DbHelper dbHelper = new DbHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues v = new ContentValues();
        v.put(DbHelper.KEY_CAPTION, beamToUpload.getDescription());
        v.put(DbHelper.KEY_PRIVACY, beamToUpload.getPrivacy());
        v.put(DbHelper.KEY_REPLY_COUNT, beamToUpload.getCommentLimit());
        v.put(DbHelper.KEY_TIMESTAMP, beamToUpload.getTimeStamp());
        v.put(DbHelper.KEY_BEAM_TYPE, beamToUpload.getPostType());
        v.put(DbHelper.KEY_VIDEO_PATH, beamToUpload.getVideoPath());
        v.put(DbHelper.KEY_THUMBNAIL, beamToUpload.getThumbnailLink());
        v.put(DbHelper.KEY_HASH_TAGS, beamToUpload.getHashTags());
        v.put(DbHelper.KEY_TAGGED_FRIENDS_IDS, beamToUpload.getTaggedFriends());
        v.put(DbHelper.KEY_COMMENT_ID, beamToUpload.getParentCommentId());
        v.put(DbHelper.KEY_POST_ID, beamToUpload.getPostId());
        v.put(DbHelper.KEY_IS_AUDIO, beamToUpload.isAudio());
        v.put(DbHelper.KEY_ANONYMOUS, beamToUpload.getIsAnnonymous());
        v.put(DbHelper.KEY_VIDEO_LENGTH, beamToUpload.getVideoLength());
        v.put(DbHelper.KEY_STATUS, beamToUpload.getStatus());
        v.put(DbHelper.KEY_POST_TYPE_FOR_UPLOAD, beamToUpload.getPostTypeForUpload());

        // The readers filter on this same stored id, so a row shows up only while the user who
        // saved it is the current user; with no stored id, rows are saved under "-1".
        v.put(DbHelper.KEY_USER_ID, Utils.getDatastring("id", "-1", context));


        // KEY_ID is an INTEGER PRIMARY KEY, so SQLite assigns it on this insert.
        database.insert(DbHelper.TABLE_POSTS_TO_UPLOAD, null, v);
        database.close();


    }

    /**
     * Copies the raw database file into the root of external storage as DATABASE_NAME plus ".db".
     * It does this only when that storage is writable and the source file exists, and any
     * exception is caught without a log.
     */
    public static void exportDbToSdcard() {

        //Open your local db as the input stream
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                // java.io.File collapses the doubled separators, so this resolves to
                // data/<package>/databases/<name> under the data directory.
                String currentDBPath = "//data//" + "com.brarenor.hydeparkcorner" +
                        "//databases//" + DbHelper.DATABASE_NAME;
                String backupDBPath = DbHelper.DATABASE_NAME + ".db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    MyLogger.d(TAG, "Db exported to sd card");

                }
            }
        } catch (Exception e) {

        }


    }

    /**
     * Lists the current user's waiting reply beams for one post and one parent comment as
     * CommentModelClass items, skipping rows with a blank path. The row timestamp fills both
     * upload id and time stamp, so each item carries the key its queue row is found by.
     */
    public static ArrayList<CommentModelClass> getCommentsBeingUploading(Context context, String postId, String commentId) {
        String userid = Utils.getDatastring("id", "-1", context);
        ArrayList<CommentModelClass> pendingUploads = new ArrayList<>();
        DbHelper dbHelper = new DbHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // postId and commentId are bound as parameters, while the user id and status are joined
        // into the text. An "= ?" test never matches NULL, so top-level beams, whose post_id is
        // null, are never returned here.
        String selectQuery = "SELECT * FROM " + DbHelper.TABLE_POSTS_TO_UPLOAD + " where " +
                DbHelper.KEY_USER_ID + " = " + userid + " and " + DbHelper.KEY_STATUS + " != " +
                DbHelper.STATUS_UPLOADED + " AND " + DbHelper.KEY_POST_ID + " = ? " + " and " +
                DbHelper.KEY_COMMENT_ID + " = ? ";

        MyLogger.d(TAG, " " + selectQuery + " post id " + postId + " comment_id " + commentId);


        Cursor cursor = database.rawQuery(selectQuery, new String[]{postId, commentId});
        // An empty result skips the loop and returns an empty list, never null.
        if (cursor.moveToFirst()) {

            // Inside a do-while, continue jumps to the moveToNext() test, so a blank-path row is
            // skipped and the loop does not end.
            do {

                // An exception while mapping drops only that row; the rest are still returned.
                try {
                    String path = cursor.getString(cursor.getColumnIndex(DbHelper.KEY_VIDEO_PATH));
                    if (TextUtils.isEmpty(path) || TextUtils.isEmpty(path.trim())) {
                        continue;
                    }
                    CommentModelClass comment = new CommentModelClass();
                    comment.setStatus(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_CAPTION)));
                    comment.setUploadid(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_TIMESTAMP)));
                    comment.setTimeStamp(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_TIMESTAMP)));
                    comment.setReply_count(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_PRIVACY)));
                    comment.setVideourl(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_VIDEO_PATH)));
                    comment.setVideoThumbnail(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_THUMBNAIL)));
                    comment.setPostid(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_POST_ID)));
                    comment.setIsaudio(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_IS_AUDIO)));
                    comment.setIs_anonymous(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_ANONYMOUS)));
                    comment.setReply_count(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_REPLY_COUNT)));

                    pendingUploads.add(comment);


                } catch (Exception e) {

                }


            } while (cursor.moveToNext());
        }

        cursor.close();
        database.close();
        return pendingUploads;


    }

    /**
     * Lists the current user's waiting top-level beams, those with a null post_id, that have
     * exactly the given privacy, as BeamResponseObject items. Blank-path rows are skipped, and
     * each item's progress is set to 100.
     */
    public static ArrayList<BeamResponseObject> getOfflineMessages(Context context, String privacy) {
        String userid = Utils.getDatastring("id", "-1", context);
        ArrayList<BeamResponseObject> pendingUploads = new ArrayList<>();
        DbHelper dbHelper = new DbHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + DbHelper.TABLE_POSTS_TO_UPLOAD + " where " +
                DbHelper.KEY_USER_ID + " = " + userid + " and " + DbHelper.KEY_STATUS + " != " +
                DbHelper.STATUS_UPLOADED + " AND " + DbHelper.KEY_POST_ID + " is null " + " and " +
                DbHelper.KEY_PRIVACY + " = ?";


        // privacy is bound as a parameter, so its text is matched exactly and no quoting is
        // needed.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{privacy});
        if (cursor.moveToFirst()) {

            do {

                try {
                    String path = cursor.getString(cursor.getColumnIndex(DbHelper.KEY_VIDEO_PATH));
                    if (TextUtils.isEmpty(path) || TextUtils.isEmpty(path.trim())) {
                        continue;
                    }
                    BeamResponseObject message = new BeamResponseObject();
                    message.setStatus(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_CAPTION)));
                    message.setUploadid(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_TIMESTAMP)));
                    message.setOrderTimeStamp(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_TIMESTAMP)));
                    message.setReply_count(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_PRIVACY)));
                    message.setVideourl(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_VIDEO_PATH)));
                    message.setVideothumnail(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_THUMBNAIL)));
                    message.setPostid(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_POST_ID)));
                    message.setIsaudio(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_IS_AUDIO)));
                    message.setIsAnnonymous(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_ANONYMOUS)));
                    message.setReply_count(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_REPLY_COUNT)));
                    message.setProgress(100);

                    pendingUploads.add(message);


                } catch (Exception e) {

                }


            } while (cursor.moveToNext());
        }

        cursor.close();
        database.close();
        return pendingUploads;


    }

    /**
     * Returns the current user's waiting top-level beams as maps keyed by the DbHelper column
     * constants, so callers read each field by the same name as the column.
     */
    public static ArrayList<HashMap<String, String>> getOfflineBeamForMyCorner(Context context) {

        String userid = Utils.getDatastring("id", "-1", context);

        String selectQuery = "SELECT * FROM " + DbHelper.TABLE_POSTS_TO_UPLOAD + " where " +
                DbHelper.KEY_USER_ID + " = " + userid + " and " + DbHelper.KEY_STATUS + " != " +
                DbHelper.STATUS_UPLOADED + " AND " + DbHelper.KEY_POST_ID + " is null and  " +
                DbHelper.KEY_PRIVACY + " in ('FRIENDS' , 'PRIVATE' , 'PUBLIC' )";


        MyLogger.d(TAG, "my corner posts " + selectQuery);

        DbHelper dbHelper = new DbHelper(context);
        ArrayList<HashMap<String, String>> pendingUploads = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // No arguments are bound because every value in this query is already in its text.
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {

                try {
                    String path = cursor.getString(cursor.getColumnIndex(DbHelper.KEY_VIDEO_PATH));
                    if (TextUtils.isEmpty(path) || TextUtils.isEmpty(path.trim())) {
                        continue;
                    }
                    HashMap<String, String> values = new HashMap<>();
                    values.put(DbHelper.KEY_ID, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_ID)));
                    values.put(DbHelper.KEY_CAPTION, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_CAPTION)));
                    values.put(DbHelper.KEY_TIMESTAMP, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_TIMESTAMP)));
                    values.put(DbHelper.KEY_METHOD, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_METHOD)));
                    values.put(DbHelper.KEY_PRIVACY, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_PRIVACY)));
                    values.put(DbHelper.KEY_BEAM_TYPE, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_BEAM_TYPE)));
                    values.put(DbHelper.KEY_VIDEO_PATH, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_VIDEO_PATH)));
                    values.put(DbHelper.KEY_THUMBNAIL, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_THUMBNAIL)));
                    values.put(DbHelper.KEY_HASH_TAGS, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_HASH_TAGS)));
                    values.put(DbHelper.KEY_TAGGED_FRIENDS_IDS, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_TAGGED_FRIENDS_IDS)));
                    values.put(DbHelper.KEY_COMMENT_ID, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_COMMENT_ID)));
                    values.put(DbHelper.KEY_POST_ID, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_POST_ID)));
                    values.put(DbHelper.KEY_VIDEO_LENGTH, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_VIDEO_LENGTH)));
                    values.put(DbHelper.KEY_IS_AUDIO, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_IS_AUDIO)));
                    values.put(DbHelper.KEY_ANONYMOUS, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_ANONYMOUS)));
                    values.put(DbHelper.KEY_IS_AUDIO, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_IS_AUDIO)));
                    values.put(DbHelper.KEY_REPLY_COUNT, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_REPLY_COUNT)));
                    values.put(DbHelper.KEY_USER_ID, cursor.getString(cursor.getColumnIndex(DbHelper.KEY_USER_ID)));


                    pendingUploads.add(values);


                } catch (Exception e) {

                }


            } while (cursor.moveToNext());
        }

        cursor.close();
        database.close();
        return pendingUploads;


    }


    /**
     * Deletes a beam's files and then its row, returning true if at least one row was removed. The
     * video file is deleted only when its path contains "HPC Beams", while the thumbnail delete is
     * always attempted.
     */
    public static boolean delete(Context context, String timestamp) {

        MyLogger.d(TAG, "deleting  beam from db time stamp " + timestamp);

        // getBeamByTimestamp returns an empty BeamToUpload rather than null when nothing matches,
        // so both getters are safe to call; the paths are then null.
        BeamToUpload beamToUpload = getBeamByTimestamp(context, timestamp);
        String path = beamToUpload.getVideoPath();
        if (!TextUtils.isEmpty(path) && path.contains("HPC Beams"))
            AppUtils.deleteFile(path);
        AppUtils.deleteFile(beamToUpload.getThumbnailLink());
        DbHelper dbHelper = new DbHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // The timestamp goes into the text unquoted, so it is read as a numeric literal that the
        // TEXT column turns back into text. Example: 12345 matches a stored "12345", but "0123"
        // becomes 123 and would not match a stored "0123".
        int count = database.delete(DbHelper.TABLE_POSTS_TO_UPLOAD, DbHelper.KEY_TIMESTAMP + "="
                + timestamp, null);

        return count > 0;
    }

    /**
     * Sets the status of the row with this timestamp to one of DbHelper's status codes; setting
     * STATUS_UPLOADED hides the row from every reader here and makes it eligible for
     * deleteUploadedBeams.
     */
    public static void updateBeamStatus(Context context, String time, String status) {
        // TextUtils.isEmpty is true for null as well as "", so both end the call before the
        // database is opened.
        if (TextUtils.isEmpty(time) || time == null)
            return;
        DbHelper dbHelper = new DbHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues v = new ContentValues();


        v.put(DbHelper.KEY_STATUS, status);
        database.update(DbHelper.TABLE_POSTS_TO_UPLOAD, v, DbHelper.KEY_TIMESTAMP + "=" + time,
                null);

    }

    /**
     * Fills only the video path and thumbnail from the first row whose timestamp contains the
     * given text. With no match it returns a BeamToUpload whose fields are unset, never null.
     */
    public static BeamToUpload getBeamByTimestamp(Context context, String timStamp) {
        DbHelper dbHelper = new DbHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // The % wildcards on both sides make this a substring match: "345" also matches a row with
        // timestamp "12345".
        String selectQuery = "select * from " + DbHelper.TABLE_POSTS_TO_UPLOAD + " where " +
                DbHelper.KEY_TIMESTAMP + " LIKE '%" + timStamp + "%'";


        Cursor cursor = database.rawQuery(selectQuery, null);
        BeamToUpload beamToUpload = new BeamToUpload();
        if (cursor.moveToFirst()) {

            beamToUpload.setVideoPath(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_VIDEO_PATH)));
            beamToUpload.setThumbnailLink(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_THUMBNAIL)));

        }
        return beamToUpload;
    }

    /**
     * Returns true if the current user has any row that is not uploaded, including blank-path rows
     * that getBeamToUpload deletes instead of returning.
     */
    public static boolean hasBeamToUpload(Context context) {

        String userid = Utils.getDatastring("id", "-1", context);

        DbHelper dbHelper = new DbHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        String selectQuery = "select * from " + DbHelper.TABLE_POSTS_TO_UPLOAD + " where " +
                DbHelper.KEY_USER_ID + " = " + userid + " AND " + DbHelper.KEY_STATUS + " != " +
                DbHelper.STATUS_UPLOADED;


        Cursor cursor = database.rawQuery(selectQuery, null);
        return cursor.moveToFirst();
    }


    /**
     * Checks for an exact timestamp match with the same unquoted-literal comparison used by
     * delete. A null timestamp yields "timestamp=null", which matches no row, so it returns false.
     */
    private static boolean isBeamAlreadyExists(Context context, String timeStamp) {

        DbHelper dbHelper = new DbHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        String selectQuery = "select * from " + DbHelper.TABLE_POSTS_TO_UPLOAD + " where " +
                DbHelper.KEY_TIMESTAMP + "=" + timeStamp;


        Cursor cursor = database.rawQuery(selectQuery, null);
        return cursor.moveToFirst();

    }


    /**
     * Returns the current user's first waiting beam, or null when there is none. The query has no
     * ORDER BY, so SQLite decides which row comes first. Status is not changed here, so the same
     * row keeps coming back until a caller updates or deletes it.
     */
    public static BeamToUpload getBeamToUpload(Context context) {

        String userid = Utils.getDatastring("id", "-1", context);

        DbHelper dbHelper = new DbHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        String selectQuery = "select * from " + DbHelper.TABLE_POSTS_TO_UPLOAD + " where " +
                DbHelper.KEY_USER_ID + " = " + userid + " AND " + DbHelper.KEY_STATUS + " != " +
                DbHelper.STATUS_UPLOADED;


        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {

                String path = cursor.getString(cursor.getColumnIndex(DbHelper.KEY_VIDEO_PATH));
                // A row with no file path can never upload, so it is deleted, which also removes
                // its thumbnail, and the scan moves on to the next row.
                if (TextUtils.isEmpty(path) || TextUtils.isEmpty(path.trim())) {
                    String timeStamp = cursor.getString(cursor.getColumnIndex(DbHelper.KEY_TIMESTAMP));

                    if (!TextUtils.isEmpty(timeStamp)) {
                        delete(context, timeStamp);
                    }
                    continue;
                }

                BeamToUpload beamToUpload = new BeamToUpload();

                // unescapeJava turns backslash escape sequences in the stored caption, such as a
                // backslash followed by n, into the real characters.
                beamToUpload.setDescription(StringEscapeUtils.unescapeJava(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_CAPTION))));
                beamToUpload.setTimeStamp(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_TIMESTAMP)));
                beamToUpload.setPrivacy(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_PRIVACY)));
                beamToUpload.setPostType(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_BEAM_TYPE)));
                beamToUpload.setVideoPath(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_VIDEO_PATH)));
                beamToUpload.setThumbnailLink(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_THUMBNAIL)));
                beamToUpload.setHashTags(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_HASH_TAGS)));
                beamToUpload.setTaggedFriends(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_TAGGED_FRIENDS_IDS)));
                beamToUpload.setParentCommentId(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_COMMENT_ID)));
                beamToUpload.setPostId(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_POST_ID)));
                beamToUpload.setVideoLength(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_VIDEO_LENGTH)));
                beamToUpload.setIsAudio(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_IS_AUDIO)));
                beamToUpload.setIsAnnonymous(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_ANONYMOUS)));
                beamToUpload.setCommentLimit(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_REPLY_COUNT)));
                beamToUpload.setPostTypeForUpload(cursor.getString(cursor.getColumnIndex(DbHelper.KEY_POST_TYPE_FOR_UPLOAD)));

                // Returning inside the loop means only the first usable row is built; the loop
                // repeats only after a blank-path row was skipped.
                return beamToUpload;

            } while (cursor.moveToNext());

        }

        return null;


    }


    /**
     * Replaces the stored file path of the row with this timestamp, matched the same way as in
     * updateBeamStatus; a blank timestamp does nothing.
     */
    public static void updateVideoPath(Context context, String timeStamp, String path) {
        if (TextUtils.isEmpty(timeStamp) || timeStamp == null)
            return;
        DbHelper dbHelper = new DbHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues v = new ContentValues();


        v.put(DbHelper.KEY_VIDEO_PATH, path);
        database.update(DbHelper.TABLE_POSTS_TO_UPLOAD, v, DbHelper.KEY_TIMESTAMP + "=" + timeStamp,
                null);

    }


    /**
     * Removes the current user's uploaded rows. For each one it deletes the thumbnail, plus the
     * video when its path contains "HPC Beams", then deletes the row by its timestamp. Uploaded
     * rows with a blank path are skipped, so they stay in the table.
     */
    public static void deleteUploadedBeams(Context context) {

        DbHelper dbHelper = new DbHelper(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        String selectQuery = "SELECT * FROM " + DbHelper.TABLE_POSTS_TO_UPLOAD + " where " +
                DbHelper.KEY_USER_ID + " = " + Utils.getDatastring("id", "-1", context)
                + " and " + DbHelper.KEY_STATUS + " = " +
                DbHelper.STATUS_UPLOADED;
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            do {

                try {
                    String path = cursor.getString(cursor.getColumnIndex(DbHelper.KEY_VIDEO_PATH));
                    String thumbnail = cursor.getString(cursor.getColumnIndex(DbHelper.KEY_THUMBNAIL));
                    String timestamp = cursor.getString(cursor.getColumnIndex(DbHelper.KEY_TIMESTAMP));

                    if (TextUtils.isEmpty(path) || TextUtils.isEmpty(path.trim())) {
                        continue;
                    }

                    if (path.contains("HPC Beams"))
                        AppUtils.deleteFile(path);
                    AppUtils.deleteFile(thumbnail);
                    // The row is deleted while the cursor over the same table is still open; each
                    // delete matches by timestamp, so it removes any row with the same timestamp,
                    // including other users' rows.
                    database.delete(DbHelper.TABLE_POSTS_TO_UPLOAD, DbHelper.KEY_TIMESTAMP + "="
                            + timestamp, null);


                } catch (Exception e) {


                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        database.close();
    }
}
