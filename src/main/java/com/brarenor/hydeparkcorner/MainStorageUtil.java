/*
 * Keeps one process-wide, in-memory cache of the signed-in user's data: the corner data with its
 * posts and profile counters, the following, follower and who-to-follow lists with their page
 * numbers, notifications, deleted and muted post ids, per-friend unread message counts, and
 * replies keyed by parent comment id. Callers reach it through getInstance. clear() drops the
 * instance and empties the static reply map together, so the next getInstance starts empty.
 * Counters live as strings in UserProfile: they are parsed, changed and written back, and
 * decreases are floored at zero. Setters keep the lists they are given by reference, and every
 * list getter except getFollowingsList(true) returns the live list.
 */
package com.brarenor.hydeparkcorner;

import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.CommentModelClass;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.brarenor.hydeparkcorner.modelClasses.HomeScreenResponseData;
import com.brarenor.hydeparkcorner.modelClasses.Notificationlistitems;
import com.brarenor.hydeparkcorner.modelClasses.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class MainStorageUtil {

    /**
     * Friend statuses are compared ignoring case here; removeNotification instead matches
     * notification types exactly.
     */
    private static final String STATE_FRIEND = "FRIEND";
    private static final String STATE_ADD_FRIEND = "ADD_FRIEND";
    private static final String STATE_ACCEPT_REQUEST = "ACCEPT_REQUEST";

    /**
     * Created lazily by getInstance and reset to null by clear.
     */
    private static MainStorageUtil instance;

    /**
     * Static, so it outlives a dropped instance unless clear empties it. It maps a parent comment
     * id to its replies, and a null list may be stored.
     */
    private static final HashMap<String, ArrayList<CommentModelClass>> commentsByParentCommentId = new HashMap<>();

    private HomeScreenResponseData myCornerData;
    private ArrayList<FriendModel> followingsList = new ArrayList<>();
    private ArrayList<FriendModel> followersList = new ArrayList<>();
    private ArrayList<FriendModel> whoToFollowList = new ArrayList<>();
    private int pageNumberWhoToFollow = 1;
    private ArrayList<Notificationlistitems> notificationsList = new ArrayList<>();
    private int pageNumberNotifications = 1;
    /**
     * Each id is held at most once: the add methods skip nulls and duplicates.
     */
    private final ArrayList<String> deletedPostIdList = new ArrayList<>();
    private final ArrayList<String> mutedPostIdList = new ArrayList<>();
    /**
     * Maps a friend id to the unread messages counted since the last read-and-clear.
     */
    private final HashMap<String, Integer> unreadInboxCountByFriend = new HashMap<>();

    /**
     * Synchronized, so two threads making the first call cannot build two instances.
     */
    public static synchronized MainStorageUtil getInstance() {
        if (instance == null) {
            instance = new MainStorageUtil();
        }
        return instance;
    }

    public static synchronized void clear() {
        instance = null;
        commentsByParentCommentId.clear();
    }

    public HomeScreenResponseData getMyCornerData() {
        return myCornerData;
    }

    public void setMyCornerData(HomeScreenResponseData myCornerData) {
        this.myCornerData = myCornerData;
    }

    /**
     * Returns null when no corner data is loaded. Otherwise it creates an empty post list if there
     * is none, so callers can add to it directly.
     */
    private ArrayList<BeamResponseObject> getMyBeams() {
        if (myCornerData == null) {
            return null;
        }
        if (myCornerData.getHomepost() == null) {
            myCornerData.setHomepost(new ArrayList<BeamResponseObject>());
        }
        return myCornerData.getHomepost();
    }

    /**
     * Static route to the profile for the static counter methods; returns null when no corner data
     * is loaded.
     */
    private static UserProfile getMyProfile() {
        MainStorageUtil storage = getInstance();
        return storage.myCornerData != null ? storage.myCornerData.getUserProfile() : null;
    }

    public void addPostInMyCorner(BeamResponseObject beam) {
        ArrayList<BeamResponseObject> beams = getMyBeams();
        if (beams == null || beam == null) {
            return;
        }
        // Removing any entry with the same post id first keeps the post in the list only once.
        removeBeam(beams, beam.getPostid());
        // Inserts at index 1, behind the first item, or at index 0 in an empty list: [A, B] plus C
        // gives [A, C, B].
        beams.add(Math.min(1, beams.size()), beam);
        UserProfile profile = myCornerData.getUserProfile();
        if (profile != null) {
            // Adds one to the stored string, so "7" becomes "8".
            profile.setBeamsCount(String.valueOf(StringValueParser.parseInt(profile.getBeamsCount()) + 1));
        }
    }

    public void removeMyBeam(String postId) {
        ArrayList<BeamResponseObject> beams = getMyBeams();
        // The count drops only when a post was actually removed, so an unknown id leaves it
        // unchanged.
        if (beams != null && removeBeam(beams, postId)) {
            UserProfile profile = myCornerData.getUserProfile();
            if (profile != null) {
                // Floored at zero, so "0" stays "0".
                profile.setBeamsCount(String.valueOf(Math.max(0, StringValueParser.parseInt(profile.getBeamsCount()) - 1)));
            }
        }
    }

    /**
     * Puts the edited post in the first slot with the same post id. If no slot matches, nothing is
     * added.
     */
    public void updateEditedPost(BeamResponseObject editedBeam) {
        ArrayList<BeamResponseObject> beams = getMyBeams();
        if (beams == null || editedBeam == null) {
            return;
        }
        for (int i = 0; i < beams.size(); i++) {
            BeamResponseObject beam = beams.get(i);
            if (beam != null && beam.getPostid() != null && beam.getPostid().equals(editedBeam.getPostid())) {
                beams.set(i, editedBeam);
                return;
            }
        }
    }

    /**
     * Removes only the first post with that id and reports whether one was found; a null id
     * removes nothing.
     */
    private static boolean removeBeam(ArrayList<BeamResponseObject> beams, String postId) {
        if (postId == null) {
            return false;
        }
        Iterator<BeamResponseObject> iterator = beams.iterator();
        while (iterator.hasNext()) {
            BeamResponseObject beam = iterator.next();
            if (beam != null && postId.equals(beam.getPostid())) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * change may be negative; "3" with -5 gives "0" because of the floor.
     */
    public static void updateFriendsCount(int change) {
        UserProfile profile = getMyProfile();
        if (profile != null) {
            profile.setFollowingCount(String.valueOf(Math.max(0, StringValueParser.parseInt(profile.getFollowingCount()) + change)));
        }
    }

    public static void updateFriendRequestCount(int change) {
        UserProfile profile = getMyProfile();
        if (profile != null) {
            profile.setRequestFriendRequestCount(String.valueOf(Math.max(0, StringValueParser.parseInt(profile.getRequestFriendRequestCount()) + change)));
        }
    }

    public void increaseUnreadInboxCount() {
        UserProfile profile = getMyProfile();
        if (profile != null) {
            profile.setUnReadInboxCount(String.valueOf(StringValueParser.parseInt(profile.getUnReadInboxCount()) + 1));
        }
    }

    /**
     * Subtracts count with a floor at zero: "4" minus 6 gives "0".
     */
    public void decreaseUnreadInboxCount(int count) {
        UserProfile profile = getMyProfile();
        if (profile != null) {
            profile.setUnReadInboxCount(String.valueOf(Math.max(0, StringValueParser.parseInt(profile.getUnReadInboxCount()) - count)));
        }
    }

    public void increaseTotalInboxCount() {
        UserProfile profile = getMyProfile();
        if (profile != null) {
            profile.setInboxCount(String.valueOf(StringValueParser.parseInt(profile.getInboxCount()) + 1));
        }
    }

    /**
     * Subtracts totalMessages from the total inbox count and unseenMessages from the unread count,
     * each floored at zero. Without a profile, both steps do nothing.
     */
    public void decreaseUnreadCountAndUpdateTotalInbox(int totalMessages, int unseenMessages) {
        UserProfile profile = getMyProfile();
        if (profile != null) {
            profile.setInboxCount(String.valueOf(Math.max(0, StringValueParser.parseInt(profile.getInboxCount()) - totalMessages)));
        }
        decreaseUnreadInboxCount(unseenMessages);
    }

    public void increaseUnReadInboxCountAgainstFriend(String friendId, int count) {
        if (friendId == null) {
            return;
        }
        Integer current = unreadInboxCountByFriend.get(friendId);
        // Adds to the friend's running total, which starts from 0: calls with 2 and then 3 leave
        // 5.
        unreadInboxCountByFriend.put(friendId, (current == null ? 0 : current) + count);
    }

    public int getUnReadInboxCountAndClearAgainstFriend(String friendId) {
        // Reads and resets in one step, so a second call returns 0 until counts are added again.
        Integer count = unreadInboxCountByFriend.remove(friendId);
        return count == null ? 0 : count;
    }

    /**
     * With false it returns the stored list itself, so a caller's changes alter the cache. With
     * true it builds a new list holding only entries whose status is FRIEND, in any letter case.
     */
    public ArrayList<FriendModel> getFollowingsList(boolean onlyFriends) {
        if (!onlyFriends) {
            return followingsList;
        }
        ArrayList<FriendModel> friends = new ArrayList<>();
        for (FriendModel friend : followingsList) {
            if (STATE_FRIEND.equalsIgnoreCase(friend.getStatus())) {
                friends.add(friend);
            }
        }
        return friends;
    }

    public void setFollowingsList(ArrayList<FriendModel> followings) {
        // A null list is replaced by an empty one, so the loops in this class never meet null. A
        // non-null list is kept as given.
        this.followingsList = followings != null ? followings : new ArrayList<FriendModel>();
    }

    public void addFollowingItem(FriendModel friend) {
        putFriend(followingsList, friend);
    }

    public void removeFollowingItem(String friendId) {
        removeFriend(followingsList, friendId);
    }

    /**
     * True only if at least one following entry has FRIEND status.
     */
    public boolean hasFriends() {
        return getFollowingsList(true).size() > 0;
    }

    public ArrayList<FriendModel> getFollowersList() {
        return followersList;
    }

    public void setFollowersList(ArrayList<FriendModel> followers) {
        this.followersList = followers != null ? followers : new ArrayList<FriendModel>();
    }

    public void addFollowersItem(FriendModel friend) {
        putFriend(followersList, friend);
    }

    /**
     * Sets the status of every entry with that id in all three lists; a list without the id is
     * left unchanged.
     */
    public void updateStateForFriends(String friendId, String state) {
        setState(followingsList, friendId, state);
        setState(followersList, friendId, state);
        setState(whoToFollowList, friendId, state);
    }

    /**
     * Applies the friend's new status to the followers list. Unless the status is ACCEPT_REQUEST,
     * it also drops that user's request notifications, because removeNotification gets a null
     * notification id.
     */
    public static void updateFriendListAndNotificationCountInMyCorner(FriendModel friend) {
        if (friend == null) {
            return;
        }
        MainStorageUtil storage = getInstance();
        updateRelation(storage.followersList, friend);
        if (!STATE_ACCEPT_REQUEST.equalsIgnoreCase(friend.getStatus())) {
            removeNotification(null, friend.getId());
        }
    }

    public static void updateFriendListAndNotificationCountInFollowingList(FriendModel friend) {
        if (friend == null) {
            return;
        }
        updateRelation(getInstance().followingsList, friend);
    }

    /**
     * The status must not be null, since it is trimmed. A blank status clears the stored status
     * but keeps the entry. ADD_FRIEND drops the entry. Any other status inserts or replaces the
     * entry.
     */
    private static void updateRelation(ArrayList<FriendModel> list, FriendModel friend) {
        String state = friend.getStatus().trim();
        if (state.length() == 0) {
            setState(list, friend.getId(), "");
        } else if (STATE_ADD_FRIEND.equalsIgnoreCase(state)) {
            removeFriend(list, friend.getId());
        } else {
            putFriend(list, friend);
        }
    }

    /** A copy: an adapter keeps the list as its own (FriendsActivity adds to both). */
    public ArrayList<FriendModel> sortDataArray(ArrayList<FriendModel> friends) {
        if (friends == null) {
            return new ArrayList<>();
        }
        friends = new ArrayList<>(friends);
        // Compares full names ignoring case, and a null name counts as empty so it sorts first.
        // Collections.sort is stable, so equal names keep their order: "bob", "Alice" becomes
        // "Alice", "bob".
        Collections.sort(friends, new Comparator<FriendModel>() {
            @Override
            public int compare(FriendModel first, FriendModel second) {
                String firstName = first.getFullname() != null ? first.getFullname() : "";
                String secondName = second.getFullname() != null ? second.getFullname() : "";
                return firstName.compareToIgnoreCase(secondName);
            }
        });
        return friends;
    }

    public ArrayList<FriendModel> getWhoToFollowList() {
        return whoToFollowList;
    }

    public void setWhoToFollowList(ArrayList<FriendModel> whoToFollow) {
        this.whoToFollowList = whoToFollow != null ? whoToFollow : new ArrayList<FriendModel>();
    }

    public int getPageNumberWhoToFollow() {
        return pageNumberWhoToFollow;
    }

    public void setPageNumberWhoToFollow(int pageNumber) {
        this.pageNumberWhoToFollow = pageNumber;
    }

    /**
     * Replaces the first entry with the same id, or appends. An entry with a null id never
     * matches, so a friend without an id is appended on every call.
     */
    private static void putFriend(ArrayList<FriendModel> list, FriendModel friend) {
        if (friend == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() != null && list.get(i).getId().equals(friend.getId())) {
                list.set(i, friend);
                return;
            }
        }
        list.add(friend);
    }

    /**
     * Unlike removeBeam, this removes every entry with the id, not just the first.
     */
    private static void removeFriend(ArrayList<FriendModel> list, String friendId) {
        if (friendId == null) {
            return;
        }
        Iterator<FriendModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (friendId.equals(iterator.next().getId())) {
                iterator.remove();
            }
        }
    }

    /**
     * A null id or null state does nothing; an empty state is allowed and blanks the status.
     */
    private static void setState(ArrayList<FriendModel> list, String friendId, String state) {
        if (friendId == null || state == null) {
            return;
        }
        for (FriendModel friend : list) {
            if (friendId.equals(friend.getId())) {
                friend.setStatus(state);
            }
        }
    }

    public ArrayList<Notificationlistitems> getNotificationsList() {
        return notificationsList;
    }

    public void setNotificationsList(ArrayList<Notificationlistitems> notifications) {
        this.notificationsList = notifications != null ? notifications : new ArrayList<Notificationlistitems>();
    }

    public void addItemInNotification(Notificationlistitems item) {
        // Puts the newest item first, but only when the list already holds items; with an empty
        // list the item is dropped.
        if (item != null && notificationsList.size() > 0) {
            notificationsList.add(0, item);
        }
    }

    public int getPageNumberNotifications() {
        return pageNumberNotifications;
    }

    public void setPageNumberNotifications(int pageNumber) {
        this.pageNumberNotifications = pageNumber;
    }

    /**
     * Static, and works on the singleton's list. A non-empty notificationId removes entries with
     * that id. Otherwise it removes entries from userId whose type is exactly REQUEST_RECIEVED or
     * ACCEPT_REQUEST.
     */
    public static void removeNotification(String notificationId, String userId) {
        Iterator<Notificationlistitems> iterator = getInstance().notificationsList.iterator();
        while (iterator.hasNext()) {
            Notificationlistitems item = iterator.next();
            if (notificationId != null && notificationId.length() > 0) {
                if (notificationId.equals(item.getId())) {
                    iterator.remove();
                }
            } else if (userId != null && userId.equals(item.getFriendId())
                    && ("REQUEST_RECIEVED".equals(item.getType()) || STATE_ACCEPT_REQUEST.equals(item.getType()))) {
                iterator.remove();
            }
        }
    }

    public void addDeletedPostId(String postId) {
        if (postId != null && !deletedPostIdList.contains(postId)) {
            deletedPostIdList.add(postId);
        }
    }

    public ArrayList<String> getDeletedPostIdList() {
        return deletedPostIdList;
    }

    public void removeIdFromPostIdList(String postId) {
        // ArrayList.remove takes out only one occurrence, which is enough because the add methods
        // keep ids unique.
        deletedPostIdList.remove(postId);
        mutedPostIdList.remove(postId);
    }

    public void addIdInMuteIDList(String postId) {
        if (postId != null && !mutedPostIdList.contains(postId)) {
            mutedPostIdList.add(postId);
        }
    }

    /**
     * Stores the list by reference. A null list is stored as well, and reads then see null, just
     * as for an unknown id.
     */
    public static void updateCommentsByParentCommentId(String parentCommentId, ArrayList<CommentModelClass> comments) {
        if (parentCommentId == null) {
            return;
        }
        commentsByParentCommentId.put(parentCommentId, comments);
        MyLogger.d("HPC_", "kept " + (comments == null ? 0 : comments.size()) + " replies of " + parentCommentId);
    }

    public static ArrayList<CommentModelClass> getCommentsByParentCommentId(String parentCommentId) {
        return commentsByParentCommentId.get(parentCommentId);
    }

    public static void clearCommentsByParentCommentId(String parentCommentId) {
        commentsByParentCommentId.remove(parentCommentId);
    }
}
