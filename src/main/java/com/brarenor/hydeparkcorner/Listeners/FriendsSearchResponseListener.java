/*
 * Callback interface receiving the FriendsListResponse produced by a friends search.
 */
package com.brarenor.hydeparkcorner.Listeners;

import com.brarenor.hydeparkcorner.modelClasses.FriendsListResponse;

public interface FriendsSearchResponseListener {
    void onSearchFriendsResult(FriendsListResponse friendsListResponse);
}
