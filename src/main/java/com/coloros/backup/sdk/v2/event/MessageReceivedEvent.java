/*
 * Event whose intent holds a CommandMessage in the "command_message" extra under action
 * "event_message_received", the action EventFactory matches to rebuild it. It either wraps a
 * received intent or builds a new intent from a message.
 */
package com.coloros.backup.sdk.v2.event;

import android.content.Intent;

import com.coloros.phoneclone.msg.CommandMessage;

public class MessageReceivedEvent extends Event {
    private static final String TAG = "MessageReceivedEvent";

    public MessageReceivedEvent(Intent intent) {
        super(intent);
    }

    public MessageReceivedEvent(CommandMessage commandMessage) {
        super(null);
        mIntent = new Intent("event_message_received");
        mIntent.putExtra("command_message", commandMessage);
    }

    public CommandMessage getCommandMessage() {
        return mIntent.getParcelableExtra("command_message");
    }

    @Override
    public String toString() {
        return "MessageReceivedEvent, " + getCommandMessage();
    }
}
