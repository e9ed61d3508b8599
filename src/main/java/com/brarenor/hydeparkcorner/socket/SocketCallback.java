/*
 * Receives socket results: success gets the event name and its string data, while an error carries
 * no details.
 */
package com.brarenor.hydeparkcorner.socket;

public interface SocketCallback {
    public void onSuccess(String event, String data);

    public void onError();
}
