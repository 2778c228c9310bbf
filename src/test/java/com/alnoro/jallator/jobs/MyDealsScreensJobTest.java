package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyDealsScreensJobTest extends JobTest {

    /** The session's deals are the program's shared state: gone after each test. */
    @After
    public void forgetTheDeals() {
        MDUpsellManager.getInstance().lastProductJson = new JSONObject();
        MDUpsellManager.getInstance().productList.clear();
    }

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

    /** MyDealsSDKManager.openMyDealsList with a deal in the session's answer: the list shows the deal's row under its title. */
    @Test
    public void myDealsListShowsTheDealsRow() throws Exception {
        MDUpsellManager.getInstance().lastProductJson = new JSONObject().put("mydeals", new JSONArray().put(new JSONObject()
                .put("products", new JSONArray().put("giftbox_job")).put("type", "giftbox").put("item_title", "Gift box")
                .put("assets", new JSONObject().put("background", ""))));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MyDealsSDKManager.openMyDealsList(from, false);
        MyDealsListActivity activity = open(MyDealsListActivity.class, shadowOf(from).getNextStartedActivity());

        RecyclerView list = activity.findViewById(R.id.recycleview);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        assertEquals("Gift box", ((TextView) row.itemView.findViewById(R.id.myDealsItemName)).getText().toString());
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
