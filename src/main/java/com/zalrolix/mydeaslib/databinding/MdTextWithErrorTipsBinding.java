/*
 * Binds md_text_with_error_tips, a ConstraintLayout root with an editable content field and two
 * text views for a title and an error tip. tvContent holds an AppCompatEditText, although its
 * prefix matches the text views. inflate builds the tree and passes it to bind. bind resolves
 * tv_content, tv_error_tips and tv_title in that order and throws with the first missing name
 * instead of returning a partial binding.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdTextWithErrorTipsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText tvContent;

  @NonNull
  public final AppCompatTextView tvErrorTips;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * tvErrorTips and tvTitle share a type, so swapping them in a direct call compiles but
   * cross-wires the fields.
   */
  public MdTextWithErrorTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText tvContent, @NonNull AppCompatTextView tvErrorTips,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.tvErrorTips = tvErrorTips;
    this.tvTitle = tvTitle;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdTextWithErrorTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; when attachToParent is true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.md_text_with_error_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdTextWithErrorTipsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_content;
      // The generic result is cast on assignment, so a plain TextView under tv_content fails with
      // ClassCastException, not the missing-view error.
      AppCompatEditText tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_error_tips;
      AppCompatTextView tvErrorTips = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; otherwise ClassCastException
      // follows a fully successful lookup.
      return new MdTextWithErrorTipsBinding((ConstraintLayout) rootView, tvContent, tvErrorTips,
          tvTitle);
    }
    // Reached only by a break; for example, a layout lacking tv_error_tips yields a message naming
    // that id, and tv_title is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
