// Stand-in for the vCard library's vCard 3.0 parser.
package com.android.vcard;

public class VCardParser_V30 extends VCardParser {
    public VCardParser_V30() {
        this(VCardConfig.VCARD_TYPE_V30_GENERIC);
    }

    public VCardParser_V30(int vcardType) {
        super(vcardType);
    }

    @Override
    protected boolean unescapesValues() {
        return true;
    }
}
