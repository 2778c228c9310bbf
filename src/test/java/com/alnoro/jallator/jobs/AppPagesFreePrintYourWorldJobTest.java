package com.alnoro.jallator.jobs;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.fpyw.FreePrintYourWorldActivity;
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil;
import com.zalrolix.fpie.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Free Print Your World: the company's apps, one cell each, under the banner. */
public class AppPagesFreePrintYourWorldJobTest extends JobTest {

    @Test
    public void cellsOfferTheAppsNotInstalledAndFitTheContent() {
        // LayoutAdjuster sizes the cells after every layout pass, and setting their sizes asks for the next pass (a frame each):
        // frames wait, and run for a bounded time below.
        ShadowChoreographer.setPaused(true);
        PackageInfo bookApp = new PackageInfo();
        bookApp.packageName = PackageUtil.getPBPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(bookApp);
        // Nothing in the program starts it (the home fragment only hides its icon); the manifest names it, with no extras.
        FreePrintYourWorldActivity activity = open(FreePrintYourWorldActivity.class, new Intent());
        runFrames(Duration.ofSeconds(1));
        // The prints cell (this app) and the photo book cell say their apps are there; the tiles app is offered
        String gotIt = activity.getString(R.string.TXT_GOT_IT);
        assertEquals(Arrays.asList(gotIt, gotIt, activity.getString(R.string.TXT_FPYW_BTN_GET_THE_APP)), texts(activity));
        assertEquals(View.VISIBLE, activity.pbCell.installedIcon.getVisibility());
        assertEquals(View.GONE, activity.ptCell.installedIcon.getVisibility());
        // The banner takes 15% of the content's height, each cell 89% of its width and 23% of its height
        int width = activity.contentView.getWidth();
        int height = activity.contentView.getHeight();
        assertEquals((int) (height * 0.15f), activity.bannerView.getHeight());
        assertEquals((int) (width * 0.89f), activity.ptCell.getWidth());
        assertEquals((int) (height * 0.23f), activity.ptCell.getHeight());
    }

    @Test
    public void bookCellOpensTheInstalledBookApp() {
        // The photo book cell (fpyw_appType 1) opens the photo book app, when it is installed, from its launcher entry
        ShadowChoreographer.setPaused(true);
        ComponentName bookHome = new ComponentName(PackageUtil.getPBPackageName(), PackageUtil.getPBPackageName() + ".Home");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(bookHome);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(bookHome, launcher);
        FreePrintYourWorldActivity activity = open(FreePrintYourWorldActivity.class, new Intent());
        runFrames(Duration.ofSeconds(1));
        activity.pbCell.actionButton.performClick();
        assertEquals(bookHome, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
