/*
 * Part of the stand-in for the Hyde Park Corner backend server (see BackendServer): an account as the server keeps it.
 * It replaces the real server's user table, which can't be had.
 */
package server;

final class User {
    String id;
    String email;
    String password;
    String name;
    String bio = "";
    String gender = "";
    String city = "";
    String dateOfBirth = "0000-00-00";
    String profileLink = "";
    String coverLink = "";
    String language = "1";
    String deviceToken = "";
    String deviceType = "";
    boolean celeb;
    long created;
    int profileViews;
}
