/*
 * Returns the accessibility node wrapper's real class name for a node, untyped, for use as the
 * Android 10 path.
 */
package compat.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import com.calvofen.inner.view.accessibility.AccessibilityNodeInfoWrapper;

public class ColorNodeCompat {

    public static Object getRealClassName(AccessibilityNodeInfo info) {
        return AccessibilityNodeInfoWrapper.getRealClassName(info);
    }

}
