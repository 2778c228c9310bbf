package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.common.MDCart;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.pca.GifPCAManager;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDAnimationGifPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDComboPbPtPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDFCPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAGifActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAReactiveActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAVideoActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDInkPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDPBEmailAndPOActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDPhotoBookPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDStaticPCAActivity;
import com.zalrolix.tracklib.Event;
import com.zalrolix.tracklib.PbpcaCtaTappedEvent;
import com.zalrolix.tracklib.TrackEventListener;
import com.zalrolix.tracklib.TrackEventManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ProductRequests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My Deals PCA screens, opened as MyDealsListActivity opens them: the drawer's deals picked there, or (those that the list doesn't open) the picked deal made current, then the screen. */
public class ProductsPcaJobTest extends JobTest {

    private static JSONObject deal(String type) throws Exception {
        return new JSONObject().put("products", new JSONArray().put("pca_" + type)).put("type", type)
                .put("assets", new JSONObject().put("background", "")).put("button", "Make it now")
                .put("button_text_color", "#123456").put("no_thanks_color", "#654321");
    }

    /** The deal as the My Deals list hands it over: parsed by the program's factory and made the current upsell. */
    private static void pickDeal(JSONObject deal) throws Exception {
        MDProductFactory.MDProductInfo product = MDProductFactory.getInstance().createProductFromSkus(deal, false);
        MDUpsellManager.getInstance().startUpsell(product.getUpsellType(), product);
    }

    private static <T extends Activity> T openDeal(Class<T> screen, String type) throws Exception {
        pickDeal(deal(type));
        return open(screen, new Intent().putExtra("INTENT_PARAM_FROM_MYDEALS", true).addCategory(Intent.CATEGORY_DEFAULT));
    }

    /** The deal's button and "no thanks" colours style the screen's buttons. */
    private static void assertStyledByTheDeal(Activity screen) {
        assertFalse(screen.isFinishing());
        Button personalize = screen.findViewById(R.id.button_personalize);
        assertEquals(View.VISIBLE, personalize.getVisibility());
        assertEquals(Color.parseColor("#123456"), personalize.getCurrentTextColor());
        assertEquals(Color.parseColor("#654321"), ((TextView) screen.findViewById(R.id.txt_nothanks)).getCurrentTextColor());
    }

    /** The deal's button opens its app's page in the store (its external_url) and closes the screen. */
    static void assertOpensTheStore(Activity screen, String sku) throws InterruptedException {
        runWithTheServer(Duration.ofSeconds(1)); // the screen's pictures come (their listeners read the current deal)
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.button_personalize).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.example/store/apps/details?id=com.example." + sku, store.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void staticPcaOpensItsApp() throws Exception {
        assertOpensTheStore(MyDealsScreensJobTest.fromMyDeals(MDStaticPCAActivity.class, "Prints app"), "static_pca_prints");
    }

    /** The ink deal by mail: its button shows the offer (the deal's "po") and has the server mail it to the customer. */
    @Test
    public void inkEmailAndPoMailsTheOffer() throws Exception {
        MDInkPCAActivity screen = MyDealsScreensJobTest.fromMyDeals(MDInkPCAActivity.class, "Print at home by mail");
        assertEquals("Email me the offer", ((Button) screen.findViewById(R.id.button_personalize)).getText().toString());
        runWithTheServer(Duration.ofSeconds(1));
        screen.findViewById(R.id.button_personalize).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> ProductRequests.MAILED.contains("printathomebymail@mail.example ink_email_and_po"));
        assertTrue(ProductRequests.MAILED.contains("printathomebymail@mail.example ink_email_and_po"));
    }

    @Test
    public void pbEmailAndPoMailsTheOffer() throws Exception {
        MDPBEmailAndPOActivity screen = MyDealsScreensJobTest.fromMyDeals(MDPBEmailAndPOActivity.class, "Photo books by mail");
        runWithTheServer(Duration.ofSeconds(1));
        screen.findViewById(R.id.button_personalize).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> ProductRequests.MAILED.contains("photobooksbymail@mail.example pb_email_and_po"));
        assertTrue(ProductRequests.MAILED.contains("photobooksbymail@mail.example pb_email_and_po"));
    }

    @Test
    public void giftPcaOpensItsApp() throws Exception {
        assertOpensTheStore(MyDealsScreensJobTest.fromMyDeals(MDGiftPCAActivity.class, "Gifts app"), "gift_pca");
    }

    @Test
    public void fcPcaOpensItsApp() throws Exception {
        assertOpensTheStore(MyDealsScreensJobTest.fromMyDeals(MDFCPCAActivity.class, "Greeting cards app"), "fc_pca");
    }

    @Test
    public void giftGifPcaOpensItsApp() throws Exception {
        assertOpensTheStore(MyDealsScreensJobTest.fromMyDeals(MDGiftPCAReactiveActivity.class, "Animated gifts"), "gift_gif_pca");
    }

    /** The gift video deal's screen (GifPCAManager.openGifActivity), which the drawer's list offers no deal for (createMyDeal builds none of type gift_video). */
    @Test
    public void giftPcaGifShowsTheDeal() throws Exception {
        assertStyledByTheDeal(openDeal(MDGiftPCAGifActivity.class, "gift_gif"));
    }

    /** The gift video deal's screen whose stored film is gone: the load fails and the screen shows its buttons at once. */
    @Test
    public void giftPcaGifWithoutItsFilmShowsTheButtons() throws Exception {
        GifPCAManager.getInstance().lastGifPath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.gif").getAbsolutePath();
        try {
            MDGiftPCAGifActivity screen = openDeal(MDGiftPCAGifActivity.class, "gift_gif");
            waitUntil(() -> screen.personalizeButton.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, screen.personalizeButton.getVisibility());
            assertEquals(View.VISIBLE, screen.noThanksText.getVisibility());
        } finally {
            GifPCAManager.getInstance().lastGifPath = null;
        }
    }

    /**
     * The animation deal's photo_positions pages: each a container of its photo slots under its cover, the first shown.
     * The screen follows a checkout (the drawer's list offers no animation deal: createMyDeal builds none), so the cart
     * holds the order's photo; covers and photo are files here.
     */
    @Test
    public void animationGifPcaShowsTheFirstOfItsPages() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "animation-gif-pca.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MDCart.MDCartItem item = new MDCart.MDCartItem();
        item.itemId = "animation-gif-pca-photo";
        item.previewPath = photo.getAbsolutePath();
        MDCart.getInstance().addItemIfAbsent(item);
        try {
            JSONObject slot = new JSONObject().put("prefer", "square").put("positions", new JSONObject().put("tlx", 100).put("tly", 200)
                    .put("trx", 300).put("try", 200).put("brx", 300).put("bry", 400).put("blx", 100).put("bly", 400));
            JSONObject positions = new JSONObject().put("background_width", 750).put("background_height", 1334)
                    .put("hand_image", photo.getAbsolutePath()).put("photos", new JSONArray().put(slot).put(slot));
            JSONObject page = new JSONObject().put("normal", positions).put("ipad", positions).put("aspect_ratio_2", positions);
            pickDeal(deal("animation_gif").put("animationTime", 2000).put("photo_positions", new JSONArray().put(page).put(page).put(page)));
            MDAnimationGifPCAActivity screen = open(MDAnimationGifPCAActivity.class, new Intent().putExtra("INTENT_PARAM_FROM_MYDEALS", true).addCategory(Intent.CATEGORY_DEFAULT));
            assertStyledByTheDeal(screen);
            ViewGroup pages = screen.findViewById(R.id.gif_container);
            assertEquals(3, pages.getChildCount());
            assertEquals(View.VISIBLE, pages.getChildAt(0).getVisibility());
            assertEquals(View.GONE, pages.getChildAt(2).getVisibility());
            assertEquals(3, ((ViewGroup) pages.getChildAt(0)).getChildCount()); // two photo slots and the cover
            assertEquals(item, screen.cartItems[2][1]);
        } finally {
            MDCart.getInstance().removeItem(item);
        }
    }

    /** MyDealsListActivity's full-video-cover deal: the deal made current and the video screen opened, which plays nothing here and goes back at once. */
    @Test
    public void giftPcaVideoOpensAndGoesBackToMyDeals() throws Exception {
        JSONObject deal = deal("gift_video");
        MDProductFactory.openFullVideoCover(MDProductFactory.getInstance().createProductFromSkus(deal, false));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MDGiftPCAVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pca_gift_video", MDUpsellManager.getInstance().getCurrentProduct().getSkus().get(0).getSku());
        assertTrue(open(MDGiftPCAVideoActivity.class, next).isFinishing());
    }

    /** Only its combo subclass is opened (LoadingActivity); a PCA deal that asks for its button shows the deal's button text. */
    @Test
    public void photoBookPcaShowsTheDealsButton() throws Exception {
        pickDeal(deal("pca").put("show_button", 1).put("button_text", "Start my book"));
        MDPhotoBookPCAActivity screen = open(MDPhotoBookPCAActivity.class, new Intent().putExtra("INTENT_PARAM_FROM_MYDEALS", true).addCategory(Intent.CATEGORY_DEFAULT));
        assertStyledByTheDeal(screen);
        assertEquals("Start my book", ((Button) screen.findViewById(R.id.button_personalize)).getText().toString());
    }

    /** The photo book deal's button reports its tap when it is tapped, not when the screen shows it. */
    @Test
    public void photoBookPcaReportsTheButtonsTapOnATap() throws Exception {
        List<Event> sent = new ArrayList<>();
        TrackEventListener app = TrackEventManager.INSTANCE.getListener();
        TrackEventManager.INSTANCE.setListener(sent::add);
        try {
            pickDeal(deal("pca").put("show_button", 1));
            MDPhotoBookPCAActivity screen = open(MDPhotoBookPCAActivity.class, new Intent().putExtra("INTENT_PARAM_FROM_MYDEALS", true).addCategory(Intent.CATEGORY_DEFAULT));
            assertFalse(sent.stream().anyMatch(e -> e instanceof PbpcaCtaTappedEvent));
            screen.findViewById(R.id.button_personalize).performClick();
            assertEquals(1, sent.stream().filter(e -> e instanceof PbpcaCtaTappedEvent).count());
        } finally {
            TrackEventManager.INSTANCE.setListener(app);
        }
    }
}
