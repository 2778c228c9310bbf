/*
 * Wraps the view_text_with_count_tips layout, a ConstraintLayout with an editable content field, a
 * count tips text and a label. inflate creates the layout detached, adds it to the parent only
 * when asked, and passes it to bind. bind looks up tv_content, tv_count_tips and tv_label in that
 * order and throws a NullPointerException naming the first one missing. Otherwise it stores all
 * three along with the root.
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

public final class ViewTextWithCountTipsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText contentEdit;

  @NonNull
  public final AppCompatTextView countTips;

  @NonNull
  public final AppCompatTextView label;

  public ViewTextWithCountTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText contentEdit, @NonNull AppCompatTextView countTips,
      @NonNull AppCompatTextView label) {
    this.rootView = rootView;
    this.contentEdit = contentEdit;
    this.countTips = countTips;
    this.label = label;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTextWithCountTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_text_with_count_tips, parent, false);
    // A true flag with a null parent throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTextWithCountTipsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tv_content;
      // The id tv_content must belong to an AppCompatEditText; a view of a mismatched type fails
      // with ClassCastException on this assignment.
      AppCompatEditText contentEdit = ViewBindings.findChildViewById(rootView, id);
      if (contentEdit == null) {
        break missingId;
      }

      id = R.id.tv_count_tips;
      AppCompatTextView countTips = ViewBindings.findChildViewById(rootView, id);
      if (countTips == null) {
        break missingId;
      }

      id = R.id.tv_label;
      AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ViewTextWithCountTipsBinding((ConstraintLayout) rootView, contentEdit, countTips,
          label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
