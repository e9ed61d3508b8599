/*
 * Describes one user entry, the element type of these models' follower, following, found-user,
 * blocked-user, tagged-friend and post-like lists, filled by Gson from keys such as "full_name",
 * "profile_link" and "state". Whatever sits in fullName, from the reply or setUsername, is passed
 * through MyWorkingExcryption.decrypt on each getFullname call. getStatus substitutes a single
 * space for an empty state. The other accessors read or write fields unchanged.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class FriendModel implements Serializable {

    @SerializedName("full_name")
    String fullName;
    @SerializedName("id")
    String id;
    @SerializedName("profile_link")
    String profilePic;
    /**
     * The JSON key "state" lands in a field named status, which getStatus and setStatus work on.
     */
    @SerializedName("state")
    String status;

    @SerializedName("user_id")
    String userId;

    @SerializedName("is_followed")
    public String is_followed;

    @SerializedName("is_celeb")
    private String is_celeb;

    public void setIs_celeb(String is_celeb) {
        this.is_celeb = is_celeb;
    }

    public String getId() {
        return this.id;
    }

    public String getFullname() {

        // Decrypts on each call; fullName itself keeps the raw value.
        return MyWorkingExcryption.decrypt(this.fullName);
    }

    public String getprofilepic() {
        return this.profilePic;
    }

    public String getStatus() {

        // Substitutes a single space when MyTextUtils.isEmpty reports the state empty, so callers
        // get " " instead of the stored empty value.
        if (MyTextUtils.isEmpty(status))
            return " ";
        else
            return this.status;
    }

    public String getIs_followed() {
        return is_followed;
    }

    public void setIs_followed(String is_followed) {
        this.is_followed = is_followed;
    }

    /**
     * Writes fullName, so the argument is read back through getFullname's decrypt step.
     */
    public void setUsername(String username) {
        this.fullName = username;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProfilepic(String profilepic) {
        this.profilePic = profilepic;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIs_celeb() {
        return is_celeb;
    }
}
