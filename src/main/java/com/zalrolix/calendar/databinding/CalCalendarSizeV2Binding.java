/*
 * Binds the second calendar-size screen layout, a LinearLayout root, to typed fields for its done
 * button, content pager and indicator, quantity controls, month and size items, scroll view and
 * text views. Both inflate overloads build the tree from one layout resource and finish in bind.
 * bind resolves IDs one at a time in a fixed order and calls the constructor only after all of
 * them succeed; the first null lookup ends the block and raises a NullPointerException naming that
 * ID. Each field is final and set once by the constructor.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.tools.LoopViewPager;
import com.zalrolix.calendar.workflow.pages.calendarsize.ItemArrowViewWithPadding;
import com.zalrolix.calendar.workflow.pages.calendarsize.MonthSizeItemView;
import com.zalrolix.fpie.R;
import com.viewpagerindicator.CirclePageIndicator;

public final class CalCalendarSizeV2Binding implements ViewBinding {
  /**
   * Root of the layout and the value getRoot returns; bind casts the given view to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final LoopViewPager contentViewpager;

  @NonNull
  public final CirclePageIndicator indicator;

  /**
   * ivAdd, ivMinus and tvQty are stored independently; the binding keeps no quantity value and
   * adds no listeners, so nothing here updates tvQty when an image is tapped.
   */
  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivMinus;

  @NonNull
  public final LinearLayout llMonthSelect;

  /**
   * llQty is looked up by its own ID like every other view, and bind fails if it is absent even
   * when the other quantity views exist.
   */
  @NonNull
  public final LinearLayout llQty;

  @NonNull
  public final ItemArrowViewWithPadding monthSizeStartDate;

  @NonNull
  public final MonthSizeItemView size12;

  @NonNull
  public final MonthSizeItemView size18;

  /**
   * svContent is kept as a field, so callers can reach the scroll container directly.
   */
  @NonNull
  public final ScrollView svContent;

  @NonNull
  public final TextView tvCustomPhotoCalendar;

  @NonNull
  public final TextView tvCustomPhotoCalendarDesc;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvQty;

  @NonNull
  public final TextView tvSizeDesc;

  /**
   * Stores the seventeen views exactly as passed, with no lookup or null check; bind is the path
   * that checks every one first.
   */
  public CalCalendarSizeV2Binding(@NonNull LinearLayout rootView, @NonNull Button btnDone,
      @NonNull LoopViewPager contentViewpager, @NonNull CirclePageIndicator indicator,
      @NonNull ImageView ivAdd, @NonNull ImageView ivMinus, @NonNull LinearLayout llMonthSelect,
      @NonNull LinearLayout llQty, @NonNull ItemArrowViewWithPadding monthSizeStartDate,
      @NonNull MonthSizeItemView size12, @NonNull MonthSizeItemView size18,
      @NonNull ScrollView svContent, @NonNull TextView tvCustomPhotoCalendar,
      @NonNull TextView tvCustomPhotoCalendarDesc, @NonNull TextView tvPrice,
      @NonNull TextView tvQty, @NonNull TextView tvSizeDesc) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.contentViewpager = contentViewpager;
    this.indicator = indicator;
    this.ivAdd = ivAdd;
    this.ivMinus = ivMinus;
    this.llMonthSelect = llMonthSelect;
    this.llQty = llQty;
    this.monthSizeStartDate = monthSizeStartDate;
    this.size12 = size12;
    this.size18 = size18;
    this.svContent = svContent;
    this.tvCustomPhotoCalendar = tvCustomPhotoCalendar;
    this.tvCustomPhotoCalendarDesc = tvCustomPhotoCalendarDesc;
    this.tvPrice = tvPrice;
    this.tvQty = tvQty;
    this.tvSizeDesc = tvSizeDesc;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalCalendarSizeV2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is inflated without container layout parameters and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalCalendarSizeV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the layout root rather than parent, which is the view
    // bind expects.
    View root = inflater.inflate(R.layout.cal_calendar_size_v2, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalCalendarSizeV2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error below.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar != null) {
        CalWelcomeActionbarBinding.bind(actionbar);
      }
      else {
        break missingId;
      }

      // Each lookup sets id first, so if it returns null the break leaves id holding that view's
      // ID; with iv_add and tv_qty both missing, only iv_add is reported.
      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.content_viewpager;
      LoopViewPager contentViewpager = ViewBindings.findChildViewById(rootView, id);
      if (contentViewpager == null) {
        break missingId;
      }

      // R.id.indicator is the same ID the book-size indicator item binding uses; findChildViewById
      // searches only under rootView, so each binding finds the view in its own tree.
      id = R.id.indicator;
      CirclePageIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_minus;
      ImageView ivMinus = ViewBindings.findChildViewById(rootView, id);
      if (ivMinus == null) {
        break missingId;
      }

      id = R.id.label_qty;
      TextView labelQty = ViewBindings.findChildViewById(rootView, id);
      if (labelQty == null) {
        break missingId;
      }

      id = R.id.ll_month_select;
      LinearLayout llMonthSelect = ViewBindings.findChildViewById(rootView, id);
      if (llMonthSelect == null) {
        break missingId;
      }

      id = R.id.ll_qty;
      LinearLayout llQty = ViewBindings.findChildViewById(rootView, id);
      if (llQty == null) {
        break missingId;
      }

      id = R.id.month_size_start_date;
      ItemArrowViewWithPadding monthSizeStartDate = ViewBindings.findChildViewById(rootView, id);
      if (monthSizeStartDate == null) {
        break missingId;
      }

      id = R.id.size_12;
      MonthSizeItemView size12 = ViewBindings.findChildViewById(rootView, id);
      if (size12 == null) {
        break missingId;
      }

      id = R.id.size_18;
      MonthSizeItemView size18 = ViewBindings.findChildViewById(rootView, id);
      if (size18 == null) {
        break missingId;
      }

      id = R.id.sv_content;
      ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tv_custom_photo_calendar;
      TextView tvCustomPhotoCalendar = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomPhotoCalendar == null) {
        break missingId;
      }

      id = R.id.tv_custom_photo_calendar_desc;
      TextView tvCustomPhotoCalendarDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomPhotoCalendarDesc == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_qty;
      TextView tvQty = ViewBindings.findChildViewById(rootView, id);
      if (tvQty == null) {
        break missingId;
      }

      id = R.id.tv_size_desc;
      TextView tvSizeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSizeDesc == null) {
        break missingId;
      }

      id = R.id.tv_start_desc;
      TextView tvStartDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDesc == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null; the arguments must follow the
      // constructor's parameter order, since several share a type and a swap would compile.
      return new CalCalendarSizeV2Binding((LinearLayout) rootView, btnDone, contentViewpager,
          indicator, ivAdd, ivMinus, llMonthSelect, llQty, monthSizeStartDate, size12, size18,
          svContent, tvCustomPhotoCalendar, tvCustomPhotoCalendarDesc, tvPrice, tvQty, tvSizeDesc);
    }
    // getResourceName maps the int ID back to its package:type/entry name, so the message is the
    // fixed prefix followed by a name such as one ending in id/content_viewpager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
