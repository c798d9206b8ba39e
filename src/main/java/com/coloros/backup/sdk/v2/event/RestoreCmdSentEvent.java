/*
 * Event naming a plugin ID, stored as the "plugin_id" extra under action "event_restore_cmd_sent".
 * When built from an ID it also calls setReceivePluginID with that ID; the intent-wrapping
 * constructor does not.
 */
package com.coloros.backup.sdk.v2.event;

import android.content.Intent;

public class RestoreCmdSentEvent extends Event {
    private static final String PLUGIN_ID = "plugin_id";
    private static final String TAG = "RestoreCmdSentEvent";

    public RestoreCmdSentEvent(Intent intent) {
        super(intent);
    }

    public RestoreCmdSentEvent(String pluginID) {
        super(null);
        mIntent = new Intent("event_restore_cmd_sent");
        mIntent.putExtra("plugin_id", pluginID);
        setReceivePluginID(pluginID);
    }

    public String getRestoreCmdSentPluginID() {
        return mIntent.getStringExtra("plugin_id");
    }

    @Override
    public String toString() {
        return "RestoreCmdSentEvent, " + getRestoreCmdSentPluginID();
    }
}
