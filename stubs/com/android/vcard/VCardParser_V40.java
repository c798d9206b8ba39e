// Stand-in for the vCard library's vCard 4.0 parser.
package com.android.vcard;

public class VCardParser_V40 extends VCardParser {
    public VCardParser_V40() {
        this(VCardConfig.VCARD_TYPE_V40_GENERIC);
    }

    public VCardParser_V40(int vcardType) {
        super(vcardType);
    }

    @Override
    protected boolean unescapesValues() {
        return true;
    }
}
