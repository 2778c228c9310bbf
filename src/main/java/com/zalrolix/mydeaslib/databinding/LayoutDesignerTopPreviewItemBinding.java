/*
 * Binds the layout_designer_top_preview_item layout: a ConstraintLayout root, exposed both as
 * rootView and as itemContainer, with a FrameLayout and a text view inside. inflate inflates the
 * layout and attaches it if asked, then calls bind, which casts the root once and resolves the two
 * children by id, throwing with the name of the first missing id.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class LayoutDesignerTopPreviewItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  // The root layout itself, exposed as its own field.
  @NonNull
  public final ConstraintLayout itemContainer;

  @NonNull
  public final AppCompatTextView contentText;

  @NonNull
  public final FrameLayout pcuContainer;

  /**
   * The parameters take pcuContainer before contentText, the reverse of the field order; their
   * unrelated types let the compiler reject a swapped call.
   */
  public LayoutDesignerTopPreviewItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemContainer, @NonNull FrameLayout pcuContainer,
      @NonNull AppCompatTextView contentText) {
    this.rootView = rootView;
    this.itemContainer = itemContainer;
    this.contentText = contentText;
    this.pcuContainer = pcuContainer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDesignerTopPreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root itself reaches bind; addView attaches it afterwards only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_designer_top_preview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDesignerTopPreviewItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    ConstraintLayout itemContainer = (ConstraintLayout) rootView;
    // The cast above runs before any lookup, so a root of the wrong type throws ClassCastException
    // even when every child is present.
    int id;
    missingId: {
      id = R.id.pcu_container;
      FrameLayout pcuContainer = ViewBindings.findChildViewById(rootView, id);
      if (pcuContainer == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      // The same ConstraintLayout is passed for both rootView and itemContainer, so the two fields
      // always refer to one view.
      return new LayoutDesignerTopPreviewItemBinding(itemContainer, itemContainer, pcuContainer,
          contentText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
