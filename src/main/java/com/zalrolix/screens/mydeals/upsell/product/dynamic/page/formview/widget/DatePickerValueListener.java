/*
 * Handles a new picker value for one part of a date: mode 0 sets the month index, mode 1 the year
 * index, and any other mode the day. A value of 0 clears that part to null, and nothing happens
 * when the value equals the stored one. After a change the view revalidates the date, refreshes
 * its displayed values and passes the form value to the debounced content listener, in an order
 * that differs per mode.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DatePickerValueListener implements Function1<Integer, Unit> {
    public final int mode;
    public final DatePickerView datePickerView;
    public DatePickerValueListener(DatePickerView datePickerView, int mode) {
        this.mode = mode;
        this.datePickerView = datePickerView;
    }

    @Override
    public final Unit invoke(Integer o) {
        switch(this.mode) {
            case 0: {
                // Unboxing means a null argument throws NullPointerException.
                int n = o;
                // The stored Integer is unboxed for the comparison, so values are compared, not
                // references. A null store always counts as a change, even when the new value is
                // 0.
                if (this.datePickerView.monthIndex == null || this.datePickerView.monthIndex != n) {
                    this.datePickerView.monthIndex = n != 0 ? Integer.valueOf(n) : null;
                    this.datePickerView.validateDate();
                    this.datePickerView.updateDisplayedValues();
                    // The listener is optional; when set, it gets the view's current form value
                    // and the view itself.
                    Function2<Object, BaseFormWidget, Unit> onContentChangeListener = this.datePickerView.getContentDebounceChangeListener();
                    if (onContentChangeListener != null) {
                        onContentChangeListener.invoke(this.datePickerView.getFormValue(), this.datePickerView);
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                int n = o;
                if (this.datePickerView.yearIndex == null || this.datePickerView.yearIndex != n) {
                    // Clearing the year with 0 skips validateDate, unlike setting a year.
                    if (n != 0) {
                        this.datePickerView.yearIndex = Integer.valueOf(n);
                        this.datePickerView.validateDate();
                    } else {
                        this.datePickerView.yearIndex = null;
                    }
                    // For year and day the listener fires once before and once after
                    // updateDisplayedValues, so it sees two calls per change.
                    Function2<Object, BaseFormWidget, Unit> onContentChangeListener = this.datePickerView.getContentDebounceChangeListener();
                    if (onContentChangeListener != null) {
                        onContentChangeListener.invoke(this.datePickerView.getFormValue(), this.datePickerView);
                    }
                    this.datePickerView.updateDisplayedValues();
                    Function2<Object, BaseFormWidget, Unit> onContentChangeListener1 = this.datePickerView.getContentDebounceChangeListener();
                    if (onContentChangeListener1 != null) {
                        onContentChangeListener1.invoke(this.datePickerView.getFormValue(), this.datePickerView);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                int n = o;
                if (this.datePickerView.dayValue == null || this.datePickerView.dayValue != n) {
                    // The day follows the month pattern: 0 clears it, and validateDate runs
                    // whether the day was set or cleared.
                    this.datePickerView.dayValue = n != 0 ? Integer.valueOf(n) : null;
                    this.datePickerView.validateDate();
                    Function2<Object, BaseFormWidget, Unit> onContentChangeListener = this.datePickerView.getContentDebounceChangeListener();
                    if (onContentChangeListener != null) {
                        onContentChangeListener.invoke(this.datePickerView.getFormValue(), this.datePickerView);
                    }
                    this.datePickerView.updateDisplayedValues();
                    Function2<Object, BaseFormWidget, Unit> onContentChangeListener1 = this.datePickerView.getContentDebounceChangeListener();
                    if (onContentChangeListener1 != null) {
                        onContentChangeListener1.invoke(this.datePickerView.getFormValue(), this.datePickerView);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
