package com.alnoro.jallator.jobs;

import android.content.Intent;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.incentive.IncentiveAppsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class IncentiveJobTest extends JobTest {

    @Test
    public void withoutTheDevicesConfigTheScreenGoesHome() {
        // Nothing in the program opens it; with no incentive config for the device it goes back to the home screen.
        IncentiveAppsActivity activity = open(IncentiveAppsActivity.class, new Intent());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}
