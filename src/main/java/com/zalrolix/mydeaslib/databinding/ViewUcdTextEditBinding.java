/*
 * Holds typed references to the views of R.layout.view_ucd_text_edit so callers can reach them
 * without their own findViewById calls. Either inflate overload builds the view tree and hands its
 * root to bind. Bind resolves each required id under that root, wraps three included sub-layouts
 * in their own binding objects, and passes everything to the constructor. If any id in bind's
 * chain is absent, bind stops at the first gap and throws a NullPointerException naming that id.
 * As a result, bind yields an instance only when every looked-up view was found.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.view.CustomPopListView;
import com.zalrolix.fpie.R;
import com.zalrolix.ucd.view.KeyboardListenTextEditView;

/**
 * Implements ViewBinding so generic code can call getRoot without knowing this concrete layout;
 * all fields are final references set once by the constructor.
 */
public final class ViewUcdTextEditBinding implements ViewBinding {
  /**
   * Top of the bound tree and the value getRoot returns; bind fills it with the same cast root
   * object that it also passes as rootLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBg;

  @NonNull
  public final ConstraintLayout clColor;

  @NonNull
  public final ConstraintLayout clDel;

  @NonNull
  public final ConstraintLayout clEmbroideryColor;

  @NonNull
  public final KeyboardListenTextEditView edtText;

  @NonNull
  public final ImageView ivAlignCenter;

  @NonNull
  public final ImageView ivAlignLeft;

  @NonNull
  public final ImageView ivAlignRight;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivColor;

  @NonNull
  public final ImageView ivDel;

  @NonNull
  public final TextView keyboardDone;

  /**
   * Holds a nested binding built from the included view found under line_bottom, not that View
   * itself, so the divider's children are reached through this object.
   */
  @NonNull
  public final UcdEditDesignDividerBinding lineBottom;

  @NonNull
  public final LinearLayout llAlign;

  @NonNull
  public final LinearLayout llFixedGroup;

  @NonNull
  public final LinearLayout llFoilContainer;

  @NonNull
  public final LinearLayout llFontEdit;

  @NonNull
  public final LinearLayout llFontSize;

  @NonNull
  public final LinearLayout llLineHeight;

  @NonNull
  public final ConstraintLayout llMenu;

  @NonNull
  public final LinearLayout llSelfEdit;

  @NonNull
  public final TextView menuRedo;

  @NonNull
  public final TextView menuUndo;

  @NonNull
  public final RelativeLayout relBottom;

  /**
   * In every instance made by bind this is the identical object held in rootView, so changes made
   * through either field affect the same view.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView rvEmbroideryColor;

  @NonNull
  public final LinearLayout spaceContainer;

  @NonNull
  public final CardView spinnerCard;

  @NonNull
  public final Spinner spinnerFont;

  @NonNull
  public final CustomPopListView spinnerFontSize;

  @NonNull
  public final CustomPopListView spinnerLineHeight;

  @NonNull
  public final CustomPopListView spinnerSpacing;

  @NonNull
  public final NestedScrollView svSelfEdit;

  @NonNull
  public final Switch swFoil;

  @NonNull
  public final AppCompatTextView tvAlign;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final AppCompatTextView tvColor;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvEmbroideryColor;

  @NonNull
  public final AppCompatTextView tvFont;

  @NonNull
  public final AppCompatTextView tvInvisibleColor;

  @NonNull
  public final TextView tvMagicMessage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleInScroll;

  /**
   * Nested binding for the view with id ucd_magic_message; its child views are reached through
   * this object rather than through fields of this class.
   */
  @NonNull
  public final ViewUcdMagicmessageBinding ucdMagicMessage;

  @NonNull
  public final UucdTextLayoutSwitchBinding uucdLayoutSwitch;

  @NonNull
  public final View vFoilSwSpace;

  @NonNull
  public final View vLine;

  @NonNull
  public final View titleSpace;

  public ViewUcdTextEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBg,
      @NonNull ConstraintLayout clColor, @NonNull ConstraintLayout clDel,
      @NonNull ConstraintLayout clEmbroideryColor, @NonNull KeyboardListenTextEditView edtText,
      @NonNull ImageView ivAlignCenter, @NonNull ImageView ivAlignLeft,
      @NonNull ImageView ivAlignRight, @NonNull ImageView ivClear, @NonNull ImageView ivColor,
      @NonNull ImageView ivDel, @NonNull TextView keyboardDone,
      @NonNull UcdEditDesignDividerBinding lineBottom, @NonNull LinearLayout llAlign,
      @NonNull LinearLayout llFixedGroup, @NonNull LinearLayout llFoilContainer,
      @NonNull LinearLayout llFontEdit, @NonNull LinearLayout llFontSize,
      @NonNull LinearLayout llLineHeight, @NonNull ConstraintLayout llMenu,
      @NonNull LinearLayout llSelfEdit, @NonNull TextView menuRedo, @NonNull TextView menuUndo,
      @NonNull RelativeLayout relBottom, @NonNull ConstraintLayout rootLayout,
      @NonNull RecyclerView rvEmbroideryColor, @NonNull LinearLayout spaceContainer,
      @NonNull CardView spinnerCard, @NonNull Spinner spinnerFont,
      @NonNull CustomPopListView spinnerFontSize, @NonNull CustomPopListView spinnerLineHeight,
      @NonNull CustomPopListView spinnerSpacing, @NonNull NestedScrollView svSelfEdit,
      @NonNull Switch swFoil, @NonNull AppCompatTextView tvAlign, @NonNull TextView tvCancel,
      @NonNull AppCompatTextView tvColor, @NonNull TextView tvDone,
      @NonNull TextView tvEmbroideryColor, @NonNull AppCompatTextView tvFont,
      @NonNull AppCompatTextView tvInvisibleColor, @NonNull TextView tvMagicMessage,
      @NonNull TextView tvTitle, @NonNull TextView tvTitleInScroll,
      @NonNull ViewUcdMagicmessageBinding ucdMagicMessage,
      @NonNull UucdTextLayoutSwitchBinding uucdLayoutSwitch, @NonNull View vFoilSwSpace,
      @NonNull View vLine, @NonNull View titleSpace) {
    this.rootView = rootView;
    this.clBg = clBg;
    this.clColor = clColor;
    this.clDel = clDel;
    this.clEmbroideryColor = clEmbroideryColor;
    this.edtText = edtText;
    this.ivAlignCenter = ivAlignCenter;
    this.ivAlignLeft = ivAlignLeft;
    this.ivAlignRight = ivAlignRight;
    this.ivClear = ivClear;
    this.ivColor = ivColor;
    this.ivDel = ivDel;
    this.keyboardDone = keyboardDone;
    this.lineBottom = lineBottom;
    this.llAlign = llAlign;
    this.llFixedGroup = llFixedGroup;
    this.llFoilContainer = llFoilContainer;
    this.llFontEdit = llFontEdit;
    this.llFontSize = llFontSize;
    this.llLineHeight = llLineHeight;
    this.llMenu = llMenu;
    this.llSelfEdit = llSelfEdit;
    this.menuRedo = menuRedo;
    this.menuUndo = menuUndo;
    this.relBottom = relBottom;
    this.rootLayout = rootLayout;
    this.rvEmbroideryColor = rvEmbroideryColor;
    this.spaceContainer = spaceContainer;
    this.spinnerCard = spinnerCard;
    this.spinnerFont = spinnerFont;
    this.spinnerFontSize = spinnerFontSize;
    this.spinnerLineHeight = spinnerLineHeight;
    this.spinnerSpacing = spinnerSpacing;
    this.svSelfEdit = svSelfEdit;
    this.swFoil = swFoil;
    this.tvAlign = tvAlign;
    this.tvCancel = tvCancel;
    this.tvColor = tvColor;
    this.tvDone = tvDone;
    this.tvEmbroideryColor = tvEmbroideryColor;
    this.tvFont = tvFont;
    this.tvInvisibleColor = tvInvisibleColor;
    this.tvMagicMessage = tvMagicMessage;
    this.tvTitle = tvTitle;
    this.tvTitleInScroll = tvTitleInScroll;
    this.ucdMagicMessage = ucdMagicMessage;
    this.uucdLayoutSwitch = uucdLayoutSwitch;
    this.vFoilSwSpace = vFoilSwSpace;
    this.vLine = vLine;
    this.titleSpace = titleSpace;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns whatever was passed as rootView, which for bind-built instances is the supplied or
    // inflated root itself, not one of its children.
    return rootView;
  }

  @NonNull
  public static ViewUcdTextEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root's layout_ attributes are not turned into
    // layout params; a caller adding the root to a container later must supply its own.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is honoured by a separate addView call below rather than by the inflater.
   */
  @NonNull
  public static ViewUcdTextEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // while still returning the layout's own root, which bind needs as the ConstraintLayout; with
    // true, inflate would return the parent instead.
    View root = inflater.inflate(R.layout.view_ucd_text_edit, parent, false);
    // With attachToParent true and a null parent, parent.addView throws a NullPointerException
    // after inflation has already happened, so true must be paired with a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves views in a fixed order and either returns a fully populated binding or throws; it
   * never returns null or a partially filled binding.
   */
  @NonNull
  public static ViewUcdTextEditBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last assigned value survives a break and
    // identifies the view that was missing.
    int id;
    // Each step assigns id before the lookup and breaks out of this block if the view is absent;
    // getting past the last check means every lookup succeeded. Example: if cl_bg and cl_color
    // exist but cl_del does not, id holds R.id.cl_del at the break and the exception names it.
    missingId: {
      id = R.id.cl_bg;
      ConstraintLayout clBg = ViewBindings.findChildViewById(rootView, id);
      if (clBg == null) {
        break missingId;
      }

      id = R.id.cl_color;
      ConstraintLayout clColor = ViewBindings.findChildViewById(rootView, id);
      if (clColor == null) {
        break missingId;
      }

      id = R.id.cl_del;
      ConstraintLayout clDel = ViewBindings.findChildViewById(rootView, id);
      if (clDel == null) {
        break missingId;
      }

      id = R.id.cl_embroidery_color;
      ConstraintLayout clEmbroideryColor = ViewBindings.findChildViewById(rootView, id);
      if (clEmbroideryColor == null) {
        break missingId;
      }

      id = R.id.edt_text;
      KeyboardListenTextEditView edtText = ViewBindings.findChildViewById(rootView, id);
      if (edtText == null) {
        break missingId;
      }

      // Both guidelines must exist or bind throws, even though the binding keeps no field for
      // either, so removing one from the layout breaks binding.
      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline_horizonta2;
      Guideline guidelineHorizonta2 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizonta2 == null) {
        break missingId;
      }

      id = R.id.iv_align_center;
      ImageView ivAlignCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignCenter == null) {
        break missingId;
      }

      id = R.id.iv_align_left;
      ImageView ivAlignLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignLeft == null) {
        break missingId;
      }

      id = R.id.iv_align_right;
      ImageView ivAlignRight = ViewBindings.findChildViewById(rootView, id);
      if (ivAlignRight == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_color;
      ImageView ivColor = ViewBindings.findChildViewById(rootView, id);
      if (ivColor == null) {
        break missingId;
      }

      id = R.id.iv_del;
      ImageView ivDel = ViewBindings.findChildViewById(rootView, id);
      if (ivDel == null) {
        break missingId;
      }

      id = R.id.keyboard_done;
      TextView keyboardDone = ViewBindings.findChildViewById(rootView, id);
      if (keyboardDone == null) {
        break missingId;
      }

      // An included layout is found by the id on its include tag, checked for null, and only then
      // bound as a unit.
      id = R.id.line_bottom;
      View lineBottom = ViewBindings.findChildViewById(rootView, id);
      if (lineBottom == null) {
        break missingId;
      }
      // The nested bind receives the included root, so the divider's own children are resolved
      // inside that subtree by UcdEditDesignDividerBinding, not by this method.
      UcdEditDesignDividerBinding binding_lineBottom = UcdEditDesignDividerBinding.bind(lineBottom);

      id = R.id.ll_align;
      LinearLayout llAlign = ViewBindings.findChildViewById(rootView, id);
      if (llAlign == null) {
        break missingId;
      }

      id = R.id.ll_fixed_group;
      LinearLayout llFixedGroup = ViewBindings.findChildViewById(rootView, id);
      if (llFixedGroup == null) {
        break missingId;
      }

      id = R.id.ll_foil_container;
      LinearLayout llFoilContainer = ViewBindings.findChildViewById(rootView, id);
      if (llFoilContainer == null) {
        break missingId;
      }

      id = R.id.ll_font_edit;
      LinearLayout llFontEdit = ViewBindings.findChildViewById(rootView, id);
      if (llFontEdit == null) {
        break missingId;
      }

      id = R.id.ll_font_size;
      LinearLayout llFontSize = ViewBindings.findChildViewById(rootView, id);
      if (llFontSize == null) {
        break missingId;
      }

      id = R.id.ll_line_height;
      LinearLayout llLineHeight = ViewBindings.findChildViewById(rootView, id);
      if (llLineHeight == null) {
        break missingId;
      }

      id = R.id.ll_menu;
      ConstraintLayout llMenu = ViewBindings.findChildViewById(rootView, id);
      if (llMenu == null) {
        break missingId;
      }

      id = R.id.ll_self_edit;
      LinearLayout llSelfEdit = ViewBindings.findChildViewById(rootView, id);
      if (llSelfEdit == null) {
        break missingId;
      }

      id = R.id.menuRedo;
      TextView menuRedo = ViewBindings.findChildViewById(rootView, id);
      if (menuRedo == null) {
        break missingId;
      }

      id = R.id.menuUndo;
      TextView menuUndo = ViewBindings.findChildViewById(rootView, id);
      if (menuUndo == null) {
        break missingId;
      }

      id = R.id.rel_bottom;
      RelativeLayout relBottom = ViewBindings.findChildViewById(rootView, id);
      if (relBottom == null) {
        break missingId;
      }

      // Like tv_del, tv_foil_text, tv_font_size, tv_line_height, tv_spacing and tv_write_my_owen
      // below, rl_color only gates success: it must be present, yet the constructor receives no
      // reference to it.
      id = R.id.rl_color;
      RelativeLayout rlColor = ViewBindings.findChildViewById(rootView, id);
      if (rlColor == null) {
        break missingId;
      }

      // Cast without a check, so a root that is not a ConstraintLayout throws ClassCastException
      // here. Any missing id among the earlier lookups is reported first, because those checks run
      // before this line.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.rv_embroidery_color;
      RecyclerView rvEmbroideryColor = ViewBindings.findChildViewById(rootView, id);
      if (rvEmbroideryColor == null) {
        break missingId;
      }

      id = R.id.space_container;
      LinearLayout spaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (spaceContainer == null) {
        break missingId;
      }

      id = R.id.spinner_card;
      CardView spinnerCard = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCard == null) {
        break missingId;
      }

      id = R.id.spinner_font;
      Spinner spinnerFont = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFont == null) {
        break missingId;
      }

      id = R.id.spinner_font_size;
      CustomPopListView spinnerFontSize = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFontSize == null) {
        break missingId;
      }

      id = R.id.spinner_line_height;
      CustomPopListView spinnerLineHeight = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLineHeight == null) {
        break missingId;
      }

      id = R.id.spinner_spacing;
      CustomPopListView spinnerSpacing = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSpacing == null) {
        break missingId;
      }

      id = R.id.sv_self_edit;
      NestedScrollView svSelfEdit = ViewBindings.findChildViewById(rootView, id);
      if (svSelfEdit == null) {
        break missingId;
      }

      id = R.id.sw_foil;
      Switch swFoil = ViewBindings.findChildViewById(rootView, id);
      if (swFoil == null) {
        break missingId;
      }

      id = R.id.tv_align;
      AppCompatTextView tvAlign = ViewBindings.findChildViewById(rootView, id);
      if (tvAlign == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_color;
      AppCompatTextView tvColor = ViewBindings.findChildViewById(rootView, id);
      if (tvColor == null) {
        break missingId;
      }

      // tv_del's absence aborts bind just like any stored view, so renaming this id in the layout
      // requires updating this lookup.
      id = R.id.tv_del;
      AppCompatTextView tvDel = ViewBindings.findChildViewById(rootView, id);
      if (tvDel == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tv_embroidery_color;
      TextView tvEmbroideryColor = ViewBindings.findChildViewById(rootView, id);
      if (tvEmbroideryColor == null) {
        break missingId;
      }

      id = R.id.tv_foil_text;
      AppCompatTextView tvFoilText = ViewBindings.findChildViewById(rootView, id);
      if (tvFoilText == null) {
        break missingId;
      }

      id = R.id.tv_font;
      AppCompatTextView tvFont = ViewBindings.findChildViewById(rootView, id);
      if (tvFont == null) {
        break missingId;
      }

      id = R.id.tv_font_size;
      AppCompatTextView tvFontSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFontSize == null) {
        break missingId;
      }

      id = R.id.tv_invisible_color;
      AppCompatTextView tvInvisibleColor = ViewBindings.findChildViewById(rootView, id);
      if (tvInvisibleColor == null) {
        break missingId;
      }

      id = R.id.tv_line_height;
      AppCompatTextView tvLineHeight = ViewBindings.findChildViewById(rootView, id);
      if (tvLineHeight == null) {
        break missingId;
      }

      id = R.id.tv_magic_message;
      TextView tvMagicMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMagicMessage == null) {
        break missingId;
      }

      id = R.id.tv_spacing;
      AppCompatTextView tvSpacing = ViewBindings.findChildViewById(rootView, id);
      if (tvSpacing == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_in_scroll;
      TextView tvTitleInScroll = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleInScroll == null) {
        break missingId;
      }

      id = R.id.tv_write_my_owen;
      TextView tvWriteMyOwen = ViewBindings.findChildViewById(rootView, id);
      if (tvWriteMyOwen == null) {
        break missingId;
      }

      // Same pattern as line_bottom: the include's root is found by its tag id here, and its
      // children are resolved by the nested binding.
      id = R.id.ucd_magic_message;
      View ucdMagicMessage = ViewBindings.findChildViewById(rootView, id);
      if (ucdMagicMessage == null) {
        break missingId;
      }
      // Each nested bind runs only after its own null check, so it is never handed a null view.
      ViewUcdMagicmessageBinding binding_ucdMagicMessage = ViewUcdMagicmessageBinding.bind(ucdMagicMessage);

      id = R.id.uucd_layout_switch;
      View uucdLayoutSwitch = ViewBindings.findChildViewById(rootView, id);
      if (uucdLayoutSwitch == null) {
        break missingId;
      }
      // The layout-switch include is bound last among the nested bindings; its children are
      // resolved within its subtree by UucdTextLayoutSwitchBinding.
      UucdTextLayoutSwitchBinding binding_uucdLayoutSwitch = UucdTextLayoutSwitchBinding.bind(uucdLayoutSwitch);

      id = R.id.v_foil_sw_space;
      View vFoilSwSpace = ViewBindings.findChildViewById(rootView, id);
      if (vFoilSwSpace == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // Last lookup in the chain; a layout missing several ids reports only the earliest one in
      // this order, so fixing one missing view can expose the next.
      id = R.id.title_space;
      View titleSpace = ViewBindings.findChildViewById(rootView, id);
      if (titleSpace == null) {
        break missingId;
      }

      // rootLayout is passed twice, for rootView and for rootLayout, which makes both fields the
      // same object. Nested bindings go where the constructor expects binding types, in place of
      // their raw Views, and the order follows the constructor's parameter list exactly.
      return new ViewUcdTextEditBinding(rootLayout, clBg,
          clColor, clDel, clEmbroideryColor, edtText, ivAlignCenter, ivAlignLeft, ivAlignRight,
          ivClear, ivColor, ivDel, keyboardDone, binding_lineBottom, llAlign, llFixedGroup,
          llFoilContainer, llFontEdit, llFontSize, llLineHeight, llMenu, llSelfEdit, menuRedo,
          menuUndo, relBottom, rootLayout, rvEmbroideryColor, spaceContainer, spinnerCard, spinnerFont,
          spinnerFontSize, spinnerLineHeight, spinnerSpacing, svSelfEdit, swFoil, tvAlign, tvCancel,
          tvColor, tvDone, tvEmbroideryColor, tvFont, tvInvisibleColor, tvMagicMessage, tvTitle,
          tvTitleInScroll, binding_ucdMagicMessage, binding_uucdLayoutSwitch, vFoilSwSpace, vLine, titleSpace);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name, so the message names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses NullPointerException for every missing view, so the message text is the only place that
    // tells which id failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
