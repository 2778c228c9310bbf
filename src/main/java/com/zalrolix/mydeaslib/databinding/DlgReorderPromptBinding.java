/*
 * Binds the dlg_reorder_prompt layout to three AppCompatButtons and a TextView under a
 * LinearLayout root. Either inflate overload builds the tree and passes it to bind. bind checks
 * the four children by id and either builds the binding or throws, naming the first one missing.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class DlgReorderPromptBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatButton tvCancelReal;

  @NonNull
  public final AppCompatButton tvEdit;

  @NonNull
  public final AppCompatButton tvKeep;

  @NonNull
  public final TextView tvTitle;

  public DlgReorderPromptBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton tvCancelReal, @NonNull AppCompatButton tvEdit,
      @NonNull AppCompatButton tvKeep, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvCancelReal = tvCancelReal;
    this.tvEdit = tvEdit;
    this.tvKeep = tvKeep;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent, so the root is neither attached nor given layout parameters from a
   * container.
   */
  @NonNull
  public static DlgReorderPromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then calls parent.addView itself when attachToParent is true; that
   * case needs a non-null parent.
   */
  @NonNull
  public static DlgReorderPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dlg_reorder_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks tv_cancel_real, tv_edit, tv_keep and tv_title in that order; the first null breaks to
   * the throw. If tv_edit and tv_title were both absent, only tv_edit would be reported.
   */
  @NonNull
  public static DlgReorderPromptBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_cancel_real;
      AppCompatButton tvCancelReal = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelReal == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      AppCompatButton tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tv_keep;
      AppCompatButton tvKeep = ViewBindings.findChildViewById(rootView, id);
      if (tvKeep == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check, so any other root type throws
      // ClassCastException here.
      return new DlgReorderPromptBinding((LinearLayout) rootView, tvCancelReal, tvEdit, tvKeep,
          tvTitle);
    }
    // getResourceName turns the id left from the failed lookup into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
