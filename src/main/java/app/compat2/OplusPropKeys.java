/*
 * Holds string constants as pairs of a plain form and an _ENCODED form, plus one plain-only key.
 * Each getter returns the plain form when forceDirect is true and otherwise runs the encoded form
 * through XorCipher.decode, so the caller picks the form on every call.
 */
package app.compat2;

/** Property keys and OPLUS SDK identifiers used with {@link XorCipher}. */
public class OplusPropKeys {
    public static final String REGION_PROP = "persist.sys.oplus.region";
    /**
     * Each _ENCODED constant is read only by its getter, through XorCipher.decode; its plain twin
     * is what the getter returns when forceDirect is true.
     */
    public static final String REGION_PROP_ENCODED = "xmz{a{|&{q{&gxxg&zmoagf";

    public static final String AFTERSALE_REGION_PROP = "ro.vendor.oplus.aftersale.region";
    public static final String AFTERSALE_REGION_PROP_ENCODED = "zg&gxxg&in|mz{idm&zmoagf";

    public static final String REGIONMARK_PROP = "ro.vendor.oplus.regionmark";
    public static final String REGIONMARK_PROP_ENCODED = "zg&gxxg&zmoagfeizc";

    public static final String PIPELINE_REGION_PROP = "ro.oplus.pipeline.region";
    public static final String OPLUS_ROM_PROP = "ro.build.version.oplusrom";
    public static final String OPLUS_ROM_PROP_ENCODED = "zg&j}adl&~mz{agf&gxxgzge";

    /**
     * This pair and the next hold a class name and a method name rather than property keys;
     * getBuildClassName and getOplusOsVersionMethod return them.
     */
    public static final String OPLUS_BUILD_CLASS = "com.oplus.os.OplusBuild";
    public static final String OPLUS_BUILD_CLASS_ENCODED = "kge&kgdgz&g{&KgdgzJ}adl";
    public static final String OPLUS_OS_VERSION_METHOD = "getOplusOSVERSION";
    public static final String OPLUS_OS_VERSION_METHOD_ENCODED = "om|KgdgzG[^MZ[AGF";

    public static final String MARKET_NAME_PROP = "ro.vendor.oplus.market.name";
    public static final String MARKET_NAME_PROP_ENCODED = "zg&gxxg&eizcm|&fiem";

    /**
     * Example: getRegionKey(true) returns REGION_PROP without touching XorCipher, while
     * getRegionKey(false) returns XorCipher.decode(REGION_PROP_ENCODED). That decoded value is
     * computed afresh on each call, not cached.
     */
    public static String getRegionKey(boolean forceDirect) {
        if (forceDirect) {
            return REGION_PROP;
        } else {
            return XorCipher.decode(REGION_PROP_ENCODED);
        }
    }

    public static String getAftersaleRegionKey(boolean forceDirect) {
        if (forceDirect) {
            return AFTERSALE_REGION_PROP;
        } else {
            return XorCipher.decode(AFTERSALE_REGION_PROP_ENCODED);
        }
    }

    public static String getMarketNameKey(boolean forceDirect) {
        if (forceDirect) {
            return MARKET_NAME_PROP;
        } else {
            return XorCipher.decode(MARKET_NAME_PROP_ENCODED);
        }
    }

    // Pipeline region key has no XOR variant
    public static String getPipelineRegionKey() {
        // Takes no forceDirect flag, so every caller gets the same plain string.
        return PIPELINE_REGION_PROP;
    }

    public static String getBuildClassName(boolean forceDirect) {
        if (forceDirect) {
            return OPLUS_BUILD_CLASS;
        } else {
            return XorCipher.decode(OPLUS_BUILD_CLASS_ENCODED);
        }
    }

    public static String getOplusOsVersionMethod(boolean forceDirect) {
        if (forceDirect) {
            return OPLUS_OS_VERSION_METHOD;
        } else {
            return XorCipher.decode(OPLUS_OS_VERSION_METHOD_ENCODED);
        }
    }

    public static String getRegionMarkKey(boolean forceDirect) {
        if (forceDirect) {
            return REGIONMARK_PROP;
        } else {
            return XorCipher.decode(REGIONMARK_PROP_ENCODED);
        }
    }

    public static String getOplusRomKey(boolean forceDirect) {
        if (forceDirect) {
            return OPLUS_ROM_PROP;
        } else {
            return XorCipher.decode(OPLUS_ROM_PROP_ENCODED);
        }
    }
}
