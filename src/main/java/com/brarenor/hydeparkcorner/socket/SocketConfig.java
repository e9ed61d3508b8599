/*
 * Groups string constants for socket messaging: event names in Events, parameter key names in
 * PARAM_KEY, and an enum holding one empty-response marker. The class holds only constants and
 * nested types, with no behaviour of its own.
 */
package com.brarenor.hydeparkcorner.socket;

public class SocketConfig {

    /**
     * Event names use camelCase strings, so each constant's value differs from its Java name, for
     * example ADD_FRIEND is "sendFriendRequest".
     */
    public static class Events {
        public static final String CONNECTED = "connected";
        public static final String ADD_FRIEND = "sendFriendRequest";
        public static final String ACCEPT_FRIEND_REQUEST = "acceptFriendRequest";
        public static final String REJECT_FRIEND_REQUEST = "rejectFriendRequest";
        public static final String GET_FRIENDS = "getFriends";
        public static final String REMOVE_FRIENDS = "removeFriends";
        public static final String GET_CHAT_BY_CONVERSATION_ID = "getChatByConversationId";
        public static final String SEND_CHAT_MESSAGE = "sendChatMessage";
        public static final String DELETE_CONVERSATION = "deleteConversation";
        public static final String GET_CONVERSATIONS = "getConversations";
        public static final String CHANGE_MESSAGE_STATUS = "changeMessageStatus";
        public static final String NUDGE = "nudge";
        public static final String START_TYPING = "startTyping";
        public static final String STOP_TYPING = "stopTyping";
        public static final String CHANGE_ONLINE_STATUS = "changeOnlineStatus";
    }

    /**
     * EMPTY is the only constant, and getValue returns its text "empty".
     */
    public enum  SocketResponse{
        EMPTY("empty");
        /**
         * The field is package-private and not final, so code in this package can reassign it.
         */
        String value;

        SocketResponse(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * Key names use snake_case strings, unlike the camelCase event names above.
     */
    public static class PARAM_KEY {
        public static final String TIMESTAMP = "timestamp";
        public static final String SESSION_TOKEN = "session_token";
        public static final String USER_ID = "user_id";
        public static final String FRIEND_ID = "friend_id";
        public static final String CONVERSATION_ID = "conversation_id";
        public static final String MESSAGE_ID = "message_id";
        public static final String ONLINE_STATUS = "online_status";
        public static final String PIN_CODE = "pin_code";
    }
}
