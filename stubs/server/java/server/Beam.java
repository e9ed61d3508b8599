/*
 * Part of the stand-in for the Hyde Park Corner backend server (see BackendServer): a beam as the server keeps it,
 * that is a post, a reply (comment) or a chat message. It replaces the real server's beam tables, which can't be had.
 */
package server;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

final class Beam {
    // kinds, numbered as the app's BeamPostType
    static final int POST = 0;
    static final int COMMENT = 1;
    static final int CHAT = 2;
    // beam_type values, as the app's Constants.BEAM_TYPE
    static final int NORMAL = 0;
    static final int REBEAM = 1;
    static final int SHARED_BY_SOMEONE = 2;

    String id;
    int kind;
    User owner;
    User corner;                 // whose corner a post is in (null for replies and chat messages)
    User receiver;               // chat messages only
    String rootId = "-1";        // replies: the post they belong to
    String parentId = "-1";      // replies: the reply they answer, "-1" for a reply to the post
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
    boolean inReview;            // shared into a friend's corner, waiting in their corner reviews
    int beamType = NORMAL;
    User originalOwner;          // shared beams: the owner and id of the beam that was shared
    String originalId;
    long created;
    long order;
    final Set<String> likes = new LinkedHashSet<>();
    final Set<String> seenBy = new LinkedHashSet<>();
    final Set<String> tags = new LinkedHashSet<>();
    final Set<String> topics = new LinkedHashSet<>();
    final Set<String> hiddenFor = new HashSet<>();
}
