/*
 * Callback interface receiving one PostCommentsResponsee result through onResponse.
 */
package com.brarenor.hydeparkcorner.Listeners;

import com.brarenor.hydeparkcorner.modelClasses.PostCommentsResponsee;

public interface BeamCommentsResponseListener {
    void onResponse(PostCommentsResponsee response);
}
