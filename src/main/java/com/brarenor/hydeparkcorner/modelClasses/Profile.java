/*
 * Mirrors a user's profile as Gson maps it from JSON, with most values, counts included, kept as
 * strings. The name and email are stored as received and passed through
 * MyWorkingExcryption.decrypt only by getDecryptedFullName and getEmail. getFullName and the
 * setters handle the raw stored values. Several text fields start as a single space, so an absent
 * key leaves a blank instead of null. getBioEncoded returns the bio with Java string escapes
 * applied. Because the class is Serializable, whole profiles can be passed wherever Java
 * serialization is used.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;

import java.io.Serializable;

import org.apache.commons.lang3.StringEscapeUtils;

public class Profile implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("profile_type")
    private String profileType;
    @SerializedName("cover_type")
    private String coverType;
    /**
     * isCeleb and isVerified are strings rather than booleans, so callers compare text values.
     */
    @SerializedName("is_celeb")
    private String isCeleb;
    @SerializedName("is_verified")
    private String isVerified;
    @SerializedName("language")
    private String language;
    @SerializedName("account_type")
    private String accountType;
    @SerializedName("session_token")
    private String sessionToken;
    @SerializedName("deep_link")
    private String deepLink;
    @SerializedName("unique_code")
    private String uniqueCode;
    @SerializedName("created_date")
    private String createdDate;

    /**
     * These counts arrive as strings and are returned without parsing. A caller that needs numbers
     * must parse them and handle null when a key is missing.
     */
    @SerializedName("followers_count")
    private String followersCount;
    @SerializedName("following_count")
    private String followingCount;
    @SerializedName("inbox_count")
    private String inboxCount;
    @SerializedName("unread_inbox_count")
    private String unreadInboxCount;
    @SerializedName("new_requests_count")
    private String newRequestsCount;
    @SerializedName("invite_text")
    private String inviteText;
    @SerializedName("invite_url")
    private String inviteUrl;
    @SerializedName("profile_view_count")
    private String profileViewCount;
    /**
     * friendsCount is the only count stored as a boxed Integer, so it is null rather than 0 when
     * "friends_count" is absent.
     */
    @SerializedName("friends_count")
    private Integer friendsCount;

    /**
     * Each field from here to coverPhoto starts as one space, so a getter returns " " instead of
     * null when the key is missing. An explicit JSON null still overwrites that space with null.
     */
    @SerializedName("full_name")
    private String fullName = " ";
    /**
     * The keys workedAt, studyAt and mobileNo are camelCase, unlike the snake_case keys around
     * them, so the server's names must match exactly.
     */
    @SerializedName("workedAt")
    private String workedAt = " ";
    @SerializedName("studyAt")
    private String studyAt = " ";
    @SerializedName("mobileNo")
    private String mobileNo = " ";
    @SerializedName("beams_count")
    private String beamsCount = " ";
    @SerializedName("city")
    private String city = " ";
    @SerializedName("country")
    private String country = " ";
    @SerializedName("date_of_birth")
    private String dateOfBirth = " ";
    @SerializedName("email")
    private String email = " ";
    @SerializedName("gender")
    private String gender = " ";
    /**
     * The Java field profilePicUrl is bound to the key "profile_link", and coverPhoto below is
     * bound to "cover_link".
     */
    @SerializedName("profile_link")
    private String profilePicUrl = " ";
    @SerializedName("cover_link")
    private String coverPhoto = " ";

    /**
     * These three fields have no SerializedName, so Gson binds them by the field names social,
     * firstLogin and bio. The two booleans default to false.
     */
    private boolean social;
    private boolean firstLogin;
    private String bio;


    /**
     * Runs decrypt on every call over whatever is stored, including the initial single space if no
     * name was ever set.
     */
    public String getDecryptedFullName() {
        return MyWorkingExcryption.decrypt(fullName);
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * Unlike the plain getters, this returns decrypt applied to the stored email. setEmail stores
     * its argument unchanged, so getEmail returns the decryption of whatever was last set.
     */
    public String getEmail() {

        return MyWorkingExcryption.decrypt(email);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public String getCoverType() {
        return coverType;
    }

    public void setCoverType(String coverType) {
        this.coverType = coverType;
    }

    public String getIsCeleb() {
        return isCeleb;
    }

    public void setIsCeleb(String isCeleb) {
        this.isCeleb = isCeleb;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getProfileViewCount() {
        return profileViewCount;
    }

    public void setProfileViewCount(String profileViewCount) {
        this.profileViewCount = profileViewCount;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(String followersCount) {
        this.followersCount = followersCount;
    }

    public String getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(String followingCount) {
        this.followingCount = followingCount;
    }

    public String getInboxCount() {
        return inboxCount;
    }

    public void setInboxCount(String inboxCount) {
        this.inboxCount = inboxCount;
    }

    public String getUnreadInboxCount() {
        return unreadInboxCount;
    }

    public void setUnreadInboxCount(String unreadInboxCount) {
        this.unreadInboxCount = unreadInboxCount;
    }

    public String getNewRequestsCount() {
        return newRequestsCount;
    }

    public void setNewRequestsCount(String newRequestsCount) {
        this.newRequestsCount = newRequestsCount;
    }

    public String getInviteText() {
        return inviteText;
    }

    public void setInviteText(String inviteText) {
        this.inviteText = inviteText;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public Integer getFriendsCount() {
        return friendsCount;
    }

    public void setFriendsCount(Integer friendsCount) {
        this.friendsCount = friendsCount;
    }

    /**
     * Returns the name exactly as stored, without decryption. getDecryptedFullName returns the
     * decrypted form instead.
     */
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getWorkedAt() {
        return workedAt;
    }

    public void setWorkedAt(String workedAt) {
        this.workedAt = workedAt;
    }

    public String getStudyAt() {
        return studyAt;
    }

    public void setStudyAt(String studyAt) {
        this.studyAt = studyAt;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getBeamsCount() {
        return beamsCount;
    }

    public void setBeamsCount(String beamsCount) {
        this.beamsCount = beamsCount;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public boolean isSocial() {
        return social;
    }

    public void setSocial(boolean social) {
        this.social = social;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    /**
     * Applies Commons Lang escapeJava, so quotes, backslashes and control characters become escape
     * sequences. For example, He said "hi" becomes He said \"hi\", and a null bio yields null.
     */
    public String getBioEncoded() {
        return StringEscapeUtils.escapeJava(bio);
    }

}
