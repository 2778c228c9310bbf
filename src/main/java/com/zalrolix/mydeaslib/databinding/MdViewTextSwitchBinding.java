/*
 * Binds the md_view_text_switch layout: a ConstraintLayout root holding a SwitchCompat and a title
 * text. inflate creates the root detached, optionally adds it to the parent, and then calls bind.
 * bind requires both children and throws naming the first missing id; otherwise it returns a
 * binding whose root is the view it was given.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdViewTextSwitchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat swi;

  @NonNull
  public final TextView title;

  public MdViewTextSwitchBinding(@NonNull ConstraintLayout rootView, @NonNull SwitchCompat swi,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.swi = swi;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewTextSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is set to false so that the inflater returns the layout root rather than the parent;
    // the manual addView keeps the attach option working.
    View root = inflater.inflate(R.layout.md_view_text_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewTextSwitchBinding bind(@NonNull View rootView) {
    // id tracks the current lookup so that the shared error path can name it. For example, if swi
    // is found but title is not, the message ends with title's full resource name.
    int id;
    missingId: {
      id = R.id.swi;
      SwitchCompat swi = ViewBindings.findChildViewById(rootView, id);
      if (swi == null) {
        break missingId;
      }

      // This fully qualified reference points to the same imported R class, so it is the same
      // title id used by other bindings in this package.
      id = com.zalrolix.fpie.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new MdViewTextSwitchBinding((ConstraintLayout) rootView, swi, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
