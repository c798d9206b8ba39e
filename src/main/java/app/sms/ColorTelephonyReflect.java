/*
 * Reaches vendor telephony calls through reflection. The nested holder's static block binds
 * RefMethod fields against the named manager class. Each static helper first invokes the bound
 * getDefault with a null receiver and the Context to get a manager instance, then invokes the
 * target method on that instance. The string getters hand out class, method and result-key names
 * as plain Objects for callers that do their own lookup.
 */
package app.sms;

import android.content.Context;

import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;

public class ColorTelephonyReflect {

    /*
        android.telephony.ColorOSTelephonyManager
     */
    public static Object getTelephonyManagerClassName() { return "android.telephony.ColorOSTelephonyManager"; }
    /**
     * Each name getter returns a fixed string typed as Object, so callers must cast it before
     * using it as a String.
     */
    public static Object getImeiMethodName() { return "color_get_qcom_ltecdma_imei"; }
    public static Object getQcomLteCdmaImeiMethodName() { return "colorGetQcomLTECDMAImei"; }
    public static Object getImsRegisteredMethodName() { return "colorIsImsRegistered"; }
    public static Object getImsRegisteredResultKey() { return "color_is_ims_registered_result"; }
    public static Object getVolteEnabledMethodName() { return "colorIsVolteEnabledByPlatform"; }
    /**
     * Touching ColorTelephonyMethods here runs its static binding first; the default manager is
     * fetched again on every call, and the serial number comes back untyped.
     */
    public static Object getSimSerialNumber(Context context, int subId){
        return ColorTelephonyMethods.getSimSerialNumberGemini().call(ColorTelephonyMethods.getDefaultMethod().call(null, context), subId);
    }
    public static String getSubscriberId(Context context, int subId){
        // A non-String result from the reflective call makes this cast throw ClassCastException.
        return (String) ColorTelephonyMethods.getSubscriberIdGemini().call(ColorTelephonyMethods.getDefaultMethod().call(null, context), subId);
    }
    public static Object isImsRegistered(Context context, int subId){
        // Unlike the serial and subscriber lookups, the IMS and VoLTE checks pass the Context as
        // well as the subscription id.
        return ColorTelephonyMethods.getColorIsImsRegistered().call(ColorTelephonyMethods.getDefaultMethod().call(null, context), context, subId);
    }
    public static Object isVolteEnabledByPlatform(Context context, int subId){
        return ColorTelephonyMethods.getColorIsVolteEnabledByPlatform().call(ColorTelephonyMethods.getDefaultMethod().call(null, context), context, subId);
    }
    /**
     * Getters expose the handles as raw RefMethod, so every call result arrives as Object.
     */
    public static class ColorTelephonyMethods {
        private static RefMethod<String[]> colorGetQcomLTECDMAImei;
        private static RefMethod<Boolean> colorIsImsRegistered;
        private static RefMethod<Boolean> colorIsVolteEnabledByPlatform;
        private static RefMethod<Object> getDefault;
        private static RefMethod<String> getSimSerialNumberGemini;
        private static RefMethod<String> getSubscriberIdGemini;
        public static RefMethod getColorIsImsRegistered() {
            return colorIsImsRegistered;
        }

        public static RefMethod getColorIsVolteEnabledByPlatform() {
            return colorIsVolteEnabledByPlatform;
        }

        public static RefMethod getDefaultMethod() {
            return getDefault;
        }

        public static RefMethod getSimSerialNumberGemini() {
            return getSimSerialNumberGemini;
        }

        public static RefMethod getSubscriberIdGemini() {
            return getSubscriberIdGemini;
        }

        // Binds the RefMethod fields above by name to the hidden ColorOS telephony manager
        static {
            RefClass.load(ColorTelephonyReflect.ColorTelephonyMethods.class, "android.telephony.ColorOSTelephonyManager");
        }
    }
}
