package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.view.View;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.upsell.FPFullScreenImageActivity;
import com.zalrolix.fpie.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The full-screen upsell image. Nothing in the program opens it: opened with the extras it reads. */
public class FullScreenUpsellJobTest extends JobTest {

    @Test
    public void holidayCardWelcomePersonalizeClosesIt() {
        // INTENT_PARAM_SRCEEN 0 is the holiday card's welcome screen; from My Deals, no alert dialog.
        FPFullScreenImageActivity activity = open(FPFullScreenImageActivity.class,
                new Intent().putExtra("INTENT_PARAM_SRCEEN", 0).putExtra("INTENT_PARAM_FROM_MYDEALS", true));
        View controls = activity.findViewById(R.id.layout_ctrls);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertFalse(activity.isFinishing());
        controls.findViewById(R.id.button_personalize).performClick();
        assertTrue(activity.isFinishing());
    }
}
