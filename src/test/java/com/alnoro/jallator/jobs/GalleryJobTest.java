package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.bestphoto.AIPhotoSelectionActivity;
import com.zalrolix.fpie.R;
import com.zalrolix.gallerylib.activity.GalleryWebViewActivity;
import com.zalrolix.gallerylib.bestphoto.prescore.PreScoreWorker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;

import kotlinx.coroutines.Dispatchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery's screens and its pre-scoring worker. */
public class GalleryJobTest extends JobTest {

    @Test
    public void googlePolicyPageShowsItsTitleAndLoadsThePolicy() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String title = host.getString(R.string.g_google_api_service_user_data_policy);
        GalleryWebViewActivity.Companion.start(host, title);
        GalleryWebViewActivity page = open(GalleryWebViewActivity.class, shadowOf(host).getNextStartedActivity());
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        assertEquals(title, toolbar.getTitle().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://developers.google.com/terms/api-services-user-data-policy", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bestPhotoPageOpensItsDateRangePageOnTheLastMonth() {
        // The smart albums load under a spinner whose infinite transition asks for a frame on every frame (with no photo to
        // read, getSmartAlbums ends without a result, so they load for good): frames wait, and run for a bounded time below.
        ShadowChoreographer.setPaused(true);
        // Nothing in the program starts it; the manifest names it, with no extras.
        AIPhotoSelectionActivity activity = open(AIPhotoSelectionActivity.class, new Intent());
        runFrames(Duration.ofSeconds(1));
        String title = activity.getString(R.string.best_photo_ai_memory_album_title);
        String dateRange = activity.getString(R.string.best_photo_custom_date_range);
        assertEquals(Arrays.asList(title, dateRange, activity.getString(R.string.best_photo_ai_memory_album_loading)),
                FpaScreens.composeTexts(activity));
        FpaScreens.click(activity, dateRange);
        runFrames(Duration.ofSeconds(3));
        List<String> shown = FpaScreens.composeTexts(activity);
        assertFalse(shown.toString(), shown.contains(title));
        // The date range page starts on its default quick choice: from a month ago to today
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        LocalDate today = LocalDate.now();
        assertTrue(shown.toString(), shown.contains(format.format(Date.from(today.minusMonths(1).atStartOfDay(ZoneId.systemDefault()).toInstant())))
                && shown.contains(format.format(Date.from(today.atStartOfDay(ZoneId.systemDefault()).toInstant()))));
    }

    @Test
    public void preScoreWorkerEndsItsRunAsSuccess() throws Exception {
        Executor direct = Runnable::run;
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, direct, Dispatchers.getDefault(),
                new WorkManagerTaskExecutor(direct), null, null, null);
        PreScoreWorker worker = new PreScoreWorker(RuntimeEnvironment.getApplication(), params);
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
    }
}
