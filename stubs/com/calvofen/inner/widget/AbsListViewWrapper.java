// Stand-in for the device OS's list view wrapper: the framework's touch mode; the vendor spring-back and fling modes do not exist here.
package com.calvofen.inner.widget;

import android.widget.AbsListView;
import java.lang.reflect.Field;

public final class AbsListViewWrapper {
    private AbsListViewWrapper() {
    }

    public static int getTouchMode(AbsListView view) {
        try {
            Field field = AbsListView.class.getDeclaredField("mTouchMode");
            field.setAccessible(true);
            return field.getInt(view);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }

    public static void oplusStartSpringback(AbsListView view) {
    }

    public static void setOplusFlingMode(AbsListView view, int mode) {
    }
}
