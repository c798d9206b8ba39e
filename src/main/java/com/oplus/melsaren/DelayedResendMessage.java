/*
 * Wraps a command message with an id and an absolute due time on the elapsed-realtime clock so it
 * can sit in a DelayQueue. getDelay reports the time left until that due time and compareTo orders
 * entries by it, so the queue hands out the earliest due entry first.
 */
package com.oplus.melsaren;

import android.os.SystemClock;

import com.oplus.melsaren.msg.CommandMessage;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class DelayedResendMessage implements Delayed {
    public int messageId;

    public CommandMessage commandMessage;

    public long executeTime;

    public DelayedResendMessage(int mId, CommandMessage cMessage, long delayTime) {
        this.messageId = mId;
        this.commandMessage = cMessage;
        // Converting milliseconds to milliseconds leaves delayTime unchanged, so the due time is
        // delayTime plus the current elapsed realtime; for example, 5000 at 100000 gives 105000.
        this.executeTime = TimeUnit.MILLISECONDS.convert(delayTime, TimeUnit.MILLISECONDS)
                + SystemClock.elapsedRealtime();
    }

    @Override
    public int compareTo(Delayed delayed) {
        // The cast assumes every Delayed compared here is a DelayedResendMessage; any other type
        // throws ClassCastException.
        DelayedResendMessage message = (DelayedResendMessage) delayed;
        return this.executeTime > message.executeTime ? 1
                : (this.executeTime < message.executeTime ? -1 : 0);
    }

    public CommandMessage getCommandMessage() {
        return commandMessage;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // The result turns zero or negative once the due time has passed, which is when the queue
        // releases the entry.
        return unit.convert(executeTime - SystemClock.elapsedRealtime(), TimeUnit.MILLISECONDS);
    }

    public long getExecuteTime() {
        return executeTime;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setCommandMessage(CommandMessage commandMessage) {
        this.commandMessage = commandMessage;
    }

    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return "CheckMessageDelay{" + "mId=" + messageId + ", mCommandMessage="
                + commandMessage + ", mExecuteTime=" + executeTime + '}';
    }
}
