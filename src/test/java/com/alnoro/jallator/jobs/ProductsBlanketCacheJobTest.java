/*
 * Tests the blanket image cache hand-off by calling BlanketCacheBroadcastReceiver.onReceive
 * directly on the Robolectric application, first with the request action and then with the delete
 * action. The request must answer with a broadcast that lists content URIs for the cached files,
 * and the delete must remove them.
 */
package com.alnoro.jallator.jobs;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.BlanketCacheBroadcastReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ProductsBlanketCacheJobTest extends JobTest {

    /** The gift app asks for the blanket designer's cached images: they go back to it as FileProvider URIs; then it has them deleted. */
    @Test
    public void blanketCacheIsSharedWithTheGiftAppAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = new File(app.getFilesDir(), "blanket");
        folder.mkdirs();
        File image = new File(folder, "blanket_1.jpg");
        // Three bytes are enough, since only the file's name and whether it still exists are
        // checked.
        Files.write(image.toPath(), new byte[]{1, 2, 3});

        new BlanketCacheBroadcastReceiver().onReceive(app, new Intent("android.intent.action.requestBlanketCache"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last recorded broadcast is taken, so broadcasts sent earlier in the process do not
        // matter.
        Intent response = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.responseBlanketCache", response.getAction());
        assertEquals("com.zalrolix.fpgifts.ww", response.getPackage());
        ArrayList<Uri> uris = response.getParcelableArrayListExtra("uris");
        // The URI uses the provider authority built from the app's package name, followed by the
        // blanket folder and the file's own name.
        assertEquals(Uri.parse("content://" + app.getPackageName() + ".jallaTorProvider/blanket/blanket_1.jpg"), uris.get(0));

        // A new receiver instance handles the delete, so removing the files needs no state kept
        // from the request call.
        new BlanketCacheBroadcastReceiver().onReceive(app, new Intent("android.intent.action.deleteBlanketCache"));
        assertFalse(image.exists());
    }
}
