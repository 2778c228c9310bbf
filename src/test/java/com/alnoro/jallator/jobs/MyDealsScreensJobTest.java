package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyDealsScreensJobTest extends JobTest {

    /** MyDealsSDKManager.openMyDealsList with no deal in the session: the list closes and the home screen comes back. */
    @Test
    public void myDealsListWithoutDealsGoesHome() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MyDealsSDKManager.openMyDealsList(from, false);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(false, next.getBooleanExtra("show_back_", true));

        // The list closes in onCreate, so Android never starts or resumes it.
        MyDealsListActivity activity = Robolectric.buildActivity(MyDealsListActivity.class, next).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** My Deals' holiday card before its intro was seen (MyDealsListActivity): the full-screen intro, whose Personalize opens the card designer with it. */
    @Test
    public void holidayCardIntroPersonalizeOpensTheDesigner() {
        Intent intent = new Intent()
                .putExtra("INTENT_PARAM_FROM", COME_FROM.LEFT_DRAWER)
                .putExtra("INTENT_PARAM_SRCEEN", 0)
                .putExtra("INTENT_PARAM_FROM_MYDEALS", true);
        MDFullScreenImageActivity activity = open(MDFullScreenImageActivity.class, intent);
        Button personalize = activity.findViewById(R.id.button_personalize);
        assertEquals(activity.getString(R.string.TXT_PERSONALIZE_MASK), personalize.getText().toString());
        personalize.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MDHolidayCardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("INTENT_PARAM_HAS_SCREEN_0", false));
        assertTrue(activity.isFinishing());
    }
}
