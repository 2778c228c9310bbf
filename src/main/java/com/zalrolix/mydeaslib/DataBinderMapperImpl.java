/*
 * Maps one data-binding layout, view_ucd_bleed, to its binding class, and lists the other modules'
 * mappers that the data binding runtime also consults. getDataBinder turns the framework layout id
 * into a local constant through layoutIds, checks the root view's tag, and only then builds a
 * ViewUcdBleedBindingImpl. getLayoutId goes the other way, from a tag string to a layout id. The
 * two Inner lookup classes hold static tables that are filled once, when each class loads.
 */
package com.zalrolix.mydeaslib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalrolix.mydeaslib.databinding.ViewUcdBleedBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local code is kept above zero because SparseIntArray.get returns 0 for an absent key, so 0
   * means the layout is not handled here.
   */
  private static final int LAYOUT_VIEWUCDBLEED = 1;

  public static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(com.zalrolix.fpie.R.layout.view_ucd_bleed, LAYOUT_VIEWUCDBLEED);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // The capacity of 5 matches the five mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.alnoro.wrenda.commonlibrary.DataBinderMapperImpl());
    result.add(new com.zalrolix.calendar.DataBinderMapperImpl());
    result.add(new com.zalrolix.fplib.DataBinderMapperImpl());
    result.add(new com.zalrolix.swbusiness.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // Example: R.layout.view_ucd_bleed maps to 1 and enters the switch, while any other layout id
    // reads as 0 and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_VIEWUCDBLEED: {
          // Only the exact tag "layout/view_ucd_bleed_0" yields a binding; any other non-null tag
          // throws IllegalArgumentException with the received tag in the message.
          if ("layout/view_ucd_bleed_0".equals(tag)) {
            ViewUcdBleedBindingImpl binding = new ViewUcdBleedBindingImpl(component, view);
            return binding;
          }
          throw new IllegalArgumentException("The tag for view_ucd_bleed is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty array returns null before any lookup, so views[0] is never read past the end.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // For the one known layout the first view must carry a tag or a RuntimeException is thrown;
    // with a tag present, this variant still returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    Integer tmpVal = InnerLayoutIdLookup.layoutIdByName.get(tag);
    // The null check keeps an unknown tag from unboxing null: "layout/view_ucd_bleed_0" gives the
    // view_ucd_bleed id, and any other string gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> layoutIdByName = new HashMap<String, Integer>(1);

    static {
      layoutIdByName.put("layout/view_ucd_bleed_0", com.zalrolix.fpie.R.layout.view_ucd_bleed);
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 4 give their names; any other id gives null, because SparseArray.get is called
    // without a default.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "bleed");
      sKeys.put(2, "bleedBackground");
      sKeys.put(3, "edge");
      sKeys.put(4, "edgeBackground");
    }
  }
}
