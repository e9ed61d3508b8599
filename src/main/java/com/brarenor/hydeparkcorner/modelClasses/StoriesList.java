/*
 * Holds a list of BeamResponseObject entries that starts empty. The getter returns the same
 * instance, and the setter replaces it, so passing null makes later getter calls return null.
 */
package com.brarenor.hydeparkcorner.modelClasses;

import java.io.Serializable;
import java.util.ArrayList;

public class StoriesList implements Serializable {

    private ArrayList<BeamResponseObject> beamResponseObjects = new ArrayList<>();

    public ArrayList<BeamResponseObject> getBeamResponseObjects() {
        return beamResponseObjects;
    }

    public void setBeamResponseObjects(ArrayList<BeamResponseObject> beamResponseObjects) {
        this.beamResponseObjects = beamResponseObjects;
    }
}
