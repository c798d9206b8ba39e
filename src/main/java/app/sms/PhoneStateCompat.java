/*
 * Stores the wall-clock time at construction and exposes it through a getter. The other methods
 * take a service callback, or a PhoneStateListener with an event mask and an optional subscriber
 * id.
 */
package app.sms;

import android.os.Build;
import android.telephony.PhoneStateListener;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public class PhoneStateCompat {

    public final long createdAt;

    public PhoneStateCompat() {
        // The value is in wall-clock milliseconds, so it follows any change to the system clock.
        this.createdAt = System.currentTimeMillis();
    }

    public long getCreatedAt() {
        return createdAt;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void registerCallback(ServiceCallback callback) {
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void listenForEvents(PhoneStateListener listener, int events) throws UnSupportedApiVersionException {
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void listenWithSubscriber(PhoneStateListener listener, int events, String subscriberId) throws UnSupportedApiVersionException {
    }

}
