package com.alnoro.jallator.jobs;

import android.app.Activity;

import com.alnoro.jallator.start.JobTest;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.sweepstakes.MDShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyDealsShareJobTest extends JobTest {

    /** MDShareActivity.startShareActivity: the screen comes up with the share menu sheet showing. */
    @Test
    public void shareShowsTheShareMenu() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MDShareActivity.startShareActivity(from);
        MDShareActivity activity = open(MDShareActivity.class, shadowOf(from).getNextStartedActivity());
        BottomSheetLayout sheet = activity.findViewById(R.id.bottomsheet);
        assertTrue(sheet.isSheetShowing());
        assertTrue(texts(activity).contains(activity.getString(R.string.navigate_share)));
    }
}
