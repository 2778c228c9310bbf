/*
 * Gathers typed references to the views of the universal design-editing screen: edit panels,
 * menus, hints, the bottom and next actions, the scroll and design areas, and the calendar header,
 * footer and navigation buttons. inflate always goes through bind, which looks up each required id
 * in a fixed order beneath the root and throws on the first one absent, so a successfully built
 * binding holds only non-null views. Several lookups, such as the barrier, guideline and text
 * list, only have to exist and get no field. The root here is a plain ConstraintLayout, and the
 * touch-wrapping layout is a separate child found by its own id.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.ucd.editmenuview.UCDSelectRasterMenuView;
import com.zalrolix.ucd.view.UCDCalendarTopEditMenu;
import com.zalrolix.ucd.view.UCDEditDesignView;
import com.zalrolix.ucd.view.UCDEditPhotoView;
import com.zalrolix.ucd.view.UCDEditTextView;
import com.zalrolix.ucd.view.UCDPageTitleView;
import com.zalrolix.ucd.view.UCDProgressView;
import com.zalrolix.ucd.view.UCDTouchWrapConstrainLayout;
import com.zalrolix.ucd.view.UCDUniversalTextListView;
import com.zalrolix.ucd.view.UCDUniversalTopEditMenuView;
import com.zalrolix.ucd.view.UUCDEditLogoMenuView;

/**
 * View binding for the layout {@code R.layout.fragment_ucd_universal_design}.
 *
 * @see ViewBinding
 * @see ViewBindings
 */
public final class FragmentUcdUniversalDesignBinding implements ViewBinding {

  /**
   * The inflated root itself, cast to ConstraintLayout in bind; getRoot returns it.
   */
  public final ConstraintLayout rootView;

  public final TextView bottomCancel;

  public final TextView bottomDone;

  public final RelativeLayout ctaContainer;

  public final FrameLayout designLayout;

  public final UCDEditDesignView editDesign;

  public final UCDEditPhotoView editPhoto;

  public final UCDEditTextView editText;

  public final RelativeLayout flArrow;

  public final FrameLayout flSelectPhoto;

  public final ImageView ivArrowLeft;

  public final ImageView ivArrowRight;

  public final UCDProgressView progressView;

  public final RelativeLayout relBottom;

  /**
   * Found by the root_layout id, unlike rootView, which is the view passed to bind, so the two
   * fields are separate references.
   */
  public final UCDTouchWrapConstrainLayout rootLayout;

  public final ScrollView scrollView;

  public final UCDUniversalTopEditMenuView topEditMenu;

  public final AppCompatTextView tvEditDesignTip;

  public final TextView tvNext;

  public final AppCompatTextView tvShipOptionHint;

  public final TextView tvSwipeEdit;

  public final UCDSelectRasterMenuView ucdSelectRaster;

  public final UUCDEditLogoMenuView uucdEdtLogoMenu;

  public final UCDPageTitleView vPageTitle;

  /**
   * Fields from here on hold the calendar navigation and panel views; they follow the
   * constructor's parameter order rather than name order.
   */
  public final ImageView btnCalendarNext;

  public final ImageView btnCalendarPrevious;

  public final FrameLayout bottomToolbar;

  public final FrameLayout calendarContainer;

  public final FrameLayout calendarFooterView;

  public final FrameLayout calendarHeaderView;

  public final ConstraintLayout clCalendarActions;

  public final ConstraintLayout clDesignArea;

  public final FrameLayout colorPanel;

  public final FrameLayout contentPanel;

  /**
   * Typed as plain View, so the lookup accepts whatever view class carries this id.
   */
  public final View cutoutHintView;

  public final View tapNoteView;

  public final TextView tvRecommendDesign;

  public final View vEditDesignMask;

  /**
   * Only stores the views it is handed; bind is the place that guarantees none of them is null.
   */
  public FragmentUcdUniversalDesignBinding(
      ConstraintLayout rootView,
      TextView bottomCancel,
      TextView bottomDone,
      RelativeLayout ctaContainer,
      FrameLayout designLayout,
      UCDEditDesignView editDesign,
      UCDEditPhotoView editPhoto,
      UCDEditTextView editText,
      RelativeLayout flArrow,
      FrameLayout flSelectPhoto,
      ImageView ivArrowLeft,
      ImageView ivArrowRight,
      UCDProgressView progressView,
      RelativeLayout relBottom,
      UCDTouchWrapConstrainLayout rootLayout,
      ScrollView scrollView,
      UCDUniversalTopEditMenuView topEditMenu,
      AppCompatTextView tvEditDesignTip,
      TextView tvNext,
      AppCompatTextView tvShipOptionHint,
      TextView tvSwipeEdit,
      UCDSelectRasterMenuView ucdSelectRaster,
      UUCDEditLogoMenuView uucdEdtLogoMenu,
      UCDPageTitleView vPageTitle,
      ImageView btnCalendarNext,
      ImageView btnCalendarPrevious,
      FrameLayout bottomToolbar,
      FrameLayout calendarContainer,
      FrameLayout calendarFooterView,
      FrameLayout calendarHeaderView,
      ConstraintLayout clCalendarActions,
      ConstraintLayout clDesignArea,
      FrameLayout colorPanel,
      FrameLayout contentPanel,
      View cutoutHintView,
      View tapNoteView,
      TextView tvRecommendDesign,
      View vEditDesignMask) {
    this.rootView = rootView;
    this.bottomCancel = bottomCancel;
    this.bottomDone = bottomDone;
    this.ctaContainer = ctaContainer;
    this.designLayout = designLayout;
    this.editDesign = editDesign;
    this.editPhoto = editPhoto;
    this.editText = editText;
    this.flArrow = flArrow;
    this.flSelectPhoto = flSelectPhoto;
    this.ivArrowLeft = ivArrowLeft;
    this.ivArrowRight = ivArrowRight;
    this.progressView = progressView;
    this.relBottom = relBottom;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.topEditMenu = topEditMenu;
    this.tvEditDesignTip = tvEditDesignTip;
    this.tvNext = tvNext;
    this.tvShipOptionHint = tvShipOptionHint;
    this.tvSwipeEdit = tvSwipeEdit;
    this.ucdSelectRaster = ucdSelectRaster;
    this.uucdEdtLogoMenu = uucdEdtLogoMenu;
    this.vPageTitle = vPageTitle;
    this.btnCalendarNext = btnCalendarNext;
    this.btnCalendarPrevious = btnCalendarPrevious;
    this.bottomToolbar = bottomToolbar;
    this.calendarContainer = calendarContainer;
    this.calendarFooterView = calendarFooterView;
    this.calendarHeaderView = calendarHeaderView;
    this.clCalendarActions = clCalendarActions;
    this.clDesignArea = clDesignArea;
    this.colorPanel = colorPanel;
    this.contentPanel = contentPanel;
    this.cutoutHintView = cutoutHintView;
    this.tapNoteView = tapNoteView;
    this.tvRecommendDesign = tvRecommendDesign;
    this.vEditDesignMask = vEditDesignMask;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUcdUniversalDesignBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, giving a detached root with no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUcdUniversalDesignBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root, not the parent, which is
    // what bind must search; the parent only shapes the layout params.
    View root = inflater.inflate(R.layout.fragment_ucd_universal_design, parent, false);
    // addView is called on parent without a null check, so attaching requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUcdUniversalDesignBinding bind(@NonNull View rootView) {

    // Holds the id of the lookup in progress, which is why a break leaves it naming exactly the
    // view that was missing.
    int id;
    // Every failed check breaks out of this block; the return sits at its end and is reached only
    // when all ids resolve.
    missingId: {
      // The barrier is checked first and only for presence; if it is absent, the error names
      // barrier_design_layout even when later views are also missing.
      id = R.id.barrier_design_layout;
      Barrier barrierDesignLayout = ViewBindings.findChildViewById(rootView, id);
      if (barrierDesignLayout == null) {
        break missingId;
      }

      id = R.id.bottom_cancel;
      // The inferred generic type of findChildViewById means a view of another class under this id
      // throws ClassCastException rather than the missing-view error.
      TextView bottomCancel = ViewBindings.findChildViewById(rootView, id);
      if (bottomCancel == null) {
        break missingId;
      }

      id = R.id.bottom_done;
      TextView bottomDone = ViewBindings.findChildViewById(rootView, id);
      if (bottomDone == null) {
        break missingId;
      }

      // The compose bottom menu must exist but is not kept, like the guideline, item container,
      // progress bar, calendar top menu, swipe text and text list checked further down.
      id = R.id.bottomMenu;
      ComposeView bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.cta_container;
      RelativeLayout ctaContainer = ViewBindings.findChildViewById(rootView, id);
      if (ctaContainer == null) {
        break missingId;
      }

      id = R.id.design_layout;
      FrameLayout designLayout = ViewBindings.findChildViewById(rootView, id);
      if (designLayout == null) {
        break missingId;
      }

      id = R.id.edit_design;
      UCDEditDesignView editDesign = ViewBindings.findChildViewById(rootView, id);
      if (editDesign == null) {
        break missingId;
      }

      id = R.id.edit_photo;
      UCDEditPhotoView editPhoto = ViewBindings.findChildViewById(rootView, id);
      if (editPhoto == null) {
        break missingId;
      }

      id = R.id.edit_text;
      UCDEditTextView editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.fl_arrow;
      RelativeLayout flArrow = ViewBindings.findChildViewById(rootView, id);
      if (flArrow == null) {
        break missingId;
      }

      id = R.id.fl_select_photo;
      FrameLayout flSelectPhoto = ViewBindings.findChildViewById(rootView, id);
      if (flSelectPhoto == null) {
        break missingId;
      }

      id = R.id.guideline_horizontal;
      Guideline guidelineHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontal == null) {
        break missingId;
      }

      id = R.id.item_container;
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.iv_arrow_left;
      ImageView ivArrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowLeft == null) {
        break missingId;
      }

      id = R.id.iv_arrow_right;
      ImageView ivArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRight == null) {
        break missingId;
      }

      // progressBar is a distinct id from progress_view below; both must be present, but only the
      // UCDProgressView is stored.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_view;
      UCDProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.rel_bottom;
      RelativeLayout relBottom = ViewBindings.findChildViewById(rootView, id);
      if (relBottom == null) {
        break missingId;
      }

      id = R.id.root_layout;
      // Must resolve to a UCDTouchWrapConstrainLayout under the root; this stays separate from
      // rootView, which is a ConstraintLayout.
      UCDTouchWrapConstrainLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      // Checked for presence as a UCDCalendarTopEditMenu; the stored topEditMenu is a different
      // view and class.
      id = R.id.rv_top_edit_menu;
      UCDCalendarTopEditMenu rvTopEditMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvTopEditMenu == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.top_edit_menu;
      UCDUniversalTopEditMenuView topEditMenu = ViewBindings.findChildViewById(rootView, id);
      if (topEditMenu == null) {
        break missingId;
      }

      id = R.id.tv_edit_design_tip;
      AppCompatTextView tvEditDesignTip = ViewBindings.findChildViewById(rootView, id);
      if (tvEditDesignTip == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_ship_option_hint;
      AppCompatTextView tvShipOptionHint = ViewBindings.findChildViewById(rootView, id);
      if (tvShipOptionHint == null) {
        break missingId;
      }

      id = R.id.tv_swipe_edit;
      TextView tvSwipeEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvSwipeEdit == null) {
        break missingId;
      }

      id = R.id.tv_swipe_text;
      TextView tvSwipeText = ViewBindings.findChildViewById(rootView, id);
      if (tvSwipeText == null) {
        break missingId;
      }

      id = R.id.ucd_select_raster;
      UCDSelectRasterMenuView ucdSelectRaster = ViewBindings.findChildViewById(rootView, id);
      if (ucdSelectRaster == null) {
        break missingId;
      }

      id = R.id.uucd_edt_logo_menu;
      UUCDEditLogoMenuView uucdEdtLogoMenu = ViewBindings.findChildViewById(rootView, id);
      if (uucdEdtLogoMenu == null) {
        break missingId;
      }

      // The universal text list must exist for bind to succeed, though the binding keeps no
      // reference to it.
      id = R.id.uucd_text_list;
      UCDUniversalTextListView uucdTextList = ViewBindings.findChildViewById(rootView, id);
      if (uucdTextList == null) {
        break missingId;
      }

      id = R.id.v_page_title;
      UCDPageTitleView vPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (vPageTitle == null) {
        break missingId;
      }

      // From here the calendar views are looked up in the same order as the trailing constructor
      // parameters, so a missing one is reported only after all earlier ids have resolved.
      id = R.id.btn_calendar_next;
      ImageView btnCalendarNext = ViewBindings.findChildViewById(rootView, id);
      if (btnCalendarNext == null) {
        break missingId;
      }

      id = R.id.btn_calendar_previous;
      ImageView btnCalendarPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnCalendarPrevious == null) {
        break missingId;
      }

      id = R.id.bottom_toolbar;
      FrameLayout bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.calendar_container;
      FrameLayout calendarContainer = ViewBindings.findChildViewById(rootView, id);
      if (calendarContainer == null) {
        break missingId;
      }

      id = R.id.calendar_footer_view;
      FrameLayout calendarFooterView = ViewBindings.findChildViewById(rootView, id);
      if (calendarFooterView == null) {
        break missingId;
      }

      id = R.id.calendar_header_view;
      FrameLayout calendarHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (calendarHeaderView == null) {
        break missingId;
      }

      id = R.id.cl_calendar_actions;
      ConstraintLayout clCalendarActions = ViewBindings.findChildViewById(rootView, id);
      if (clCalendarActions == null) {
        break missingId;
      }

      id = R.id.cl_design_area;
      ConstraintLayout clDesignArea = ViewBindings.findChildViewById(rootView, id);
      if (clDesignArea == null) {
        break missingId;
      }

      id = R.id.color_panel;
      FrameLayout colorPanel = ViewBindings.findChildViewById(rootView, id);
      if (colorPanel == null) {
        break missingId;
      }

      id = R.id.content_panel;
      FrameLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.cutout_hint_view;
      // Plain View lookups like this one check only that the id exists, not the view's class.
      View cutoutHintView = ViewBindings.findChildViewById(rootView, id);
      if (cutoutHintView == null) {
        break missingId;
      }

      id = R.id.tap_note_view;
      View tapNoteView = ViewBindings.findChildViewById(rootView, id);
      if (tapNoteView == null) {
        break missingId;
      }

      id = R.id.tv_recommend_design;
      TextView tvRecommendDesign = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendDesign == null) {
        break missingId;
      }

      id = R.id.v_edit_design_mask;
      View vEditDesignMask = ViewBindings.findChildViewById(rootView, id);
      if (vEditDesignMask == null) {
        break missingId;
      }

      // Argument order must match the constructor exactly; the eight views checked only for
      // presence are left out, so the call takes 38 arguments for 45 lookups.
      return new FragmentUcdUniversalDesignBinding((ConstraintLayout) rootView, bottomCancel,
          bottomDone, ctaContainer, designLayout, editDesign, editPhoto, editText, flArrow,
          flSelectPhoto, ivArrowLeft, ivArrowRight, progressView, relBottom, rootLayout,
          scrollView, topEditMenu, tvEditDesignTip, tvNext, tvShipOptionHint, tvSwipeEdit,
          ucdSelectRaster, uucdEdtLogoMenu, vPageTitle, btnCalendarNext, btnCalendarPrevious,
          bottomToolbar, calendarContainer, calendarFooterView, calendarHeaderView, clCalendarActions,
          clDesignArea, colorPanel, contentPanel, cutoutHintView, tapNoteView, tvRecommendDesign,
          vEditDesignMask);
    }
    // Reached only through a break; e.g. with every id present except color_panel, id equals
    // R.id.color_panel and the message ends in id/color_panel.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here with a NullPointerException naming the resource, instead of
    // leaving a null field for callers to hit later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
