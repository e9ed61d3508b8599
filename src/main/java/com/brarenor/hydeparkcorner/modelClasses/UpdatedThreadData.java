/*
 * Pairs a thread id with a new thumbnail value; both start null and are set and read only through
 * plain accessors, with no JSON key mapping.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import java.io.Serializable;

public class UpdatedThreadData implements Serializable {

    private String threadId;
    private String newThumbnail;

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getNewThumbnail() {
        return newThumbnail;
    }

    public void setNewThumbnail(String newThumbnail) {
        this.newThumbnail = newThumbnail;
    }
}
