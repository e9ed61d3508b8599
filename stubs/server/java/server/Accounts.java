/*
 * Part of the stand-in for the Hyde Park Corner backend server (see BackendServer), which can't be had:
 * accounts, sessions, passwords, profiles and device registration.
 */
package server;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final class Accounts {

    private final BackendServer s;
    private final Map<String, User> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int userSeq;

    Accounts(BackendServer s) {
        this.s = s;
    }

    User create(String email, String password, String fullName) {
        if (byEmail(email) != null) {
            throw new IllegalArgumentException("An account with " + email + " exists already");
        }
        User u = new User();
        u.id = String.valueOf(++userSeq);
        u.email = email.trim();
        u.password = password;
        u.name = fullName;
        u.created = System.currentTimeMillis();
        s.users.put(u.id, u);
        return u;
    }

    User sessionUser(String token) {
        return sessions.get(token);
    }

    private User byEmail(String email) {
        for (User u : s.users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    Map<String, Object> login(BackendServer.Req r) {
        User u = byEmail(r.need("email"));
        if (u == null || !u.password.equals(r.need("password"))) {
            throw new BackendServer.ApiError(0, "Invalid email or password");
        }
        if (!r.opt("language", "").isEmpty()) {
            u.language = r.opt("language", "");
        }
        String token = new BigInteger(130, random).toString(32);
        sessions.put(token, u);
        Map<String, Object> profile = profileJson(u, u);
        profile.put("session_token", token);
        Map<String, Object> m = BackendServer.ok("Logged in successfully");
        m.put("profile", profile);
        return m;
    }

    Map<String, Object> logout(BackendServer.Req r) {
        sessions.remove(r.opt("session_token", ""));
        return BackendServer.ok("Logged out");
    }

    Map<String, Object> forgotPassword(BackendServer.Req r) {
        String email = r.need("email");
        if (byEmail(email) == null) {
            throw new BackendServer.ApiError(0, "Email does not exist");
        }
        return BackendServer.ok("An email to reset your password has been sent to " + email);
    }

    Map<String, Object> resetPassword(BackendServer.Req r) {
        String old = r.need("old_password");
        String fresh = r.need("new_password");
        if (!r.me.password.equals(old)) {
            throw new BackendServer.ApiError(0, "Old password is incorrect");
        }
        r.me.password = fresh;
        Iterator<Map.Entry<String, User>> it = sessions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, User> e = it.next();
            if (e.getValue() == r.me && !e.getKey().equals(r.opt("session_token", ""))) {
                it.remove();
            }
        }
        return BackendServer.ok("Password changed");
    }

    Map<String, Object> profile(BackendServer.Req r, User u) {
        Map<String, Object> m = BackendServer.ok("");
        m.put("profile", profileJson(u, r.me));
        return m;
    }

    Map<String, Object> updateProfile(BackendServer.Req r) {
        User me = r.me;
        String name = r.need("full_name");
        String dob = r.opt("date_of_birth", me.dateOfBirth);
        if (!dob.matches("\\d{1,4}-\\d{1,2}-\\d{1,2}")) {
            throw new BackendServer.ApiError(0, "date_of_birth must be yyyy-MM-dd");
        }
        String[] ymd = dob.split("-");
        me.name = name;
        me.dateOfBirth = String.format("%04d-%02d-%02d",
                Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        String gender = r.opt("gender", me.gender);
        me.gender = gender.equals("null") ? "" : gender;
        me.city = r.opt("city", me.city);
        if (r.p.containsKey("bio")) {
            me.bio = r.p.get("bio");
        }
        String picture = r.fileLink("profile_link");
        if (picture != null) {
            me.profileLink = picture;
        } else if ("".equals(r.p.get("profile_link"))) {
            me.profileLink = "";
        }
        String cover = r.fileLink("cover_link");
        if (cover != null) {
            me.coverLink = cover;
        }
        Map<String, Object> m = BackendServer.ok("Profile updated");
        m.put("profile", profileJson(me, me));
        return m;
    }

    Map<String, Object> registerDevice(BackendServer.Req r) {
        r.me.deviceToken = r.need("device_token");
        r.me.deviceType = r.opt("device_type", "android");
        return BackendServer.ok("Device registered");
    }

    Map<String, Object> profileJson(User u, User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("full_name", BackendServer.encrypt(u.name));
        m.put("email", u == viewer ? BackendServer.encrypt(u.email) : "");
        m.put("profile_link", u.profileLink);
        m.put("cover_link", u.coverLink);
        m.put("is_celeb", BackendServer.flag(u.celeb));
        m.put("is_verified", BackendServer.flag(u.celeb));
        m.put("account_type", "normal");
        m.put("language", u.language);
        m.put("bio", u.bio);
        m.put("gender", u.gender);
        m.put("city", u.city);
        m.put("date_of_birth", u.dateOfBirth);
        m.put("created_date", BackendServer.date(u.created));
        m.put("followers_count", String.valueOf(s.friends.followers(u).size()));
        m.put("following_count", String.valueOf(s.friends.following(u).size()));
        m.put("friends_count", s.friends.friendCount(u));
        m.put("new_requests_count", String.valueOf(s.friends.received(u).size()));
        m.put("beams_count", String.valueOf(s.beams.cornerBeams(u, u, false).size()));
        m.put("total_beams_views", String.valueOf(s.beams.totalViews(u)));
        m.put("inbox_count", String.valueOf(s.chat.threadCount(u)));
        m.put("unread_inbox_count", String.valueOf(s.chat.unreadCount(u)));
        m.put("profile_view_count", String.valueOf(u.profileViews));
        if (u == viewer) {
            m.put("invite_text", "Join me on Hyde Park Corner");
            m.put("invite_url", s.inviteLink(u));
        }
        return m;
    }
}
