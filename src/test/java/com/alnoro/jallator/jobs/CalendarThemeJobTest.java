package com.alnoro.jallator.jobs;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectThemeActivity;
import com.zalrolix.fpie.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The calendar's theme picker. */
public class CalendarThemeJobTest extends JobTest {

    @Test
    public void selectThemeListsTheStoredThemes() {
        // CALSelectThemeActivity.start(fragment) puts no extras
        CALSelectThemeActivity activity = open(CALSelectThemeActivity.class, new Intent());
        assertTrue(texts(activity).contains(RuntimeEnvironment.getApplication().getString(R.string.CAL_TXT_SELECT_THEME)));
        // no theme list stored by the server's config yet: the adapter holds none
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_content)).getAdapter().getItemCount());
    }
}
