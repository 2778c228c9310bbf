package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.common.MDCart;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.multipcu.MultiPCUHelper;
import com.zalrolix.screens.mydeals.upsell.product.multipcu.MultiPcuActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.InstantBookPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoBookGifPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoBookMiniAppFPPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoTileGifPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/**
 * The My Deals PCU screens, opened as MyDealsListActivity and LoadingActivity open them: the picked deal parsed by the
 * program's factory and made the current upsell, then the screen with INTENT_PARAM_FROM_MYDEALS.
 */
public class ProductsPcuJobTest extends JobTest {

    /** One photo slot of the deal's photo_positions: its four corners in design pixels. */
    private static JSONObject photo(int left, int top, int right, int bottom) throws Exception {
        return new JSONObject().put("prefer", "square").put("positions", new JSONObject()
                .put("tlx", left).put("tly", top).put("trx", right).put("try", top)
                .put("brx", right).put("bry", bottom).put("blx", left).put("bly", bottom));
    }

    /** A page of photo_positions with the given slots, for each screen kind the factory reads. */
    private static JSONObject page(JSONObject... photos) throws Exception {
        JSONObject positions = new JSONObject().put("background_width", 750).put("background_height", 1334)
                .put("hand_image", "https://vendor.example/pcu/hand.png").put("photos", new JSONArray(photos));
        return new JSONObject().put("normal", positions).put("ipad", positions).put("aspect_ratio_2", positions);
    }

    private static JSONObject deal(String sku, String type) throws Exception {
        return new JSONObject().put("products", new JSONArray().put(sku)).put("type", type)
                .put("assets", new JSONObject().put("background", "https://vendor.example/pcu/background.png"))
                .put("button", "Make it now").put("button_text_color", "#123456").put("no_thanks_color", "#654321");
    }

    private static <T extends Activity> T openDeal(Class<T> screen, JSONObject deal) {
        MDProductFactory.MDProductInfo product = MDProductFactory.getInstance().createProductFromSkus(deal, false);
        MDUpsellManager.getInstance().startUpsell(product.getUpsellType(), product);
        return open(screen, new Intent().putExtra("INTENT_PARAM_FROM_MYDEALS", true).addCategory(Intent.CATEGORY_DEFAULT));
    }

    private static int slotViews(ViewGroup frame) {
        int slots = 0;
        for (int i = 0; i < frame.getChildCount(); i++) if ("custom_photo".equals(frame.getChildAt(i).getTag())) slots++;
        return slots;
    }

    private static void assertNoThanksStyledByTheDeal(Activity screen) {
        assertFalse(screen.isFinishing());
        assertEquals(Color.parseColor("#654321"), ((TextView) screen.findViewById(R.id.txt_nothanks)).getCurrentTextColor());
    }

    /** The deal's button and "no thanks" colours style the screen's buttons (these deal types take no button text). */
    private static void assertStyledByTheDeal(Activity screen) {
        assertNoThanksStyledByTheDeal(screen);
        Button personalize = screen.findViewById(R.id.button_personalize);
        assertEquals(View.VISIBLE, personalize.getVisibility());
        assertEquals(Color.parseColor("#123456"), personalize.getCurrentTextColor());
    }

    @Test
    public void photoBookGifPcuShowsTheFirstOfItsPagesAndOpensItsApp() throws Exception {
        PhotoBookGifPCUActivity screen = MyDealsScreensJobTest.fromMyDeals(PhotoBookGifPCUActivity.class, "Photo book flip-through");
        assertEquals(2, screen.pageGroups.length);
        assertEquals(View.VISIBLE, screen.pageGroups[0].getVisibility());
        assertEquals(View.GONE, screen.pageGroups[1].getVisibility());
        assertEquals(3, screen.pageGroups[1].getChildCount()); // two photo slots under the page's hand image
        ProductsPcaJobTest.assertOpensTheStore(screen, "photobook_gif_pca");
    }

    /** Each square slot takes the next square photo of the cart, each once, when the cart's first photo is landscape. */
    @Test
    public void photoBookGifPcuGivesEachSlotItsOwnPhoto() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photobook-gif-pcu.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MDCart.MDCartItem[] items = new MDCart.MDCartItem[4];
        for (int i = 0; i < items.length; i++) {
            items[i] = new MDCart.MDCartItem();
            items[i].itemId = "photobook-gif-pcu-photo-" + i;
            items[i].previewPath = file.getAbsolutePath();
            items[i].imageWidth = i == 0 ? 200 : 100; // a landscape photo, then three square ones
            items[i].imageHeight = 100;
            MDCart.getInstance().addItemIfAbsent(items[i]);
        }
        try {
            JSONObject deal = deal("photobook_gif_pca_job", "photobook_gif").put("animationTime", 2000).put("photo_positions",
                    new JSONArray().put(page(photo(150, 350, 600, 800))).put(page(photo(100, 300, 360, 560), photo(390, 300, 650, 560))));
            PhotoBookGifPCUActivity screen = openDeal(PhotoBookGifPCUActivity.class, deal);
            assertSame(items[1], screen.cartItems[0][0]);
            assertSame(items[2], screen.cartItems[1][0]);
            assertSame(items[3], screen.cartItems[1][1]);
        } finally {
            for (MDCart.MDCartItem item : items) MDCart.getInstance().removeItem(item);
        }
    }

    @Test
    public void photoTileGifPcuLaysOutItsTileGridAndOpensItsApp() throws Exception {
        PhotoTileGifPCUActivity screen = MyDealsScreensJobTest.fromMyDeals(PhotoTileGifPCUActivity.class, "Tiles in motion");
        // the 3x3 grid's photos and tile backs, then the two hands
        assertEquals(20, ((ViewGroup) screen.findViewById(R.id.frame_layout)).getChildCount());
        ProductsPcaJobTest.assertOpensTheStore(screen, "phototiles_gif_pca");
    }

    @Test
    public void tilesPcuPlacesTheDealsPhotoSlotsAndOpensItsApp() throws Exception {
        TilesPCUActivity screen = MyDealsScreensJobTest.fromMyDeals(TilesPCUActivity.class, "Tiles for your wall");
        Button personalize = screen.findViewById(R.id.button_personalize);
        assertEquals(Color.parseColor("#8FB8E0"), personalize.getBackgroundTintList().getDefaultColor());
        assertEquals(2, slotViews(screen.findViewById(R.id.frame_layout))); // the deal's slots, not the device's four
        ProductsPcaJobTest.assertOpensTheStore(screen, "phototiles_pca");
    }

    /** Nothing in the program opens it; it reads the current product as the other PCU screens do. */
    @Test
    public void photoBookMiniAppPcuTakesTheDealsButtonText() throws Exception {
        JSONObject deal = deal("photobook_mini_app_fp_pca_job", "photobook_mini_app_fp_pca").put("button_text", "Get the photo book app");
        PhotoBookMiniAppFPPCUActivity screen = openDeal(PhotoBookMiniAppFPPCUActivity.class, deal);
        assertNoThanksStyledByTheDeal(screen);
        Button personalize = screen.findViewById(R.id.button_personalize);
        assertEquals("Get the photo book app", personalize.getText().toString());
        assertEquals(Color.parseColor("#123456"), personalize.getCurrentTextColor());
    }

    /**
     * Nothing in the program opens it; its deal names the asset set, and "no_cover" leaves out the cover's slot. (Each
     * slot left takes a cart photo when the background has loaded, so the deal here has the cover's slot alone.)
     */
    @Test
    public void instantBookPcuShowsTheDealsAssetSet() throws Exception {
        JSONObject deal = deal("instantbook_pcu_job", "InstantBook").put("asset_key", "no_cover").put("photo_positions", page(photo(10, 20, 300, 400)));
        deal.getJSONObject("assets").put("no_cover", new JSONObject().put("background", "https://vendor.example/pcu/instant.png"));
        InstantBookPCUActivity screen = openDeal(InstantBookPCUActivity.class, deal);
        assertStyledByTheDeal(screen);
        assertEquals("Make it now", ((Button) screen.findViewById(R.id.button_personalize)).getText().toString());
        assertEquals(0, screen.photoViews.length);
        assertEquals("https://vendor.example/pcu/instant.png", MDUpsellManager.getInstance().getCurrentProduct().getSkus().get(0).getBackgroundUrl());
    }

    /** Nothing in the program opens it; it shows the cards cached in MultiPCUHelper, one card each. */
    @Test
    public void multiPcuShowsTheCachedCards() {
        String card = "{\"background_height\":1000,\"background_width\":800,\"background_url_static\":\"https://vendor.example/pcu/%s.png\","
                + "\"cta_button_background_color\":\"#112233\",\"cta_button_name\":\"%s\",\"cta_button_text_color\":\"#FFFFFF\","
                + "\"cta_button_url\":\"https://vendor.example/pcu/%s\",\"install_url\":\"https://vendor.example/install/%s\","
                + "\"no_thanks_name\":\"No thanks\",\"no_thanks_text_color\":\"#000000\"}";
        MultiPCUHelper.INSTANCE.setCachedPcuJson("[" + String.format(card, "a", "Get the gifts app", "a", "a") + ","
                + String.format(card, "b", "Get the cards app", "b", "b") + "]");
        MultiPcuActivity screen = open(MultiPcuActivity.class, new Intent());
        assertFalse(screen.isFinishing());
        RecyclerView cards = screen.findViewById(R.id.recycler_view);
        assertEquals(2, cards.getAdapter().getItemCount());
        View first = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Get the gifts app", ((Button) first.findViewById(R.id.cta)).getText().toString());
        assertEquals("No thanks", ((TextView) first.findViewById(R.id.btn_no_thanks)).getText().toString());
    }
}
