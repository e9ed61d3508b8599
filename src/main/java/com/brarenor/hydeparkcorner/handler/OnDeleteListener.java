/*
 * Callback interface whose one method receives a success flag for a delete.
 */
package com.brarenor.hydeparkcorner.handler;

public interface OnDeleteListener {
    void onDeleteReponse(boolean isSuccess);
}
