/*
 * Gives typed access to the views of the md_item_preview_strip_header layout: a ConstraintLayout
 * root holding a description TextView, an ImageView and a RecyclerView. inflate builds the tree
 * from the layout and passes it to bind, which finds each child by id and constructs the binding;
 * bind also works on a view inflated elsewhere. The fields are final and set once in the
 * constructor, so a binding stays tied to the one tree it was built from.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdItemPreviewStripHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView itemTitleDescription;

  @NonNull
  public final ImageView itemTitleImg;

  @NonNull
  public final RecyclerView tileRecyclerView;

  public MdItemPreviewStripHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemTitleDescription, @NonNull ImageView itemTitleImg,
      @NonNull RecyclerView tileRecyclerView) {
    this.rootView = rootView;
    this.itemTitleDescription = itemTitleDescription;
    this.itemTitleImg = itemTitleImg;
    this.tileRecyclerView = tileRecyclerView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdItemPreviewStripHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create matching layout params, while false keeps it from
    // attaching, so the inflated view itself is returned; when attachToParent is true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.md_item_preview_strip_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdItemPreviewStripHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.item_title_description;
      TextView itemTitleDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemTitleDescription == null) {
        break missingId;
      }

      id = R.id.item_title_img;
      ImageView itemTitleImg = ViewBindings.findChildViewById(rootView, id);
      if (itemTitleImg == null) {
        break missingId;
      }

      id = R.id.tile_recycler_view;
      RecyclerView tileRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tileRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new MdItemPreviewStripHeaderBinding((ConstraintLayout) rootView,
          itemTitleDescription, itemTitleImg, tileRecyclerView);
    }
    // getResourceName gives the full package:type/entry name of the id, so the message identifies
    // the first missing view in check order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
