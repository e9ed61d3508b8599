/*
 * Callback that passes changed query text on to a listener.
 */
package com.brarenor.hydeparkcorner.Listeners;

public interface OnQueryTextListener {
    void onQueryTextChange(String newText);
}
