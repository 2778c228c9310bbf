/*
 * Binds the md_bottom_color_picker layout to typed fields: the root ConstraintLayout, a brightness
 * slide bar, cancel and select text views, and a ColorPickerView. inflate builds the tree and
 * passes it to bind. bind checks six child IDs in order and throws, naming the first one not
 * found. Two of the checked views, brightnessSlideBarFrame and textView, must exist but are not
 * kept as fields.
 */
package com.alnoro.wrenda.commonlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.views.colorwheel.CustomBrightnessSlideBar;
import com.skydoves.colorpickerview.ColorPickerView;

public final class MdBottomColorPickerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomBrightnessSlideBar brightnessSlideBar;

  @NonNull
  public final TextView btCancel;

  @NonNull
  public final TextView btSelect;

  @NonNull
  public final ColorPickerView colorPickerView;

  public MdBottomColorPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomBrightnessSlideBar brightnessSlideBar, @NonNull TextView btCancel,
      @NonNull TextView btSelect, @NonNull ColorPickerView colorPickerView) {
    this.rootView = rootView;
    this.brightnessSlideBar = brightnessSlideBar;
    this.btCancel = btCancel;
    this.btSelect = btSelect;
    this.colorPickerView = colorPickerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdBottomColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and is only added by hand when attachToParent is true, so
    // parent must be non-null in that case. Passing parent still lets it supply layout params.
    View root = inflater.inflate(R.layout.md_bottom_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdBottomColorPickerBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the view that was not found. For example, if bt_select is
    // absent, id equals R.id.bt_select and the message names that resource.
    missingId: {
      id = R.id.brightnessSlideBar;
      CustomBrightnessSlideBar brightnessSlideBar = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSlideBar == null) {
        break missingId;
      }

      // This lookup only checks that the frame exists; the binding keeps no field for it.
      id = R.id.brightnessSlideBarFrame;
      RelativeLayout brightnessSlideBarFrame = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSlideBarFrame == null) {
        break missingId;
      }

      id = R.id.bt_cancel;
      TextView btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.bt_select;
      TextView btSelect = ViewBindings.findChildViewById(rootView, id);
      if (btSelect == null) {
        break missingId;
      }

      id = R.id.colorPickerView;
      ColorPickerView colorPickerView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the root must be a ConstraintLayout or the cast
      // throws.
      return new MdBottomColorPickerBinding((ConstraintLayout) rootView, brightnessSlideBar,
          btCancel, btSelect, colorPickerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
