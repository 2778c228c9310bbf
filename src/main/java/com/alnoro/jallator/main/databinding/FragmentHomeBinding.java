/*
 * Binds the home page's layout, whose root FrameLayout is also the container the page's content is
 * put into. inflate builds it detached and adds it to parent only when asked.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.fpie.R;

/** View binding of layout fragment_home: the frame that holds the home page. */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout homeContainer;

  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout homeContainer) {
    this.rootView = rootView;
    this.homeContainer = homeContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // Passing true with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // rootView and homeContainer are the same FrameLayout, so there is no child to look up and
    // bind never fails for a missing view. A root of any other type throws ClassCastException.
    FrameLayout frame = (FrameLayout) rootView;
    return new FragmentHomeBinding(frame, frame);
  }
}
