/*
 * Wraps a single Profile under the JSON key "profile" in a public field that Gson sets.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileResponse implements Serializable {
    @SerializedName("profile")
    public Profile profile;
}
