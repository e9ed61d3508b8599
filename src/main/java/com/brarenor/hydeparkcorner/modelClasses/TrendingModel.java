/*
 * Holds a topics response: a success text plus a list of TopicsListModel entries read from
 * "topics". Its public fields and its accessors share the same references.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TrendingModel implements Serializable {

    @SerializedName("success")
    public String success;
    /**
     * This list is not initialized, so it is null when the JSON has no "topics" key.
     */
    @SerializedName("topics")
    public ArrayList<TopicsListModel> topicsListModels;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public ArrayList<TopicsListModel> getTopicsListModels() {
        return topicsListModels;
    }

    public void setTopicsListModels(ArrayList<TopicsListModel> topicsListModels) {
        this.topicsListModels = topicsListModels;
    }
}
