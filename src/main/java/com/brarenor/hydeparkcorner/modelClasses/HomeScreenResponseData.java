/*
 * Acts as the Gson target for feed-style replies. It holds single posts under "post" and
 * "post_data", a "profile", and four BeamResponseObject lists keyed "beams", "featured_beams",
 * "posts" and "latest_beams", along with a numeric success code, a message and a state string.
 * MyCornerReviewsResponse extends it with notification counts. Several fields are public as well
 * as reachable through getters, so callers may read or replace them either way.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeScreenResponseData implements Serializable {

    @SerializedName("post")
    BeamResponseObject post;

    /**
     * Separate from post; getPost and getPost_data each return only their own key's object.
     */
    @SerializedName("post_data")
    BeamResponseObject postData;


    @SerializedName("profile")
    public UserProfile userProfile;

    @SerializedName("message")
    String message;

    /**
     * An int, so it stays 0 when the reply lacks "success"; setSuccess can overwrite it.
     */
    @SerializedName("success")
    int success;

    /**
     * Returned by getBeams, not by a getter named after the field.
     */
    @SerializedName("beams")
    public ArrayList<BeamResponseObject> Topicpost;


    @SerializedName("featured_beams")
    public ArrayList<BeamResponseObject> featuredBeamsList;
    /**
     * This is the only list initialized up front, so when the "posts" key is absent getHomepost
     * returns an empty list instead of null.
     */
    @SerializedName("posts")
    public ArrayList<BeamResponseObject> homepost = new ArrayList<>();

    @SerializedName("latest_beams")
    public ArrayList<BeamResponseObject> lastBeamsList;

    @SerializedName("state")
    public String state;

    public void setHomepost(ArrayList<BeamResponseObject> homepost) {
        this.homepost = homepost;
    }


    public ArrayList<BeamResponseObject> getHomepost() {
        return homepost;
    }

    public BeamResponseObject getPost() {
        return post;
    }

    public void setState(String state) {
        this.state = state;
    }

    public BeamResponseObject getPost_data() {
        return postData;
    }

    public String getstate() {
        return state;
    }

    public ArrayList<FriendModel> tagg_freinds;

    public ArrayList<FriendModel> getTagg_freinds() {
        return tagg_freinds;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }


    public ArrayList<BeamResponseObject> getBeams() {
        return this.Topicpost;
    }


    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<BeamResponseObject> getLastBeamsList() {
        return lastBeamsList;
    }


    public ArrayList<BeamResponseObject> getFeaturedBeamsList() {
        return featuredBeamsList;
    }

    public void setFeaturedBeamsList(ArrayList<BeamResponseObject> featuredBeamsList) {
        this.featuredBeamsList = featuredBeamsList;
    }

}
