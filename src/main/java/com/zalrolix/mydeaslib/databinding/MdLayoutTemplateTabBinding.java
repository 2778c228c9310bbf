/*
 * Binds the template tab layout and exposes the top slot, both tabs with their title, subtitle and
 * marker views, and the frame container below them. Both inflate overloads build the view tree
 * from the layout resource and hand its root to bind. bind can also be called on a root inflated
 * elsewhere. bind resolves ten children by id in the same order the constructor takes them. The
 * first child it cannot resolve aborts with an exception that names it. The binding holds only
 * these final references and keeps no other state.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for md_layout_template_tab: the two template tabs (title, subtitle and selection mark each)
 * over the container that holds each tab's form.
 */
public final class MdLayoutTemplateTabBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout topSlot;

  @NonNull
  public final LinearLayout tab1;

  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView subtitle1;

  /**
   * Typed as plain View, so any view class under first_tab satisfies bind; only View methods are
   * available without a cast.
   */
  @NonNull
  public final View firstTab;

  @NonNull
  public final LinearLayout tab2;

  @NonNull
  public final TextView title2;

  @NonNull
  public final TextView subtitle2;

  /**
   * Held as a plain View like firstTab, so the layout may use any view class for second_tab.
   */
  @NonNull
  public final View secondTab;

  @NonNull
  public final FrameLayout container;

  /**
   * Takes the root and then the ten children in the order bind resolves them, and keeps each
   * reference without checking it for null.
   */
  public MdLayoutTemplateTabBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout topSlot, @NonNull LinearLayout tab1, @NonNull TextView title1, @NonNull TextView subtitle1, @NonNull View firstTab, @NonNull LinearLayout tab2, @NonNull TextView title2, @NonNull TextView subtitle2, @NonNull View secondTab, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.topSlot = topSlot;
    this.tab1 = tab1;
    this.title1 = title1;
    this.subtitle1 = subtitle1;
    this.firstTab = firstTab;
    this.tab2 = tab2;
    this.title2 = title2;
    this.subtitle2 = subtitle2;
    this.secondTab = secondTab;
    this.container = container;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdLayoutTemplateTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdLayoutTemplateTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the inflater from adding the root itself; the
    // addView below does that, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.md_layout_template_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutTemplateTabBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup sets id before searching, so id names exactly the view that was not found; with
    // top_slot present and tab1 absent, the block exits with id equal to R.id.tab1.
    missingId: {
      id = R.id.top_slot;
      LinearLayout topSlot = ViewBindings.findChildViewById(rootView, id);
      if (topSlot == null) {
        break missingId;
      }

      id = R.id.tab1;
      LinearLayout tab1 = ViewBindings.findChildViewById(rootView, id);
      if (tab1 == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.subtitle1;
      TextView subtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle1 == null) {
        break missingId;
      }

      // Searched as any View, so only the presence of first_tab is checked, not its class.
      id = R.id.first_tab;
      View firstTab = ViewBindings.findChildViewById(rootView, id);
      if (firstTab == null) {
        break missingId;
      }

      id = R.id.tab2;
      LinearLayout tab2 = ViewBindings.findChildViewById(rootView, id);
      if (tab2 == null) {
        break missingId;
      }

      id = R.id.title2;
      TextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.subtitle2;
      TextView subtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle2 == null) {
        break missingId;
      }

      id = R.id.second_tab;
      View secondTab = ViewBindings.findChildViewById(rootView, id);
      if (secondTab == null) {
        break missingId;
      }

      // The container is the last check; a root that has every other id but lacks container still
      // fails, and the message names container.
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is another
      // view class.
      return new MdLayoutTemplateTabBinding((LinearLayout) rootView, topSlot, tab1, title1, subtitle1, firstTab, tab2, title2, subtitle2, secondTab, container);
    }
    // A NullPointerException that carries the resource name is thrown instead of returning a
    // binding with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
