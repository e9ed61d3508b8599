/*
 * Callback that hands a GeneralResponse from a server call on.
 */
package com.brarenor.hydeparkcorner.Listeners;

import com.brarenor.hydeparkcorner.modelClasses.GeneralResponse;

public interface ResponseListener {
    void onServerResponse(GeneralResponse generalResponse);
}
