package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDComboPbPtPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAGifActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDInkPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDPBEmailAndPOActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDStaticPCAActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The My Deals PCA screens, opened as MyDealsListActivity opens them: the picked deal made current, then the screen. */
public class ProductsPcaJobTest extends JobTest {

    /** The deal as the My Deals list hands it over: parsed by the program's factory and made the current upsell. */
    private static void pickDeal(String type) throws Exception {
        JSONObject deal = new JSONObject().put("products", new JSONArray().put("pca_" + type)).put("type", type)
                .put("assets", new JSONObject().put("background", "")).put("button", "Make it now")
                .put("button_text_color", "#123456").put("no_thanks_color", "#654321");
        MDProductFactory.MDProductInfo product = MDProductFactory.getInstance().createProductFromSkus(deal, false);
        MDUpsellManager.getInstance().startUpsell(product.getUpsellType(), product);
    }

    private static <T extends Activity> T openDeal(Class<T> screen, String type) throws Exception {
        pickDeal(type);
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

    @Test
    public void staticPcaShowsTheDeal() throws Exception {
        assertStyledByTheDeal(openDeal(MDStaticPCAActivity.class, "static_pca"));
    }

    @Test
    public void inkPcaShowsTheDeal() throws Exception {
        assertStyledByTheDeal(openDeal(MDInkPCAActivity.class, "ink"));
    }

    @Test
    public void pbEmailAndPoShowsTheDealsButton() throws Exception {
        MDPBEmailAndPOActivity screen = openDeal(MDPBEmailAndPOActivity.class, "pb_email_and_po");
        assertStyledByTheDeal(screen);
        assertEquals("Make it now", ((Button) screen.findViewById(R.id.button_personalize)).getText().toString());
    }

    @Test
    public void giftPcaShowsTheDeal() throws Exception {
        assertStyledByTheDeal(openDeal(MDGiftPCAActivity.class, "gift"));
    }

    @Test
    public void giftGifPcaShowsTheDeal() throws Exception {
        assertStyledByTheDeal(openDeal(MDGiftPCAGifActivity.class, "gift_gif"));
    }

    /** LoadingActivity opens the combo photo book deal; its deal asks for no button (no "show_button"), so the button is hidden. */
    @Test
    public void comboPbPtPcaShowsTheDealWithoutAButton() throws Exception {
        MDComboPbPtPCAActivity screen = openDeal(MDComboPbPtPCAActivity.class, "combo_pb_pt_pca");
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, screen.findViewById(R.id.button_personalize).getVisibility());
        assertEquals(Color.parseColor("#654321"), ((TextView) screen.findViewById(R.id.txt_nothanks)).getCurrentTextColor());
    }
}
