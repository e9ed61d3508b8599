/*
 * Part of the stand-in for the Hyde Park Corner backend server (see BackendServer), which can't be had:
 * friends, friend requests, follows (of celebrities), blocks, user lists and the search of people.
 * A friend state is always seen from the viewer: FRIEND, PENDING (viewer sent a request),
 * ACCEPT_REQUEST (viewer received one) or ADD_FRIEND.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Friends {

    private final BackendServer s;
    private final Set<String> friendPairs = new HashSet<>();
    private final Set<String> requests = new LinkedHashSet<>();
    private final Set<String> follows = new LinkedHashSet<>();
    private final Set<String> blocks = new LinkedHashSet<>();

    Friends(BackendServer s) {
        this.s = s;
    }

    private static String k(User a, User b) {
        return a.id + ">" + b.id;
    }

    boolean blockedEither(User a, User b) {
        return blocks.contains(k(a, b)) || blocks.contains(k(b, a));
    }

    boolean isFriend(User a, User b) {
        return friendPairs.contains(k(a, b)) || follows.contains(k(a, b));
    }

    String state(User viewer, User u) {
        if (viewer == u) {
            return "";
        }
        if (isFriend(viewer, u)) {
            return "FRIEND";
        }
        if (requests.contains(k(viewer, u))) {
            return "PENDING";
        }
        if (requests.contains(k(u, viewer))) {
            return "ACCEPT_REQUEST";
        }
        return "ADD_FRIEND";
    }

    List<User> followers(User u) {
        List<User> list = new ArrayList<>();
        for (User x : s.users.values()) {
            if (x != u && isFriend(x, u)) {
                list.add(x);
            }
        }
        return list;
    }

    List<User> following(User u) {
        List<User> list = new ArrayList<>();
        for (User x : s.users.values()) {
            if (x != u && isFriend(u, x)) {
                list.add(x);
            }
        }
        return list;
    }

    int friendCount(User u) {
        int n = 0;
        for (User x : s.users.values()) {
            if (friendPairs.contains(k(u, x))) {
                n++;
            }
        }
        return n;
    }

    List<User> received(User u) {
        List<User> list = new ArrayList<>();
        for (User x : s.users.values()) {
            if (requests.contains(k(x, u))) {
                list.add(x);
            }
        }
        return list;
    }

    private List<User> sent(User u) {
        List<User> list = new ArrayList<>();
        for (User x : s.users.values()) {
            if (requests.contains(k(u, x))) {
                list.add(x);
            }
        }
        return list;
    }

    Map<String, Object> friendJson(User u, User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("user_id", u.id);
        m.put("full_name", BackendServer.encrypt(u.name));
        m.put("profile_link", u.profileLink);
        m.put("state", state(viewer, u));
        m.put("is_followed", BackendServer.flag(isFriend(u, viewer)));
        m.put("is_celeb", BackendServer.flag(u.celeb));
        return m;
    }

    List<Map<String, Object>> friendsJson(List<User> list, User viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (User u : list) {
            out.add(friendJson(u, viewer));
        }
        return out;
    }

    private Map<String, Object> stateAnswer(int success, String message, User me, User u) {
        Map<String, Object> m = BackendServer.answer(success, message);
        m.put("state", state(me, u));
        return m;
    }

    private User target(BackendServer.Req r) {
        User u = r.user("friend_id");
        if (u == r.me) {
            throw new BackendServer.ApiError(0, "You can't do that with your own account");
        }
        return u;
    }

    Map<String, Object> sendRequest(BackendServer.Req r) {
        User me = r.me;
        User u = target(r);
        if (blockedEither(me, u)) {
            throw new BackendServer.ApiError(0, "This user is not available");
        }
        String state = state(me, u);
        if (state.equals("FRIEND") || state.equals("PENDING")) {
            return stateAnswer(4, "Already done", me, u);
        }
        if (u.celeb) {
            follows.add(k(me, u));
            s.notifications.add("FOLLOWED", u, me, null, null);
            return stateAnswer(1, "You are following " + u.name, me, u);
        }
        if (state.equals("ACCEPT_REQUEST")) {
            return accept(me, u);
        }
        requests.add(k(me, u));
        s.notifications.add("REQUEST_RECIEVED", u, me, null, null);
        return stateAnswer(1, "Friend request sent", me, u);
    }

    Map<String, Object> acceptRequest(BackendServer.Req r) {
        User u = target(r);
        if (isFriend(r.me, u)) {
            return stateAnswer(4, "Already friends", r.me, u);
        }
        if (!requests.contains(k(u, r.me))) {
            throw new BackendServer.ApiError(0, "No friend request from this user");
        }
        return accept(r.me, u);
    }

    private Map<String, Object> accept(User me, User u) {
        requests.remove(k(u, me));
        requests.remove(k(me, u));
        friendPairs.add(k(me, u));
        friendPairs.add(k(u, me));
        s.notifications.add("REQUEST_ACCEPTED", u, me, null, null);
        return stateAnswer(1, "You are now friends with " + u.name, me, u);
    }

    Map<String, Object> rejectRequest(BackendServer.Req r) {
        User u = target(r);
        boolean removed = requests.remove(k(u, r.me));
        removed |= requests.remove(k(r.me, u));
        return stateAnswer(removed ? 1 : 4, removed ? "Request removed" : "Already done", r.me, u);
    }

    Map<String, Object> deleteFriend(BackendServer.Req r) {
        User u = target(r);
        boolean removed = unlink(r.me, u);
        return stateAnswer(removed ? 1 : 4, removed ? "Removed" : "Already done", r.me, u);
    }

    private boolean unlink(User a, User b) {
        boolean removed = friendPairs.remove(k(a, b));
        friendPairs.remove(k(b, a));
        removed |= follows.remove(k(a, b));
        removed |= requests.remove(k(a, b));
        return removed;
    }

    Map<String, Object> block(BackendServer.Req r) {
        User u = r.user("blocked_user_id");
        if (u == r.me) {
            throw new BackendServer.ApiError(0, "You can't block yourself");
        }
        if (!blocks.add(k(r.me, u))) {
            return BackendServer.answer(4, "Already blocked");
        }
        unlink(r.me, u);
        unlink(u, r.me);
        return BackendServer.ok(u.name + " is blocked");
    }

    Map<String, Object> unblock(BackendServer.Req r) {
        User u = r.user("blocked_user_id");
        if (!blocks.remove(k(r.me, u))) {
            return BackendServer.answer(4, "Not blocked");
        }
        return BackendServer.ok(u.name + " is unblocked");
    }

    Map<String, Object> blockedUsers(BackendServer.Req r) {
        List<User> list = new ArrayList<>();
        for (User x : s.users.values()) {
            if (blocks.contains(k(r.me, x))) {
                list.add(x);
            }
        }
        Map<String, Object> m = BackendServer.ok("");
        m.put("blocked_users", friendsJson(BackendServer.page(list, r.page()), r.me));
        return m;
    }

    Map<String, Object> followersFollowing(BackendServer.Req r) {
        User u = r.p.containsKey("user_id") ? r.user("user_id") : r.me;
        boolean wantFollowers = r.opt("followers", "").equals("1");
        List<User> list = wantFollowers ? followers(u) : following(u);
        Map<String, Object> m = BackendServer.ok("");
        m.put(wantFollowers ? "followers" : "following", friendsJson(BackendServer.page(list, r.page()), r.me));
        return m;
    }

    Map<String, Object> myFriends(BackendServer.Req r) {
        User u = r.p.containsKey("user_id") ? r.user("user_id") : r.me;
        return listAnswer(following(u), r);
    }

    Map<String, Object> sentRequests(BackendServer.Req r) {
        return listAnswer(sent(r.me), r);
    }

    Map<String, Object> receivedRequests(BackendServer.Req r) {
        return listAnswer(received(r.me), r);
    }

    private Map<String, Object> listAnswer(List<User> list, BackendServer.Req r) {
        Map<String, Object> m = BackendServer.ok("");
        m.put("following", friendsJson(BackendServer.page(list, r.page()), r.me));
        return m;
    }

    private List<User> others(User me) {
        List<User> list = new ArrayList<>();
        for (User x : s.users.values()) {
            if (x != me && !blockedEither(me, x)) {
                list.add(x);
            }
        }
        return list;
    }

    Map<String, Object> search(BackendServer.Req r) {
        String keyword = r.opt("keyword", "").toLowerCase();
        List<User> found = new ArrayList<>();
        for (User x : others(r.me)) {
            if (!keyword.isEmpty() && x.name.toLowerCase().contains(keyword)) {
                found.add(x);
            }
        }
        List<User> page = BackendServer.page(found, r.page());
        Map<String, Object> m = page.isEmpty() ? BackendServer.answer(2, "No users found") : BackendServer.ok("");
        m.put("users_found", friendsJson(page, r.me));
        return m;
    }

    Map<String, Object> famous(BackendServer.Req r) {
        List<User> list = others(r.me);
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                if (a.celeb != b.celeb) {
                    return a.celeb ? -1 : 1;
                }
                return followers(b).size() - followers(a).size();
            }
        });
        List<User> page = BackendServer.page(list, r.page());
        Map<String, Object> m = page.isEmpty() ? BackendServer.answer(0, "No users found") : BackendServer.ok("");
        m.put("users", friendsJson(page, r.me));
        return m;
    }

    List<User> peopleYouMayKnow(final User me) {
        List<User> list = new ArrayList<>();
        for (User x : others(me)) {
            if (state(me, x).equals("ADD_FRIEND")) {
                list.add(x);
            }
        }
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return common(me, b) - common(me, a);
            }
        });
        return BackendServer.page(list, 1);
    }

    private int common(User a, User b) {
        int n = 0;
        for (User x : following(a)) {
            if (isFriend(b, x)) {
                n++;
            }
        }
        return n;
    }
}
