/*
 * Event whose intent holds a CommandMessage in the "command_message" extra under action
 * "event_message_sent", the action EventFactory matches to rebuild it. It either wraps an intent
 * or builds one from a message.
 */
package com.coloros.backup.sdk.v2.event;

import android.content.Intent;

import com.coloros.phoneclone.msg.CommandMessage;

public class MessageSentEvent extends Event {
    private static final String TAG = "MessageSentEvent";

    public MessageSentEvent(Intent intent) {
        super(intent);
    }

    public MessageSentEvent(CommandMessage commandMessage) {
        super(null);
        mIntent = new Intent("event_message_sent");
        mIntent.putExtra("command_message", commandMessage);
    }

    public CommandMessage getCommandMessage() {
        return mIntent.getParcelableExtra("command_message");
    }

    @Override
    public String toString() {
        return "MessageSentEvent, " + getCommandMessage();
    }
}
