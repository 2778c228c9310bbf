/*
 * Binds the dialog_free_collections layout, a RelativeLayout root holding a fragment container, a
 * close image, a scroll view and a message text. Both inflate paths end in bind, which casts the
 * root first, then looks up four child ids in order. It throws a NullPointerException naming the
 * first id it cannot find.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class DialogFreeCollectionsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Same object as rootView; both come from the same root view in bind.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final FrameLayout fragmentLayout;

  @NonNull
  public final ImageView closeImage;

  /**
   * Bound from R.id.tvText.
   */
  @NonNull
  public final AppCompatTextView messageText;

  public DialogFreeCollectionsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rootLayout, @NonNull FrameLayout fragmentLayout,
      @NonNull ImageView closeImage, @NonNull AppCompatTextView messageText) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.fragmentLayout = fragmentLayout;
    this.closeImage = closeImage;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFreeCollectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFreeCollectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds to parent afterward only when asked, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_free_collections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFreeCollectionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type throws ClassCastException even
      // when every id exists.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.fragment_layout;
      FrameLayout fragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLayout == null) {
        break missingId;
      }

      id = R.id.image_close;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      // This id comes from a library's R class, not the app's, yet must still match a view in this
      // layout; the scroll view is required but not stored.
      id = com.facebook.R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvText;
      AppCompatTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // rootView and rootLayout receive the same object, cast twice from rootView.
      return new DialogFreeCollectionsBinding((RelativeLayout) rootView, rootLayout, fragmentLayout,
          imageClose, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
