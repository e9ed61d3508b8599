/*
 * Callback reporting either a loaded FollowingResponseModel or the exception that stopped loading.
 */
package com.brarenor.hydeparkcorner.Listeners;

import com.brarenor.hydeparkcorner.modelClasses.FollowingResponseModel;

public interface FollowersLoadListener {
    void onLoadCompleted(FollowingResponseModel followingsModel);

    void onLoadFailed(Exception exp);
}
