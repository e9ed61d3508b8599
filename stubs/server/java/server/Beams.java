/*
 * Part of the stand-in for the Hyde Park Corner backend server (see BackendServer), which can't be had:
 * beams (posts), replies and their uploaded files, edits, likes, seen counts, the archive, rebeams and beams
 * shared into a friend's corner, corners and reports. Feeds and topics are in Feeds.
 * A post lives in a corner (its owner's, or the friend's it was shared to); replies hang off a post
 * (rootId) and answer the post ("-1") or another reply (parentId).
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps every beam in one insertion-ordered map under sequential string ids from store; the
 * handlers create posts, replies, rebeams and shared beams, and look beams up through canSee,
 * visible or mine before changing them. canSee limits chats to sender and receiver unless hidden,
 * needs a reply's root to be visible, hides beams across a block, and shows archived or in-review
 * beams to the corner's keeper (in review, to the owner as well). Otherwise PUBLIC beams are
 * shown, and FRIENDS beams to the keeper's friends. Corner order steps by a million per new,
 * restored or accepted post, and reorder takes a neighbour's midpoint; remove also deletes the
 * replies beneath.
 */
final class Beams {

    private final BackendServer s;
    final Map<String, Beam> all = new LinkedHashMap<>();
    private final Set<String> reports = new HashSet<>();
    private int beamSeq;
    private long maxOrder;

    Beams(BackendServer s) {
        this.s = s;
    }

    Map<String, Object> json(Beam b, User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", b.id);
        m.put("user_id", b.owner.id);
        m.put("full_name", BackendServer.encrypt(b.owner.name));
        m.put("profile_link", b.owner.profileLink);
        m.put("cover_link", b.owner.coverLink);
        m.put("is_celeb", BackendServer.flag(b.owner.celeb));
        m.put("caption", b.caption);
        m.put("video_link", b.videoLink);
        m.put("m3u8_video_link", "");
        m.put("video_thumbnail_link", b.thumbLink);
        m.put("video_thumbnail_gif", "");
        m.put("image_link", b.thumbLink);
        m.put("video_length", b.videoLength);
        m.put("isaudio", BackendServer.flag(b.audio));
        m.put("filter", "");
        m.put("topic_id", b.topics.isEmpty() ? "" : b.topics.iterator().next());
        m.put("is_anonymous", b.anonymous);
        m.put("privacy", b.privacy);
        m.put("mute", b.mute);
        m.put("reply_count", b.replyCount);
        m.put("comment_count", String.valueOf(repliesTo(b).size()));
        m.put("like_count", String.valueOf(b.likes.size()));
        m.put("liked_by_me", BackendServer.flag(b.likes.contains(viewer.id)));
        m.put("seen_count", String.valueOf(b.seenBy.size()));
        m.put("uploaded_date", BackendServer.date(b.created));
        m.put("current_datetime", BackendServer.now());
        m.put("unique_time", b.uniqueTime);
        m.put("order_timestamp", String.valueOf(b.order));
        m.put("tag_friends", s.friends.friendsJson(users(b.tags), viewer));
        m.put("post_like_users", s.friends.friendsJson(users(b.likes), viewer));
        m.put("beam_share_url", b.videoLink);
        m.put("deep_link", b.videoLink);
        m.put("viewed_by_me", b.seenBy.contains(viewer.id) ? 1 : 0);
        m.put("seen_by_receiver", b.receiver != null && b.seenBy.contains(b.receiver.id) ? 1 : 0);
        m.put("beam_type", b.beamType);
        if (b.beamType == Beam.SHARED_BY_SOMEONE) {
            Map<String, Object> original = new LinkedHashMap<>();
            original.put("full_name", BackendServer.encrypt(b.originalOwner.name));
            original.put("post_id", b.originalId);
            original.put("user_id", b.originalOwner.id);
            m.put("original_beam_data", original);
        }
        if (b.kind == Beam.COMMENT) {
            m.put("post_id", b.rootId);
            m.put("parent_id", b.parentId);
            m.put("comment_like_count", String.valueOf(b.likes.size()));
            m.put("canMute", viewer != b.owner && parentOwner(b) == viewer ? 1 : 0);
        }
        return m;
    }

    List<Map<String, Object>> json(List<Beam> list, User viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Beam b : list) {
            out.add(json(b, viewer));
        }
        return out;
    }

    private List<User> users(Set<String> ids) {
        List<User> list = new ArrayList<>();
        for (String id : ids) {
            if (s.users.get(id) != null) {
                list.add(s.users.get(id));
            }
        }
        return list;
    }

    static User keeper(Beam b) {
        return b.corner != null ? b.corner : b.owner;
    }

    private User parentOwner(Beam reply) {
        Beam parent = all.get(reply.parentId.equals("-1") ? reply.rootId : reply.parentId);
        return parent == null ? null : keeper(parent);
    }

    boolean canSee(User v, Beam b) {
        if (b.kind == Beam.CHAT) {
            return (v == b.owner || v == b.receiver) && !b.hiddenFor.contains(v.id);
        }
        if (b.kind == Beam.COMMENT) {
            Beam root = all.get(b.rootId);
            if (root == null || !canSee(v, root)) {
                return false;
            }
        }
        User k = keeper(b);
        if (s.friends.blockedEither(v, b.owner) || s.friends.blockedEither(v, k)) {
            return false;
        }
        if (b.inReview || b.archived) {
            return v == k || (b.inReview && v == b.owner);
        }
        if (v == k || v == b.owner || b.privacy.equals("PUBLIC")) {
            return true;
        }
        return b.privacy.equals("FRIENDS") && s.friends.isFriend(v, k);
    }

    Beam visible(String id, User v) {
        Beam b = all.get(id);
        if (b == null || !canSee(v, b)) {
            throw new BackendServer.ApiError(0, "This beam is no longer available");
        }
        return b;
    }

    private Beam mine(BackendServer.Req r, String key) {
        Beam b = all.get(r.need(key));
        if (b == null || b.kind != Beam.POST || keeper(b) != r.me || b.inReview) {
            throw new BackendServer.ApiError(0, "This beam is no longer available");
        }
        return b;
    }

    List<Beam> repliesTo(Beam b) {
        List<Beam> list = new ArrayList<>();
        for (Beam c : all.values()) {
            if (c.kind == Beam.COMMENT && (b.kind == Beam.COMMENT
                    ? c.parentId.equals(b.id) : c.rootId.equals(b.id) && c.parentId.equals("-1"))) {
                list.add(c);
            }
        }
        return list;
    }

    List<Beam> cornerBeams(User u, User v, boolean archived) {
        List<Beam> list = new ArrayList<>();
        for (Beam b : all.values()) {
            if (b.kind == Beam.POST && b.corner == u && !b.inReview && b.archived == archived && canSee(v, b)) {
                list.add(b);
            }
        }
        Collections.sort(list, new Comparator<Beam>() {
            @Override
            public int compare(Beam a, Beam b) {
                return Long.compare(b.order, a.order);
            }
        });
        return list;
    }

    int totalViews(User u) {
        int n = 0;
        for (Beam b : all.values()) {
            if (b.owner == u) {
                n += b.seenBy.size();
            }
        }
        return n;
    }

    static List<Beam> newestFirst(List<Beam> list) {
        Collections.sort(list, new Comparator<Beam>() {
            @Override
            public int compare(Beam a, Beam b) {
                return Integer.parseInt(b.id) - Integer.parseInt(a.id);
            }
        });
        return list;
    }

    private long nextOrder() {
        maxOrder += 1000000;
        return maxOrder;
    }

    private Beam store(Beam b, User owner, int kind) {
        b.id = String.valueOf(++beamSeq);
        b.owner = owner;
        b.kind = kind;
        b.created = System.currentTimeMillis();
        all.put(b.id, b);
        return b;
    }

    private Beam uploaded(BackendServer.Req r) {
        Beam b = new Beam();
        String video = r.fileLink("video_link");
        String audio = r.fileLink("audio_link");
        if (video == null && audio == null) {
            throw new BackendServer.ApiError(0, "video_link is required");
        }
        b.audio = video == null;
        b.videoLink = video != null ? video : audio;
        String thumb = r.fileLink("video_thumbnail_link");
        b.thumbLink = thumb == null ? "" : thumb;
        b.caption = r.opt("caption", "");
        b.videoLength = r.opt("video_length", "");
        b.mute = BackendServer.flag(r.opt("mute", "0").equals("1"));
        b.anonymous = BackendServer.flag(r.opt("is_anonymous", "0").equals("1"));
        b.replyCount = r.opt("reply_count", "-1").isEmpty() ? "-1" : r.opt("reply_count", "-1");
        b.privacy = r.opt("privacy", "").isEmpty() ? "PUBLIC" : r.opt("privacy", "");
        b.uniqueTime = r.opt("timestamp", "");
        return b;
    }

    Map<String, Object> upload(BackendServer.Req r) {
        Beam b = uploaded(r);
        if (b.privacy.matches("\\d+")) {
            User to = s.users.get(b.privacy);
            if (to == null || to == r.me) {
                throw new BackendServer.ApiError(0, "User not found");
            }
            if (s.friends.blockedEither(r.me, to)) {
                throw new BackendServer.ApiError(0, "You can't send messages to this user");
            }
            b.receiver = to;
            store(b, r.me, Beam.CHAT);
            s.notifications.add("VIDEO_MESSAGE", to, r.me, b, null);
        } else {
            b.corner = r.me;
            b.order = nextOrder();
            store(b, r.me, Beam.POST);
            tag(b, r);
            s.feeds.setTopics(b, r.opt("topic_name", ""));
            if (r.me.celeb && b.privacy.equals("PUBLIC")) {
                notifyFollowers(r.me, b);
            }
        }
        Map<String, Object> m = BackendServer.ok("Beam uploaded");
        m.put("post", json(b, r.me));
        return m;
    }

    Map<String, Object> reply(BackendServer.Req r) {
        Beam root = visible(r.need("post_id"), r.me);
        String parentId = r.opt("parent_comment_id", "-1");
        Beam parent = root;
        if (!(parentId.isEmpty() || parentId.equals("-1") || parentId.equals("0"))) {
            parent = visible(parentId, r.me);
            if (parent.kind != Beam.COMMENT || !parent.rootId.equals(root.id)) {
                throw new BackendServer.ApiError(0, "This beam is no longer available");
            }
        }
        int limit = Integer.parseInt(parent.replyCount.matches("-?\\d+") ? parent.replyCount : "-1");
        if (limit == 0 || (limit > 0 && repliesTo(parent).size() >= limit)) {
            throw new BackendServer.ApiError(0, "Replies are closed for this beam");
        }
        Beam b = uploaded(r);
        b.rootId = root.id;
        b.parentId = parent == root ? "-1" : parent.id;
        store(b, r.me, Beam.COMMENT);
        tag(b, r);
        s.feeds.setTopics(b, r.opt("topic_name", ""));
        s.notifications.add(parent == root ? "COMMENT_POST" : "COMMENT_COMMENT", keeper(parent), r.me, parent, b);
        Map<String, Object> m = BackendServer.ok("Reply uploaded");
        List<Map<String, Object>> uploaded = new ArrayList<>();
        uploaded.add(json(b, r.me));
        m.put("uploaded_comments", uploaded);
        return m;
    }

    Map<String, Object> edit(BackendServer.Req r, String idKey) {
        Beam b = all.get(r.need(idKey));
        if (b == null || b.owner != r.me) {
            throw new BackendServer.ApiError(0, "You can only edit your own beams");
        }
        if (r.p.containsKey("caption")) {
            b.caption = r.p.get("caption");
        }
        if (!r.opt("reply_count", "").isEmpty()) {
            b.replyCount = r.opt("reply_count", "");
        }
        b.anonymous = BackendServer.flag(r.opt("is_anonymous", b.anonymous).equals("1"));
        if (b.kind != Beam.CHAT && !r.opt("privacy", "").isEmpty()) {
            b.privacy = r.opt("privacy", "");
        }
        if (r.p.containsKey("tag_friends")) {
            tag(b, r);
        }
        s.feeds.setTopics(b, r.opt("topic_name", ""));
        Map<String, Object> m = BackendServer.ok("Beam updated");
        m.put("post_data", json(b, r.me));
        return m;
    }

    private void tag(Beam b, BackendServer.Req r) {
        Set<String> old = new HashSet<>(b.tags);
        b.tags.clear();
        for (String id : r.opt("tag_friends", "").split(",")) {
            User u = s.users.get(id.trim());
            if (u != null && u != r.me) {
                b.tags.add(u.id);
                if (!old.contains(u.id)) {
                    s.notifications.add("TAG_FRIENDS", u, r.me, b, null);
                }
            }
        }
    }

    private void notifyFollowers(User celeb, Beam b) {
        for (User f : s.friends.followers(celeb)) {
            s.notifications.add("BEAM_UPLOAD_BY_CELEB", f, celeb, b, null);
        }
    }

    Map<String, Object> like(BackendServer.Req r, String idKey) {
        Beam b = visible(r.need(idKey), r.me);
        String type = b.kind == Beam.COMMENT ? "LIKE_COMMENT" : "LIKE_POST";
        boolean liked = b.likes.add(r.me.id);
        if (liked) {
            s.notifications.add(type, keeper(b), r.me, b, null);
        } else {
            b.likes.remove(r.me.id);
            s.notifications.remove(type, r.me, b);
        }
        Map<String, Object> m = BackendServer.ok(liked ? "Liked" : "Like removed");
        m.put("liked_by_me", BackendServer.flag(liked));
        m.put("like_count", String.valueOf(b.likes.size()));
        return m;
    }

    Map<String, Object> likers(BackendServer.Req r) {
        Beam b = visible(r.need("post_id"), r.me);
        Map<String, Object> m = BackendServer.ok("");
        m.put("post_like_users", s.friends.friendsJson(users(b.likes), r.me));
        return m;
    }

    Map<String, Object> seen(BackendServer.Req r, String idKey, String otherKey) {
        Beam b = visible(r.need(r.p.containsKey(idKey) ? idKey : otherKey), r.me);
        if (b.owner == r.me) {
            return BackendServer.ok("Seen");
        }
        return b.seenBy.add(r.me.id) ? BackendServer.ok("Seen") : BackendServer.answer(4, "Already seen");
    }

    Map<String, Object> replies(BackendServer.Req r) {
        Map<String, Object> m;
        try {
            Beam root = visible(r.need("post_id"), r.me);
            String parentId = r.opt("parent_comment_id", "-1");
            Beam viewed = root;
            if (!(parentId.isEmpty() || parentId.equals("-1") || parentId.equals("0"))) {
                viewed = visible(parentId, r.me);
            }
            Map<String, Object> post = json(viewed, r.me);
            post.put("parent_id", viewed == root ? "-1" : viewed.parentId);
            if (viewed != root) {
                post.put("parent_user_name", BackendServer.encrypt(parentOwner(viewed).name));
            }
            List<Beam> replies = new ArrayList<>();
            for (Beam c : newestFirst(repliesTo(viewed))) {
                if (canSee(r.me, c)) {
                    replies.add(c);
                }
            }
            m = BackendServer.ok("");
            m.put("post", post);
            m.put("comments", json(BackendServer.page(replies, r.page()), r.me));
        } catch (BackendServer.ApiError e) {
            m = BackendServer.answer(e.code, e.getMessage());
            m.put("comments", new ArrayList<Object>());
        }
        return m;
    }

    Map<String, Object> deletePost(BackendServer.Req r) {
        Beam b = mine(r, "post_id");
        if (!b.archived) {
            b.archived = true;
            return BackendServer.ok("Beam archived");
        }
        remove(b);
        return BackendServer.ok("Beam deleted");
    }

    private void remove(Beam b) {
        all.remove(b.id);
        for (Beam c : new ArrayList<>(all.values())) {
            if (c.kind == Beam.COMMENT && (c.rootId.equals(b.id) || c.parentId.equals(b.id))) {
                remove(c);
            }
        }
    }

    Map<String, Object> deleteComment(BackendServer.Req r) {
        Beam c = all.get(r.need("comment_id"));
        if (c == null || c.kind != Beam.COMMENT || (c.owner != r.me && parentOwner(c) != r.me
                && (all.get(c.rootId) == null || keeper(all.get(c.rootId)) != r.me))) {
            throw new BackendServer.ApiError(0, "This beam is no longer available");
        }
        remove(c);
        return BackendServer.ok("Reply deleted");
    }

    Map<String, Object> restore(BackendServer.Req r) {
        Beam b = mine(r, "post_id");
        if (!b.archived) {
            return BackendServer.answer(4, "The beam is not archived");
        }
        b.archived = false;
        b.order = nextOrder();
        return BackendServer.ok("Beam restored");
    }

    Map<String, Object> archive(BackendServer.Req r) {
        Map<String, Object> m = BackendServer.ok("");
        m.put("beams", json(BackendServer.page(newestFirst(cornerBeams(r.me, r.me, true)), r.page()), r.me));
        return m;
    }

    Map<String, Object> report(BackendServer.Req r) {
        Beam b = visible(r.need("post_id"), r.me);
        if (!reports.add(r.me.id + ">" + b.id)) {
            return BackendServer.answer(4, "Already reported");
        }
        return BackendServer.ok("Beam reported");
    }

    Map<String, Object> mute(BackendServer.Req r) {
        Beam b = visible(r.need(r.p.containsKey("post_id") ? "post_id" : "comment_id"), r.me);
        if (keeper(b) != r.me && (b.kind != Beam.COMMENT || parentOwner(b) != r.me)) {
            throw new BackendServer.ApiError(0, "You can't mute this beam");
        }
        b.mute = "1";
        return BackendServer.ok("Beam muted");
    }

    Map<String, Object> channel(BackendServer.Req r, User u) {
        if (u != r.me && r.page() == 1) {
            u.profileViews++;
        }
        Map<String, Object> m = BackendServer.ok("");
        m.put("profile", s.accounts.profileJson(u, r.me));
        m.put("posts", json(BackendServer.page(cornerBeams(u, r.me, false), r.page()), r.me));
        m.put("state", s.friends.state(r.me, u));
        return m;
    }

    Beam copyOf(Beam src, User owner, int kind) {
        Beam b = new Beam();
        b.caption = src.caption;
        b.videoLink = src.videoLink;
        b.thumbLink = src.thumbLink;
        b.videoLength = src.videoLength;
        b.audio = src.audio;
        b.privacy = src.privacy.equals("FRIENDS") || src.privacy.equals("PRIVATE") ? src.privacy : "PUBLIC";
        b.originalOwner = src.originalOwner != null ? src.originalOwner : src.owner;
        b.originalId = src.originalId != null ? src.originalId : src.id;
        return store(b, owner, kind);
    }

    Map<String, Object> shareOnCorner(BackendServer.Req r) {
        Beam src = visible(r.need("post_id"), r.me);
        if (r.opt("friend_id", "").isEmpty()) {
            Beam b = copyOf(src, r.me, Beam.POST);
            b.beamType = Beam.REBEAM;
            b.corner = r.me;
            b.order = nextOrder();
            s.notifications.add("BEAM_SHARE", keeper(src), r.me, src, null);
            Map<String, Object> m = BackendServer.ok("Beam rebeamed to your corner");
            m.put("post", json(b, r.me));
            return m;
        }
        User friend = r.user("friend_id");
        if (friend == r.me || s.friends.blockedEither(r.me, friend)) {
            throw new BackendServer.ApiError(0, "You can't share to this corner");
        }
        Beam b = copyOf(src, r.me, Beam.POST);
        b.beamType = Beam.SHARED_BY_SOMEONE;
        b.corner = friend;
        b.inReview = true;
        s.notifications.add("BEAM_SHARE_FRIENDS_CORNER", friend, r.me, b, null);
        return BackendServer.ok("Beam posted to the corner of " + friend.name);
    }

    private Beam inMyReviews(BackendServer.Req r) {
        Beam b = all.get(r.need("post_id"));
        if (b == null || !b.inReview || b.corner != r.me) {
            throw new BackendServer.ApiError(0, "This beam is no longer available");
        }
        return b;
    }

    Map<String, Object> cornerReviews(BackendServer.Req r) {
        List<Beam> list = new ArrayList<>();
        for (Beam b : all.values()) {
            if (b.inReview && b.corner == r.me && canSee(r.me, b)) {
                list.add(b);
            }
        }
        Map<String, Object> m = BackendServer.ok("");
        m.put("posts", json(BackendServer.page(newestFirst(list), r.page()), r.me));
        m.put("total_notifications", String.valueOf(list.size()));
        m.put("unseen_count", String.valueOf(s.notifications.unseen(r.me)));
        return m;
    }

    Map<String, Object> addToCorner(BackendServer.Req r) {
        Beam b = inMyReviews(r);
        b.inReview = false;
        b.order = nextOrder();
        if (r.me.celeb && r.opt("notify_to_followers", "0").equals("1")) {
            notifyFollowers(r.me, b);
        }
        return BackendServer.ok("Beam added to your corner");
    }

    Map<String, Object> discard(BackendServer.Req r) {
        remove(inMyReviews(r));
        return BackendServer.ok("Beam discarded");
    }

    Map<String, Object> reorder(BackendServer.Req r) {
        Beam b = mine(r, "post_id");
        String prev = r.opt("prev_post", "");
        String next = r.opt("next_post", "");
        if (prev.matches("\\d+") && next.matches("\\d+")) {
            b.order = (Long.parseLong(prev) + Long.parseLong(next)) / 2;
        } else if (next.matches("\\d+")) {
            b.order = Long.parseLong(next) + 1000000;
            maxOrder = Math.max(maxOrder, b.order);
        } else if (prev.matches("\\d+")) {
            b.order = Long.parseLong(prev) - 1000000;
        }
        Map<String, Object> m = BackendServer.ok("Order updated");
        m.put("order_timestamp", String.valueOf(b.order));
        return m;
    }
}
