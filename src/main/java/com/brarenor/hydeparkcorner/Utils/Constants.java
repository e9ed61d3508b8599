/*
 * Holds string keys, numeric codes and enums shared across the app. The enums pair each type with
 * the int value sent or stored for it, and BubbleNavigationId derives a prefixed lowercase key
 * from each constant's name.
 */
package com.brarenor.hydeparkcorner.Utils;

public class Constants {

    public static final String BEAM_POST_TYPE = "post_type";
    public static final String BEAM_POST_ID = "post_id";
    public static final String BEAM_COMMENT_ID = "comment_id";
    public static final String BEAM_IS_ANONYMOUS = "is_anonymous";
    public static final String BEAM_IS_AUDIO = "is_audio";
    public static final String BEAM_VIDEO_PATH = "video_path";
    public static final String BEAM_IMAGE_PATH = "image_path";
    public static final String BEAM_VIDEO_LENGTH = "video_length";

    public static final String CHAT_FRIEND_ID = "friend_id";
    public static final String CHAT_FRIEND_NAME = "friend_name";

    public static final String DEVICE_TYPE_ANDROID = "android";
    public static final String PARAM_DEVICE_TOKEN = "device_token";
    public static final String PARAM_DEVICE_ID = "device_id";

    public static final String FOLLOWING_USER_REQUEST_CODE = "following_user_request_code";

    public static final int UPLOAD_ERROR_TYPE_NO_ERROR = 0;

    public static final int MAX_ANONYMOUS_BEAMS_PER_DAY = 5;

    /**
     * The int values are used as post types when building an edit model: POST is 0 for a top-level
     * beam and COMMENT is 1 for a reply to a comment.
     */
    public enum BeamPostType {
        POST(0), COMMENT(1), CHAT(2);

        private final int value;

        BeamPostType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Exposes its int through a public final field rather than a getter.
     */
    public enum BEAM_TYPE {
        NORMAL(0), REBEAM(1), SHARED_BY_SOMEONE(2);

        public final int value;

        BEAM_TYPE(int value) {
            this.value = value;
        }
    }

    /**
     * The request codes run from 1 to 3, one per destination of a friend selection.
     */
    public enum FriendSelectionRequestCode {
        CHAT(1), POST(2), INBOX(3);

        private final int value;

        FriendSelectionRequestCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BubbleNavigationId {
        LANGUAGE, HALL_OF_FAME, SPEAKERS_CORNER, FRIENDS_CORNER, NORMAL_BEAM, ANONYMOUS_BEAM, AUDIO_BEAM,
        NORMAL_REPLY, ANONYMOUS_REPLY, AUDIO_REPLY, SHARE_AND_REBEAM, MY_CORNER, ARCHIVE_BEAM, CHAT,
        NOTIFICATION, WHO_TO_FOLLOW, UPLOAD_ANONYMOUS, STOP_REPLIES, SHARE_WITH;

        /**
         * Derived from the constant name. For example, HALL_OF_FAME gives "bubble_hall_of_fame"
         * and WHO_TO_FOLLOW gives "bubble_who_to_follow".
         */
        public String value() {
            return "bubble_" + name().toLowerCase();
        }
    }
}
