/*
 * Part of the stand-in for the Hyde Park Corner backend server (see BackendServer), which can't be had:
 * the feeds (Speakers' Corner, Friends' Corner, Hall of Fame) and topics, which come from the #hashtags of
 * captions and the topic_name of uploads.
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Feeds {

    private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");

    private final BackendServer s;
    private final Map<String, String> topicNames = new LinkedHashMap<>();
    private int topicSeq;

    Feeds(BackendServer s) {
        this.s = s;
    }

    private List<Beam> feed(User v, boolean celebs, boolean friendsOnly) {
        List<Beam> list = new ArrayList<>();
        for (Beam b : s.beams.all.values()) {
            if (b.kind != Beam.POST || b.inReview || b.archived || !s.beams.canSee(v, b)) {
                continue;
            }
            if (friendsOnly ? s.friends.isFriend(v, b.corner) : b.corner.celeb == celebs && b.privacy.equals("PUBLIC")) {
                list.add(b);
            }
        }
        return Beams.newestFirst(list);
    }

    private Map<String, Object> feedAnswer(BackendServer.Req r, List<Beam> list) {
        Map<String, Object> m = BackendServer.ok("");
        m.put("posts", s.beams.json(BackendServer.page(list, r.page()), r.me));
        List<Beam> featured = new ArrayList<>();
        List<Beam> latest = new ArrayList<>();
        if (r.page() == 1) {
            featured.addAll(list);
            Collections.sort(featured, new Comparator<Beam>() {
                @Override
                public int compare(Beam a, Beam b) {
                    return b.likes.size() - a.likes.size();
                }
            });
            featured = new ArrayList<>(featured.subList(0, Math.min(5, featured.size())));
            Set<User> seen = new HashSet<>();
            for (Beam b : feed(r.me, true, false)) {
                if (seen.add(b.corner) && latest.size() < BackendServer.PAGE_SIZE) {
                    latest.add(b);
                }
            }
        }
        m.put("featured_beams", s.beams.json(featured, r.me));
        m.put("latest_beams", s.beams.json(latest, r.me));
        return m;
    }

    Map<String, Object> home(BackendServer.Req r) {
        return feedAnswer(r, feed(r.me, true, r.opt("friend", "0").equals("1")));
    }

    Map<String, Object> hallOfFame(BackendServer.Req r) {
        return feedAnswer(r, feed(r.me, false, false));
    }

    void setTopics(Beam b, String topicNameParam) {
        b.topics.clear();
        List<String> names = new ArrayList<>(Arrays.asList(topicNameParam.split(",")));
        Matcher hashtags = HASHTAG.matcher(b.caption);
        while (hashtags.find()) {
            names.add(hashtags.group(1));
        }
        for (String name : names) {
            name = name.trim().replaceAll("^#+", "");
            if (!name.isEmpty()) {
                b.topics.add(topicId(name));
            }
        }
    }

    private String topicId(String name) {
        for (Map.Entry<String, String> e : topicNames.entrySet()) {
            if (e.getValue().equalsIgnoreCase(name)) {
                return e.getKey();
            }
        }
        String id = String.valueOf(++topicSeq);
        topicNames.put(id, name);
        return id;
    }

    private List<Beam> topicBeams(User v, Set<String> topicIds) {
        List<Beam> list = new ArrayList<>();
        for (Beam b : s.beams.all.values()) {
            if (b.kind == Beam.POST && !b.inReview && !b.archived && s.beams.canSee(v, b)) {
                for (String id : topicIds) {
                    if (b.topics.contains(id)) {
                        list.add(b);
                        break;
                    }
                }
            }
        }
        return Beams.newestFirst(list);
    }

    private List<String> topics(User v, String nameContains) {
        final Map<String, Integer> counts = new LinkedHashMap<>();
        for (String id : topicNames.keySet()) {
            int n = topicBeams(v, Collections.singleton(id)).size();
            if (n > 0 && topicNames.get(id).toLowerCase().contains(nameContains.toLowerCase())) {
                counts.put(id, n);
            }
        }
        List<String> ids = new ArrayList<>(counts.keySet());
        Collections.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return counts.get(b) - counts.get(a);
            }
        });
        return ids;
    }

    private Map<String, Object> topicJson(String id, User v, boolean withPosts) {
        Map<String, Object> m = new LinkedHashMap<>();
        List<Beam> list = topicBeams(v, Collections.singleton(id));
        m.put("id", id);
        m.put("name", topicNames.get(id));
        m.put("beams_count", String.valueOf(list.size()));
        if (withPosts) {
            m.put("posts", s.beams.json(BackendServer.page(list, 1), v));
        }
        return m;
    }

    private List<Map<String, Object>> topicsJson(List<String> ids, User v, boolean withPosts) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : ids) {
            out.add(topicJson(id, v, withPosts));
        }
        return out;
    }

    Map<String, Object> trendingTopics(BackendServer.Req r) {
        Map<String, Object> m = BackendServer.ok("");
        m.put("topics", topicsJson(BackendServer.page(topics(r.me, ""), r.page()), r.me, false));
        return m;
    }

    Map<String, Object> searchTopics(BackendServer.Req r) {
        List<String> page = BackendServer.page(topics(r.me, r.opt("keyword", "").replaceAll("^#+", "")), r.page());
        Map<String, Object> m = page.isEmpty() ? BackendServer.answer(2, "No topics found") : BackendServer.ok("");
        m.put("topics", topicsJson(page, r.me, false));
        return m;
    }

    Map<String, Object> topicsWithBeams(BackendServer.Req r) {
        Map<String, Object> m = BackendServer.ok("");
        m.put("topics", topicsJson(BackendServer.page(topics(r.me, ""), r.page()), r.me, true));
        List<User> people = r.page() == 1 ? s.friends.peopleYouMayKnow(r.me) : new ArrayList<User>();
        m.put("users", s.friends.friendsJson(people, r.me));
        return m;
    }

    Map<String, Object> topicBeams(BackendServer.Req r) {
        Set<String> ids = new HashSet<>();
        for (String id : r.need("topic_ids").split(",")) {
            ids.add(id.trim());
        }
        Map<String, Object> m = BackendServer.ok("");
        m.put("posts", s.beams.json(BackendServer.page(topicBeams(r.me, ids), r.page()), r.me));
        return m;
    }
}
