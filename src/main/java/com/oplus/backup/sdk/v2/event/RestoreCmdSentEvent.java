/*
 * Marks that a restore command was sent, keeping the plugin ID in the plugin_id extra of an
 * event_restore_cmd_sent Intent.
 */
package com.oplus.backup.sdk.v2.event;

import android.content.Intent;

public class RestoreCmdSentEvent extends Event {
    private static final String PLUGIN_ID = "plugin_id";
    private static final String TAG = "RestoreCmdSentEvent";

    public RestoreCmdSentEvent(Intent intent) {
        super(intent);
    }

    public RestoreCmdSentEvent(String pluginID) {
        super(null);
        Intent intent = new Intent("event_restore_cmd_sent");
        this.mIntent = intent;
        intent.putExtra("plugin_id", pluginID);
        // The same ID is stored twice: in the extra, and through setReceivePluginID on the base
        // event.
        setReceivePluginID(pluginID);
    }

    public String getRestoreCmdSentPluginID() {
        return this.mIntent.getStringExtra("plugin_id");
    }

    @Override
    public String toString() {
        return TAG + ", " + getRestoreCmdSentPluginID();
    }
}
