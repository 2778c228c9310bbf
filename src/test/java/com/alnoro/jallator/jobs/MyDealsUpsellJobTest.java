package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.alnoro.jallator.start.JobTest;
import com.sun.net.httpserver.HttpServer;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyDealsUpsellJobTest extends JobTest {

    /** MyDealsSDKManager.openDynamicUpsell: the template designer opens for the dynamic product with its Continue button. */
    @Test
    public void dynamicUpsellOpensTheTemplateDesigner() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MyDealsSDKManager.openDynamicUpsell(from);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MD_UPSELL_TYPE.DYNAMIC, next.getSerializableExtra("INTENT_PARAM_PRODUCT"));

        MDUpsellTemplateActivity activity = open(MDUpsellTemplateActivity.class, next);
        Button save = activity.findViewById(R.id.editor_save_button);
        assertEquals(activity.getString(R.string.TXT_BUTTON_CONTINUE), save.getText().toString());
        assertFalse(activity.isFinishing());
    }

    /**
     * A template font given by URL (a WDFont's fallback path): the font cache downloads it once, through HttpHelper's
     * connection, on its first use, and hands it out from the cache after.
     */
    @Test
    public void aTemplateFontByUrlIsDownloadedOnceThenServedFromTheCache() throws Exception {
        byte[] ttf;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("fonts/Aldine721-BT-Roman.ttf")) {
            ttf = IOUtils.toByteArray(in);
        }
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fonts/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, ttf.length);
            exchange.getResponseBody().write(ttf);
            exchange.close();
        });
        server.start();
        try {
            WDFont.Builder builder = new WDFont.Builder();
            builder.fallbackPath = "http://" + InetAddress.getLoopbackAddress().getHostName() + ":"
                    + server.getAddress().getPort() + "/fonts/title.ttf";
            WDFont font = builder.build();

            // Not on disk yet: nothing to hand out, the download is queued.
            assertNull(font.getTypeface());
            MDFontCacheManager cache = MDFontCacheManager.getInstance();
            for (int i = 0; i < 100 && !cache.areAllLoaded(Collections.singletonList(builder.fallbackPath)); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(cache.areAllLoaded(Collections.singletonList(builder.fallbackPath)));
            assertNotNull(font.getTypeface());
            assertEquals(1, requests.get());
        } finally {
            server.stop(0);
        }
    }
}
