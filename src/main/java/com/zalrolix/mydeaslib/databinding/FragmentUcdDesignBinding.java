/*
 * Collects typed references to the views of the design-editing screen: the edit panels for design,
 * photo, text and QR code, the calendar photo buttons, the arrows, bottom bar and menus. Inflation
 * runs through inflate into bind, which looks up every required id one after another beneath the
 * root and stops at the first one it cannot find. Some looked-up views only have to exist and get
 * no field, while the root view is stored twice, as rootView and as touchWrapLayout. Once built,
 * the binding only hands out the references it was given, and getRoot returns the root.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.ucd.view.UCDCalendarTopEditMenu;
import com.zalrolix.ucd.view.UCDEditDesignView;
import com.zalrolix.ucd.view.UCDEditPhotoView;
import com.zalrolix.ucd.view.UCDEditQRCodeView;
import com.zalrolix.ucd.view.UCDEditTextView;
import com.zalrolix.ucd.view.UCDPageTitleView;
import com.zalrolix.ucd.view.UCDTopEditMenuView;
import com.zalrolix.ucd.view.UCDTouchWrapConstrainLayout;

/**
 * View binding for the layout {@code R.layout.fragment_ucd_design}.
 *
 * @see ViewBinding
 * @see ViewBindings
 */
public final class FragmentUcdDesignBinding implements ViewBinding {

  /**
   * The inflated root, the same object later stored in touchWrapLayout.
   */
  public final UCDTouchWrapConstrainLayout rootView;

  public final TextView bottomCancel;

  public final TextView bottomDone;

  public final RelativeLayout btnChangeCovers;

  public final LinearLayout calendarButtons;

  public final Button calendarCoverPhoto;

  public final Button calendarPagePhoto;

  public final FrameLayout designLayout;

  public final UCDEditDesignView editDesign;

  public final ProgressBar editDesignLoading;

  public final UCDEditPhotoView editPhoto;

  public final UCDEditQRCodeView editQrCode;

  public final UCDEditTextView editText;

  public final RelativeLayout flArrow;

  public final FrameLayout flSelectPhoto;

  public final ImageView ivArrowLeft;

  public final ImageView ivArrowRight;

  public final ComposeView menuBar;

  public final Button pcuEditButton;

  public final RelativeLayout relBottom;

  /**
   * Not looked up by id: bind stores the root view here as well, so touchWrapLayout == rootView
   * for any instance built by bind.
   */
  public final UCDTouchWrapConstrainLayout touchWrapLayout;

  public final UCDTopEditMenuView topEditMenu;

  public final TextView tvSwipeEdit;

  public final UCDPageTitleView vPageTitle;

  /**
   * Takes views that bind has already found; it only stores them and does no null or type checks
   * of its own.
   */
  public FragmentUcdDesignBinding(
      UCDTouchWrapConstrainLayout rootView,
      TextView bottomCancel,
      TextView bottomDone,
      RelativeLayout btnChangeCovers,
      LinearLayout calendarButtons,
      Button calendarCoverPhoto,
      Button calendarPagePhoto,
      FrameLayout designLayout,
      UCDEditDesignView editDesign,
      ProgressBar editDesignLoading,
      UCDEditPhotoView editPhoto,
      UCDEditQRCodeView editQrCode,
      UCDEditTextView editText,
      RelativeLayout flArrow,
      FrameLayout flSelectPhoto,
      ImageView ivArrowLeft,
      ImageView ivArrowRight,
      ComposeView menuBar,
      Button pcuEditButton,
      RelativeLayout relBottom,
      UCDTouchWrapConstrainLayout touchWrapLayout,
      UCDTopEditMenuView topEditMenu,
      TextView tvSwipeEdit,
      UCDPageTitleView vPageTitle) {
    this.rootView = rootView;
    this.bottomCancel = bottomCancel;
    this.bottomDone = bottomDone;
    this.btnChangeCovers = btnChangeCovers;
    this.calendarButtons = calendarButtons;
    this.calendarCoverPhoto = calendarCoverPhoto;
    this.calendarPagePhoto = calendarPagePhoto;
    this.designLayout = designLayout;
    this.editDesign = editDesign;
    this.editDesignLoading = editDesignLoading;
    this.editPhoto = editPhoto;
    this.editQrCode = editQrCode;
    this.editText = editText;
    this.flArrow = flArrow;
    this.flSelectPhoto = flSelectPhoto;
    this.ivArrowLeft = ivArrowLeft;
    this.ivArrowRight = ivArrowRight;
    this.menuBar = menuBar;
    this.pcuEditButton = pcuEditButton;
    this.relBottom = relBottom;
    this.touchWrapLayout = touchWrapLayout;
    this.topEditMenu = topEditMenu;
    this.tvSwipeEdit = tvSwipeEdit;
    this.vPageTitle = vPageTitle;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUcdDesignBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUcdDesignBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root; with true the
    // inflater would return the parent, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.fragment_ucd_design, parent, false);
    // attachToParent true with a null parent fails at addView, so callers that attach must pass a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUcdDesignBinding bind(@NonNull View rootView) {

    // Reassigned before each lookup, so when a lookup returns null it still holds that view's id
    // for the error message below.
    int id;
    // Any missing view breaks out of this labeled block and skips the return, which leaves only
    // the throw after it.
    missingId: {
      id = R.id.bottom_cancel;
      // findChildViewById is generic and infers its type from the assignment, so a view of an
      // unexpected class fails with ClassCastException here rather than with the missing-view
      // error.
      TextView bottomCancel = ViewBindings.findChildViewById(rootView, id);
      if (bottomCancel == null) {
        break missingId;
      }

      id = R.id.bottom_done;
      TextView bottomDone = ViewBindings.findChildViewById(rootView, id);
      if (bottomDone == null) {
        break missingId;
      }

      // The compose bottom menu must exist for bind to succeed, but the binding keeps no field for
      // it.
      id = R.id.bottomMenu;
      ComposeView bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.btn_change_covers;
      RelativeLayout btnChangeCovers = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeCovers == null) {
        break missingId;
      }

      id = R.id.calendar_buttons;
      LinearLayout calendarButtons = ViewBindings.findChildViewById(rootView, id);
      if (calendarButtons == null) {
        break missingId;
      }

      id = R.id.calendar_cover_photo;
      Button calendarCoverPhoto = ViewBindings.findChildViewById(rootView, id);
      if (calendarCoverPhoto == null) {
        break missingId;
      }

      id = R.id.calendar_page_photo;
      Button calendarPagePhoto = ViewBindings.findChildViewById(rootView, id);
      if (calendarPagePhoto == null) {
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

      id = R.id.edit_design_loading;
      ProgressBar editDesignLoading = ViewBindings.findChildViewById(rootView, id);
      if (editDesignLoading == null) {
        break missingId;
      }

      id = R.id.edit_photo;
      UCDEditPhotoView editPhoto = ViewBindings.findChildViewById(rootView, id);
      if (editPhoto == null) {
        break missingId;
      }

      id = R.id.edit_qr_code;
      UCDEditQRCodeView editQrCode = ViewBindings.findChildViewById(rootView, id);
      if (editQrCode == null) {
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

      // Required like the others yet not stored, as with the item container, covers image and
      // text, progress bar, calendar top menu and swipe text below.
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

      id = R.id.iv_covers;
      ImageView ivCovers = ViewBindings.findChildViewById(rootView, id);
      if (ivCovers == null) {
        break missingId;
      }

      id = R.id.menu_bar;
      ComposeView menuBar = ViewBindings.findChildViewById(rootView, id);
      if (menuBar == null) {
        break missingId;
      }

      id = R.id.pcu_edit_button;
      Button pcuEditButton = ViewBindings.findChildViewById(rootView, id);
      if (pcuEditButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rel_bottom;
      RelativeLayout relBottom = ViewBindings.findChildViewById(rootView, id);
      if (relBottom == null) {
        break missingId;
      }

      // Cast placed between lookups: if the root is not a UCDTouchWrapConstrainLayout, bind throws
      // ClassCastException here, before the remaining ids are checked.
      UCDTouchWrapConstrainLayout touchWrapLayout = (UCDTouchWrapConstrainLayout) rootView;

      // Looked up as a UCDCalendarTopEditMenu and checked for presence only; topEditMenu below is
      // a separate view with its own id.
      id = R.id.rv_top_edit_menu;
      UCDCalendarTopEditMenu rvTopEditMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvTopEditMenu == null) {
        break missingId;
      }

      id = R.id.top_edit_menu;
      UCDTopEditMenuView topEditMenu = ViewBindings.findChildViewById(rootView, id);
      if (topEditMenu == null) {
        break missingId;
      }

      id = R.id.tv_covers;
      TextView tvCovers = ViewBindings.findChildViewById(rootView, id);
      if (tvCovers == null) {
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

      id = R.id.v_page_title;
      UCDPageTitleView vPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (vPageTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, and the root is passed twice, once
      // cast for rootView and once as touchWrapLayout.
      return new FragmentUcdDesignBinding((UCDTouchWrapConstrainLayout) rootView, bottomCancel,
          bottomDone, btnChangeCovers, calendarButtons, calendarCoverPhoto, calendarPagePhoto,
          designLayout, editDesign, editDesignLoading, editPhoto, editQrCode, editText, flArrow,
          flSelectPhoto, ivArrowLeft, ivArrowRight, menuBar, pcuEditButton, relBottom, touchWrapLayout,
          topEditMenu, tvSwipeEdit, vPageTitle);
    }
    // Reached only through a break; for example, if tv_swipe_edit is absent but every earlier id
    // exists, id equals R.id.tv_swipe_edit and the message ends in id/tv_swipe_edit.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException carrying the resource name rather than as a
    // null field later on.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
