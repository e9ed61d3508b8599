/*
 * Part of the stand-in for the Hyde Park Corner backend server (see BackendServer), which can't be had:
 * notifications, made when others like, reply, tag, request, accept, follow, share or message; their list,
 * unseen count (reset by renderNotifications) and seen state. The beam they show is read when they are listed,
 * so a notification whose beam is gone is no longer listed. Each new notification is also pushed (FCM data message,
 * all strings) to the device the user registered with registerDevice; whoever plays FCM takes them (takePushes).
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Notifications {

    private static final Map<String, String> TEXT = new HashMap<>();

    static {
        TEXT.put("LIKE_POST", "liked your beam");
        TEXT.put("LIKE_COMMENT", "liked your reply");
        TEXT.put("COMMENT_POST", "replied to your beam");
        TEXT.put("COMMENT_COMMENT", "replied to your reply");
        TEXT.put("TAG_FRIENDS", "tagged you in a beam");
        TEXT.put("VIDEO_MESSAGE", "sent you a beam");
        TEXT.put("BEAM_SHARE", "rebeamed your beam");
        TEXT.put("BEAM_SHARE_FRIENDS_CORNER", "posted a beam to your corner");
        TEXT.put("BEAM_UPLOAD_BY_CELEB", "posted a new beam");
        TEXT.put("REQUEST_RECIEVED", "sent you a friend request");
        TEXT.put("REQUEST_ACCEPTED", "accepted your friend request");
        TEXT.put("FOLLOWED", "started following you");
    }

    private final BackendServer s;
    private final List<Note> notes = new ArrayList<>();
    private final Map<User, Integer> renderedUpTo = new HashMap<>();
    private final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    private int noteSeq;

    Notifications(BackendServer s) {
        this.s = s;
    }

    void add(String type, User to, User from, Beam shown, Beam reply) {
        if (to == null || to == from || s.friends.blockedEither(to, from)) {
            return;
        }
        Note n = new Note();
        n.id = String.valueOf(++noteSeq);
        n.type = type;
        n.to = to;
        n.from = from;
        n.time = System.currentTimeMillis();
        if (shown != null) {
            n.beamId = shown.id;
            n.postId = shown.kind == Beam.COMMENT ? shown.rootId : shown.id;
            n.parentCommentId = shown.kind == Beam.COMMENT ? shown.id : "-1";
        }
        if (reply != null) {
            n.commentId = reply.id;
        }
        notes.add(n);
        if (!to.deviceToken.isEmpty()) {
            push(n);
        }
    }

    @SuppressWarnings("unchecked")
    private void push(Note n) {
        Map<String, String> data = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) json(n).get("response")).entrySet()) {
            data.put(e.getKey(), e.getValue() instanceof String ? (String) e.getValue() : s.gson.toJson(e.getValue()));
        }
        data.put("message", n.from.name + " " + TEXT.get(n.type));
        data.put("notification_type", n.type);
        data.put("notification_id", n.id);
        data.put("unseen_count", String.valueOf(unseen(n.to)));
        data.put("user_id", n.to.id);
        data.put("timestamp", BackendServer.date(n.time));
        if (!pushes.containsKey(n.to.deviceToken)) {
            pushes.put(n.to.deviceToken, new ArrayList<Map<String, String>>());
        }
        pushes.get(n.to.deviceToken).add(data);
    }

    List<Map<String, String>> takePushes(User u) {
        List<Map<String, String>> sent = pushes.remove(u.deviceToken);
        return sent == null || u.deviceToken.isEmpty() ? new ArrayList<Map<String, String>>() : sent;
    }

    void remove(String type, User from, Beam shown) {
        Iterator<Note> it = notes.iterator();
        while (it.hasNext()) {
            Note n = it.next();
            if (n.type.equals(type) && n.from == from && shown.id.equals(n.beamId)) {
                it.remove();
            }
        }
    }

    private boolean listed(Note n) {
        return !s.friends.blockedEither(n.to, n.from)
                && (n.beamId == null || s.beams.all.containsKey(n.beamId))
                && (n.commentId == null || s.beams.all.containsKey(n.commentId));
    }

    int unseen(User u) {
        Integer rendered = renderedUpTo.get(u);
        int n = 0;
        for (Note note : notes) {
            if (note.to == u && !note.seen && Integer.parseInt(note.id) > (rendered == null ? 0 : rendered) && listed(note)) {
                n++;
            }
        }
        return n;
    }

    private Map<String, Object> json(Note n) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("friend_id", n.from.id);
        response.put("friend_name", BackendServer.encrypt(n.from.name));
        response.put("profile_link", n.from.profileLink);
        response.put("notification_message", TEXT.get(n.type));
        response.put("state", s.friends.state(n.to, n.from));
        response.put("is_celeb", BackendServer.flag(n.from.celeb));
        response.put("is_followed", BackendServer.flag(s.friends.isFriend(n.from, n.to)));
        if (n.beamId != null) {
            response.put("post", s.beams.json(s.beams.all.get(n.beamId), n.to));
            response.put("post_id", n.postId);
            response.put("parent_comment_id", n.parentCommentId);
        }
        if (n.commentId != null) {
            response.put("comment_id", n.commentId);
            response.put("comment_data", s.gson.toJson(s.beams.json(s.beams.all.get(n.commentId), n.to)));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n.id);
        m.put("type", n.type);
        m.put("user_id", n.to.id);
        m.put("seen", BackendServer.flag(n.seen));
        m.put("timestamp", BackendServer.date(n.time));
        m.put("response", response);
        return m;
    }

    Map<String, Object> list(BackendServer.Req r) {
        List<Note> mine = new ArrayList<>();
        for (int i = notes.size() - 1; i >= 0; i--) {
            if (notes.get(i).to == r.me && listed(notes.get(i))) {
                mine.add(notes.get(i));
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Note n : BackendServer.page(mine, r.page())) {
            out.add(json(n));
        }
        Map<String, Object> m = BackendServer.ok("");
        m.put("notifications", out);
        return m;
    }

    Map<String, Object> render(BackendServer.Req r) {
        renderedUpTo.put(r.me, noteSeq);
        return BackendServer.ok("Notifications rendered");
    }

    Map<String, Object> seen(BackendServer.Req r) {
        String id = r.need("notification_id");
        for (Note n : notes) {
            if (n.id.equals(id) && n.to == r.me) {
                n.seen = true;
                return BackendServer.ok("Notification seen");
            }
        }
        throw new BackendServer.ApiError(0, "Notification not found");
    }

    Map<String, Object> count(BackendServer.Req r) {
        Map<String, Object> m = BackendServer.ok("");
        m.put("unseen_count", unseen(r.me));
        return m;
    }
}
