/*
 * Forwards list-view touch-mode, springback and fling-mode calls either directly to
 * AbsListViewWrapper or, for the color/oppo-named variants, through RefMethod handles held by
 * AbsListViewRefs.
 */
package compat.view;

import android.widget.AbsListView;

import com.calvofen.inner.widget.AbsListViewWrapper;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;

public class AbsListViewCompat {
    public static Object getTouchMode(AbsListView absListView) {
        return AbsListViewWrapper.getTouchMode(absListView);
    }

    public static void callColorStartSpringback(AbsListView absListView) {
        // Passes null as the first argument and the list view after it.
        AbsListViewRefs.getColorStartSpringback().call(null, absListView);
    }

    public static void oplusStartSpringback(AbsListView absListView) {
        AbsListViewWrapper.oplusStartSpringback(absListView);
    }

    public static void callSetOppoFlingMode(AbsListView absListView, int mode) {
        AbsListViewRefs.getSetOppoFlingMode().call(null, absListView, mode);
    }

    public static void setOplusFlingMode(AbsListView absListView, int value) {
        AbsListViewWrapper.setOplusFlingMode(absListView, value);
    }

    /**
     * Field names are resolved by reflection against AbsListViewWrapper.
     */
    public static class AbsListViewRefs {

        /**
         * These fields have no initialiser; only RefClass.load in the static block assigns them.
         */
        private static RefMethod<Void> colorStartSpringback;

        private static RefMethod<Void> setOppoFlingMode;

        static {
            // Runs on first use of AbsListViewRefs, so the getters return the handles after
            // loading.
            RefClass.load(AbsListViewRefs.class, AbsListViewWrapper.class);
        }

        /**
         * Returns the raw RefMethod type, so callers get an untyped call result.
         */
        public static RefMethod getColorStartSpringback() {
            return colorStartSpringback;
        }

        public static RefMethod getSetOppoFlingMode() {
            return setOppoFlingMode;
        }
    }
}
