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
    String beamId;
    String postId;
    String parentCommentId;
    String commentId;
    long time;
    boolean seen;
}
