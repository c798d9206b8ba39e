// Stand-in for the device OS's accessibility node wrapper: the framework's class name of the node.
package com.oplus.inner.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityNodeInfoWrapper {
    private AccessibilityNodeInfoWrapper() {
    }

    public static CharSequence getRealClassName(AccessibilityNodeInfo info) {
        return info.getClassName();
    }
}
