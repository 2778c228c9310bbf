/*
 * Opens two library screens under Robolectric and checks what they show or do. The upgrade page is
 * reached the way the program reaches it: a plain host activity calls the page's start helper, and
 * the intent recorded on that host is then opened. The photo browser is opened directly, with the
 * bundle extras it reads. The last test opens the browser and then makes the static dismissal
 * call, which finishes it.
 */
package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.fpa.pages.activity.UpgradesActivity;
import com.zalrolix.fpa.pages.activity.UpgradesPageConfig;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.FullScreenPhotoBrowserActivity;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fplib/fpa screens that open behind the start: the upgrade offer and the full-screen photo browser. */
public class FplibScreensJobTest extends JobTest {

    @Test
    public void upgradesPageOpensWithItsTitleForTheItem() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradesActivity.Companion.start(host, new UpgradesPageConfig("item-42", false));
        // The host's shadow records the intent that the start helper built, so the page opens with
        // those exact extras rather than hand-made ones.
        Intent intent = shadowOf(host).getNextStartedActivity();
        UpgradesActivity upgrades = open(UpgradesActivity.class, intent);
        assertTrue(texts(upgrades).contains(upgrades.getString(R.string.upgrade_your_poster)));
    }

    @Test
    public void reviewPhotoBrowserPagesThroughThePhotosFromTheClickedOne() {
        // As the review screen's photo click (MultiListener) opens it.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg"));
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("ImageUrlList", paths);
        // Position 1 is the second of the three paths, and the title check below expects the
        // numbers 2 and 3: the one-based place and the list's size.
        bundle.putInt("CurrentPosition", 1);
        bundle.putInt("SelectedItems", 1);
        bundle.putBoolean("isFromReviewPhotos", true);
        Intent intent = new Intent().putExtras(bundle).addCategory(Intent.CATEGORY_DEFAULT);
        FullScreenPhotoBrowserActivity browser = open(FullScreenPhotoBrowserActivity.class, intent);
        ViewPager pager = browser.findViewById(R.id.pager);
        // One pager page for each path in the list.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        TextView title = browser.findViewById(R.id.home_subtitle);
        assertEquals(String.format(browser.getString(R.string.TXT_SELECT_SIZE_NUMBER), 2, 3), title.getText().toString());
    }

    /**
     * An upsell page's picker, its photo chosen (ApplyAllClickListener, TilesPhotoPickerListener), dismisses the select-photo
     * screens (MDBaseUpsellFragment.dismissSelectPhoto): an open photo browser closes with them.
     */
    @Test
    public void photoBrowserClosesWhenThePickerIsDismissed() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("ImageUrlList", new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg")));
        bundle.putBoolean("isFromReviewPhotos", true);
        FullScreenPhotoBrowserActivity browser = open(FullScreenPhotoBrowserActivity.class, new Intent().putExtras(bundle).addCategory(Intent.CATEGORY_DEFAULT));
        // Checking that the browser is not finishing first shows that the dismissal call, not the
        // opening, is what finishes it.
        assertFalse(browser.isFinishing());
        MDBaseUpsellFragment.dismissSelectPhoto();
        assertTrue(browser.isFinishing());
    }
}
