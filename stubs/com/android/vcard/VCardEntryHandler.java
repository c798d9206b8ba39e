// Stand-in for the vCard library's per-contact listener.
package com.android.vcard;

public interface VCardEntryHandler {
    void onStart();

    void onEntryCreated(VCardEntry entry);

    void onEnd();
}
