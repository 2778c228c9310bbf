/*
 * Binds the views of the activity_cance_order layout into typed final fields. inflate creates the
 * layout without attaching it, adds it to the parent if asked, and passes the root to bind. bind
 * looks up each required child by id in a fixed order and throws a NullPointerException naming the
 * first one it cannot find. The actionbar child is checked first and handed to
 * MdWelcomeActionbarBinding.bind before the other lookups run.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.view.AutofitTextView;
import com.zalrolix.fpie.R;

public final class ActivityCanceOrderBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final Button btnNext;

  public final ImageView cancelAllStatus;

  public final RecyclerView recyclerview;

  public final ImageView recyclerviewMask;

  public final AutofitTextView tvCancelOrder;

  public ActivityCanceOrderBinding(ConstraintLayout rootView, Button btnNext,
      ImageView cancelAllStatus, RecyclerView recyclerview, ImageView recyclerviewMask,
      AutofitTextView tvCancelOrder) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.cancelAllStatus = cancelAllStatus;
    this.recyclerview = recyclerview;
    this.recyclerviewMask = recyclerviewMask;
    this.tvCancelOrder = tvCancelOrder;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCanceOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // This shortcut passes no parent and no attaching, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCanceOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params and attaching happens
    // below; a true attachToParent with a null parent fails with a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.activity_cance_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCanceOrderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      // A null actionbar leaves the block without a break, so the code after it reports
      // R.id.actionbar as the missing view.
      if (actionbar != null) {
        MdWelcomeActionbarBinding.bind(actionbar);
        id = R.id.btn_next;
        Button btnNext = ViewBindings.findChildViewById(rootView, id);
        if (btnNext == null) {
          // Each break jumps past the block to the error code, and id still holds the id that was
          // just looked up.
          break missingId;
        }

        id = R.id.cancel_all_status;
        ImageView cancelAllStatus = ViewBindings.findChildViewById(rootView, id);
        if (cancelAllStatus == null) {
          break missingId;
        }

        id = R.id.recyclerview;
        RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
        if (recyclerview == null) {
          break missingId;
        }

        id = R.id.recyclerview_mask;
        ImageView recyclerviewMask = ViewBindings.findChildViewById(rootView, id);
        if (recyclerviewMask == null) {
          break missingId;
        }

        id = R.id.tv_cancel_order;
        AutofitTextView tvCancelOrder = ViewBindings.findChildViewById(rootView, id);
        if (tvCancelOrder == null) {
          break missingId;
        }

        // The cast to ConstraintLayout runs only after every child is found, so a root of another
        // type throws ClassCastException instead of the missing-view error.
        return new ActivityCanceOrderBinding((ConstraintLayout) rootView, btnNext, cancelAllStatus,
            recyclerview, recyclerviewMask, tvCancelOrder);
      }
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
