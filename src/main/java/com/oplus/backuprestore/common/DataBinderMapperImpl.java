/*
 * Maps this module's three app bar layouts to their generated binding classes for the data binding
 * library. A layout resource id is first reduced to a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag then selects and checks the binding class to
 * build. getLayoutId runs the reverse path, from a tag string to a resource id, through
 * InnerLayoutIdLookup. Both tables are filled in static blocks and only read afterwards, and
 * layouts outside this module are left to the mappers listed by collectDependencies.
 */
package com.oplus.backuprestore.common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.common.databinding.AppbarSettingsBindingImpl;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBindingImpl;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerTransparentLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final int LAYOUT_APPBARSETTINGS = 1;

  public static final int LAYOUT_APPBARWITHDIVIDER = 2;

  public static final int LAYOUT_APPBARWITHDIVIDERTRANSPARENT = 3;

  /**
   * Keys are layout resource ids and values are the LAYOUT_ constants. Any id not put here reads
   * back as 0 from SparseIntArray.get, which is why the constants start at 1.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appbar_settings, LAYOUT_APPBARSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appbar_with_divider_layout, LAYOUT_APPBARWITHDIVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appbar_with_divider_transparent_layout, LAYOUT_APPBARWITHDIVIDERTRANSPARENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.appbar_settings gives 1 and reaches the first case. An id of another
    // module gives 0 and falls through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_APPBARSETTINGS: {
          // The tag must name this same layout with the _0 suffix. A view from another layout
          // handed this id throws here instead of having the wrong fields bound.
          if("layout/appbar_settings_0".equals(tag)) {
            return new AppbarSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for appbar_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_APPBARWITHDIVIDER: {
          if("layout/appbar_with_divider_layout_0".equals(tag)) {
            return new AppbarWithDividerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for appbar_with_divider_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_APPBARWITHDIVIDERTRANSPARENT: {
          if("layout/appbar_with_divider_transparent_layout_0".equals(tag)) {
            return new AppbarWithDividerTransparentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for appbar_with_divider_transparent_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of the three layouts is handled here as a multi-root layout, so every path returns
    // null, after the tag check for a known id.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unregistered tag gives 0 rather than throwing.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, mapped to "_all"; SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Adds the mappers of the base adapters library and the card module so that layouts they own
    // can be resolved as well.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.support.card.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/appbar_settings_0", com.oplus.backuprestore.common.R.layout.appbar_settings);
      sKeys.put("layout/appbar_with_divider_layout_0", com.oplus.backuprestore.common.R.layout.appbar_with_divider_layout);
      sKeys.put("layout/appbar_with_divider_transparent_layout_0", com.oplus.backuprestore.common.R.layout.appbar_with_divider_transparent_layout);
    }
  }
}
