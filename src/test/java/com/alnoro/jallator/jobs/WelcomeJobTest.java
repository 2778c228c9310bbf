package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.welcome.WelcomeActivity;
import com.alnoro.wrenda.commonlibrary.data.PersistData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeJobTest extends JobTest {

    @Test
    public void welcomeIsRememberedAndBackAnswersTheHomeScreen() {
        // WelcomeActivity.start(activity, false, requestCode), as the home screen opens it.
        WelcomeActivity activity = open(WelcomeActivity.class,
                new Intent().putExtra("display_welcome", false).addCategory(Intent.CATEGORY_DEFAULT));
        assertTrue(PersistData.instance().prefs.getBoolean("welcome_done", false));
        StartActivity.needWelcome = true;
        activity.onBackPressedV2();
        assertEquals(111, shadowOf(activity).getResultCode());
        assertFalse(StartActivity.needWelcome);
        assertTrue(activity.isFinishing());
    }
}
