/*
 * Binds the envelopes fragment layout, whose root is a LinearLayout holding a purchase button, an
 * envelope style list, a preview image and a progress bar. Either inflate overload produces the
 * view tree and delegates to bind. bind fetches the four children by id in order and constructs
 * the binding only when all exist; otherwise it throws with the missing id's name.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentEnvelopesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as TextCapWordsButton, so the view under button_purchase must be of that class, or the
   * assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final RecyclerView envelopeStyles;

  @NonNull
  public final AppCompatImageView preview;

  @NonNull
  public final ProgressBar progress;

  public MdFragmentEnvelopesBinding(@NonNull LinearLayout rootView,
      @NonNull TextCapWordsButton buttonPurchase, @NonNull RecyclerView envelopeStyles,
      @NonNull AppCompatImageView preview, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.buttonPurchase = buttonPurchase;
    this.envelopeStyles = envelopeStyles;
    this.preview = preview;
    this.progress = progress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentEnvelopesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentEnvelopesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent supplies layout params, while false keeps inflate returning the layout's own
    // root for bind; attaching is done by hand below.
    View root = inflater.inflate(R.layout.md_fragment_envelopes, parent, false);
    // When attachToParent is true, parent must be non-null; the one-argument overload passes null
    // with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentEnvelopesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.envelope_styles;
      RecyclerView envelopeStyles = ViewBindings.findChildViewById(rootView, id);
      if (envelopeStyles == null) {
        break missingId;
      }

      id = R.id.preview;
      AppCompatImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Unlike the carousel bindings, this cast needs the root to be a LinearLayout.
      return new MdFragmentEnvelopesBinding((LinearLayout) rootView, buttonPurchase, envelopeStyles,
          preview, progress);
    }
    // For example, if preview is missing, id is R.id.preview here and progress is never looked up,
    // so only preview is named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
