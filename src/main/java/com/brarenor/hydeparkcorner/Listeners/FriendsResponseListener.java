/*
 * Callback interface receiving a friends-list response through onFriendsReceived.
 */
package com.brarenor.hydeparkcorner.Listeners;

import com.brarenor.hydeparkcorner.modelClasses.FriendsListResponse;

public interface FriendsResponseListener {
    void onFriendsReceived(FriendsListResponse response);
}
