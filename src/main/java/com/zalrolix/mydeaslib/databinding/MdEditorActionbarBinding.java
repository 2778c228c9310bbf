/*
 * Binds a Toolbar-rooted action bar layout. bind checks that five children exist: action_right,
 * editor_bar_title, editor_save_button, tv_left and welcome_action_bar_live_chat. It then returns
 * a binding that holds only the Toolbar root. No inflate method is declared, so the view tree must
 * be created elsewhere and passed to bind.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.view.AutofitTextView;
import com.zalrolix.fpie.R;

public final class MdEditorActionbarBinding implements ViewBinding {
  @NonNull
  public final Toolbar rootView;

  public MdEditorActionbarBinding(@NonNull Toolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdEditorActionbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.action_right;
      RelativeLayout actionRight = ViewBindings.findChildViewById(rootView, id);
      if (actionRight == null) {
        break missingId;
      }

      id = R.id.editor_bar_title;
      AutofitTextView editorBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (editorBarTitle == null) {
        break missingId;
      }

      id = R.id.editor_save_button;
      Button editorSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (editorSaveButton == null) {
        break missingId;
      }

      // The cast sits between the lookups. A non-Toolbar root missing action_right reports that
      // id, but a non-Toolbar root with the first three children present throws ClassCastException
      // here before tv_left is checked.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.tv_left;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.welcome_action_bar_live_chat;
      ImageButton welcomeActionBarLiveChat = ViewBindings.findChildViewById(rootView, id);
      if (welcomeActionBarLiveChat == null) {
        break missingId;
      }

      // The found children serve only as a presence check; none is stored.
      return new MdEditorActionbarBinding(toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
