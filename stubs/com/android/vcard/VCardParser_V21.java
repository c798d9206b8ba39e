// Stand-in for the vCard library's vCard 2.1 parser.
package com.android.vcard;

public class VCardParser_V21 extends VCardParser {
    public VCardParser_V21() {
        this(VCardConfig.VCARD_TYPE_V21_GENERIC);
    }

    public VCardParser_V21(int vcardType) {
        super(vcardType);
    }

    @Override
    protected boolean unescapesValues() {
        return false;
    }
}
