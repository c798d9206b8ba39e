package app.lockscreen;

import android.util.Log;

import com.android.internal.widget.LockscreenCredential;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LockscreenCredentialNative {
    public static final String TAG = "LockscreenCredentialNative";
    public final LockscreenCredential credential;

    public LockscreenCredentialNative(LockscreenCredential credential) {
        this.credential = credential;
    }

    public static LockscreenCredentialNative getCurrent() {
        // The null receiver works only because the reflected method is static. A null result means
        // there is no current credential, and it is passed on as null rather than wrapped.
        LockscreenCredential credential = (LockscreenCredential) CredentialRef.getRefMethod().call(null);
        if (credential == null) {
            return null;
        }
        return new LockscreenCredentialNative(credential);
    }

    public static LockscreenCredentialNative createPassword(CharSequence password) {
        try {
            Class<?>[] paramType = new Class[1];
            paramType[0] = CharSequence.class;

            // getDeclaredMethod matches the exact parameter types, so the CharSequence type must
            // match the declared signature. It also ignores inherited methods.
            Method method = findMethod(
                    "com.android.internal.widget.LockscreenCredential",
                    "createPassword",
                    paramType);
            // The target is null because createPassword is static.
            LockscreenCredential credential = (LockscreenCredential) invokeMethod(method, null, password);
            return new LockscreenCredentialNative(credential);

        } catch (Exception e) {
            // Any failure is logged and ends in a null return, so callers must null-check. This
            // includes a missing class or method, denied access, or an exception thrown inside
            // createPassword.
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Get declared method
     *
     * @param className  The class name
     * @param methodName The method name
     * @param param      The parameter type
     * @return The method
     */
    public static Method findMethod(String className,
                                    String methodName,
                                    Class<?>[] param)
            throws NoSuchMethodException,
            ClassNotFoundException {
        Class<?> cls = Class.forName(className);
        return cls.getDeclaredMethod(methodName, param);
    }

    /**
     * Invoke method
     */
    public static Object invokeMethod(Method method, Object target,
                                      Object... args)
            throws InvocationTargetException,
            IllegalAccessException {

        // Exceptions thrown by the invoked method arrive wrapped in InvocationTargetException.
        return method.invoke(target, args);
    }

    public LockscreenCredential getCredential() {
        return credential;
    }

    public static class CredentialRef {
        public static RefMethod<LockscreenCredential> refMethod;

        static {
            RefClass.load(CredentialRef.class, "com.android.internal.widget.LockscreenCredential");
        }

        public static RefMethod getRefMethod() {
            return refMethod;
        }
    }

}
