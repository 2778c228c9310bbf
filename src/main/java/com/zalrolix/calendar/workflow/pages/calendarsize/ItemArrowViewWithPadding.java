/*
 * Same as ItemArrowView but inflating the padded start-date layout. The size screen uses it for
 * its start-date row, where showStartDate puts the selected Calendar on dateTextView as its tag,
 * so getTitleTag returns that Calendar, or null before any date is shown.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrolix.calendar.databinding.MonthSizeStartDateViewWithPaddingBinding;

public class ItemArrowViewWithPadding extends FrameLayout {
    public final MonthSizeStartDateViewWithPaddingBinding binding;

    public ItemArrowViewWithPadding(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = MonthSizeStartDateViewWithPaddingBinding.inflate(LayoutInflater.from(context), this, true);
        setClickable(true);
    }

    public Object getTitleTag() {
        return binding.dateTextView.getTag();
    }

    public ItemArrowViewWithPadding(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = MonthSizeStartDateViewWithPaddingBinding.inflate(LayoutInflater.from(context), this, true);
        setClickable(true);
    }
}
