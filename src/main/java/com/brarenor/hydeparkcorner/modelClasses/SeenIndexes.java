/*
 * Keeps a list of integer indexes that starts empty rather than null. The getter returns the live
 * list, so any change to it changes this object's state.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import java.io.Serializable;
import java.util.ArrayList;

public class SeenIndexes implements Serializable {

    private ArrayList<Integer> seenIndexes = new ArrayList<>();

    public ArrayList<Integer> getSeenIndexes() {
        return seenIndexes;
    }

    public void setSeenIndexes(ArrayList<Integer> seenIndexes) {
        this.seenIndexes = seenIndexes;
    }
}
