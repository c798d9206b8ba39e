/*
 * Works out once per process whether the device needs region adaptation and which region URL to
 * use. initRegion fills the static fields from the ROM version, device checks and system
 * properties, and getRegionUrl and needsRegionAdapt read them afterwards. Until initRegion runs,
 * the fields keep their defaults: region code "CN" and every flag false.
 */
package systemutil;

import android.content.Context;

import ig.ProcessorFactory;
import uf.HelperImpl;
import uf.RegionUrls;

public class RegionHelper {
    public static boolean initialized;
    public static boolean isSpecialDevice;
    public static boolean isSpecialRom;
    public static boolean needsRegionAdapt;
    public static int sdkVersion;
    public static String regionCode = "CN";

    public static String getRegionUrl() {
        // A special ROM wins over a special device; when neither applies, the default URL is
        // returned.
        return isSpecialRom ? RegionUrls.specialRomUrl() : isSpecialDevice ? RegionUrls.specialDeviceUrl() : RegionUrls.defaultUrl();
    }

    public static void initRegion(Context context) {
        boolean regionMatched;
        boolean outsideChina;
        // The flag is set before any lookup, so later calls return at once even if this call
        // throws part way through.
        if (!initialized) {
            initialized = true;
            boolean adapt = false;
            sdkVersion = RomVersionUtils.getRomVersion();
            isSpecialRom = ProcessorFactory.isSpecialRom();
            isSpecialDevice = ProcessorFactory.isSpecialDevice(context);
            regionCode = ProcessorFactory.getRegionCode();
            boolean isOnlyOverseas = isOverseasRegion();
            // Newer versions decide by region code, older ones by a system feature or a system property.
            if (sdkVersion > 18) {
                regionMatched = false;
                outsideChina = !"CN".equalsIgnoreCase(regionCode);
            } else if (sdkVersion > 9) {
                regionMatched = context.getPackageManager().hasSystemFeature(HelperImpl.getSystemFeatureName()) || isOnlyOverseas;
                outsideChina = false;
            } else {
                regionMatched = "US".equalsIgnoreCase(SystemPropertyUtils.getProperty(HelperImpl.getRegionPropertyKey(), "")) || isOnlyOverseas;
                outsideChina = false;
            }
            // The overseas property alone is enough to adapt. For example, version 20 with region
            // "IN" also adapts, through outsideChina.
            if (isOnlyOverseas || regionMatched || outsideChina) {
                adapt = true;
            }
            needsRegionAdapt = adapt;
        }
    }

    public static boolean isOverseasRegion() {
        return "OverSeas".equalsIgnoreCase(SystemPropertyUtils.getProperty("persist.sys.oem.region", ""));
    }
}
