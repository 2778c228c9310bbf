/*
 * Inflates the notify-me success dialog and binds its close button and done text, along with the
 * ConstraintLayout root. Either inflate overload ends in bind, which checks six ids in a fixed
 * order and throws on the first one missing. The gap, divider, content and title views must be
 * present for binding to succeed, but they are not kept in fields.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class DialogNotifyMeSuccessBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btClose;

  @NonNull
  public final TextView done;

  public DialogNotifyMeSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btClose, @NonNull TextView done) {
    this.rootView = rootView;
    this.btClose = btClose;
    this.done = done;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNotifyMeSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNotifyMeSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, which is what bind casts;
    // addView attaches it afterwards only when requested.
    View root = inflater.inflate(R.layout.dialog_notify_me_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNotifyMeSuccessBinding bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    // If every view but order_a_sample_title is found, id still holds R.id.order_a_sample_title at
    // the break, and the exception names that view.
    missingId: {
      id = R.id.bottom_gap;
      TextView bottomGap = ViewBindings.findChildViewById(rootView, id);
      if (bottomGap == null) {
        break missingId;
      }

      id = R.id.bt_close;
      ImageView btClose = ViewBindings.findChildViewById(rootView, id);
      if (btClose == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is looked up as a TextView, so the view at this id must be a TextView or a
      // subclass for the assignment to succeed.
      TextView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.notify_me_content;
      TextView notifyMeContent = ViewBindings.findChildViewById(rootView, id);
      if (notifyMeContent == null) {
        break missingId;
      }

      id = R.id.order_a_sample_title;
      AppCompatTextView orderASampleTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderASampleTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException for any other root type.
      return new DialogNotifyMeSuccessBinding((ConstraintLayout) rootView, btClose, done);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
