/*
 * Wraps a received command or file message in an Intent with action event_message_received. The
 * event can then travel as an Intent and be rebuilt through EventFactory, and the getters read the
 * message back from the Intent extras.
 */
package com.oplus.backup.sdk.v2.event;

import android.content.Intent;

import com.oplus.backuprestore.common.utils.IntentUtils;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.msg.FileMessage;

public class MessageReceivedEvent extends Event {
    private static final String TAG = "MessageReceivedEvent";

    public MessageReceivedEvent(Intent intent) {
        super(intent);
    }

    public MessageReceivedEvent(CommandMessage commandMessage) {
        // The superclass gets null and mIntent is assigned afterwards; only one extra is stored,
        // so the other getter finds nothing.
        super(null);
        Intent intent = new Intent("event_message_received");
        this.mIntent = intent;
        intent.putExtra("command_message", commandMessage);
    }

    public MessageReceivedEvent(FileMessage fileMessage) {
        super(null);
        Intent intent = new Intent("event_message_received");
        this.mIntent = intent;
        intent.putExtra("file_message", fileMessage);
    }

    public CommandMessage getCommandMessage() {
        return (CommandMessage) this.mIntent.getParcelableExtra("command_message");
    }

    public FileMessage getFileMessage() {
        return (FileMessage) IntentUtils.getParcelableExtra(this.mIntent, "file_message");
    }

    @Override
    public String toString() {
        // Only the command message is printed, so a file-message event shows null here.
        return TAG + ", " + getCommandMessage();
    }
}
