/*
 * Binds the front_back_segment_view layout: a LinearLayout root holding a RadioGroup and radio
 * buttons, of which only the front button and the group are kept as fields. inflate inflates the
 * layout and attaches it if asked, then passes it to bind, which resolves the children by id or
 * throws with the name of the first one missing.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class FrontBackSegmentViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RadioButton frontRadioButton;

  @NonNull
  public final RadioGroup radioButtonGroup;

  public FrontBackSegmentViewBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton frontRadioButton, @NonNull RadioGroup radioButtonGroup) {
    this.rootView = rootView;
    this.frontRadioButton = frontRadioButton;
    this.radioButtonGroup = radioButtonGroup;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FrontBackSegmentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root that bind expects; addView
    // attaches it only when asked.
    View root = inflater.inflate(R.layout.front_back_segment_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrontBackSegmentViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // back_radio_button is required but not kept as a field; its absence still makes bind throw,
      // and because it is checked first, its id is the one reported when it is missing.
      id = R.id.back_radio_button;
      RadioButton backRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (backRadioButton == null) {
        break missingId;
      }

      id = R.id.front_radio_button;
      RadioButton frontRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (frontRadioButton == null) {
        break missingId;
      }

      id = R.id.radio_button_layout;
      RadioGroup radioButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonGroup == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FrontBackSegmentViewBinding((LinearLayout) rootView, frontRadioButton,
          radioButtonGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
