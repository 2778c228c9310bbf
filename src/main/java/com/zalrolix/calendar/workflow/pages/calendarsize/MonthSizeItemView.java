/*
 * Row view for one calendar size option. It inflates its layout into itself and shows a localized
 * month-count label, a price and a check icon. Callers set the texts through setNumberText and
 * setPriceText, which also keep the raw strings for the getters. setSelected mirrors the selection
 * onto the check icon so both share one state.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.calendar.databinding.CalMonthItemSizeViewBinding;
import com.zalrolix.fpie.R;

public class MonthSizeItemView extends RelativeLayout {

  public final CalMonthItemSizeViewBinding binding;

  /**
   * Only getNumberText reads this default until setNumberText runs; the constructors do not fill
   * the label from it.
   */
  public String numberText = "12";

  public String priceText = "";

  public MonthSizeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // Without setWillNotDraw(false), a ViewGroup skips onDraw.
    setWillNotDraw(false);
    setClickable(true);
    setFocusable(true);
    LayoutInflater inflater = LayoutInflater.from(context);
    // The layout is attached as a child of this view, so the binding's views are this view's
    // content.
    binding = CalMonthItemSizeViewBinding.inflate(inflater, this, true);
    setGravity(Gravity.CENTER_VERTICAL);
  }

  public String getNumberText() {
    return numberText;
  }

  public String getPriceText() {
    return priceText;
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }

  public void setNumberText(String numberText) {
    this.numberText = numberText;
    // The month count fills the localized format string's placeholder, e.g. "12" goes into the
    // label text.
    binding.monthSizeText.setText(
      String.format(Localize.getString(R.string.cal_TXT_CAL_MONTH_SIZE), numberText)
    );
  }

  public final void setPriceText(String priceText, boolean bold) {
    this.priceText = priceText;
    binding.priceText.setText(this.priceText);

    // Bold is only ever added: passing false later leaves an earlier bold typeface in place.
    if (bold) {
      binding.priceText.setTypeface(null, Typeface.BOLD);
    }
  }

  public void setPriceVisibility(int visibility) {
    binding.priceText.setVisibility(visibility);
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    binding.checkIcon.setSelected(selected);
  }

  /**
   * Repeats the two-argument constructor's setup; both must keep in step because each assigns the
   * final binding.
   */
  public MonthSizeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setWillNotDraw(false);
    setClickable(true);
    setFocusable(true);
    LayoutInflater inflater = LayoutInflater.from(context);
    binding = CalMonthItemSizeViewBinding.inflate(inflater, this, true);
    setGravity(Gravity.CENTER_VERTICAL);
  }
}
