// Stand-in for the Twitter client (the Twitter SDK the invite screen used to list the user's followers and send them a
// direct message; no usable SDK or account can be had here). It keeps an in-memory follower list, empty at the start,
// that whoever plays Twitter (a test, the start) fills, and it records the direct messages sent instead of sending them.
package com.twitter.standin;

import java.util.ArrayList;
import java.util.List;

public class TwitterClient {

    /** A follower of the signed-in Twitter user. */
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

    /** A direct message as it was sent. */
    public static class DirectMessage {
        public final long recipientId;
        public final String text;

        public DirectMessage(long recipientId, String text) {
            this.recipientId = recipientId;
            this.text = text;
        }
    }

    private static final TwitterClient instance = new TwitterClient();

    private final List<Follower> followers = new ArrayList<>();
    private final List<DirectMessage> sentDirectMessages = new ArrayList<>();

    private TwitterClient() {
    }

    public static TwitterClient getInstance() {
        return instance;
    }

    /** Adds a follower (played by whoever stands in for Twitter). */
    public synchronized void addFollower(Follower follower) {
        followers.add(follower);
    }

    public synchronized List<Follower> getFollowers() {
        return new ArrayList<>(followers);
    }

    /** "Sends" a direct message: it is recorded. */
    public synchronized void sendDirectMessage(long recipientId, String text) {
        sentDirectMessages.add(new DirectMessage(recipientId, text));
    }

    public synchronized List<DirectMessage> getSentDirectMessages() {
        return new ArrayList<>(sentDirectMessages);
    }

    /** Forgets the followers and the sent messages. */
    public synchronized void reset() {
        followers.clear();
        sentDirectMessages.clear();
    }
}
