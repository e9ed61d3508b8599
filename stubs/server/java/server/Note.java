/*
 * Part of the stand-in for the Hyde Park Corner backend server (see BackendServer): a notification as the server
 * keeps it. It replaces the real server's notification table, which can't be had.
 */
package server;

final class Note {
    String id;
    String type;
    User to;
    User from;
    String beamId;               // the beam shown with the notification, if any
    String postId;               // the post to open
    String parentCommentId;      // the reply to open, "-1" for the post itself
    String commentId;            // the new reply, for COMMENT_POST / COMMENT_COMMENT
    long time;
    boolean seen;
}
