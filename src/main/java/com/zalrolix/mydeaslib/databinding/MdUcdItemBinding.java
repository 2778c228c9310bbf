/*
 * Binds md_ucd_item, a LinearLayout root with an image view and title and price text views.
 * inflate builds the tree and hands it to bind. bind requires all three children to exist and
 * looks them up in the order iv, price, title. The resulting binding exposes only iv and title
 * beside the root. A missing child makes bind throw with that child's resource name.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdUcdItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView iv;

  @NonNull
  public final AppCompatTextView title;

  // The price view is taken but not kept.
  public MdUcdItemBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView iv,
      @NonNull AppCompatTextView price, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.iv = iv;
    this.title = title;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdUcdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends only layout params; passing true for attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.md_ucd_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdUcdItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv;
      AppCompatImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      // The binding keeps no field for price, but bind still fails here if the layout lacks it,
      // and the error names price.
      id = R.id.price;
      AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // The fully qualified R is the same class as the import, so this is the same id as
      // R.id.title.
      id = com.zalrolix.fpie.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a LinearLayout.
      return new MdUcdItemBinding((LinearLayout) rootView, iv, price, title);
    }
    // id holds whichever of iv, price or title failed first; later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
