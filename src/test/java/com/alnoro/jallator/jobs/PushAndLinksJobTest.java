/*
 * Drives the app's entry points from outside: a browsable VIEW link, Firebase push messages and a
 * Twitter composer broadcast. The link lands on DeepLinkWatchDogActivity, which is expected to
 * start StartActivity with the link and finish itself. Pushes go through
 * GCMIntentService.onMessageReceived with BaseApplication.isBackgroundForNotification set first,
 * and are checked on the notification posted under id 999, whose tap intent leads back to
 * DeepLinkWatchDogActivity. The image push posts only after its picture loads, so that test waits
 * for the notification before reading its view.
 */
package com.alnoro.jallator.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnoro.jallator.DeepLinkWatchDogActivity;
import com.alnoro.jallator.GCMIntentService;
import com.alnoro.jallator.TwitterResultReceiver;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.google.firebase.messaging.RemoteMessage;
import com.zalrolix.fpie.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushAndLinksJobTest extends JobTest {

    @Test
    public void appLinkRestartsTheHomeScreenWithTheLink() {
        // An app link as the manifest's VIEW filter delivers it.
        Uri link = Uri.parse("https://vendor.example/app/open?pcu=prints");
        DeepLinkWatchDogActivity activity = open(DeepLinkWatchDogActivity.class, new Intent(Intent.ACTION_VIEW, link)
                .addCategory(Intent.CATEGORY_BROWSABLE));
        // The watchdog's start is recorded on the application shadow, so the next started intent
        // is read from there rather than from the activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());
        // Exact equality means the intent carries these two flags and no others, so the home
        // screen starts in a fresh task that replaces any earlier one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushPostsANotificationThatOpensItsLink() {
        Map<String, String> data = new HashMap<>();
        data.put("message", "Your prints have shipped");
        data.put("msg_title", "Order 40021");
        data.put("msg_id", "m-77");
        data.put("ex_uri", "https://vendor.example/orders/40021");
        BaseApplication.isBackgroundForNotification = true; // the app is in the background (BaseActivity.onPause)
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
        // The service reads the data map; the builder's address only has to be a well-formed FCM
        // recipient.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(999);
        assertNotNull(notification);
        assertEquals("Your prints have shipped", shadowOf(notification).getContentText().toString());
        assertEquals("Order 40021", shadowOf(notification).getContentTitle().toString());
        // getSavedIntent unwraps the PendingIntent to the Intent it was made from, so its target
        // and extras can be checked.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DeepLinkWatchDogActivity.class.getName(), tap.getComponent().getClassName());
        // The push's msg_id comes back under the extra key msgid_from_notification.
        assertEquals("m-77", tap.getStringExtra("msgid_from_notification"));
    }

    @Test
    public void pushWithAnImageShowsItsTitleOverTheImage() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "push-image.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 40x60 PNG in the cache directory gives img_url a local file to load, with no
            // network involved.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, String> data = new HashMap<>();
        data.put("message", "Your prints have shipped");
        data.put("msg_id", "m-78");
        // Image path and title travel as one JSON string under "mc", since FCM data values are
        // strings; this push has no msg_title, so the title checked below comes from "mc".
        data.put("mc", new JSONObject().put("img_url", image.getAbsolutePath()).put("title", "Prints on the way").toString());
        BaseApplication.isBackgroundForNotification = true;
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
        // the image loads in the background; the notification is posted once it has
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(manager).getNotification(999) != null);
        // the system shows its own view
        Notification notification = shadowOf(manager).getNotification(999);
        // contentView is a RemoteViews; apply inflates it into a real view, with a FrameLayout as
        // parent, so its TextViews can be read.
        View shown = notification.contentView.apply(service, new FrameLayout(service));
        assertEquals("Prints on the way", ((TextView) shown.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void failedTweetIsToldToTheUser() {
        Context app = RuntimeEnvironment.getApplication();
        new TwitterResultReceiver().onReceive(app, new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE"));
        // The failure message is shown as a Toast, whose view keeps its text in
        // android.R.id.message.
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.TXT_TWITTER_POST_FAILED), shown.getText().toString());
    }
}
