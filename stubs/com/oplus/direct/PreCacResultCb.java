// Stand-in for the device OS's Wi-Fi radar-channel check (pre-CAC) result callback.
package com.oplus.direct;

public interface PreCacResultCb {
    void onPreCacResultReport(int status);
}
