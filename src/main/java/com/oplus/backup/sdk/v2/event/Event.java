package com.oplus.backup.sdk.v2.event;

import android.content.Intent;

/**
 * An event passed between the host engine and a plugin. The intent carries the payload and travels
 * to the plugin; the receiving plugin's unique ID tells the engine which proxy to hand it to.
 */
public class Event {
    protected Intent mIntent;
    /**
     * Null until setReceivePluginID is called; toString then prints "receiver:null".
     */
    private String mReceivePluginID;

    public Event(Intent intent) {
        // The intent is held as given, not copied.
        mIntent = intent;
    }

    public Intent getEventIntent() {
        return mIntent;
    }

    public String getReceivePluginID() {
        return mReceivePluginID;
    }

    public void setReceivePluginID(String receivePluginID) {
        mReceivePluginID = receivePluginID;
    }

    @Override
    public String toString() {
        return "Event, " + mIntent + ", receiver:" + mReceivePluginID;
    }
}
