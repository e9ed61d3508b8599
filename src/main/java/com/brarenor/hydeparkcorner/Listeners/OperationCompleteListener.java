/*
 * Callback reporting whether the user with the given id is blocked.
 */
package com.brarenor.hydeparkcorner.Listeners;

public interface OperationCompleteListener {
    void onUserBlockedResponse(boolean isBlocked, String userId);
}
