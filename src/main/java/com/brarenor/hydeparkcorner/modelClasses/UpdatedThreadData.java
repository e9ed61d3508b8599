package com.brarenor.hydeparkcorner.modelClasses;

import java.io.Serializable;

/** What a closed chat hands back to the inbox: the thread (friend id) and its last thumbnail. */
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
