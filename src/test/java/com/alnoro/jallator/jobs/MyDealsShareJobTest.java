/*
 * Tests the sweepstakes share screen under Robolectric. Each test starts MDShareActivity from a
 * bare host activity, opens the intent it recorded, and checks either the menu sheet or the intent
 * that a menu item fires. The message and link come from invite data saved in
 * SweepstakesDataHelper's singleton before the screen opens, and the After hook clears it between
 * tests.
 */
package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alnoro.jallator.start.JobTest;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.sweepstakes.MDShareActivity;
import com.zalrolix.screens.sweepstakes.SweepstakesDataHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyDealsShareJobTest extends JobTest {

    /** MDShareActivity.startShareActivity: the screen comes up with the share menu sheet showing. */
    @Test
    public void shareShowsTheShareMenu() {
        // A fully set-up plain activity is the launcher, so its shadow records the intent that
        // startShareActivity fires.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MDShareActivity.startShareActivity(from);
        MDShareActivity activity = open(MDShareActivity.class, shadowOf(from).getNextStartedActivity());
        BottomSheetLayout sheet = activity.findViewById(R.id.bottomsheet);
        assertTrue(sheet.isSheetShowing());
        assertTrue(texts(activity).contains(activity.getString(R.string.navigate_share)));
    }

    /**
     * The Twitter item of the share menu: the tweet composer opens (for result 100) with the sweepstakes message and link
     * from the invite data that Price saves, and when the tweet returns the share screen closes.
     */
    @Test
    public void twitterItemOpensTheTweetWithTheShareMessageAndLink() throws Exception {
        // The tweet reads invite_link_rule: sweepstakes_message becomes the text and sweepstakes
        // becomes the link.
        SweepstakesDataHelper.INSTANCE.saveInviteData(new JSONObject(
                "{\"invite_link_rule\":{\"sweepstakes_message\":\"Win a year of prints\",\"sweepstakes\":\"https://share.example/sweeps\"}}"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MDShareActivity.startShareActivity(from);
        MDShareActivity activity = open(MDShareActivity.class, shadowOf(from).getNextStartedActivity());
        View twitter = null;
        // Menu items are found by their visible label among the sheet's touchable views; if two
        // match, the last one wins.
        for (View v : activity.mBottomSheetLayout.getTouchables()) {
            if (v instanceof TextView && "Twitter".contentEquals(((TextView) v).getText())) twitter = v;
        }
        twitter.performClick();

        // The composer has to be started for a result, or getNextStartedActivityForResult would
        // find nothing.
        ShadowActivity.IntentForResult tweet = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, tweet.requestCode);
        Uri uri = tweet.intent.getData();
        assertEquals(Intent.ACTION_VIEW, tweet.intent.getAction());
        assertEquals("twitter.com", uri.getHost());
        assertEquals("Win a year of prints", uri.getQueryParameter("text"));
        assertEquals("https://share.example/sweeps", uri.getQueryParameter("url"));
        // The screen stays open while the composer runs, and only the returned result closes it.
        assertFalse(activity.isFinishing());

        // Sending RESULT_OK back with the request's own intent answers request code 100.
        shadowOf(activity).receiveResult(tweet.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    /**
     * The SMS item of the share menu: the text message carries the sweepstakes text of the invite data, its "%@" taken by
     * the invite code and its percent sign kept as it is.
     */
    @Test
    public void smsItemSendsTheSweepstakesTextWithItsPercentSign() throws Exception {
        // Here sweepstakes is the SMS template: "50%" is a literal percent sign and "%@" marks the
        // invite code's place.
        SweepstakesDataHelper.INSTANCE.saveInviteData(new JSONObject(
                "{\"invite_link_rule\":{\"sweepstakes_message\":\"Win a year of prints\",\"sweepstakes\":\"Save 50% with code %@\"}}"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MDShareActivity.startShareActivity(from);
        MDShareActivity activity = open(MDShareActivity.class, shadowOf(from).getNextStartedActivity());
        View sms = null;
        for (View v : activity.mBottomSheetLayout.getTouchables()) {
            if (v instanceof TextView && "SMS".contentEquals(((TextView) v).getText())) sms = v;
        }
        sms.performClick();

        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        String body = message.getStringExtra("sms_body");
        // The body is the message, a newline, then the template. With this data it starts "Win a
        // year of prints\nSave 50% with code ", which shows the percent sign survived and the code
        // comes after it.
        assertTrue(body, body.startsWith("Win a year of prints\nSave 50% with code "));
        assertFalse(body, body.contains("%@"));
    }

    /**
     * Runs after every test and saves null over the invite data the test stored in the shared
     * singleton.
     */
    @After
    public void forgetInviteData() {
        SweepstakesDataHelper.INSTANCE.saveInviteData(null);
    }
}
