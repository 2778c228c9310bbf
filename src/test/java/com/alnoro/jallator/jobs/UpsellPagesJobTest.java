/*
 * Tests that each upsell page opens in the right state for the deal that the upsell manager holds.
 * Each test first makes a product current on the MDUpsellManager singleton, then opens
 * FPUpsellActivity or FPUpsellTemplateActivity through JobTest's open with the extras its caller
 * sends. It then checks the views, fragments and dialogs that the activity builds from that
 * product. The singleton is shared across tests, so each test sets its own product before opening
 * the activity.
 */
package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.upsell.FPUpsellActivity;
import com.alnoro.jallator.workflow.pages.upsell.FPUpsellTemplateActivity;
import com.zalrolix.fpie.R;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.journal.page.JournalViewPagerFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpsellPagesJobTest extends JobTest {

    @Test
    public void giftBoxUpsellShowsTheGiftBoxPageUnderCheckout() throws Exception {
        // MyDealsHelper's gift-box path: the deal made current, then the order's JSON, its shipping method and the type.
        MDProductFactory.MDProductInfo product = MDProductFactory.getInstance().createProductFromSkus(new JSONObject()
                .put("products", new JSONArray().put("giftbox_job")).put("type", "giftbox")
                .put("assets", new JSONObject().put("background", "")), false);
        // The product is made current before the activity opens, so the page is built for this
        // deal.
        MDUpsellManager.getInstance().startUpsell(product.getUpsellType(), product);
        FPUpsellActivity activity = open(FPUpsellActivity.class, new Intent()
                .putExtra("orderInfo", "{\"orderInfo\":{\"orderID\":\"70012\"}}")
                .putExtra("ShippingMethod", "standard")
                .putExtra("INTENT_PARAM_PRODUCT", MD_UPSELL_TYPE.GIFTBOX)
                .addCategory(Intent.CATEGORY_DEFAULT));
        // The gift-box page opens with its toolbar gone.
        assertEquals(View.GONE, activity.getmToolbar().getVisibility());
        // The gift-box fragment is the one placed in the product container, not only a field on
        // the activity.
        assertSame(activity.giftBoxFragment, activity.getSupportFragmentManager().findFragmentById(R.id.layout_product));
        assertFalse(activity.isFinishing());
        // The SKU is the first entry of the products array given above, so it traces back to
        // "giftbox_job".
        assertEquals("giftbox_job", activity.giftBoxFragment.skuInfo.getSku());
        assertEquals(activity.getString(R.string.TXT_CHECKOUT), activity.checkoutButton.getText().toString());
    }

    @Test
    public void tShirtUpsellOpensWithoutTheGiftBoxPage() {
        // FPFullScreenImageActivity$5 opens it for the current deal from the product upsell screens other than 3, 10 and 13.
        MDUpsellManager.getInstance().setProductWithFrom(MD_UPSELL_TYPE.TSHIRT, null, null);
        FPUpsellActivity activity = open(FPUpsellActivity.class, fromTheFullScreenUpsell(MD_UPSELL_TYPE.TSHIRT));
        assertFalse(activity.isFinishing());
        // Unlike the gift-box case, a T-shirt deal leaves the gift-box fragment null.
        assertNull(activity.giftBoxFragment);
        assertEquals(activity.getString(R.string.TXT_CHECKOUT), activity.checkoutButton.getText().toString());
    }

    @Test
    public void popSocketTemplateAsksToChooseADesign() {
        // LoadingActivity opens the PopSocket designer for the current deal from My Deals.
        MDUpsellManager.getInstance().setProductWithFrom(MD_UPSELL_TYPE.POPSOCKET, null, null);
        // Unlike the full-screen extras in the helper below, this intent carries no orderInfo or
        // ShippingMethod and sets INTENT_PARAM_FROM_MYDEALS to true.
        FPUpsellTemplateActivity activity = open(FPUpsellTemplateActivity.class, new Intent()
                .putExtra("PayMethod", PaymentMethod.CREDIT_CARD)
                .putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                .putExtra("INTENT_PARAM_PRODUCT", MD_UPSELL_TYPE.POPSOCKET)
                .addCategory(Intent.CATEGORY_DEFAULT));
        assertEquals(activity.getString(R.string.TXT_CHOOSE_YOUR_DESIGN),
                ((TextView) activity.findViewById(R.id.editor_bar_title)).getText().toString());
        Button save = activity.findViewById(R.id.editor_save_button);
        assertEquals(activity.getString(R.string.TXT_BUTTON_CONTINUE), save.getText().toString());
        // The Continue button is present but INVISIBLE when the page opens, before any design has
        // been picked.
        assertEquals(View.INVISIBLE, save.getVisibility());
    }

    @Test
    public void backOnTheJournalTemplateAsksToCancelTheUpsell() {
        // FPFullScreenImageActivity$5 opens the template page for the current deal from screens 3, 10 and 13.
        MDUpsellManager.getInstance().setProductWithFrom(MD_UPSELL_TYPE.JOURNAL, null, null);
        FPUpsellTemplateActivity activity = open(FPUpsellTemplateActivity.class, fromTheFullScreenUpsell(MD_UPSELL_TYPE.JOURNAL));
        // Checks that the template page is showing before back is pressed.
        assertTrue(activity.templateFragment.isVisible());
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Running the main looper's queued work lets anything that back posts, such as showing the
        // dialog, finish before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking for null inside the assertion makes a missing dialog fail with this message
        // instead of a NullPointerException.
        assertTrue("back shows the cancel dialog", dialog != null && dialog.isShowing());
        assertEquals(activity.getString(R.string.DLG_TEXT_CANCEL_UPSELL),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Back only asks; the activity stays open while the dialog is up.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void journalTemplatesAreListedWithoutADealBanner() {
        // Opened as above; with no current deal there is no banner to size before the pager is built.
        MDUpsellManager.getInstance().setProductWithFrom(MD_UPSELL_TYPE.JOURNAL, null, null);
        FPUpsellTemplateActivity activity = open(FPUpsellTemplateActivity.class, fromTheFullScreenUpsell(MD_UPSELL_TYPE.JOURNAL));
        // A non-null adapter shows the pager was fully built even though the product was set with
        // null arguments.
        assertNotNull("the template pager gets its adapter",
                ((JournalViewPagerFragment) activity.templateFragment).pagerView.getAdapter());
    }

    /** The extras that FPFullScreenImageActivity$5 sends with the current deal's product. */
    private static Intent fromTheFullScreenUpsell(MD_UPSELL_TYPE product) {
        // Every call gives the same order 70012, standard shipping, credit card and a
        // not-from-My-Deals flag; only the product type varies.
        return new Intent()
                .putExtra("orderInfo", "{\"orderInfo\":{\"orderID\":\"70012\"}}")
                .putExtra("ShippingMethod", "standard")
                .putExtra("INTENT_PARAM_FROM_MYDEALS", false)
                .putExtra("PayMethod", PaymentMethod.CREDIT_CARD)
                .putExtra("INTENT_PARAM_PRODUCT", product)
                .addCategory(Intent.CATEGORY_DEFAULT);
    }
}
