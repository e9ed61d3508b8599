/*
 * Describes one topic by its id, name and beams count, all strings mapped from "id", "name" and
 * "beams_count". The fields are public and also exposed through getters and setters, and both
 * paths read the same value.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopicsListModel implements Serializable {

        @SerializedName("id")
        public String topicId;
        /**
         * The count stays as text, so callers must parse it themselves, and it is null when the
         * key is absent.
         */
        @SerializedName("beams_count")
        public String topicBeamsCount;
        @SerializedName("name")
        public String topicName;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicBeamsCount() {
        return topicBeamsCount;
    }

    public void setTopicBeamsCount(String topicBeamsCount) {
        this.topicBeamsCount = topicBeamsCount;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }
}
