package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.welcome.WelcomeActivity;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.alnoro.wrenda.commonlibrary.data.PersistData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeJobTest extends JobTest {

    /** The session's deals are the program's shared state: gone after each test. */
    @After
    public void forgetTheDeals() {
        MDUpsellManager.getInstance().lastProductJson = new JSONObject();
        MDUpsellManager.getInstance().productList.clear();
    }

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

    /**
     * A deep link into My Deals while the welcome is up (MyDealsSDKManager.openMyDealsList): the list, once resumed, sends
     * deeplink_jump_action, and the welcome steps aside for good.
     */
    @Test
    public void aDeepLinkIntoMyDealsClosesTheWelcome() throws Exception {
        WelcomeActivity welcome = open(WelcomeActivity.class,
                new Intent().putExtra("display_welcome", false).addCategory(Intent.CATEGORY_DEFAULT));
        StartActivity.needWelcome = true;
        // the deals of an order's answer, as MDUpsellManager.handlePostUpsell loads them
        MDUpsellManager.getInstance().loadMyDealsFromJson(new JSONObject().put("mydeals", new JSONArray().put(new JSONObject()
                .put("products", new JSONArray().put("giftbox_job")).put("type", "giftbox").put("item_title", "Gift box")
                .put("assets", new JSONObject().put("background", "")))));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MyDealsSDKManager.openMyDealsList(from, false);
        open(MyDealsListActivity.class, shadowOf(from).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
        assertFalse(StartActivity.needWelcome);
    }
}
