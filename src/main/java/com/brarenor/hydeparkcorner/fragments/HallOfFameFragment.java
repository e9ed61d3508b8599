/*
 * A variant of the beam feed with its own Hall of Fame server method and adapter type 0.
 */
package com.brarenor.hydeparkcorner.fragments;

import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;

public class HallOfFameFragment extends SpeakersCornerFragment {

    @Override
    protected String getServerMethod() {
        return WebConstants.SERVER_API_HALL_OF_FAME;
    }

    @Override
    protected int getAdapterType() {
        return 0;
    }

    /**
     * Public uploading beams are shown here only when the stored is_celeb flag is false, which is
     * the reverse of the parent's rule.
     */
    @Override
    protected boolean showsUploadingBeam(BeamResponseObject beam) {
        return isPublic(beam) && !Utils.getDataBoolean("is_celeb", false, context);
    }
}
