/*
 * Inflates the order-a-sample dialog and binds its close button, no-thanks text, content text and
 * confirm text, along with the ConstraintLayout root. Both inflate overloads lead to bind, which
 * checks seven ids in order and throws on the first one absent from the tree. The bottom gap,
 * divider and title views are required by that check but get no field, so removing any of them
 * from the layout breaks binding even though the class never exposes them.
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

public final class DialogOrderAsASampleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btClose;

  @NonNull
  public final TextView btNoThanks;

  @NonNull
  public final TextView orderASampleContent;

  @NonNull
  public final TextView yesOrderASample;

  public DialogOrderAsASampleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btClose, @NonNull TextView btNoThanks,
      @NonNull TextView orderASampleContent, @NonNull TextView yesOrderASample) {
    this.rootView = rootView;
    this.btClose = btClose;
    this.btNoThanks = btNoThanks;
    this.orderASampleContent = orderASampleContent;
    this.yesOrderASample = yesOrderASample;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOrderAsASampleBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the caller must add the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOrderAsASampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_order_as_a_sample, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOrderAsASampleBinding bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    // Each step sets id before searching; with bottom_gap and bt_close present but bt_no_thanks
    // missing, the break leaves id at R.id.bt_no_thanks and the message names it.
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

      id = R.id.bt_no_thanks;
      TextView btNoThanks = ViewBindings.findChildViewById(rootView, id);
      if (btNoThanks == null) {
        break missingId;
      }

      id = R.id.divider;
      TextView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.order_a_sample_content;
      TextView orderASampleContent = ViewBindings.findChildViewById(rootView, id);
      if (orderASampleContent == null) {
        break missingId;
      }

      id = R.id.order_a_sample_title;
      AppCompatTextView orderASampleTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderASampleTitle == null) {
        break missingId;
      }

      id = R.id.yes_order_a_sample;
      TextView yesOrderASample = ViewBindings.findChildViewById(rootView, id);
      if (yesOrderASample == null) {
        break missingId;
      }

      // The arguments must follow the constructor's order: btClose, btNoThanks,
      // orderASampleContent, then yesOrderASample.
      return new DialogOrderAsASampleBinding((ConstraintLayout) rootView, btClose, btNoThanks,
          orderASampleContent, yesOrderASample);
    }
    // getResourceName turns the int id into its package:type/entry name so the message is
    // readable; it throws Resources.NotFoundException if no resource has that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
