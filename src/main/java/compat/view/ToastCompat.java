/*
 * Reads a Toast's window layout params through a reflected handle on API 28 and later, and throws
 * UnSupportedApiVersionException on older releases.
 */
package compat.view;

import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.oplus.backuprestore.common.utils.SdkVersionUtils;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;

public class ToastCompat {
    @RequiresApi(Build.VERSION_CODES.P)
    public static WindowManager.LayoutParams getWindowParams(Toast toast) throws UnSupportedApiVersionException {
        // @RequiresApi only lints callers, so this runtime check is what stops calls on older
        // devices.
        if (SdkVersionUtils.isAndroid9OrLater()) {
            return (WindowManager.LayoutParams) ToastRefs.windowParams().call(toast);
        } else {
            throw new UnSupportedApiVersionException("not supported before P");
        }
    }

    /**
     * Field names are resolved by reflection against Toast.
     */
    public static class ToastRefs {
        static {
            RefClass.load(ToastRefs.class, Toast.class);
        }

        /**
         * Declared after the static block but still set by it: the field has no initialiser of its
         * own, so nothing resets it once loading is done.
         */
        private static RefMethod<WindowManager.LayoutParams> getWindowParams;

        public static RefMethod windowParams() {
            return getWindowParams;
        }
    }
}
