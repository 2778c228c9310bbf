/*
 * Binds the view_custom_pop_list layout to its root ConstraintLayout, an arrow ImageView and a
 * PopListHeaderEditText. inflate creates the tree and hands it to bind, which finds the two
 * children in order. bind throws a NullPointerException naming the first ID it cannot find. Field
 * names differ from the layout IDs: arrowIcon comes from iv_arrow and textView from tv_text.
 */
package com.alnoro.wrenda.commonlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.view.PopListHeaderEditText;
import com.zalrolix.fpie.R;

public final class ViewCustomPopListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final PopListHeaderEditText textView;

  public ViewCustomPopListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrowIcon,
      @NonNull PopListHeaderEditText textView) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomPopListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done with addView after inflation, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_custom_pop_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomPopListBinding bind(@NonNull View rootView) {
    int id;
    // If both children are absent, only iv_arrow is reported, since the block exits at the first
    // failed lookup.
    missingId: {
      id = R.id.iv_arrow;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.tv_text;
      PopListHeaderEditText textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast requires the root view itself to be a ConstraintLayout.
      return new ViewCustomPopListBinding((ConstraintLayout) rootView, arrowIcon, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
