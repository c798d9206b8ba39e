// Stand-in for the vCard library's type flags (the low two bits select the version: 0 = 2.1, 1 = 3.0, 2 = 4.0).
package com.android.vcard;

public final class VCardConfig {
    public static final int VERSION_21 = 0;
    public static final int VERSION_30 = 1;
    public static final int VERSION_40 = 2;
    public static final int VERSION_MASK = 3;
    public static final int VCARD_TYPE_V21_GENERIC = 0xc0000000;
    public static final int VCARD_TYPE_V30_GENERIC = 0xc0000001;
    public static final int VCARD_TYPE_V40_GENERIC = 0xc0000002;

    private VCardConfig() {
    }

    public static boolean isVersion21(int vcardType) {
        return (vcardType & VERSION_MASK) == VERSION_21;
    }

    public static boolean isVersion30(int vcardType) {
        return (vcardType & VERSION_MASK) == VERSION_30;
    }

    public static boolean isVersion40(int vcardType) {
        return (vcardType & VERSION_MASK) == VERSION_40;
    }
}
