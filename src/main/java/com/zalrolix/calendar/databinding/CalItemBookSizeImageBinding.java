/*
 * Binds the book-size image item: a FrameLayout root holding a book image and a burst image.
 * inflate builds the layout, and bind checks an existing tree and fills the fields.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class CalItemBookSizeImageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView bookImage;

  @NonNull
  public final ImageView burstImage;

  /**
   * Refers to the same FrameLayout object as rootView; bind fills both from one cast.
   */
  @NonNull
  public final FrameLayout rootFrame;

  public CalItemBookSizeImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView bookImage,
      @NonNull ImageView burstImage, @NonNull FrameLayout rootFrame) {
    this.rootView = rootView;
    this.bookImage = bookImage;
    this.burstImage = burstImage;
    this.rootFrame = rootFrame;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalItemBookSizeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cal_item_book_size_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalItemBookSizeImageBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID to id before the search, so a break leaves id on the first view not
    // found. For example, with ivBookImage present but ivBurst absent, the message names ivBurst.
    missingId: {
      id = R.id.ivBookImage;
      ImageView bookImage = ViewBindings.findChildViewById(rootView, id);
      if (bookImage == null) {
        break missingId;
      }

      id = R.id.ivBurst;
      ImageView burstImage = ViewBindings.findChildViewById(rootView, id);
      if (burstImage == null) {
        break missingId;
      }

      FrameLayout rootFrame = (FrameLayout) rootView;

      return new CalItemBookSizeImageBinding((FrameLayout) rootView, bookImage, burstImage,
          rootFrame);
    }
    // getResourceName turns the numeric ID into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
