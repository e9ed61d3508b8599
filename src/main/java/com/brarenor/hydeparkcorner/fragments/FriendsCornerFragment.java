/*
 * A Speakers Corner feed limited to friends. It keeps the parent's server method but adds the
 * only-friends body parameter set to "1", uses adapter type 2 and never shows an uploading beam.
 */
package com.brarenor.hydeparkcorner.fragments;

import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.koushikdutta.ion.builder.Builders;

public class FriendsCornerFragment extends SpeakersCornerFragment {

    @Override
    protected Builders.Any.U addFeedParameters(Builders.Any.U request) {
        return request.setBodyParameter(WebConstants.SERVER_KEY_ONLY_FRIENDS, "1");
    }

    @Override
    protected int getAdapterType() {
        return 2;
    }

    @Override
    protected boolean showsUploadingBeam(BeamResponseObject beam) {
        return false;
    }
}
