/*
 * Data binding mapper for this library's layouts. layoutIds and InnerLayoutIdLookup are created
 * empty, so both getDataBinder overloads return null and getLayoutId returns 0 unless entries are
 * added. Only BR id 0 has a name, and collectDependencies hands the remaining lookups to the base
 * adapters mapper.
 */
package com.alnoro.wrenda.commonlibrary;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data binding mapper of this library; it has no binding layouts of its own.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  public static final SparseIntArray layoutIds = new SparseIntArray(0);

  @Override
  public final ViewDataBinding getDataBinder(
      DataBindingComponent component, View view, int layoutId) {
      // SparseIntArray.get returns 0 for a missing key, so the tag check runs only for registered
      // layouts; with none registered, control falls through to null.
      if(layoutIds.get(layoutId) > 0) {
        final Object tag = view.getTag();
        if(tag == null) throw new RuntimeException("view must have a tag");
      }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(
      DataBindingComponent component, View[] views, int layoutId) {
    // An empty array returns null before views[0] could be indexed.
    if(views.length == 0) return null;
      if(layoutIds.get(layoutId) > 0) {
        final Object tag = views[0].getTag();
        if(tag == null) throw new RuntimeException("view must have a tag");
      }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag maps to 0 rather than null.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the base adapters mapper, so bindings from that module can still be resolved through
    // this mapper's dependencies.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
