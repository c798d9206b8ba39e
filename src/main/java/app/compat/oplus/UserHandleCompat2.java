/*
 * Static accessors that expose UserHandleWrapper values and a few fixed user ids, all typed as
 * Object so callers cast the result.
 */
package app.compat.oplus;

import android.os.UserHandle;

import com.calvofen.inner.os.UserHandleWrapper;

public class UserHandleCompat2 {

    public static Object createUserHandle(int userId) {
        return UserHandleWrapper.createUserHandle(userId);
    }

    public static Object getCurrentUser() {
        return UserHandleWrapper.CURRENT;
    }

    /**
     * Takes a real UserHandle, so the Object from createUserHandle must be cast before passing it
     * here.
     */
    public static Object getIdentifier(UserHandle userHandle) {
        return UserHandleWrapper.getIdentifier(userHandle);
    }

    public static Object getOwnerUser() {
        return UserHandleWrapper.OWNER;
    }

    /**
     * The int literal is autoboxed, so callers receive an Integer, as with the unknown and system
     * ids below.
     */
    public static Object getInvalidUserId() {
        return -1;
    }

    public static Object getUserId(int uid) {
        return UserHandleWrapper.getUserId(uid);
    }

    public static Object getUnknownUserId() {
        return -2;
    }

    public static Object getSystemUserId() {
        return 0;
    }

    public static Object myUserId() {
        return UserHandleWrapper.myUserId();
    }
}
