/*
 * Binds the ai_sticker_introduce_dialog_item layout, a ConstraintLayout root with a required
 * item_icon ImageView and item_text TextView, through inflate and then bind. A missing child
 * raises a NullPointerException that carries its resource name.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class AiStickerIntroduceDialogItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView itemIcon;

  public final TextView itemText;

  public AiStickerIntroduceDialogItemBinding(ConstraintLayout rootView, ImageView itemIcon,
      TextView itemText) {
    this.rootView = rootView;
    this.itemIcon = itemIcon;
    this.itemText = itemText;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AiStickerIntroduceDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false and attaching is done by addView; a true attachToParent with a null
    // parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.ai_sticker_introduce_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiStickerIntroduceDialogItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported
    int id;
    // item_icon is checked before item_text, so if both are missing the message names item_icon.
    missingId: {
      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_text;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      // The cast comes last, so a root of another type throws ClassCastException only after both
      // children are found.
      return new AiStickerIntroduceDialogItemBinding((ConstraintLayout) rootView, itemIcon,
          itemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
