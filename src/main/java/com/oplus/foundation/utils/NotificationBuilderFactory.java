/*
 * Wraps the platform Notification.Builder constructor so callers get a builder already tied to the
 * given channel id.
 */
package com.oplus.foundation.utils;

import android.app.Notification;
import android.content.Context;

public final class NotificationBuilderFactory {
    
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
