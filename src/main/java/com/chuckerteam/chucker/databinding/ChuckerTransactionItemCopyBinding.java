/*
 * View binding for a layout whose root is a LinearLayout holding one ImageButton with id
 * responseCopy. inflate always inflates detached, adds the root to parent itself when asked, then
 * hands the view to bind. bind looks the button up and throws a NullPointerException naming the
 * missing id when it is absent.
 */
package com.chuckerteam.chucker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class ChuckerTransactionItemCopyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton responseCopy;

  public ChuckerTransactionItemCopyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton responseCopy) {
    this.rootView = rootView;
    this.responseCopy = responseCopy;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChuckerTransactionItemCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.chucker_transaction_item_copy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChuckerTransactionItemCopyBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives a single exit for a missing view: break jumps past the return to the
    // error path, with id still holding the id that failed.
    missingId: {
      id = R.id.responseCopy;
      ImageButton responseCopy = ViewBindings.findChildViewById(rootView, id);
      if (responseCopy == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout, otherwise it throws
      // ClassCastException.
      return new ChuckerTransactionItemCopyBinding((LinearLayout) rootView, responseCopy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
