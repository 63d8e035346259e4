/*
 * Maps two layout resource IDs and their root-view tags to generated data binding classes for the
 * data binding framework. getDataBinder translates a layout ID through a lookup table into a local
 * constant, then checks the view's tag against the expected string before constructing the
 * binding. getLayoutId performs the reverse lookup from tag to layout ID. collectDependencies adds
 * the base adapters mapper, so the framework also consults that mapper.
 */
package com.chat.uikit;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import apkmanager.stringen.v1.StringDecoder;

import app.ids.ResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.bindings.ItemBinding;
import app.bindings.ListBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, which the
   * positive-value test treats as an unmapped layout.
   */
  private static final int LAYOUT_ITEMBINDING = 1;

  private static final int LAYOUT_LISTBINDING = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds.layoutItem, LAYOUT_ITEMBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds.layoutList, LAYOUT_LISTBINDING);
  }

  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component,
      View view, int layoutId) {
    // For example, layoutList maps to 2 and reaches the ListBinding case, while an unknown layout
    // ID yields 0 and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A mapped layout whose root view has no tag cannot be matched, so this throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException(StringDecoder._se_v1("").intern());
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMBINDING: {
          // The tag must equal the expected string exactly; any other tag throws with that tag
          // appended to the message.
          if (StringDecoder._se_v1("").intern().equals(tag)) {
            return new ItemBinding(component, view);
          }
          throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + tag);
        }
        case  LAYOUT_LISTBINDING: {
          if (StringDecoder._se_v1("").intern().equals(tag)) {
            return new ListBinding(component, view);
          }
          throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component,
      View[] views, int layoutId) {
    // For a multi-root layout only the first view's tag is checked; a mapped layout with a tag
    // still returns null, and an empty or null array returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException(StringDecoder._se_v1("").intern());
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.idMap.get(tag);
    // An unknown tag yields 0, the same value as a null tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any ID without a registered name; only ID 0 is registered.
    String tmpVal = InnerBrLookup.names.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder classes whose static initializers fill their tables on first access.
   */
  private abstract static class InnerBrLookup {
    static final SparseArray<String> names = new SparseArray<String>(1);

    static {
      names.put(0, StringDecoder._se_v1("").intern());
    }
  }

  private abstract static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> idMap = new HashMap<String, Integer>(2);

    static {
      idMap.put(StringDecoder._se_v1("").intern(), ResourceIds.layoutItem);
      idMap.put(StringDecoder._se_v1("").intern(), ResourceIds.layoutList);
    }
  }
}
