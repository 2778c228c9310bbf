/*
 * Holds typed references to the views of the md_view_long_title_check_box layout: a LinearLayout
 * root, an image mark, an info layout and a title text. inflate builds the layout and passes its
 * root to bind. bind looks up each child by id, casts the root, and either returns a filled
 * binding or throws with the first id it could not find. All fields are final and set once in the
 * constructor, so a binding always describes the view tree it was built from.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdViewLongTitleCheckBoxBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgMark;

  @NonNull
  public final LinearLayout infoLayout;

  /**
   * The same object as rootView: bind casts the root a second time to fill this field.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final TextView txtTitle;

  public MdViewLongTitleCheckBoxBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgMark, @NonNull LinearLayout infoLayout,
      @NonNull LinearLayout rootContainer, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.imgMark = imgMark;
    this.infoLayout = infoLayout;
    this.rootContainer = rootContainer;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewLongTitleCheckBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false and then added by hand. With attach set to
    // true the inflater returns the parent instead of the new view, and bind would then search the
    // wrong tree.
    View root = inflater.inflate(R.layout.md_view_long_title_check_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewLongTitleCheckBoxBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so after a break it names the missing view. For
    // example, if img_mark is found but info_layout is not, the message ends with the full
    // resource name of info_layout.
    int id;
    missingId: {
      id = R.id.img_mark;
      AppCompatImageView imgMark = ViewBindings.findChildViewById(rootView, id);
      if (imgMark == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      // The root is cast only after the first two children are found, so a missing child is
      // reported before a wrong root type (which would throw ClassCastException).
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new MdViewLongTitleCheckBoxBinding((LinearLayout) rootView, imgMark, infoLayout,
          rootContainer, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
