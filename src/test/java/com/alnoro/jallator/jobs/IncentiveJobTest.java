/*
 * Drives IncentiveAppsActivity through the JobTest helpers and checks what it starts. The static
 * IncentiveAppsHelper.deviceConfig is the state the two tests share. Left null, the screen sends
 * the user home. Set to a config keyed by the device type, with a "url" array of app-to-link
 * objects, the screen lists those apps.
 */
package com.alnoro.jallator.jobs;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.incentive.IncentiveAppsActivity;
import com.alnoro.jallator.workflow.pages.incentive.IncentiveAppsHelper;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.zalrolix.fpie.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class IncentiveJobTest extends JobTest {

    @Test
    public void withoutTheDevicesConfigTheScreenGoesHome() {
        // Nothing in the program opens it; with no incentive config for the device it goes back to the home screen.
        IncentiveAppsActivity activity = open(IncentiveAppsActivity.class, new Intent());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // getFlags must equal exactly this OR, so any other flag on the intent fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void tappingAnAppOpensItsDownloadLink() throws Exception {
        // the device's background (a picture that isn't there: the list shows without it) and each app's link
        IncentiveAppsHelper.deviceConfig = new JSONObject().put(DeviceExtUtil.getDeviceType(), "file:///none.png")
                .put("url", new JSONArray().put(new JSONObject().put("pb", "https://play.example/store/apps/details?id=pb")));
        try {
            IncentiveAppsActivity activity = open(IncentiveAppsActivity.class, new Intent());
            RecyclerView apps = activity.findViewById(R.id.recyclerView);
            // The list fills after open returns, and getChildAt(0) would be null before then.
            waitUntil(() -> apps.getChildCount() > 0);
            apps.getChildAt(0).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals("https://play.example/store/apps/details?id=pb", next.getDataString());
            waitForTheImageLoads();
        } finally {
            // The static field outlives this test, so without this reset a later run of the
            // home-screen test would find a config.
            IncentiveAppsHelper.deviceConfig = null;
        }
    }
}
