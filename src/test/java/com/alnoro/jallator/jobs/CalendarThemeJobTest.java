package com.alnoro.jallator.jobs;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectThemeActivity;
import com.zalrolix.fpie.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The calendar's theme picker. */
public class CalendarThemeJobTest extends JobTest {

    @After
    public void forgetTheThemes() throws Exception {
        CALDeveloperPreferences.saveCalendarThemeInfo(new JSONObject("{\"background_info\":{}}"));
    }

    @Test
    public void selectThemeListsTheStoredThemes() throws Exception {
        // the themes and their menu as the calendar's template request stores them (MultiTaskFunction)
        CALDeveloperPreferences.saveCalendarThemeInfo(new JSONObject("{\"background_info\":{\"themes\":{"
                + "\"classic.1\":{\"id\":\"classic.1\",\"name\":\"Classic\"},\"modern.1\":{\"id\":\"modern.1\",\"name\":\"Modern\"}},"
                + "\"menu_list\":{\"themes\":[\"modern.1\",\"classic.1\"]}}}"));
        // CALSelectThemeActivity.start(fragment) puts no extras
        CALSelectThemeActivity activity = open(CALSelectThemeActivity.class, new Intent());
        assertTrue(texts(activity).contains(RuntimeEnvironment.getApplication().getString(R.string.CAL_TXT_SELECT_THEME)));
        CALSelectThemeActivity.ThemeAdapter adapter = (CALSelectThemeActivity.ThemeAdapter) ((RecyclerView) activity.findViewById(R.id.rv_content)).getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("Modern", ((CALBackgroundTheme) adapter.themes.get(0)).themeName);
    }
}
