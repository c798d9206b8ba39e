/*
 * Wraps the platform NotificationChannel constructor and passes the channel id, display name and
 * importance level straight through.
 */
package com.oplus.foundation.utils;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {
    
    public static NotificationChannel createChannel(String channelId, CharSequence channelName, int importance) {
        return new NotificationChannel(channelId, channelName, importance);
    }
}
