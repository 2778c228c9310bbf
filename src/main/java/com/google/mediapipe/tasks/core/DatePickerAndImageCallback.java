package com.google.mediapipe.tasks.core;

import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CalendarHolidayData;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivityV2;
import com.zalrolix.calendar.workflow.pages.calendarsize.MonthSizeStartDatePicker;
import com.zalrolix.common.MDResourceHelper;

import java.util.List;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Shared callback: kind selects the behaviour, first and second hold the captured values.
 * 3, 4: the start date picker's done button; 5: a page's (page, holiday) pairs; 18-20: a PCA banner.
 */
public final class DatePickerAndImageCallback implements MonthSizeStartDatePicker.OnDoneClickListener, ObservableOnSubscribe<Object>,
        MDResourceHelper.OnImageLoadedListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public DatePickerAndImageCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onDone() {
        MonthSizeStartDatePicker picker = (MonthSizeStartDatePicker) second;
        // The chosen month is shown like a restored one, then the picker's dialog closes.
        if (kind == 3) {
            CALCalendarSizeActivity activity = (CALCalendarSizeActivity) first;
            activity.showStartDate(picker.getSelectedStartDate());
            activity.startDateDialog.dismiss();
        } else {
            CALCalendarSizeActivityV2 activity = (CALCalendarSizeActivityV2) first;
            activity.setStartDate(picker.getSelectedStartDate());
            if (activity.datePickerDialog != null) {
                activity.datePickerDialog.dismiss();
            }
        }
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        // One pair of the page with each event, for the month matcher to filter.
        CALPage page = (CALPage) second;
        for (Object holiday : (List<?>) first) {
            emitter.onNext(new Pair<>(page, (CalendarHolidayData.Holidays) holiday));
        }
        emitter.onComplete();
    }

    @Override
    public void onImageLoaded(String url, View view, Bitmap bitmap) {
        // The banner spans the screen width and keeps the bitmap's aspect ratio.
        if (bitmap == null || bitmap.getWidth() <= 0 || !(view instanceof ImageView)) {
            return;
        }
        SizeF screenSize = (SizeF) second;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) screenSize.width;
        params.height = params.width * bitmap.getHeight() / bitmap.getWidth();
        view.setLayoutParams(params);
        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
