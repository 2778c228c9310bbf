/*
 * Binds the md_layout_scroll_designer layout, a LinearLayout root holding a call-to-action
 * container and a form container, both LinearLayouts. Callers can inflate it without a parent
 * through the one-argument inflate, or with a parent through the three-argument one. Either way,
 * bind checks for both containers and returns a binding or throws naming the missing ID.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdLayoutScrollDesignerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout ctaContainer;

  @NonNull
  public final LinearLayout formContainer;

  public MdLayoutScrollDesignerBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout ctaContainer, @NonNull LinearLayout formContainer) {
    this.rootLayout = rootLayout;
    this.ctaContainer = ctaContainer;
    this.formContainer = formContainer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  /**
   * Passes a null parent and false, so the view is never attached and the null parent is never
   * used for addView.
   */
  @NonNull
  public static MdLayoutScrollDesignerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent lends layout params during inflation without attaching the view. A true
   * attachToParent adds the view afterwards and requires parent to be non-null.
   */
  @NonNull
  public static MdLayoutScrollDesignerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_layout_scroll_designer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutScrollDesignerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // A missing child breaks out with id set to that child. For example, if ll_cta_container is
    // absent, id stays R.id.ll_cta_container and ll_form_container is never looked up.
    missingId: {
      id = R.id.ll_cta_container;
      LinearLayout ctaContainer = ViewBindings.findChildViewById(rootView, id);
      if (ctaContainer == null) {
        break missingId;
      }

      id = R.id.ll_form_container;
      LinearLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout for this cast to succeed; another root type gives a
      // ClassCastException.
      return new MdLayoutScrollDesignerBinding((LinearLayout) rootView, ctaContainer, formContainer);
    }
    // The failed ID's full resource name is put into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
