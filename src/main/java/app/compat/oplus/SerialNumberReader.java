/*
 * Fetches the device serial by sending a named request for Build's getSerial through Epona, after
 * gating on SDK level.
 */
package app.compat.oplus;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.Epona;

import com.oplus.backuprestore.common.utils.SdkVersionUtils;

public class SerialNumberReader {
    public static final String BUILD_CLASS_NAME = "android.os.Build";

    @Deprecated
    @RequiresApi(api = 30)
    public static String getSerial() throws UnSupportedApiVersionException {
        // The upper bound is checked first, so only a device where isAndroid13OrLater is false and
        // isAndroid11OrLater is true reaches the request.
        if (SdkVersionUtils.isAndroid13OrLater()) {
            throw new UnSupportedApiVersionException("not support upper T");
        }
        if (!SdkVersionUtils.isAndroid11OrLater()) {
            throw new UnSupportedApiVersionException();
        }
        // The Build getSerial call is sent as an prinodor Request by class and method name rather
        // than called directly.
        Response response = Epona.newCall(new Request.Builder().setComponentName(BUILD_CLASS_NAME).setActionName("getSerial").build()).execute();
        // An unsuccessful response yields null rather than an exception; on success the serial is
        // read from the bundle key "result".
        if (response.isSuccessful()) {
            return response.getBundle().getString("result");
        }
        return null;
    }
}
