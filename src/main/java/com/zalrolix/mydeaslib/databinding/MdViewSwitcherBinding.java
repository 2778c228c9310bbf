/*
 * Binds the md_view_switcher layout, a RelativeLayout root holding a SwitchCompat and a title
 * text. inflate produces the detached root, optionally attaches it, and passes it to bind. bind
 * finds the switch and then the title, and throws a NullPointerException with the resource name of
 * the first one it cannot find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdViewSwitcherBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final SwitchCompat switcher;

  @NonNull
  public final TextView title;

  public MdViewSwitcherBinding(@NonNull RelativeLayout rootView,
      @NonNull SwitchCompat switcher, @NonNull TextView title) {
    this.rootView = rootView;
    this.switcher = switcher;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root, which bind needs; adding it to
    // the parent afterwards gives the same attachment without the inflater returning the parent.
    View root = inflater.inflate(R.layout.md_view_switcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewSwitcherBinding bind(@NonNull View rootView) {
    // The switch is looked up before the title, so when both are missing the error names switcher.
    int id;
    missingId: {
      id = R.id.switcher;
      SwitchCompat switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      // The fully qualified name resolves to the same R class imported above, so this is the same
      // id as a plain R.id.title.
      id = com.zalrolix.fpie.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new MdViewSwitcherBinding((RelativeLayout) rootView, switcher, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
