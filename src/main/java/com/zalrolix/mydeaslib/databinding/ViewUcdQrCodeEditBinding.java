/*
 * Binds the views of the QR code edit layout so callers can reach them as typed fields. Both
 * inflate overloads inflate the layout and pass its root to bind. bind finds every required child
 * by id and passes them all to the private constructor, so a binding exists only when every field
 * is non-null. If a child is missing, bind throws before any binding is built. The root view is
 * stored twice, as rootView and as qrEditLayout, and getRoot returns it.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.ucd.view.KeyboardListenTextEditView;

/**
 * Binding for view_ucd_qr_code_edit, the QR code edit panel of UCDEditQRCodeView. The root has an
 * id, so it is also exposed as qrEditLayout.
 */
public final class ViewUcdQrCodeEditBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; it is the same object as qrEditLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final ConstraintLayout clColor;
  @NonNull
  public final ConstraintLayout clContent;
  @NonNull
  public final ConstraintLayout clDownload;
  @NonNull
  public final ConstraintLayout clTransparent;
  @NonNull
  public final ImageView ivClear;
  /**
   * Held as a plain View rather than an ImageView, so only View methods can be called on it
   * without a cast.
   */
  @NonNull
  public final View ivColor;
  @NonNull
  public final ImageView ivDel;
  @NonNull
  public final ImageView ivDownload;
  @NonNull
  public final ImageView ivQrCode;
  @NonNull
  public final TextView keyboardDone;
  @NonNull
  public final FrameLayout qrCodeContainer;
  @NonNull
  public final ConstraintLayout qrEditLayout;
  @NonNull
  public final SwitchCompat switchTransparent;
  @NonNull
  public final TextView tipText;
  @NonNull
  public final TextView tvCancel;
  @NonNull
  public final TextView tvDone;
  @NonNull
  public final TextView tvDownload;
  @NonNull
  public final TextView tvTitle;
  @NonNull
  public final KeyboardListenTextEditView urlEditText;
  /**
   * Private, so bind is the only way to build a binding, and bind calls it only after every lookup
   * has returned a view.
   */
  private ViewUcdQrCodeEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clColor,
      @NonNull ConstraintLayout clContent,
      @NonNull ConstraintLayout clDownload,
      @NonNull ConstraintLayout clTransparent,
      @NonNull ImageView ivClear,
      @NonNull View ivColor,
      @NonNull ImageView ivDel,
      @NonNull ImageView ivDownload,
      @NonNull ImageView ivQrCode,
      @NonNull TextView keyboardDone,
      @NonNull FrameLayout qrCodeContainer,
      @NonNull ConstraintLayout qrEditLayout,
      @NonNull SwitchCompat switchTransparent,
      @NonNull TextView tipText,
      @NonNull TextView tvCancel,
      @NonNull TextView tvDone,
      @NonNull TextView tvDownload,
      @NonNull TextView tvTitle,
      @NonNull KeyboardListenTextEditView urlEditText) {
    this.rootView = rootView;
    this.clColor = clColor;
    this.clContent = clContent;
    this.clDownload = clDownload;
    this.clTransparent = clTransparent;
    this.ivClear = ivClear;
    this.ivColor = ivColor;
    this.ivDel = ivDel;
    this.ivDownload = ivDownload;
    this.ivQrCode = ivQrCode;
    this.keyboardDone = keyboardDone;
    this.qrCodeContainer = qrCodeContainer;
    this.qrEditLayout = qrEditLayout;
    this.switchTransparent = switchTransparent;
    this.tipText = tipText;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
    this.tvDownload = tvDownload;
    this.tvTitle = tvTitle;
    this.urlEditText = urlEditText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot resolve the root's layout_ attributes against a container,
   * so those attributes have no effect until the view is added somewhere.
   */
  @NonNull
  public static ViewUcdQrCodeEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUcdQrCodeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by the inflater; passing the parent only lets the root's layout
    // params be built for it. A true attachToParent needs a non-null parent, because addView is
    // called on it directly.
    View root = inflater.inflate(R.layout.view_ucd_qr_code_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each child is looked up in a fixed order, and each lookup first stores its resource id in id.
   * The first lookup that returns null breaks out of the labelled block with id still holding that
   * resource. For example, if tv_cancel is absent, id is R.id.tv_cancel at the break, and the
   * exception text ends with that id's full resource name in the form package:id/tv_cancel.
   */
  @NonNull
  public static ViewUcdQrCodeEditBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that the id of the failed lookup is still available
    // after the break.
    int id;
    missingId: {
      id = R.id.cl_color;
      ConstraintLayout clColor = ViewBindings.findChildViewById(rootView, id);
      if (clColor == null) {
        break missingId;
      }

      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.cl_download;
      ConstraintLayout clDownload = ViewBindings.findChildViewById(rootView, id);
      if (clDownload == null) {
        break missingId;
      }

      id = R.id.cl_transparent;
      ConstraintLayout clTransparent = ViewBindings.findChildViewById(rootView, id);
      if (clTransparent == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_color;
      View ivColor = ViewBindings.findChildViewById(rootView, id);
      if (ivColor == null) {
        break missingId;
      }

      id = R.id.iv_del;
      ImageView ivDel = ViewBindings.findChildViewById(rootView, id);
      if (ivDel == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.keyboard_done;
      TextView keyboardDone = ViewBindings.findChildViewById(rootView, id);
      if (keyboardDone == null) {
        break missingId;
      }

      id = R.id.qr_code_container;
      FrameLayout qrCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeContainer == null) {
        break missingId;
      }

      id = R.id.switch_transparent;
      SwitchCompat switchTransparent = ViewBindings.findChildViewById(rootView, id);
      if (switchTransparent == null) {
        break missingId;
      }

      id = R.id.tip_text;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.url_edit_text;
      KeyboardListenTextEditView urlEditText = ViewBindings.findChildViewById(rootView, id);
      if (urlEditText == null) {
        break missingId;
      }

      // The root is cast only after every child has been found. A root of any other view class
      // throws ClassCastException here instead of the missing-id exception.
      ConstraintLayout qrEditLayout = (ConstraintLayout) rootView;
      return new ViewUcdQrCodeEditBinding(qrEditLayout, clColor, clContent, clDownload, clTransparent, ivClear, ivColor, ivDel, ivDownload, ivQrCode, keyboardDone, qrCodeContainer, qrEditLayout, switchTransparent, tipText, tvCancel, tvDone, tvDownload, tvTitle, urlEditText);
    }
    // Reached only through a break, so id is always the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
