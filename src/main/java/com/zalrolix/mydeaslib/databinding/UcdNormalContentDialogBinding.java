/*
 * Binds the ucd_normal_content_dialog layout into one object whose fields are fixed at
 * construction. The LinearLayout root holds a close image, two text buttons, a checkbox, title and
 * content texts, and a spacer view. inflate produces a detached tree, adds it to the parent only
 * when asked, and always hands the tree to bind. bind resolves the seven children in a fixed order
 * and stops at the first absent one, throwing with that id's resource name. So a layout missing
 * several of these views reports only the earliest one in that order.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for ucd_normal_content_dialog: the close, no-thanks and yes controls, the checkbox, the title, the
 * content and the gap between the two buttons.
 */
public final class UcdNormalContentDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btClose;

  @NonNull
  public final TextView btNoThanks;

  @NonNull
  public final TextView btnYes;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView titleText;

  /**
   * Typed only as View, so a view of any class with the space_middle id satisfies the lookup.
   */
  @NonNull
  public final View spaceMiddle;

  public UcdNormalContentDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView btClose,
      @NonNull TextView btNoThanks, @NonNull TextView btnYes, @NonNull CheckBox checkbox,
      @NonNull TextView contentText, @NonNull TextView titleText, @NonNull View spaceMiddle) {
    this.rootView = rootView;
    this.btClose = btClose;
    this.btNoThanks = btNoThanks;
    this.btnYes = btnYes;
    this.checkbox = checkbox;
    this.contentText = contentText;
    this.titleText = titleText;
    this.spaceMiddle = spaceMiddle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdNormalContentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot build layout params for the root, so its layout_*
    // attributes are dropped until a parent assigns its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcdNormalContentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that the returned view is the layout root. Attaching inside
    // inflate would return the parent instead and break the LinearLayout cast in bind. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.ucd_normal_content_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdNormalContentDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The lookup order is close, no thanks, yes, checkbox, content, title, spacer. For example, if
    // both the checkbox and the title are absent, the break happens at checkbox and the message
    // names checkbox only.
    missingId: {
      id = R.id.bt_close;
      ImageView btClose = ViewBindings.findChildViewById(rootView, id);
      if (btClose == null) {
        break missingId;
      }

      id = R.id.bt_no_thanks;
      TextView btNoThanks = ViewBindings.findChildViewById(rootView, id);
      if (btNoThanks == null) {
        break missingId;
      }

      id = R.id.btn_yes;
      TextView btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.space_middle;
      View spaceMiddle = ViewBindings.findChildViewById(rootView, id);
      if (spaceMiddle == null) {
        break missingId;
      }

      // This point is reached only after all seven lookups succeed. The root must be a
      // LinearLayout for the cast to succeed.
      return new UcdNormalContentDialogBinding((LinearLayout) rootView, btClose, btNoThanks, btnYes, checkbox,
          contentText, titleText, spaceMiddle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
