/*
 * Binds the md_layout_color_selector layout, a LinearLayout root holding two RecyclerViews and two
 * TextViews under the ids cs_color_recycler, cs_color_title, cs_recycler and cs_title. inflate
 * creates the tree and passes it to bind, which checks the four ids in that order and constructs
 * the binding only once all are found. A binding keeps final references to these views, so it
 * stays valid only for the tree it was bound to.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdLayoutColorSelectorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView csColorRecycler;

  @NonNull
  public final TextView csColorTitle;

  @NonNull
  public final RecyclerView csRecycler;

  @NonNull
  public final TextView csTitle;

  public MdLayoutColorSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView csColorRecycler, @NonNull TextView csColorTitle,
      @NonNull RecyclerView csRecycler, @NonNull TextView csTitle) {
    this.rootView = rootView;
    this.csColorRecycler = csColorRecycler;
    this.csColorTitle = csColorTitle;
    this.csRecycler = csRecycler;
    this.csTitle = csTitle;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdLayoutColorSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root rather than parent; attaching is
    // then done by addView, which needs parent non-null.
    View root = inflater.inflate(R.layout.md_layout_color_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutColorSelectorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.cs_color_recycler;
      RecyclerView csColorRecycler = ViewBindings.findChildViewById(rootView, id);
      if (csColorRecycler == null) {
        break missingId;
      }

      id = R.id.cs_color_title;
      TextView csColorTitle = ViewBindings.findChildViewById(rootView, id);
      if (csColorTitle == null) {
        break missingId;
      }

      id = R.id.cs_recycler;
      RecyclerView csRecycler = ViewBindings.findChildViewById(rootView, id);
      if (csRecycler == null) {
        break missingId;
      }

      id = R.id.cs_title;
      TextView csTitle = ViewBindings.findChildViewById(rootView, id);
      if (csTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new MdLayoutColorSelectorBinding((LinearLayout) rootView, csColorRecycler,
          csColorTitle, csRecycler, csTitle);
    }
    // For example, with cs_recycler absent the first two lookups succeed, id is left at
    // cs_recycler, cs_title is never checked, and the exception message carries the resource name
    // of cs_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
