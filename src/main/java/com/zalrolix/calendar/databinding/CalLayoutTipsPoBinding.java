/*
 * Binds the cal_layout_tips_po layout: a RelativeLayout root with a close ImageView and a content
 * ImageView. Both inflate overloads end in bind, which checks each required child in order and
 * throws on the first one missing. The one-argument inflate builds a detached view with no parent.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class CalLayoutTipsPoBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView contentImage;

  public CalLayoutTipsPoBinding(@NonNull RelativeLayout root, @NonNull ImageView closeIcon,
      @NonNull ImageView contentImage) {
    this.root = root;
    this.closeIcon = closeIcon;
    this.contentImage = contentImage;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  @NonNull
  public static CalLayoutTipsPoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the view is not attached and gets no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalLayoutTipsPoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
    // needs; attaching is done by hand below, so parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.cal_layout_tips_po, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalLayoutTipsPoBinding bind(@NonNull View rootView) {
    // id holds the first required view found missing, for the error message.
    int id;
    // id is set before each lookup, so a break leaves it naming the view that failed; for example,
    // if iv_close is found but iv_content is not, the second break fires with id equal to
    // R.id.iv_content and the message names that view.
    missingId: {
      id = R.id.iv_close;
      ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_close);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.iv_content;
      ImageView contentImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_content);
      if (contentImage == null) {
        break missingId;
      }

      return new CalLayoutTipsPoBinding((RelativeLayout) rootView, closeIcon, contentImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
