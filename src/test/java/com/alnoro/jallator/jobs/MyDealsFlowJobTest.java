package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;


import androidx.lifecycle.Observer;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.MyDealsAction;
import com.zalrolix.repository.ActionRepository;
import com.zalrolix.repository.MyDealsRepository;
import com.alnoro.wrenda.commonlibrary.sharedpreference.NormalPreferenceFactory;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.mydeals.featured.FeaturedMyDealGate;
import com.zalrolix.screens.mydeals.featured.FeaturedMyDealOverlayActivity;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenPoActivity;
import com.zalrolix.screens.sweepstakes.MDShareActivity;
import com.zalrolix.screens.sweepstakes.SweepstakesActivity;
import com.zalrolix.views.SizeAndCountPickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My Deals flow screens: loading, the featured-deal overlay, the full-screen PO, UUCD, invite and earn. */
public class MyDealsFlowJobTest extends JobTest {

    /** The deals and the gate's listener are the program's shared state: gone after each test. */
    @After
    public void forgetTheDeals() {
        MyDealsRepository.getInstance().clearMyDealsBCInfo();
        MyDealsRepository.getInstance().clearMyDealsBCPCUInfo();
        FeaturedMyDealGate.clearShowFeaturedDealsListener();
    }

    /** A deal as the My Deals list hands it over, parsed by the program's factory. */
    private static JSONObject deal(String sku, String type) throws Exception {
        return new JSONObject().put("sequence_name", "Gifts").put("products", new JSONArray().put(sku)).put("type", type)
                .put("assets", new JSONObject().put("background", ""));
    }

    /** A deal action sent on the shared channel (ActionRepository.sendAction) reaches its observers with its type, position and key. */
    @Test
    public void aSentDealActionReachesItsObserversWhole() {
        List<MyDealsAction> got = new ArrayList<>();
        Observer<MyDealsAction> observer = got::add;
        ActionRepository.getInstance().getActionLiveData().observeForever(observer);
        try {
            ActionRepository.getInstance().sendAction(MyDealsAction.ACTION.onPCAShow, 2, "gifts", null);
            shadowOf(Looper.getMainLooper()).idle();
            MyDealsAction action = got.get(got.size() - 1);
            assertEquals(MyDealsAction.ACTION.onPCAShow, action.action);
            assertEquals(2, action.position);
            assertEquals("gifts", action.key);
        } finally {
            ActionRepository.getInstance().getActionLiveData().removeObserver(observer);
        }
    }

    /** The drawer's My Deals before any deal is loaded (ActivityActionRunnable): the loading screen waits for the data. */
    @Test
    public void loadingWaitsForTheDealsFromTheDrawer() {
        Intent intent = new Intent()
                .putExtra("PARAM_FROM", MDUpsellFrom.DEALS_FROM_DRAWER)
                .putExtra("PARAM_NORMAL_CART_ID", (String) null)
                .putExtra("PARAM_TARGET_UPSELL_TYPE", (Serializable) null)
                .putExtra("PARAM_CALENDAR_SKUS", (Serializable) null);
        MDLoadingActivity activity = open(MDLoadingActivity.class, intent);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.TXT_LOADING), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(MDUpsellFrom.DEALS_FROM_DRAWER, activity.upsellFrom);
    }

    /** FeaturedMyDealGate.launchFeaturedOverlay with the featured deal's sequence name: the overlay shows that deal's buttons. */
    @Test
    public void featuredOverlayShowsTheDealsButtons() throws Exception {
        // What the last My Deals list response left stored (MyDealsRepository.handleMyDealsList).
        JSONObject overlay = new JSONObject().put("static_image_url", "https://vendor.example/featured.png");
        JSONObject overlays = new JSONObject();
        for (String device : new String[]{"iphone", "aspect_ratio_2", "ipad", "android_folded"}) overlays.put(device, overlay);
        JSONObject pcu = new JSONObject().put("sequence_name", "Gifts").put("overlays", overlays)
                .put("ctaBtn", new JSONObject().put("title", "Add a gift"))
                .put("noThanks", new JSONObject().put("title", "Not now"));
        NormalPreferenceFactory.getBCPCUMDList().putOrRemove("MyDealsBCPCUInfo_json", new JSONArray().put(pcu).toString());
        NormalPreferenceFactory.getBCMDList().putOrRemove("MyDealsBCInfo_json",
                new JSONObject().put("list", new JSONArray().put(deal("pca_gift", "gift"))).toString());

        FeaturedMyDealOverlayActivity activity = open(FeaturedMyDealOverlayActivity.class,
                new Intent().addCategory(Intent.CATEGORY_DEFAULT).putExtra("sequence_name", "Gifts"));
        assertFalse(activity.isFinishing());
        assertEquals("Add a gift", ((Button) activity.findViewById(R.id.button_personalize)).getText().toString());
        assertEquals("Not now", ((TextView) activity.findViewById(R.id.txt_nothanks)).getText().toString());
    }

    /** With no featured deal stored for the name, the overlay tells the gate's listener it wasn't shown and closes. */
    @Test
    public void featuredOverlayWithoutTheDealCloses() {
        final List<String> told = new ArrayList<>();
        FeaturedMyDealGate.setShowFeaturedDealsListener(new FeaturedMyDealGate.OnShowFeaturedDealsListener() {
            public void onOverlayShown(FeaturedMyDealOverlayActivity a) { told.add("not shown"); }
            public void onFeaturedProductChosen(Activity from, String product) { told.add("chosen"); }
        });
        FeaturedMyDealOverlayActivity activity = open(FeaturedMyDealOverlayActivity.class,
                new Intent().addCategory(Intent.CATEGORY_DEFAULT).putExtra("sequence_name", "Mugs"));
        assertTrue(activity.isFinishing());
        assertEquals("[not shown]", told.toString());
    }

    /**
     * UpsellFetchCallback with dynamic PCUs on: the full-screen PO for the current deal, quantity 1, no page indicator for
     * one page; its quantity row opens the count picker at that quantity.
     */
    @Test
    public void fullScreenPoShowsTheQuantity() throws Exception {
        MDProductFactory.MDProductInfo product = MDProductFactory.getInstance().createProductFromSkus(deal("dynamic_mug", "dynamic"), false);
        MDUpsellManager.getInstance().startUpsell(product.getUpsellType(), product);
        MDFullScreenPoActivity activity = open(MDFullScreenPoActivity.class,
                new Intent().putExtra("INTENT_PARAM_FROM_MYDEALS", true).addCategory(Intent.CATEGORY_DEFAULT));
        assertEquals(FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY) + " 1", activity.binding.chooseQuantity.getText().toString());
        assertEquals(View.INVISIBLE, activity.binding.framePoPagerIndicator.getVisibility());

        activity.binding.qtyLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SizeAndCountPickerDialog picker = (SizeAndCountPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("SizeAndCountPickerDialog");
        assertEquals(1, ((NumberPicker) picker.getDialog().findViewById(R.id.month_datepicker)).getValue());
    }

    /** A deal whose exclude_address names no states (MDProductFactory.createSkuInfo): its sku is read, excluding no state. */
    @Test
    public void aDealWithoutExcludedStatesKeepsItsSku() throws Exception {
        MDProductFactory.MDProductInfo product = MDProductFactory.getInstance().createProductFromSkus(
                deal("dynamic_tote", "dynamic").put("exclude_address", new JSONObject()), false);
        assertTrue(product.getFirstSku().getExcludedStates().isEmpty());
    }

    /** Invite and earn (declared; nothing in the program opens it): its title and Share, which opens the share screen. */
    @Test
    public void sweepstakesShareOpensTheShareScreen() {
        SweepstakesActivity activity = open(SweepstakesActivity.class, new Intent());
        String title = activity.getString(R.string.TXT_TITLE_INVITE_AND_EARN);
        assertEquals(title, ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
        Button share = activity.findViewById(R.id.btnShare);
        assertEquals(Localize.getString(R.string.TXT_TITLE_INVITE_AND_EARN), share.getText().toString());
        share.performClick();
        assertEquals(MDShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
