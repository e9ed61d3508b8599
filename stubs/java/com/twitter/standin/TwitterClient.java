// Stand-in for the Twitter client (the Twitter SDK the invite screen used to list the user's followers and send them a
// direct message; no usable SDK or account can be had here). It keeps an in-memory follower list, empty at the start,
// that whoever plays Twitter (a test, the start) fills; a direct message goes nowhere.
package com.twitter.standin;

import java.util.ArrayList;
import java.util.List;

public class TwitterClient {

    public static class Follower {
        public final long id;
        public final String name;
        public final String screenName;
        public final String profileImageUrl;

        public Follower(long id, String name, String screenName, String profileImageUrl) {
            this.id = id;
            this.name = name;
            this.screenName = screenName;
            this.profileImageUrl = profileImageUrl;
        }
    }

    private static TwitterClient instance = new TwitterClient();

    private final List<Follower> followers = new ArrayList<>();

    public static TwitterClient getInstance() {
        return instance;
    }

    public synchronized void addFollower(Follower follower) {
        followers.add(follower);
    }

    public synchronized List<Follower> getFollowers() {
        return new ArrayList<>(followers);
    }

    public void sendDirectMessage(long recipientId, String text) {
    }
}
