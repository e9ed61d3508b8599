/*
 * Part of the stand-in for the Hyde Park Corner backend server (see BackendServer), which can't be had:
 * chat (inbox) messages and threads. A chat message is a beam uploaded with uploadStatusV3 whose privacy is the
 * receiver's id, or an existing beam sent with shareBeamWithFriend.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds chat threads by scanning the shared beam map for CHAT beams between two users, skipping
 * any the viewer hid. partners keys each partner to the id of their last message in map order and
 * sorts newest first. shareWithFriend copies a visible beam into a CHAT beam whose privacy is the
 * friend's id. Deleting for everyone drops a sender's message from the map, and any other delete
 * hides it for the caller alone.
 */
final class Chat {

    private final BackendServer s;

    Chat(BackendServer s) {
        this.s = s;
    }

    private List<Beam> between(User me, User friend) {
        List<Beam> list = new ArrayList<>();
        for (Beam b : s.beams.all.values()) {
            if (b.kind == Beam.CHAT && !b.hiddenFor.contains(me.id)
                    && ((b.owner == me && b.receiver == friend) || (b.owner == friend && b.receiver == me))) {
                list.add(b);
            }
        }
        return list;
    }

    private List<User> partners(User me) {
        final Map<User, Integer> last = new LinkedHashMap<>();
        for (Beam b : s.beams.all.values()) {
            if (b.kind == Beam.CHAT && !b.hiddenFor.contains(me.id) && (b.owner == me || b.receiver == me)) {
                last.put(b.owner == me ? b.receiver : b.owner, Integer.parseInt(b.id));
            }
        }
        List<User> list = new ArrayList<>(last.keySet());
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return last.get(b) - last.get(a);
            }
        });
        return list;
    }

    int threadCount(User u) {
        return partners(u).size();
    }

    int unreadCount(User u) {
        int n = 0;
        for (Beam b : s.beams.all.values()) {
            if (b.kind == Beam.CHAT && b.receiver == u && !b.hiddenFor.contains(u.id) && !b.seenBy.contains(u.id)) {
                n++;
            }
        }
        return n;
    }

    Map<String, Object> shareWithFriend(BackendServer.Req r) {
        Beam src = s.beams.visible(r.need("post_id"), r.me);
        User friend = r.user("friend_id");
        if (friend == r.me || s.friends.blockedEither(r.me, friend)) {
            throw new BackendServer.ApiError(0, "You can't send messages to this user");
        }
        Beam b = s.beams.copyOf(src, r.me, Beam.CHAT);
        b.privacy = friend.id;
        b.receiver = friend;
        s.notifications.add("VIDEO_MESSAGE", friend, r.me, b, null);
        return BackendServer.ok("Beam sent to " + friend.name);
    }

    Map<String, Object> messages(BackendServer.Req r) {
        User friend = r.user("friend_id");
        Map<String, Object> m = BackendServer.ok("");
        m.put("posts", s.beams.json(between(r.me, friend), r.me));
        m.put("unseen_count", String.valueOf(s.notifications.unseen(r.me)));
        return m;
    }

    Map<String, Object> threads(BackendServer.Req r) {
        List<Map<String, Object>> threads = new ArrayList<>();
        for (User friend : BackendServer.page(partners(r.me), r.page())) {
            List<Beam> messages = between(r.me, friend);
            int seen = 0;
            int unseen = 0;
            for (Beam b : messages) {
                if (b.receiver == r.me && !b.seenBy.contains(r.me.id)) {
                    unseen++;
                } else if (b.owner == r.me && b.seenBy.contains(friend.id)) {
                    seen++;
                }
            }
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("friend_id", friend.id);
            t.put("full_name", BackendServer.encrypt(friend.name));
            t.put("profile_link", friend.profileLink);
            t.put("total_messages", String.valueOf(messages.size()));
            t.put("seen_counts", String.valueOf(seen));
            t.put("unseen_counts", unseen);
            t.put("is_friend", s.friends.isFriend(r.me, friend) || s.friends.isFriend(friend, r.me) ? 1 : 0);
            t.put("is_blocked", s.friends.blockedEither(r.me, friend) ? 1 : 0);
            t.put("video_thumbnail_link", messages.get(messages.size() - 1).thumbLink);
            threads.add(t);
        }
        Map<String, Object> m = BackendServer.ok("");
        m.put("threads", threads);
        return m;
    }

    Map<String, Object> deleteMessage(BackendServer.Req r) {
        Beam b = s.beams.all.get(r.need("post_id"));
        if (b == null || b.kind != Beam.CHAT || !s.beams.canSee(r.me, b)) {
            throw new BackendServer.ApiError(0, "Message not found");
        }
        if (r.opt("delete_from", "").equals("everyone") && b.owner == r.me) {
            s.beams.all.remove(b.id);
        } else {
            b.hiddenFor.add(r.me.id);
        }
        return BackendServer.ok("Message deleted");
    }

    Map<String, Object> deleteThread(BackendServer.Req r) {
        User friend = r.user("friend_id");
        for (Beam b : between(r.me, friend)) {
            b.hiddenFor.add(r.me.id);
        }
        return BackendServer.ok("Conversation deleted");
    }
}
