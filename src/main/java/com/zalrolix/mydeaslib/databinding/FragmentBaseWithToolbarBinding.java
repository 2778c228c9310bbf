/*
 * Binds the fragment_base_with_toolbar layout, whose LinearLayout root holds an action bar child
 * and a FrameLayout content area. inflate builds the tree and passes it to bind. bind first
 * requires the actionbar view and runs MdEditorActionbarBinding.bind on it, then requires
 * fl_content. The binding keeps only the root and the FrameLayout.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class FragmentBaseWithToolbarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContent;

  public FragmentBaseWithToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContent) {
    this.rootView = rootView;
    this.flContent = flContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching; attachToParent true calls parent.addView directly, so parent must
   * then be non-null.
   */
  @NonNull
  public static FragmentBaseWithToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_base_with_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseWithToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The action bar is fetched as a plain View, so any view type with this id passes the null
      // check here.
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // Validates the included action bar layout
      MdEditorActionbarBinding.bind(actionbar);

      // Looked up only after the action bar call returns. The result of that call is discarded, so
      // the toolbar's views are not reachable through this binding.
      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      // The unchecked cast requires the root to be a LinearLayout; otherwise it throws
      // ClassCastException.
      return new FragmentBaseWithToolbarBinding((LinearLayout) rootView, flContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
