/*
 * Sends a byte command to a vendor hardware service found by reflection and returns the reply as a
 * byte array. sendCommand boxes the bytes, gets the service through getService, calls the method
 * bound in the nested holder, then unboxes the reply. A missing service or an empty reply gives
 * null.
 */
package app.fenbezo;

import android.util.Log;

import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;

import java.util.ArrayList;

public class FenbezoClient {
    public static final String LOG_TAG = "FenbezoNativeOplusCom";

    public static class FenbezoHolder {
        // Resolved by its field name through RefClass.load.
        private static RefMethod<ArrayList<Byte>> fenbezo_invoke_command;

        static {
            // Binds the holder's static field to the named interface's method when the holder
            // class first loads, so the first getInvokeCommand call triggers it.
            RefClass.load(FenbezoHolder.class, "vendor.oppo.hardware.fenbezo.V1_0.IFenbezo");
        }

        public static RefMethod getInvokeCommand() {
            return fenbezo_invoke_command;
        }
    }

    public static Object sendCommand(byte[] command) {
        ArrayList<Byte> invokeCommand;
        byte[] result = null;
        try {
            // The service call takes a list of Byte, so each byte is boxed; {1, 2} becomes [1, 2].
            ArrayList otherCommand = new ArrayList();
            for (byte b : command) {
                otherCommand.add(b);
            }

            Object service = getService();
            if (service != null) {
                invokeCommand = (ArrayList) FenbezoHolder.getInvokeCommand().callWithException(service, otherCommand);
            } else {
                invokeCommand = null;
            }
            if (invokeCommand == null) {
                return null;
            }
            int size = invokeCommand.size();
            if (size <= 0) {
                return null;
            }
            result = new byte[size];
            for (int i = 0; i < size; i++) {
                result[i] = invokeCommand.get(i);
            }
            return result;
        } catch (Throwable e) {
            Log.e(LOG_TAG, e.toString());
            // Returns what was built before the failure, which is null unless the copy loop had
            // started.
            return result;
        }
    }

    public static Object getProviderName() {
        return "com.heytap.appplatform.FenbezoProvider";
    }

    public static Object getService() {
        try {
            Class<?> cls = Class.forName("vendor.oppo.hardware.fenbezo.V1_0.IFenbezo");
            // The class passed as receiver is ignored because getService is static.
            return cls.getMethod("getService").invoke(cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
