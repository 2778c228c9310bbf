/*
 * Headless form of the size screen: it shows only an empty FrameLayout and moves on to size
 * selection at once. onCreate sets finishOnLoad, copies any PDPCalendarData from the data bundle
 * into the shared view model, and registers the loading and failure observers. It then stores the
 * default start month exactly as showStartDate does and calls selectSizeAndProceed. That order
 * matters: the flag, the data and the observers are all in place before the call that may make use
 * of them.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.info.PDPCalendarData;
import com.zalrolix.calendar.info.ThemeListItem;
import com.zalrolix.calendar.mode.CALStartDate;

import java.util.Calendar;

public class CALCalendarSizeLoadingActivity extends CALActivity {
    // no extra flags on the screen's dialogs
    public static final int DEFAULT_FLAGS = 0;
    public AlertDialog alertDialog;

    public ProgressDialog progressDialog;
    public CALCalendarSizeViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(CALCalendarSizeViewModel.class);
        // Set before selectSizeAndProceed, so the view model already knows this screen is to
        // finish once loading is done.
        viewModel.finishOnLoad = true;

        Bundle extra = getIntent().getBundleExtra("data");
        if (extra != null) {
            // The parcelable is read only when start passed a data bundle; otherwise calendarData
            // keeps its previous value.
            PDPCalendarData calendarData = extra.getParcelable("pdp_calendar_data");
            viewModel.calendarData = calendarData;
        }
        setContentView(new FrameLayout(this));

        // The observers are registered before selectSizeAndProceed so that loading or failure
        // events it raises reach this screen.
        viewModel.loadingEvent.observe(this, new CalendarSizeLoadingObserver(this, 1));
        viewModel.failureEvent.observe(this, new CalendarSizeLoadingObserver(this, 0));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(MonthSizeStartDatePicker.generateDefaultStartDate());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Only the year and month of the default date are kept, under the same key and LiveData
        // that the full size screen uses.
        CALStartDate calStartDate = new CALStartDate(year, month);
        viewModel.savedState.set("key_start_date", calStartDate);
        viewModel.startDate.setValue(calStartDate);

        viewModel.selectSizeAndProceed(this, (ThemeListItem) getIntent().getParcelableExtra("KEY_THEME_LIST_ITEM"));
        stopOnCreateTrace();
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }
}
