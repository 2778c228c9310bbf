package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivityV2;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeLoadingActivity;
import com.zalrolix.fpie.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The calendar's size step: both forms, and the loading step that stands for it behind a hidden PDP. */
public class CalendarSizeJobTest extends JobTest {

    @Test
    public void calendarSizeOffersNoThanksWhenAddingAnother() {
        // CALCalendarSizeActivity.start(activity, clearTop, singleTop, addAnother, ...) puts KEY_ADD_ANOTHER
        CALCalendarSizeActivity activity = open(CALCalendarSizeActivity.class, new Intent().putExtra("KEY_ADD_ANOTHER", true));
        assertTrue(texts(activity).contains(RuntimeEnvironment.getApplication().getString(R.string.CAL_TXT_CHOOSE_YOUR_CALENDAR)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_no_thanks).getVisibility());
        activity.findViewById(R.id.btn_no_thanks).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void calendarSizeV2ShowsTheDefaultPagesAndCountsTheQuantity() {
        CALCalendarSizeActivityV2 activity = open(CALCalendarSizeActivityV2.class, new Intent().putExtra("KEY_ADD_ANOTHER", false));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.content_viewpager)).getAdapter().getCount());
        assertEquals(1, activity.getQuantity());
        activity.findViewById(R.id.iv_add).performClick();
        assertEquals(2, activity.getQuantity());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_qty)).getText().toString());
    }

    @Test
    public void sizeLoadingStartsLoadingWithoutATheme() {
        // CALCalendarSizeActivity.start(activity) with the PDP hidden: no KEY_THEME_LIST_ITEM
        CALCalendarSizeLoadingActivity activity = open(CALCalendarSizeLoadingActivity.class, new Intent());
        assertTrue(activity.viewModel.finishOnLoad);
        assertTrue(activity.viewModel.loadingEvent.getValue());
        assertTrue(activity.progressDialog.isShowing());
        // no size from the server's config yet: it waits, neither failing nor finishing
        assertFalse(activity.isFinishing());
        assertTrue(activity.alertDialog == null);
    }
}
