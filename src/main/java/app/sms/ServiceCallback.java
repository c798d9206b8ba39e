package app.sms;

/**
 * Callback handed to {@link PhoneStateCompat#registerCallback}; nothing in the app implements or
 * calls it.
 */
public interface ServiceCallback {
}
