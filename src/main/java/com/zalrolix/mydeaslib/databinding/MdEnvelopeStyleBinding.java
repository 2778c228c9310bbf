/*
 * Binds md_envelope_style, a CardView-rooted layout with a content ConstraintLayout, an info
 * image, price and title texts and a RecyclerView of envelopes. inflate builds the tree and passes
 * the root to bind. bind resolves each child by id and maps rvEnvelopes to the envelopes field. If
 * any lookup fails, it throws with the resource name of the first missing id.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdEnvelopeStyleBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final AppCompatImageView info;

  @NonNull
  public final AppCompatTextView price;

  @NonNull
  public final RecyclerView envelopes;

  @NonNull
  public final AppCompatTextView title;

  public MdEnvelopeStyleBinding(@NonNull CardView rootView, @NonNull ConstraintLayout content,
      @NonNull AppCompatImageView info, @NonNull AppCompatTextView price,
      @NonNull RecyclerView envelopes, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.content = content;
    this.info = info;
    this.price = price;
    this.envelopes = envelopes;
    this.title = title;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdEnvelopeStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The qualified com.zalrolix.fpie.R is the same class as the imported R, so this is the same
    // layout reference either way. attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(com.zalrolix.fpie.R.layout.md_envelope_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdEnvelopeStyleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks run content, info, price, rvEnvelopes, title. For a tree lacking only rvEnvelopes, id
    // is left at that value and the exception names it.
    missingId: {
      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.info;
      AppCompatImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.price;
      AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = com.zalrolix.fpie.R.id.rvEnvelopes;
      RecyclerView envelopes = ViewBindings.findChildViewById(rootView, id);
      if (envelopes == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The CardView cast runs after all five children are found, so a root of another type passes
      // every lookup and then throws ClassCastException.
      return new MdEnvelopeStyleBinding((CardView) rootView, content, info, price, envelopes, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
