/*
 * Binds the ucd_undo_redo_container layout, whose LinearLayout root must contain a ComposeView
 * with id edit_menu, the only child view kept. The one-argument inflate creates a detached tree
 * and the three-argument one can attach it to a parent. Both end in bind, which throws when
 * edit_menu is missing.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class UcdUndoRedoContainerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ComposeView editMenu;

  public UcdUndoRedoContainerBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView editMenu) {
    this.rootView = rootView;
    this.editMenu = editMenu;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdUndoRedoContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false gives a tree that has no parent and no parent-derived layout
    // parameters; the caller places it in a hierarchy later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcdUndoRedoContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ucd_undo_redo_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdUndoRedoContainerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.edit_menu;
      ComposeView editMenu = ViewBindings.findChildViewById(rootView, id);
      if (editMenu == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new UcdUndoRedoContainerBinding((LinearLayout) rootView, editMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
