/*
 * Plus/minus counter view. Each tap on the add or sub layout changes value by one, then
 * updateButtons clamps value into minValue..maxValue, disables the button whose bound has been
 * reached and shows the number. setValue and setMinValue apply the clamp at once, while
 * setMaxValue only stores the bound, which takes effect on the next updateButtons call.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrolix.calendar.databinding.CalQuantityPickerViewBinding;

public class CalQuantityPickerView extends FrameLayout {

    public CalQuantityPickerViewBinding binding;
    public int value = 0;
    /**
     * 2147483647 is Integer.MAX_VALUE, so by default there is in effect no upper bound.
     */
    public int maxValue = 2147483647;
    public int minValue = 0;

    public CalQuantityPickerView(@NonNull Context context) {
        super(context);
        this.initViews();
    }

    public CalQuantityPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public CalQuantityPickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews();
    }

    public final void initViews() {
        this.binding = CalQuantityPickerViewBinding.inflate(LayoutInflater.from(this.getContext()));
        this.addView(binding.getRoot());
        // Action 0 increments the value and action 1 decrements it.
        this.binding.addLayout.setOnClickListener(new CalQuantityPickerView.QuantityClickListener(0));
        this.binding.subLayout.setOnClickListener(new CalQuantityPickerView.QuantityClickListener(1));
    }

    public final void updateButtons() {
        // The max clamp runs last, so if minValue exceeds maxValue the value ends at maxValue. For
        // example, value 5 with min 0 and max 3 becomes 3, and the add button is disabled.
        if (this.value < this.minValue) {
            this.value = this.minValue;
        }

        if (this.value > this.maxValue) {
            this.value = this.maxValue;
        }

        this.binding.subLayout.setEnabled(this.value != this.minValue);
        this.binding.addLayout.setEnabled(this.value != this.maxValue);

        this.binding.pickerValue.setText(String.valueOf(this.value));
    }

    public int getValue() {
        return this.value;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        this.updateButtons();
    }

    public void setValue(int value) {
        this.value = value;
        this.updateButtons();
    }

    class QuantityClickListener implements OnClickListener {
        private int action;

        @Override
        public void onClick(View v) {
            if (this.action == 0) {
                CalQuantityPickerView.this.value++;
            } else if (this.action == 1) {
                CalQuantityPickerView.this.value--;
            }

            CalQuantityPickerView.this.updateButtons();
        }

        public QuantityClickListener(int action) {
            this.action = action;
        }
    }
}
