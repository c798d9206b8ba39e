/*
 * Supplies the data-binding framework with layout and binding-id lookups for this module, but all
 * its tables are empty or nearly so. getLayoutId reads LayoutIdMap, convertBrIdToString reads
 * BrIdStrings, and both getDataBinder overloads check tagLayoutIds and then return null.
 * collectDependencies names the further mappers the framework should also query.
 */
package com.aldenex.transfersdk.client;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl
extends DataBinderMapper {
    /**
     * A positive value for a layout id means its root view must carry a tag; with no entries, get
     * yields 0 for every id.
     */
    public static final SparseIntArray tagLayoutIds = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 4 fits the four mappers added below, one being a new instance of this class.
        ArrayList<DataBinderMapper> arrayList = new ArrayList<DataBinderMapper>(4);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.oplus.backuprestore.brand.base.DataBinderMapperImpl());
        arrayList.add(new com.oplus.backuprestore.common.DataBinderMapperImpl());
        arrayList.add(new com.aldenex.transfersdk.client.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public String convertBrIdToString(int n2) {
        // Only id 0 is mapped, so every other id gives null.
        return BrIdStrings.idToName.get(n2);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int n2) {
        // With the empty table this check never passes, so no exception is thrown.
        if (tagLayoutIds.get(n2) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] arrview, int n2) {
        if (arrview != null) {
            // An empty array returns null before index 0 is read.
            if (arrview.length == 0) {
                return null;
            }
            if (tagLayoutIds.get(n2) > 0) {
                if (arrview[0].getTag() == null) {
                    throw new RuntimeException("view must have a tag");
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public int getLayoutId(String string2) {
        Integer n2;
        if (string2 == null) {
            return 0;
        }
        // Unknown names map to 0, and with the empty map every name is unknown.
        int n3 = (n2 = LayoutIdMap.nameToId.get(string2)) != null ? n2 : 0;
        return n3;
    }

    public static class BrIdStrings {
        public static final SparseArray<String> idToName;

        static {
            SparseArray<String> sparseArray;
            idToName = sparseArray = new SparseArray<String>(1);
            // Id 0 is the data-binding catch-all id.
            sparseArray.put(0, "_all");
        }
    }

    public static class LayoutIdMap {
        public static final HashMap<String, Integer> nameToId;

        static {
            nameToId = new HashMap<String, Integer>(0);
        }
    }

}
