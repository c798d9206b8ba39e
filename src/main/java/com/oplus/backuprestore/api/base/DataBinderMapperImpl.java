/*
 * Data-binding mapper for this module that maps no layouts of its own. Its tag, layout and BR
 * tables are empty apart from BR id 0, so lookups fall through to the two mappers returned by
 * collectDependencies. getDataBinder checks the view tag only for layouts in tagRequiredIds and
 * otherwise returns null.
 */
package com.oplus.backuprestore.api.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    public DataBinderMapperImpl() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The androidx base-adapter mapper is listed before the common module's mapper; this list
        // is how the data-binding runtime reaches bindings defined in those modules.
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.oplus.backuprestore.common.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, so with the array empty as declared this
        // check does not throw for any layoutId.
        if (tagRequiredIds.get(layoutId) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }

        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array skips the check, and only the first view's tag is examined.
        if (views != null && views.length != 0) {
            if (tagRequiredIds.get(layoutId) > 0) {
                if (views[0].getTag() == null) {
                    throw new RuntimeException("view must have a tag");
                }

            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and a tag absent from layoutIds both give 0, meaning no layout is known here.
        if (tag == null) {
            return 0;
        }else {
            Integer layoutId = LayoutIdMap.layoutIds.get(tag);
            return layoutId != null ? layoutId : 0;
        }
    }

    @Override
    public String convertBrIdToString(int brId) {
        // Only id 0 maps to "_all"; SparseArray.get returns null for any other id.
        return BrIdNameMap.brIdNames.get(brId);
    }

    public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

    public static class LayoutIdMap {
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    public static class BrIdNameMap {
        public static final SparseArray<String> brIdNames = new SparseArray<>(1);
        static {
            brIdNames.put(0, "_all");
        }
    }
}
