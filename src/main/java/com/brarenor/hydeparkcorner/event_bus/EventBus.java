package com.brarenor.hydeparkcorner.event_bus;

import com.brarenor.hydeparkcorner.Listeners.CommonCallbackListener;

import java.util.ArrayList;

public class EventBus {

    public static final ArrayList<CommonCallbackListener> listTypeChangeListeners = new ArrayList<>();
}
