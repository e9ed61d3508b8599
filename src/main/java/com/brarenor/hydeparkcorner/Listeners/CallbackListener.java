/*
 * Single-method callback returning a string, such as a picked menu index.
 */
package com.brarenor.hydeparkcorner.Listeners;

public interface CallbackListener {
    void callback(String value);
}
