/*
 * Stand-in for the Hyde Park Corner backend server (the single "page.php" web API), which can't be had.
 * It replaces the real server for the start command and the tests: a small HTTP server on a free loopback port
 * (JDK com.sun.net.httpserver, Gson) that keeps accounts, sessions, beams, replies, chat messages, friends,
 * notifications and uploaded files in memory and answers the methods the app calls, in the shapes the app parses,
 * computed from what was stored. Uploaded files are kept in a temp folder and served back by GET at /files/<name>.
 * This file: the public surface, HTTP (urlencoded and multipart bodies, file serving, the speed-test upload),
 * dispatch on the `method` parameter and the helpers shared by the areas
 * (Accounts, Friends, Beams, Feeds, Chat, Notifications).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    static final int PAGE_SIZE = 10;
    private static final String API_PATH = "/api/page.php";
    private static final String SPEED_TEST_PATH = "/speedtest";
    private static final byte[] NAME_KEY = "HydeParkCorner16".getBytes(StandardCharsets.UTF_8);
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Map<String, User> users = new LinkedHashMap<>();
    final Accounts accounts = new Accounts(this);
    final Friends friends = new Friends(this);
    final Beams beams = new Beams(this);
    final Feeds feeds = new Feeds(this);
    final Chat chat = new Chat(this);
    final Notifications notifications = new Notifications(this);

    private HttpServer http;
    private ExecutorService pool;
    private File filesDir;
    private String base;
    private int fileSeq;

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final class Req {
        final Map<String, String> p;
        final Map<String, File> files;
        User me;

        Req(Map<String, String> p, Map<String, File> files) {
            this.p = p;
            this.files = files;
        }

        String opt(String key, String def) {
            String v = p.get(key);
            return v == null ? def : v.trim();
        }

        String need(String key) {
            String v = opt(key, "");
            if (v.isEmpty()) {
                throw new ApiError(0, key + " is required");
            }
            return v;
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(opt("page_no", "1")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        User user(String key) {
            User u = users.get(need(key));
            if (u == null) {
                throw new ApiError(0, "User not found");
            }
            return u;
        }

        String fileLink(String key) {
            File f = files.get(key);
            return f == null ? null : link(f);
        }
    }

    public static BackendServer start() {
        final BackendServer s = new BackendServer();
        try {
            s.filesDir = Files.createTempDirectory("hpc-server-files").toFile();
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
        s.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                s.serve(exchange);
            }
        });
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public String url() {
        return base + API_PATH;
    }

    public String speedTestUrl() {
        return base + SPEED_TEST_PATH;
    }

    public synchronized String createUser(String email, String password, String fullName) {
        return accounts.create(email, password, fullName).id;
    }

    public synchronized void setCeleb(String userId, boolean celeb) {
        users.get(userId).celeb = celeb;
    }

    public synchronized String deviceOf(String userId) {
        return users.get(userId).deviceToken;
    }

    public synchronized List<Map<String, String>> takePushes(String userId) {
        return notifications.takePushes(users.get(userId));
    }

    public synchronized String handle(Map<String, String> params, Map<String, File> files) {
        Req r = new Req(params != null ? params : new HashMap<String, String>(),
                files != null ? files : new HashMap<String, File>());
        Map<String, Object> answer;
        try {
            answer = dispatch(r);
        } catch (ApiError e) {
            answer = answer(e.code, e.getMessage());
        }
        return gson.toJson(answer);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        File[] stored = filesDir.listFiles();
        if (stored != null) {
            for (File f : stored) {
                f.delete();
            }
        }
        filesDir.delete();
    }

    private Map<String, Object> dispatch(Req r) {
        String method = r.need("method");
        if (method.equals("userLogin")) {
            return accounts.login(r);
        }
        if (method.equals("forgotPassword")) {
            return accounts.forgotPassword(r);
        }
        r.me = accounts.sessionUser(r.opt("session_token", ""));
        if (r.me == null) {
            throw new ApiError(3, "Your session has expired, please log in again");
        }
        if (!r.opt("language", "").isEmpty()) {
            r.me.language = r.opt("language", "");
        }
        switch (method) {
            case "userLogout": return accounts.logout(r);
            case "resetPassword": return accounts.resetPassword(r);
            case "getProfile": return accounts.profile(r, r.me);
            case "getProfileById": return accounts.profile(r, r.user("user_id"));
            case "updateProfile": return accounts.updateProfile(r);
            case "registerDevice": return accounts.registerDevice(r);

            case "sendRequest": return friends.sendRequest(r);
            case "acceptRequest": return friends.acceptRequest(r);
            case "rejectRequest": return friends.rejectRequest(r);
            case "deleteFriend": return friends.deleteFriend(r);
            case "blockUser": return friends.block(r);
            case "unblockUser": return friends.unblock(r);
            case "getBlockedUsers": return friends.blockedUsers(r);
            case "getFollowersFollowing": return friends.followersFollowing(r);
            case "getMyFriends": return friends.myFriends(r);
            case "getSentFriendRequest": return friends.sentRequests(r);
            case "getRecievedFriendRequest": return friends.receivedRequests(r);
            case "searchFriend": return friends.search(r);
            case "getFamousUsers": return friends.famous(r);

            case "uploadStatusV3": return beams.upload(r);
            case "commentPostV3": return beams.reply(r);
            case "editPost": return beams.edit(r, "post_id");
            case "editComment": return beams.edit(r, "comment_id");
            case "likePost": return beams.like(r, "post_id");
            case "likeComment": return beams.like(r, "comment_id");
            case "getPostLikeUsers": return beams.likers(r);
            case "postSeen": return beams.seen(r, "post_id", "comment_id");
            case "CommentSeen": return beams.seen(r, "comment_id", "post_id");
            case "getCommentsByParentId": return beams.replies(r);
            case "deletePost": return beams.deletePost(r);
            case "deleteComment": return beams.deleteComment(r);
            case "restoreFromArchive": return beams.restore(r);
            case "getMyBeams": return beams.archive(r);
            case "getMyChannel": return beams.channel(r, r.me);
            case "getUserChannelById": return beams.channel(r, r.user("user_id"));
            case "reportPost": return beams.report(r);
            case "muteComment": return beams.mute(r);
            case "shareBeamOnCorner": return beams.shareOnCorner(r);
            case "getBeamsSharedByFriends": return beams.cornerReviews(r);
            case "addToMyCorner": return beams.addToCorner(r);
            case "discardSharedBeam": return beams.discard(r);
            case "getHomeContent": return feeds.home(r);
            case "getHallOfFame": return feeds.hallOfFame(r);
            case "updateOrderTimeStamp": return beams.reorder(r);
            case "getTopics": return feeds.trendingTopics(r);
            case "searchTopics": return feeds.searchTopics(r);
            case "getTopicsV3": return feeds.topicsWithBeams(r);
            case "getBeamsByTopicIds": return feeds.topicBeams(r);

            case "shareBeamWithFriend": return chat.shareWithFriend(r);
            case "getVideoChatMessages": return chat.messages(r);
            case "getVideoChatThreads": return chat.threads(r);
            case "deleteChatMessage": return chat.deleteMessage(r);
            case "deleteVideoChatThread": return chat.deleteThread(r);

            case "getNotifications": return notifications.list(r);
            case "renderNotifications": return notifications.render(r);
            case "notificationSeen": return notifications.seen(r);
            case "getNotificationsCount": return notifications.count(r);
            default: throw new ApiError(0, "Unknown method " + method);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET")) {
                String name = path.startsWith("/files/") ? path.substring(7) : "";
                File f = new File(filesDir, name);
                if (name.matches("[A-Za-z0-9._-]+") && f.isFile()) {
                    ex.getResponseHeaders().set("Content-Type", contentType(name));
                    ex.sendResponseHeaders(200, f.length());
                    OutputStream out = ex.getResponseBody();
                    Files.copy(f.toPath(), out);
                    out.close();
                } else {
                    send(ex, 404, "text/plain", "Not found");
                }
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals(SPEED_TEST_PATH)) {
                send(ex, 200, "text/plain", "Received " + body.length + " bytes");
                return;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            Map<String, String> params = new HashMap<>();
            Map<String, File> files = new HashMap<>();
            if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), params, files);
            }
            send(ex, 200, "application/json; charset=utf-8", handle(params, files));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String body, Map<String, String> params) throws IOException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String boundary(String contentType) {
        int i = contentType.indexOf("boundary=");
        String b = i < 0 ? "" : contentType.substring(i + 9);
        if (b.indexOf(';') >= 0) {
            b = b.substring(0, b.indexOf(';'));
        }
        return b.trim().replace("\"", "");
    }

    private void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, File> files)
            throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            int headerEnd = indexOf(body, headersEnd, start);
            int next = headerEnd < 0 ? -1 : indexOf(body, nextDelimiter, headerEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            Matcher name = PART_NAME.matcher(headers);
            Matcher fileName = PART_FILE.matcher(headers);
            if (name.find()) {
                if (!fileName.find()) {
                    params.put(name.group(1), new String(body, dataStart, next - dataStart, StandardCharsets.UTF_8));
                } else if (next > dataStart) {
                    File f = newFile(fileName.group(1));
                    FileOutputStream out = new FileOutputStream(f);
                    out.write(body, dataStart, next - dataStart);
                    out.close();
                    files.put(name.group(1), f);
                }
            }
            pos = next + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private synchronized File newFile(String originalName) {
        String safe = new File(originalName).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(filesDir, "f" + (++fileSeq) + "_" + (safe.isEmpty() ? "upload" : safe));
    }

    String inviteLink(User u) {
        return base + "/invite/" + u.id;
    }

    String link(File f) {
        File stored = f;
        if (!filesDir.equals(f.getAbsoluteFile().getParentFile())) {
            stored = newFile(f.getName());
            try {
                Files.copy(f.toPath(), stored.toPath());
            } catch (IOException e) {
                throw new ApiError(0, "Could not store " + f.getName());
            }
        }
        return base + "/files/" + stored.getName();
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".m4a")) return "audio/mp4";
        return "application/octet-stream";
    }

    static Map<String, Object> answer(int success, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("message", message);
        return m;
    }

    static Map<String, Object> ok(String message) {
        return answer(1, message);
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    static String date(long millis) {
        return DATE.format(Instant.ofEpochMilli(millis));
    }

    static String now() {
        return date(System.currentTimeMillis());
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = (page - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(NAME_KEY, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
