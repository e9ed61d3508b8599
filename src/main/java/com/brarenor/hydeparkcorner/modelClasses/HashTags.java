/*
 * Gson maps one topic entry of a reply onto these fields, including its nested list of
 * BeamResponseObject posts; there are getters only, so instances are read as received.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HashTags implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * Kept as text, exactly as the JSON value arrives; callers must parse it before using it as a
     * number.
     */
    @SerializedName("beams_count")
    private String beamsCount;
    @SerializedName("posts")
    private ArrayList<BeamResponseObject> posts;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBeamsCount() {
        return beamsCount;
    }

    public ArrayList<BeamResponseObject> getPosts() {
        return posts;
    }
}
