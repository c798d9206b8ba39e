/*
 * Maps layout ids and binding-variable ids for this module's data binding, and hands other lookups
 * to four dependency mappers returned by collectDependencies. The layout and tag tables start
 * empty and nothing here fills them, so every lookup answers with a default: 0 for a layout, null
 * for a binding, and only id 0 resolves to a variable name.
 */
package com.oplus.icloudrestore;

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
    /**
     * Maps a layout id to a tag count. SparseIntArray.get yields 0 for an absent key, so a layout
     * needs a tagged root only when it holds a positive entry.
     */
    public static final SparseIntArray viewTagIds = new SparseIntArray(0);

    public static class BrIds {
        public static final SparseArray<String> brNames = new SparseArray<>(1);

        static {
            brNames.put(0, "_all");
        }
    }

    public static class LayoutIds {
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        if (viewTagIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // A null or empty array skips the tag check. Otherwise only the first root view's tag is
        // checked.
        if (views != null && views.length != 0 && viewTagIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        // A null or unregistered tag yields 0. For example, getLayoutId("x") returns 0 because the
        // map has no entries.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIds.layoutIds.get(tag);
        if (tmpVal == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int localId) {
        return BrIds.brNames.get(localId);
    }

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(4);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.oplus.backuprestore.api.base.DataBinderMapperImpl());
        result.add(new com.oplus.backuprestore.common.DataBinderMapperImpl());
        result.add(new com.oplus.backuprestore.statistics.DataBinderMapperImpl());
        return result;
    }
}
