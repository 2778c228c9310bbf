/*
 * Binds the notice shown when the backprint date can't be edited: a LinearLayout root holding one
 * button. inflate builds the layout detached, adds it to parent only when asked, and then hands
 * the new root to bind, which finds the button. The one-argument inflate is the same call with no
 * parent.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binds fp_layout_backprint_date_uneditable: the notice's close button.
 */
public final class FpLayoutBackprintDateUneditableBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button button;

  public FpLayoutBackprintDateUneditableBinding(@NonNull LinearLayout rootView,
      @NonNull Button button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FpLayoutBackprintDateUneditableBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FpLayoutBackprintDateUneditableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards lets bind work on the layout's
    // own root; with true, inflate would return parent instead.
    View root = inflater.inflate(R.layout.fp_layout_backprint_date_uneditable, parent, false);
    // Passing true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FpLayoutBackprintDateUneditableBinding bind(@NonNull View rootView) {
    int id = R.id.button;
    Button button = ViewBindings.findChildViewById(rootView, id);
    if (button == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast throws ClassCastException unless rootView is this layout's LinearLayout root.
    return new FpLayoutBackprintDateUneditableBinding((LinearLayout) rootView, button);
  }
}
