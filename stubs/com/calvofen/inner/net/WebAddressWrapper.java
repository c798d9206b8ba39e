// Stand-in for the device OS's WebAddress wrapper: forwards to the framework's WebAddress parser.
package com.calvofen.inner.net;

import android.net.WebAddress;

public class WebAddressWrapper {
    private final WebAddress mAddress;

    public WebAddressWrapper(String address) {
        mAddress = new WebAddress(address);
    }

    public String getHost() {
        return mAddress.getHost();
    }

    public String getPath() {
        return mAddress.getPath();
    }

    public void setPath(String path) {
        mAddress.setPath(path);
    }

    public String getScheme() {
        return mAddress.getScheme();
    }

    @Override
    public String toString() {
        return mAddress.toString();
    }
}
