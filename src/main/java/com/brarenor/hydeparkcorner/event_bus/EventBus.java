package com.brarenor.hydeparkcorner.event_bus;

import com.brarenor.hydeparkcorner.Listeners.CommonCallbackListener;

import java.util.ArrayList;

/**
 * Screens that show beams as list or grid register here; switching the layout type tells each of them
 * (CommonCallbackListener.onSwitchListViewType).
 */
public class EventBus {

    public static final ArrayList<CommonCallbackListener> listTypeChangeListeners = new ArrayList<>();
}
