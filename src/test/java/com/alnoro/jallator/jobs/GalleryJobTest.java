package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.fpie.R;
import com.zalrolix.gallerylib.activity.GalleryWebViewActivity;
import com.zalrolix.gallerylib.bestphoto.prescore.PreScoreWorker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;

import kotlinx.coroutines.Dispatchers;

import static org.junit.Assert.assertEquals;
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
    public void preScoreWorkerEndsItsRunAsSuccess() throws Exception {
        Executor direct = Runnable::run;
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, direct, Dispatchers.getDefault(),
                new WorkManagerTaskExecutor(direct), null, null, null);
        PreScoreWorker worker = new PreScoreWorker(RuntimeEnvironment.getApplication(), params);
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
    }
}
