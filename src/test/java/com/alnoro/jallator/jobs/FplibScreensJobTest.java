package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.fpa.pages.activity.UpgradesActivity;
import com.zalrolix.fpa.pages.activity.UpgradesPageConfig;
import com.zalrolix.fpie.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fplib/fpa screens that open behind the start: the upgrade offer and the full-screen photo browser. */
public class FplibScreensJobTest extends JobTest {

    @Test
    public void upgradesPageOpensWithItsTitleForTheItem() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradesActivity.Companion.start(host, new UpgradesPageConfig("item-42", false));
        Intent intent = shadowOf(host).getNextStartedActivity();
        UpgradesActivity upgrades = open(UpgradesActivity.class, intent);
        assertTrue(texts(upgrades).contains(upgrades.getString(R.string.upgrade_your_poster)));
    }

}
