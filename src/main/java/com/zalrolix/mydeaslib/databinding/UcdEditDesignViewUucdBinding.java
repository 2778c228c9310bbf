/*
 * Binds the ucd_edit_design_view_uucd layout, a LinearLayout root holding a side selector and a
 * text list, into one object with those three views. inflate creates the tree detached, adds it to
 * the parent only when asked, and passes it to bind. bind finds the side view and then the text
 * list, and throws naming whichever id was not found. The constructor is private and there is no
 * one-argument inflate, so instances come only from the three-argument inflate or from bind.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.ucd.view.UCDUniversalTextListView;
import com.zalrolix.ucd.view.UUCDSideSelectView;

/**
 * View binding for the layout {@code R.layout.ucd_edit_design_view_uucd}: the universal designer's
 * side list and text list.
 */
public final class UcdEditDesignViewUucdBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final UUCDSideSelectView sidesView;

  @NonNull
  public final UCDUniversalTextListView textListView;

  private UcdEditDesignViewUucdBinding(@NonNull LinearLayout rootView,
      @NonNull UUCDSideSelectView sidesView, @NonNull UCDUniversalTextListView textListView) {
    this.rootView = rootView;
    this.sidesView = sidesView;
    this.textListView = textListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdEditDesignViewUucdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached so that bind always receives the layout's own root rather than
    // the parent. A true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.ucd_edit_design_view_uucd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdEditDesignViewUucdBinding bind(@NonNull View rootView) {
    // id is set before each lookup, and the second lookup runs only if the first succeeded. So
    // when neither return is reached, id holds the first id that failed: sides_view if the side
    // view is missing, text_list_view if only the list is missing.
    int id = R.id.sides_view;
    UUCDSideSelectView sidesView = ViewBindings.findChildViewById(rootView, id);
    if (sidesView != null) {
      id = R.id.text_list_view;
      UCDUniversalTextListView textListView = ViewBindings.findChildViewById(rootView, id);
      if (textListView != null) {
        // The root must be a LinearLayout for this cast to succeed.
        return new UcdEditDesignViewUucdBinding((LinearLayout) rootView, sidesView, textListView);
      }
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
