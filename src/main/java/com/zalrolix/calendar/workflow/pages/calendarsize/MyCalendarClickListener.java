/*
 * Handles three taps on the calendar options page. Kind 0 opens a start-date picker dialog, kind 1
 * delegates to the activity's back handling, and any other kind completes the page. Completing
 * writes the chosen SKU and holiday data into the photo book and saves it. It then returns an OK
 * result carrying the start date, whether the size changed and, when custom holidays are selected,
 * the index of the first page that matches one.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.core.util.Pair;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CalendarHolidayData;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class MyCalendarClickListener implements View.OnClickListener {
    // 0: start date picker, 1: back, otherwise: done
    public final int kind;
    /**
     * Provides the bindings, photo book, holiday data, SKU and offsets that the done path reads.
     */
    public final CALMyCalendarActivity activity;

    public MyCalendarClickListener(CALMyCalendarActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean sizeChanged;
        switch (this.kind) {
            case 0: {
                Locale locale = CALMyCalendarActivity.locale;
                CALMyCalendarActivity activity = this.activity;
                MonthSizeStartDatePicker monthSizeStartDatePicker = new MonthSizeStartDatePicker(activity);
                Calendar instance = Calendar.getInstance();
                // When the start-date view's title tag holds a Calendar, the picker opens on that
                // date; otherwise it opens on today.
                if (activity.calendarBinding.startDate.getTitleTag() instanceof Calendar) {
                    instance = (Calendar) activity.calendarBinding.startDate.getTitleTag();
                }
                monthSizeStartDatePicker.setSelectedStartDate(instance);
                // The dismiss listener gets the activity and the picker and runs on every dismiss,
                // including the one triggered by done.
                AlertDialog create = new AlertDialog.Builder(activity).setView(monthSizeStartDatePicker).setOnDismissListener(new com.alnoro.jallator.workflow.pages.upsell.UpsellDismissListener(activity, monthSizeStartDatePicker, 1)).create();
                create.show();
                // Done only dismisses the dialog; any use of the chosen date happens in the
                // dismiss listener set above.
                monthSizeStartDatePicker.setOnDoneClickListener(new DialogDoneListener(create));
                return;
            }
            case 1: {
                Locale locale = CALMyCalendarActivity.locale;
                this.activity.onBackPressedV2();
                return;
            }
            default: {
                CALMyCalendarActivity activity = this.activity;
                // Without holiday data the page finishes with no result set, so nothing is saved
                // and the caller receives the default canceled result.
                if (activity.holidayData == null) {
                    activity.finish();
                    return;
                }
                AmplitudeEventHelper.designCalendarOptionsPageDoneClick();
                CALPhotoBook photoBook = activity.photoBook;
                // The delta is taken before setSku and save, so it uses the book's bookSize as held
                // on entry. For example, bookSize 0 and monthOffset 6 give -6, so
                // calendarSizeChanged is true.
                int offsetDelta = photoBook.bookSize - activity.monthOffset;
                photoBook.setSku(activity.sku);
                CALPhotoBook book = activity.photoBook;
                book.holidayData = activity.holidayData;
                // The holiday slot and spi data are cleared before saveBook, so the saved book
                // keeps neither earlier value.
                book.holidaySlot = null;
                book.spiData = null;
                book.saveBook();
                Intent intent = new Intent();
                // The page's current start date is returned whether or not it changed.
                intent.putExtra("startDate", activity.currentStartDate);
                if (offsetDelta == 0) {
                    sizeChanged = false;
                } else {
                    sizeChanged = true;
                }
                intent.putExtra("calendarSizeChanged", sizeChanged);
                CalendarHolidayData.HolidaysTitle customTitle = activity.holidayData.getCustomTitle();
                // isEmpty is called on this list whenever the custom title is selected, so it must
                // not be null then.
                List customEvents = activity.holidayData.getCustomEvents();
                // Finds the first page that holds one of the custom holidays
                if (customTitle != null && customTitle.selected && !customEvents.isEmpty()) {
                    CALPhotoBook currentBook = activity.photoBook;
                    if (currentBook != null) {
                        ArrayList pages = currentBook.pages;
                        if (pages != null && !pages.isEmpty()) {
                            // Each page is flat-mapped through an Observable built from the custom
                            // events and that page, and the holiday matcher then filters what is
                            // emitted.
                            Observable pageObservable = Observable.fromIterable(pages).flatMap(new DialogDoneListener(customEvents));
                            HolidayMonthMatcher holidayMonthMatcher = new HolidayMonthMatcher(activity);
                            // blockingGet runs on the click thread and returns null when no
                            // emitted item passes the filter; in that case no page index is added.
                            Pair pair = (Pair) pageObservable.filter(holidayMonthMatcher).firstElement().blockingGet();
                            if (pair != null) {
                                // The index is found by looking up the pair's page in the book.
                                intent.putExtra("custom_holiday_page_index", activity.photoBook.pageIndexOf((CALPage) pair.first));
                            }
                        }
                    }
                }
                // RESULT_OK is set only on this path; the early exit above finishes without a
                // result.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
        }
    }
}
