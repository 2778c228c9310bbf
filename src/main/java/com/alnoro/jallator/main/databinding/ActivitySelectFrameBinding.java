/*
 * Binds the views of the activity_select_frame layout to typed fields so callers can reach them
 * without repeated lookups. Callers either inflate the layout through one of the inflate methods
 * or pass an already inflated root to bind. Both paths end in bind, which looks up each required
 * id below the root and builds the binding from the results. Some ids are only checked for
 * presence and are not kept as fields. Any absent id makes bind throw a NullPointerException
 * naming that id, so the layout and this class must change together.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalrolix.fpie.R;
import com.zalrolix.calendar.view.CirclePager2Indicator;

public final class ActivitySelectFrameBinding implements ViewBinding {
  /**
   * Layout root, the same object bind received; getRoot returns it.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Bound from R.id.button_add_frame; field names differ from the layout ids, so match them
   * through bind, not by name.
   */
  @NonNull
  public final AppCompatButton addFrameButton;

  @NonNull
  public final View divider;

  @NonNull
  public final CirclePager2Indicator frameIndicator;

  @NonNull
  public final RecyclerView frameOptionsRecycler;

  @NonNull
  public final ViewPager2 frameViewPager;

  @NonNull
  public final ConstraintLayout menuLayout;

  /**
   * Bound from R.id.text_cancel, like the other TextView fields, each from its own text_ id.
   */
  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView detailsText;

  @NonNull
  public final TextView productDescriptionText;

  @NonNull
  public final TextView productTitleText;

  @NonNull
  public final TextView sizeTitleText;

  /**
   * Parameters arrive in the order bind passes them; five share the TextView type, so swapping two
   * would compile and bind the wrong views.
   */
  public ActivitySelectFrameBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton addFrameButton, @NonNull View divider,
      @NonNull CirclePager2Indicator frameIndicator, @NonNull RecyclerView frameOptionsRecycler,
      @NonNull ViewPager2 frameViewPager, @NonNull ConstraintLayout menuLayout,
      @NonNull TextView cancelText, @NonNull TextView detailsText,
      @NonNull TextView productDescriptionText, @NonNull TextView productTitleText,
      @NonNull TextView sizeTitleText) {
    this.rootView = rootView;
    this.addFrameButton = addFrameButton;
    this.divider = divider;
    this.frameIndicator = frameIndicator;
    this.frameOptionsRecycler = frameOptionsRecycler;
    this.frameViewPager = frameViewPager;
    this.menuLayout = menuLayout;
    this.cancelText = cancelText;
    this.detailsText = detailsText;
    this.productDescriptionText = productDescriptionText;
    this.productTitleText = productTitleText;
    this.sizeTitleText = sizeTitleText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the view itself; a given parent still supplies
    // layout params, and attachment happens below only on request.
    View root = inflater.inflate(R.layout.activity_select_frame, parent, false);
    // With attachToParent true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectFrameBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, when a lookup fails and the block is left, it names
    // the view that was missing.
    int id;
    // Each break leaves this block and falls through to the throw below; only a full set of
    // successful lookups reaches the return.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar != null) {
        // The actionbar include is bound through its own binding class; the returned binding is
        // not stored here.
        WelcomeActionbarBinding.bind(actionbar);
      } else {
        break missingId;
      }
      // The two barriers, content_layout, frame_layout and text_frame_options_label must exist but
      // are not kept as fields.
      id = R.id.barrier_bottom;
      Barrier barrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      id = R.id.barrier_select_frame_row1_bottom;
      Barrier barrierSelectFrameRow1Bottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierSelectFrameRow1Bottom == null) {
        break missingId;
      }

      id = R.id.button_add_frame;
      AppCompatButton addFrameButton = ViewBindings.findChildViewById(rootView, id);
      if (addFrameButton == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.frame_indicator;
      CirclePager2Indicator frameIndicator = ViewBindings.findChildViewById(rootView, id);
      if (frameIndicator == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.frame_options_recycler;
      RecyclerView frameOptionsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (frameOptionsRecycler == null) {
        break missingId;
      }

      // The cast sits midway, so a root that is not a FrameLayout fails with ClassCastException
      // only after the earlier ids were found.
      FrameLayout view = (FrameLayout) rootView;

      id = R.id.frame_viewpager;
      ViewPager2 frameViewpager = ViewBindings.findChildViewById(rootView, id);
      if (frameViewpager == null) {
        break missingId;
      }

      id = R.id.menu_layout;
      ConstraintLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.text_cancel;
      TextView textCancel = ViewBindings.findChildViewById(rootView, id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.text_details;
      TextView textDetails = ViewBindings.findChildViewById(rootView, id);
      if (textDetails == null) {
        break missingId;
      }

      id = R.id.text_frame_options_label;
      TextView textFrameOptionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (textFrameOptionsLabel == null) {
        break missingId;
      }

      id = R.id.text_product_description;
      TextView textProductDescription = ViewBindings.findChildViewById(rootView, id);
      if (textProductDescription == null) {
        break missingId;
      }

      id = R.id.text_product_title;
      TextView textProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (textProductTitle == null) {
        break missingId;
      }

      id = R.id.text_size_title;
      TextView textSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSizeTitle == null) {
        break missingId;
      }

      // Ids map to fields here, for example text_details becomes detailsText and frame_viewpager
      // becomes frameViewPager.
      return new ActivitySelectFrameBinding(view, addFrameButton, divider,
          frameIndicator, frameOptionsRecycler, frameViewpager, menuLayout, textCancel, textDetails,
          textProductDescription, textProductTitle, textSizeTitle);
    }
    // For example, if divider is missing, id still holds R.id.divider, getResourceName gives its
    // package:type/entry name, and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
