/*
 * Exposes LockPatternUtilsWrapper through static helpers so callers can hold it as a plain Object.
 * newLockPatternUtils builds the instance. Every other method casts its receiver back to the
 * wrapper and forwards the call, with its user id where one is taken. Results come back boxed as
 * Object. A receiver of another type makes the cast throw ClassCastException.
 */
package lockscreen.compat;

import android.content.Context;

import com.calvofen.inner.internal.widget.LockPatternUtilsWrapper;

public class LockPatternUtilsCompat2 {
    /**
     * The receiver is expected to be an instance returned by newLockPatternUtils.
     */
    public static Object getStoredPasswordQuality(Object receiver, int userId) {
        return ((LockPatternUtilsWrapper)receiver).getKeyguardStoredPasswordQuality(userId);
    }

    public static Object newLockPatternUtils(Context context) {
        return new LockPatternUtilsWrapper(context);
    }

    public static Object isLockPasswordEnabled(Object receiver, int userId) {
        return ((LockPatternUtilsWrapper)receiver).isLockPasswordEnabled(userId);
    }

    public static Object isLockScreenDisabled(Object receiver, int userId) {
        return ((LockPatternUtilsWrapper)receiver).isLockScreenDisabled(userId);
    }

    public static Object isSecure(Object receiver, int userId) {
        return ((LockPatternUtilsWrapper)receiver).isSecure(userId);
    }

    public static Object isTactileFeedbackEnabled(Object receiver) {
        return ((LockPatternUtilsWrapper)receiver).isTactileFeedbackEnabled();
    }

    public static Object isVisiblePatternEnabled(Object receiver, int userId) {
        return ((LockPatternUtilsWrapper)receiver).isVisiblePatternEnabled(userId);
    }

    /**
     * This is the only forwarding method that returns nothing; the wrapper's call is made purely
     * for its effect.
     */
    public static void reportSuccessfulPasswordAttempt(Object receiver, int userId) {
        ((LockPatternUtilsWrapper)receiver).reportSuccessfulPasswordAttempt(userId);
    }

    public static Object getLockPatternUtils(Object receiver) {
        return ((LockPatternUtilsWrapper)receiver).getLockPatternUtils();
    }

    /**
     * The wrapper's result is returned boxed, so callers must cast it to use it.
     */
    public static Object setLockoutAttemptDeadline(Object receiver, int userId, int timeoutMs) {
        return ((LockPatternUtilsWrapper)receiver).setLockoutAttemptDeadline(userId, timeoutMs);
    }
}
