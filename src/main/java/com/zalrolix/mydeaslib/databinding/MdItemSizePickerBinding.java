/*
 * Binds the md_item_size_picker layout, a LinearLayout root with two TextViews found by the ids
 * tvName and tvTag. inflate creates the view tree without attaching it, adds it to parent on
 * request, then calls bind, which checks each id in turn and fails on the first one absent.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdItemSizePickerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView tag;

  public MdItemSizePickerBinding(@NonNull LinearLayout rootView, @NonNull TextView name,
      @NonNull TextView tag) {
    this.rootView = rootView;
    this.name = name;
    this.tag = tag;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdItemSizePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params; attaching is done by hand below so that
    // root is the inflated view, not parent.
    View root = inflater.inflate(R.layout.md_item_size_picker, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdItemSizePickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.tvName;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tvTag;
      TextView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a LinearLayout.
      return new MdItemSizePickerBinding((LinearLayout) rootView, name, tag);
    }
    // If tvName is missing, tvTag is never looked up and the message names only tvName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
