/*
 * Rebuilds an event from an intent by its action: the received-message, sent-message and
 * restore-command events wrap the intent, and any other action, including null, yields null.
 */
package com.coloros.backup.sdk.v2.event;

import android.content.Intent;

public class EventFactory {
    public static Event createEvent(Intent intent) {
        String action = intent.getAction();
        if ("event_message_received".equals(action)) {
            return new MessageReceivedEvent(intent);
        } else if ("event_message_sent".equals(action)) {
            return new MessageSentEvent(intent);
        } else if ("event_restore_cmd_sent".equals(action)) {
            return new RestoreCmdSentEvent(intent);
        }
        return null;
    }
}
