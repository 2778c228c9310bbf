package com.alnoro.jallator.jobs;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDEditReturningAddressFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardPreviewActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDHolidayCardTextEditActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDTextEditActivityFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.stationery.MDStationeryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The holiday-card and stationery screens, on the designs that the template request hands the template manager. */
public class MyDealsStationeryJobTest extends JobTest {

    /** The server's holiday-card template response, read by the manager as fetchTemplatesFromServer reads it. */
    private static void designs() throws Exception {
        assertTrue(MDHolidayCardTemplateManager.parseResponse(new JSONObject(
                "{\"result\":true,\"data\":{\"holiday_id\":\"xmas\",\"designs\":["
                + "{\"id\":\"hc-1\",\"product_name\":\"Snow\",\"print_w\":1500,\"print_h\":2100,\"web_w\":500,\"web_h\":700,"
                + "\"image_src\":\"https://vendor.example/hc1.png\",\"photo\":{\"x\":10,\"y\":10,\"w\":400,\"h\":400},"
                + "\"text\":{\"x\":10,\"y\":500,\"w\":400,\"h\":80,\"txt\":\"Season's greetings\",\"size\":22,\"font\":\"Arial\",\"color\":\"000000\"}},"
                + "{\"id\":\"hc-2\",\"product_name\":\"Star\",\"print_w\":1500,\"print_h\":2100,\"web_w\":500,\"web_h\":700,"
                + "\"image_src\":\"https://vendor.example/hc2.png\",\"text\":{\"x\":10,\"y\":500,\"w\":400,\"h\":80,\"txt\":\"Joy\",\"size\":14}}"
                + "]}}"), true));
    }

    /** The card's edit-text button (PersonalizeButtonListener): the editor shows the card's text, its size chosen, the design's size added to the list. */
    @Test
    public void textEditorOpensOnTheCardsText() throws Exception {
        designs();
        MDHolidayCardCart.CardItem card = MDHolidayCardCart.getInstance().createCardItem("hc-1");
        card.setText("Happy holidays");
        card.setFontSize(20);
        MDHolidayCardTextEditActivity activity = open(MDHolidayCardTextEditActivity.class, new Intent().putExtra("templateId", "hc-1"));
        MDTextEditActivityFragment editor = activity.textEditFragment;
        assertEquals("Happy holidays", editor.captionEditText.getText().toString());
        assertEquals("[12, 14, 16, 18, 20, 22, 24, 28, 32]", Arrays.toString(editor.fontSizes));
        assertEquals("20", editor.fontSizeSpinner.getSelectedItem().toString());
        assertEquals(20, editor.fontSize);
    }

    /**
     * The text editor (MDTextEditActivityFragment.onResume registers its network receiver for CONNECTIVITY_CHANGE): a lost
     * connection locks the caption and its controls and says so.
     */
    @Test
    public void textEditorLocksWhenTheConnectionIsLost() throws Exception {
        designs();
        MDHolidayCardCart.getInstance().createCardItem("hc-1").setText("Happy holidays");
        MDHolidayCardTextEditActivity activity = open(MDHolidayCardTextEditActivity.class, new Intent().putExtra("templateId", "hc-1"));
        MDTextEditActivityFragment editor = activity.textEditFragment;
        assertTrue(editor.captionEditText.isEnabled());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.captionEditText.isEnabled());
        assertFalse(editor.fontSizeSpinner.isEnabled());
        // among this test's toasts: an earlier test's late server answer may toast after it
        assertTrue(ShadowToast.showedCustomToast(activity.getString(R.string.DLG_TEXT_NETWORK_ERROR), android.R.id.message));
    }

    /** The holiday card's preview button (PersonalizeButtonClickListener): the card of that design, full screen. */
    @Test
    public void holidayCardPreviewShowsTheDesign() throws Exception {
        designs();
        MDHolidayCardPreviewActivity activity = open(MDHolidayCardPreviewActivity.class, new Intent().putExtra("preview_templateid", "hc-1"));
        assertSame(activity.cardView, activity.cardContainer.getChildAt(0));
        assertEquals("hc-1", activity.cardView.getTemplate().getTemplateID());
    }

    /** The stationery card's preview button (PersonalizeButtonListener, mode 1): the card of that design, full screen. */
    @Test
    public void stationeryPreviewShowsTheDesign() throws Exception {
        designs();
        com.zalrolix.screens.mydeals.upsell.stationery.MDHolidayCardPreviewActivity activity = open(
                com.zalrolix.screens.mydeals.upsell.stationery.MDHolidayCardPreviewActivity.class, new Intent().putExtra("preview_templateid", "hc-2"));
        assertSame(activity.cardView, activity.container.getChildAt(0));
        assertEquals("hc-2", activity.cardView.getTemplate().getTemplateID());
    }

    /**
     * The drawer's stationery deal (LoadingActivity, STATIONERY): the design pager (it loops) runs over the designs that the
     * server answers (padesign.get_design), in its order.
     */
    @Test
    public void stationeryListsTheDesigns() throws Exception {
        JSONObject deal = new JSONObject().put("products", new JSONArray().put("stationery_5x7")).put("type", "stationery")
                .put("assets", new JSONObject().put("background", ""));
        MDProductFactory.MDProductInfo product = MDProductFactory.getInstance().createProductFromSkus(deal, false);
        MDUpsellManager.getInstance().startUpsell(product.getUpsellType(), product);
        MDStationeryActivity activity = open(MDStationeryActivity.class,
                new Intent().putExtra("INTENT_PARAM_FROM", COME_FROM.LEFT_DRAWER).addCategory(Intent.CATEGORY_DEFAULT));
        // with no designs yet, the page waits for the server's (a progress dialog), then shows the design list
        waitUntil(() -> activity.getStationeryFragment().isAdded());
        assertTrue(activity.getStationeryFragment().isAdded());
        waitUntil(() -> !activity.getStationeryFragment().templateIds.isEmpty());
        assertEquals(Arrays.asList("hc-snow", "hc-star"), activity.getStationeryFragment().templateIds);
        assertSame(activity.getStationeryFragment().adapter, activity.getStationeryFragment().pager.getAdapter());
    }

    /** The holiday card designer, with the server's returning address design "ra-1": its lines are names and a family name. */
    private static MDHolidayCardActivity returningAddressDesign() throws Exception {
        MDHolidayCardActivity activity = open(MDHolidayCardActivity.class, new Intent().putExtra("INTENT_PARAM_FROM_REORDER", true));
        waitUntil(() -> activity.getHolidayCardFragment() != null && activity.getHolidayCardFragment().isAdded());
        assertTrue(MDHolidayCardTemplateManager.parseResponse(new JSONObject(
                "{\"result\":true,\"data\":{\"address_designs\":[{\"id\":\"ra-1\",\"text\":{\"template_0\":["
                + "{\"caption\":\"Names\",\"txt\":\"First names\"},{\"caption\":\"Family\",\"txt\":\"Family name\"}]}}]}}"), false));
        return activity;
    }

    /** The returning address's editor (showEditReturningAddress) opens on a phone with a field for each line of the design. */
    @Test
    public void returningAddressEditorShowsTheDesignsLines() throws Exception {
        MDHolidayCardActivity activity = returningAddressDesign();
        activity.showEditReturningAddress("ra-1");
        shadowOf(Looper.getMainLooper()).idle();
        MDEditReturningAddressFragment editor = activity.getEditReturningAddressFragment();
        assertTrue(editor.isAdded());
        assertEquals(View.VISIBLE, editor.firstNameEdit.getVisibility());
        assertEquals(View.VISIBLE, editor.lastNameEdit.getVisibility());
        assertEquals(View.GONE, editor.address1Edit.getVisibility());
    }

    /** The returning address's editor (showEditReturningAddress) shows the saved first and last names in their fields. */
    @Test
    public void returningAddressShowsTheSavedNames() throws Exception {
        MDHolidayCardActivity activity = returningAddressDesign();
        MDHolidayCardTemplateManager.getInstance().getCachedShippingAddress().setFirstName("Ann");
        MDHolidayCardTemplateManager.getInstance().getCachedShippingAddress().setLastName("Lee");
        activity.showEditReturningAddress("ra-1");
        shadowOf(Looper.getMainLooper()).idle();
        MDEditReturningAddressFragment editor = activity.getEditReturningAddressFragment();
        assertTrue(editor.isAdded());
        assertEquals("Ann", editor.firstNameEdit.getText().toString());
        assertEquals("Lee", editor.lastNameEdit.getText().toString());
    }

    /** A last name typed in the returning address's editor (its 500 ms pause) redraws the design's family name line. */
    @Test
    public void returningAddressRedrawsTheTypedLastName() throws Exception {
        MDHolidayCardActivity activity = returningAddressDesign();
        activity.showEditReturningAddress("ra-1");
        shadowOf(Looper.getMainLooper()).idle();
        MDEditReturningAddressFragment editor = activity.getEditReturningAddressFragment();
        editor.lastNameEdit.setText("Lee");
        waitUntil(() -> !editor.filledSlots.isEmpty());
        assertEquals(Collections.singleton("FAMILY_NAME"), editor.filledSlots.keySet());
    }
}
