/*
 * Part of the stand-in for the Hyde Park Corner backend server (see BackendServer): a beam as the server keeps it,
 * that is a post, a reply (comment) or a chat message. It replaces the real server's beam tables, which can't be had.
 */
package server;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

final class Beam {
    static final int POST = 0;
    static final int COMMENT = 1;
    static final int CHAT = 2;
    static final int NORMAL = 0;
    static final int REBEAM = 1;
    static final int SHARED_BY_SOMEONE = 2;

    String id;
    int kind;
    User owner;
    User corner;
    User receiver;
    String rootId = "-1";
    String parentId = "-1";
    String caption = "";
    String videoLink = "";
    String thumbLink = "";
    String videoLength = "";
    String mute = "0";
    String anonymous = "0";
    String replyCount = "-1";
    String privacy = "PUBLIC";
    String uniqueTime = "";
    boolean audio;
    boolean archived;
    boolean inReview;
    int beamType = NORMAL;
    User originalOwner;
    String originalId;
    long created;
    long order;
    final Set<String> likes = new LinkedHashSet<>();
    final Set<String> seenBy = new LinkedHashSet<>();
    final Set<String> tags = new LinkedHashSet<>();
    final Set<String> topics = new LinkedHashSet<>();
    final Set<String> hiddenFor = new HashSet<>();
}
