/*
 * Clickable frame that inflates the month-size start-date row into itself; both constructors do
 * the same inflation and set clickable, and getTitleTag returns whatever tag was placed on the
 * row's date text, or null if none was set.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrolix.calendar.databinding.MonthSizeStartDateViewBinding;

public class ItemArrowView extends FrameLayout {
    public final MonthSizeStartDateViewBinding binding;

    public ItemArrowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        binding = MonthSizeStartDateViewBinding.inflate(LayoutInflater.from(context), this, true);
        setClickable(true);
    }

    public Object getTitleTag() {
        return binding.dateTextView.getTag();
    }

    public ItemArrowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = MonthSizeStartDateViewBinding.inflate(LayoutInflater.from(context), this, true);
        setClickable(true);
    }
}
