package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.fpa.pages.activity.UpgradesActivity;
import com.zalrolix.fpa.pages.activity.UpgradesPageConfig;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.FullScreenPhotoBrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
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
