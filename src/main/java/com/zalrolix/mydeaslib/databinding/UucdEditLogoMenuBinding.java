/*
 * Binds the uucd_edit_logo_menu layout, rooted at a ConstraintLayout, to typed fields. These cover
 * a done Button, two ConstraintLayout sections each paired with a RecyclerView and a TextView, a
 * UCDSeekBar, replace and remove controls, a popMessage LinearLayout and two divider Views.
 * inflate builds the tree and passes it to bind, which looks up nineteen child ids in a fixed
 * order. bind then either constructs the binding or throws a NullPointerException naming the first
 * id it could not find. Fourteen of those children reach the constructor alongside the root, and
 * the other five are checked for presence and then dropped.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.ucd.view.UCDSeekBar;

public final class UucdEditLogoMenuBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final ConstraintLayout clEmbroideryColor;

  @NonNull
  public final ConstraintLayout clLogoColor;

  @NonNull
  public final ImageView ivReplace;

  @NonNull
  public final LinearLayout popMessage;

  @NonNull
  public final View rlMenuDivider;

  @NonNull
  public final RecyclerView rvEmbroideryColor;

  @NonNull
  public final RecyclerView rvLogoColor;

  /**
   * The field is typed as UCDSeekBar, so bind's lookup assigns into that type, and a view of
   * another class under sb_zoom throws a ClassCastException at that assignment.
   */
  @NonNull
  public final UCDSeekBar sbZoom;

  @NonNull
  public final TextView tvEmbroideryColor;

  @NonNull
  public final TextView tvReplace;

  @NonNull
  public final TextView tvZoom;

  @NonNull
  public final View vLine;

  @NonNull
  public final LinearLayout vgRemove;

  public UucdEditLogoMenuBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDone,
      @NonNull ConstraintLayout clEmbroideryColor, @NonNull ConstraintLayout clLogoColor,
      @NonNull ImageView ivReplace, @NonNull LinearLayout popMessage,
      @NonNull View rlMenuDivider, @NonNull RecyclerView rvEmbroideryColor,
      @NonNull RecyclerView rvLogoColor, @NonNull UCDSeekBar sbZoom,
      @NonNull TextView tvEmbroideryColor, @NonNull TextView tvReplace, @NonNull TextView tvZoom,
      @NonNull View vLine, @NonNull LinearLayout vgRemove) {
    // The constructor stores each view as given and does no null checks, so only instances built
    // by bind are known to have every child present.
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.clEmbroideryColor = clEmbroideryColor;
    this.clLogoColor = clLogoColor;
    this.ivReplace = ivReplace;
    this.popMessage = popMessage;
    this.rlMenuDivider = rlMenuDivider;
    this.rvEmbroideryColor = rvEmbroideryColor;
    this.rvLogoColor = rvLogoColor;
    this.sbZoom = sbZoom;
    this.tvEmbroideryColor = tvEmbroideryColor;
    this.tvReplace = tvReplace;
    this.tvZoom = tvZoom;
    this.vLine = vLine;
    this.vgRemove = vgRemove;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static UucdEditLogoMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater derive layout params for the root, while false keeps
    // the inflater from attaching it.
    View root = inflater.inflate(R.layout.uucd_edit_logo_menu, parent, false);
    // A true flag with a null parent makes addView throw a NullPointerException; when the flag is
    // true the root is added before bind validates it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UucdEditLogoMenuBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one jumps to the error below with its id.
    int id;
    // On a break, id keeps the lookup that failed, and because the lookups run in the order below,
    // only the earliest missing id is reported, so btn_done wins over cl_embroidery_color when
    // both are absent.
    missingId: {
      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.cl_embroidery_color;
      ConstraintLayout clEmbroideryColor = ViewBindings.findChildViewById(rootView, id);
      if (clEmbroideryColor == null) {
        break missingId;
      }

      id = R.id.cl_logo_color;
      ConstraintLayout clLogoColor = ViewBindings.findChildViewById(rootView, id);
      if (clLogoColor == null) {
        break missingId;
      }

      // iv_remove is checked only for presence and its view is not stored, yet a layout without it
      // still makes bind throw.
      id = R.id.iv_remove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.iv_replace;
      ImageView ivReplace = ViewBindings.findChildViewById(rootView, id);
      if (ivReplace == null) {
        break missingId;
      }

      id = R.id.pop_message;
      LinearLayout popMessage = ViewBindings.findChildViewById(rootView, id);
      if (popMessage == null) {
        break missingId;
      }

      // rl_menu must exist and must be a LinearLayout for the assignment to succeed, but like
      // iv_remove it is not kept.
      id = R.id.rl_menu;
      LinearLayout rlMenu = ViewBindings.findChildViewById(rootView, id);
      if (rlMenu == null) {
        break missingId;
      }

      id = R.id.rl_menu_divider;
      View rlMenuDivider = ViewBindings.findChildViewById(rootView, id);
      if (rlMenuDivider == null) {
        break missingId;
      }

      id = R.id.rv_embroidery_color;
      RecyclerView rvEmbroideryColor = ViewBindings.findChildViewById(rootView, id);
      if (rvEmbroideryColor == null) {
        break missingId;
      }

      id = R.id.rv_logo_color;
      RecyclerView rvLogoColor = ViewBindings.findChildViewById(rootView, id);
      if (rvLogoColor == null) {
        break missingId;
      }

      id = R.id.sb_zoom;
      UCDSeekBar sbZoom = ViewBindings.findChildViewById(rootView, id);
      if (sbZoom == null) {
        break missingId;
      }

      id = R.id.tv_embroidery_color;
      TextView tvEmbroideryColor = ViewBindings.findChildViewById(rootView, id);
      if (tvEmbroideryColor == null) {
        break missingId;
      }

      // tv_logo_color, tvMessage and tv_remove below are likewise required to exist and then
      // discarded, with no fields of their own.
      id = R.id.tv_logo_color;
      TextView tvLogoColor = ViewBindings.findChildViewById(rootView, id);
      if (tvLogoColor == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_remove;
      TextView tvRemove = ViewBindings.findChildViewById(rootView, id);
      if (tvRemove == null) {
        break missingId;
      }

      id = R.id.tv_replace;
      TextView tvReplace = ViewBindings.findChildViewById(rootView, id);
      if (tvReplace == null) {
        break missingId;
      }

      id = R.id.tv_zoom;
      TextView tvZoom = ViewBindings.findChildViewById(rootView, id);
      if (tvZoom == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.vg_remove;
      LinearLayout vgRemove = ViewBindings.findChildViewById(rootView, id);
      if (vgRemove == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order, and several slots share a type
      // (three TextViews, two RecyclerViews, two ConstraintLayouts, two LinearLayouts, two Views),
      // so a swapped pair would compile and bind the wrong view.
      return new UucdEditLogoMenuBinding((ConstraintLayout) rootView, btnDone, clEmbroideryColor,
          clLogoColor, ivReplace, popMessage, rlMenuDivider, rvEmbroideryColor, rvLogoColor, sbZoom,
          tvEmbroideryColor, tvReplace, tvZoom, vLine, vgRemove);
    }
    // This is reached only through a break, and the message ends with the resource name of the id
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
