/*
 * Works out the real class name of an accessibility node by choosing a different source depending
 * on the OS and SDK level. On OS 11.3 or later it reads the node's extras, on Android 11 it calls
 * the wrapper, on Android 10 it goes through ColorNodeCompat, and on anything earlier it throws.
 */
package compat.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.RequiresApi;

import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.compat.os.OSVersionCompat;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;
import com.oplus.inner.view.accessibility.AccessibilityNodeInfoWrapper;

public class NodeCompat {

    @RequiresApi(
            api = 29
    )
    public static CharSequence getRealClassName(AccessibilityNodeInfo info) throws UnSupportedApiVersionException {
        if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            // A null node or a node without extras yields null rather than an exception.
            return (info != null && info.hasExtras()) ? info.getExtras().getCharSequence("realClassName") : null;
        }
        if (SdkVersionUtils.isAndroid11OrLater()) {
            return AccessibilityNodeInfoWrapper.getRealClassName(info);
        } else if (SdkVersionUtils.isAndroid10OrLater()) {
            // The untyped result from ColorNodeCompat is cast here, so it must be a CharSequence
            // or null.
            return (CharSequence) getRealClassNameCompat(info);
        } else {
            throw new UnSupportedApiVersionException("not supported before Q");
        }
    }

    @OplusCompatibleMethod
    public static Object getRealClassNameCompat(AccessibilityNodeInfo info) {
        return ColorNodeCompat.getRealClassName(info);
    }
}
