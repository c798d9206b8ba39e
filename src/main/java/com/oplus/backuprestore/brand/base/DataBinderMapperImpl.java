/*
 * Data-binding mapper for the brand module, with no layouts or tag checks of its own. It forwards
 * lookups to three dependency mappers: the androidx base adapters, the api.base mapper and the
 * common mapper. Its getDataBinder overloads end by returning null, and getLayoutId answers 0 for
 * every tag while BrandLayoutIdMap stays empty. convertBrIdToString knows only BR id 0.
 */
package com.oplus.backuprestore.brand.base;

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
        // Capacity 3 matches the mappers added below, in the order base adapters, api.base,
        // common.
        ArrayList<DataBinderMapper> result = new ArrayList<>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.oplus.backuprestore.api.base.DataBinderMapperImpl());
        result.add(new com.oplus.backuprestore.common.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // tagRequiredIds is empty as declared and SparseIntArray.get defaults to 0, so the
        // view-tag requirement is not applied.
        if (tagRequiredIds.get(layoutId) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }

        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Null or empty arrays skip the check; otherwise only views[0] needs a tag.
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
        if (tag == null) {
            return 0;
        } else {
            // A tag missing from the map gives 0, just as a null tag does.
            Integer layoutId = BrandLayoutIdMap.layoutIds.get(tag);
            return layoutId != null ? layoutId : 0;
        }
    }

    @Override
    public String convertBrIdToString(int brId) {
        // Returns "_all" for 0 and null for any id not stored.
        return BrandBrIdNameMap.brIdNames.get(brId);
    }

    /**
     * Public and static, so any entry added to it would turn on the tag checks above for that
     * layout id.
     */
    public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

    public static class BrandLayoutIdMap {
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    public static class BrandBrIdNameMap {
        public static final SparseArray<String> brIdNames = new SparseArray<>(1);

        static {
            brIdNames.put(0, "_all");
        }
    }
}
