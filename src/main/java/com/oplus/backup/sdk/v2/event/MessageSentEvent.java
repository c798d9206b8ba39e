/*
 * Carries a sent command message as the command_message extra of an event_message_sent Intent,
 * either wrapping an existing Intent or building one.
 */
package com.oplus.backup.sdk.v2.event;

import android.content.Intent;

import com.oplus.melsaren.msg.CommandMessage;

public class MessageSentEvent extends Event {
    private static final String TAG = "MessageSentEvent";

    public MessageSentEvent(Intent intent) {
        super(intent);
    }

    public MessageSentEvent(CommandMessage commandMessage) {
        // The Intent is built here, so null goes to the superclass and mIntent is set right after.
        super(null);
        Intent intent = new Intent("event_message_sent");
        this.mIntent = intent;
        intent.putExtra("command_message", commandMessage);
    }

    public CommandMessage getCommandMessage() {
        return (CommandMessage) this.mIntent.getParcelableExtra("command_message");
    }

    @Override
    public String toString() {
        return TAG + ", " + getCommandMessage();
    }
}
