/*
 * Resolves a ContentProviderOperation's type code through the first matching version check. It
 * uses the platform getType when isOsVersion113OrLater holds, one inner wrapper on Android 11 or
 * later, and the legacy Object-returning wrapper on Android 10. Older versions get
 * UnSupportedApiVersionException.
 */
package compat.content;

import android.content.ContentProviderOperation;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.compat.os.OSVersionCompat;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;
import com.oplus.inner.content.ContentProviderOperationWrapper;

public class OperationTypeCompat {

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static int getOperationType(@NonNull ContentProviderOperation contentProviderOperation) throws UnSupportedApiVersionException {
        if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            return contentProviderOperation.getType();
        } else if (SdkVersionUtils.isAndroid11OrLater()) {
            return ContentProviderOperationWrapper.getType(contentProviderOperation);
        } else if (SdkVersionUtils.isAndroid10OrLater()) {
            // The Object result is cast to int by unboxing, so anything but an Integer throws
            // ClassCastException and null throws NullPointerException.
            return (int) getTypeForLegacy(contentProviderOperation);
        }
        throw new UnSupportedApiVersionException();
    }

    @OplusCompatibleMethod
    public static Object getTypeForLegacy(ContentProviderOperation contentProviderOperation) {
        return OperationWrapperCompat.getType(contentProviderOperation);
    }
}
