/*
 * Binds md_header_overlay, a FrameLayout root holding one image view and one text view. inflate
 * creates the tree, optionally adds it to the parent, and passes it to bind. bind requires iv and
 * then tv, and throws with the name of the first id it cannot find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdHeaderOverlayBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatTextView text;

  public MdHeaderOverlayBinding(@NonNull FrameLayout root, @NonNull AppCompatImageView image,
      @NonNull AppCompatTextView text) {
    this.root = root;
    this.image = image;
    this.text = text;
  }

  @Override
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static MdHeaderOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only supplies layout params; attaching happens through
    // addView when attachToParent is set.
    View root = inflater.inflate(R.layout.md_header_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdHeaderOverlayBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // If iv is missing the block exits with id still set to iv, so tv is never looked up and the
    // message names iv.
    missingId: {
      id = R.id.iv;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.tv;
      AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Built only once both children were found; the root must be a FrameLayout or the cast
      // fails.
      return new MdHeaderOverlayBinding((FrameLayout) rootView, image, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
