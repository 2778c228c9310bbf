package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.start.DevicePhotos;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.selectphoto.FPSelectPhotoActivity;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.DiecutLoadingListener;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDPersonalizeFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoBookPCUActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyDealsScreensJobTest extends JobTest {

    /** MyDealsSDKManager.openMyDealsList with no deal in the session: the list closes and the home screen comes back. */
    @Test
    public void myDealsListWithoutDealsGoesHome() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MyDealsSDKManager.openMyDealsList(from, false);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(false, next.getBooleanExtra("show_back_", true));

        // The list closes in onCreate, so Android never starts or resumes it.
        MyDealsListActivity activity = Robolectric.buildActivity(MyDealsListActivity.class, next).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The drawer's My Deals: the list holds the server's deals; a deal picked opens its product's page, made
     * from the product's entry in the SKU map (its button's colour and its two photo slots), whose button opens its app
     * in the store.
     */
    @Test
    public void theDrawersMyDealsListsTheServersDealsAndOpensAProductsPage() throws Exception {
        MyDealsListActivity activity = drawersList("cy.deals@mail.example");
        List<String> titles = new ArrayList<>();
        for (MDProductFactory.MDProductInfo deal : activity.getItems()) titles.add(deal.getItemTitle());
        List<String> served = new ArrayList<>();
        JSONArray deals = serverData("site.get_mydeals_drawer").getJSONObject("mydeals").getJSONArray("list");
        for (int i = 0; i < deals.length(); i++) {
            // the AI filter's deal is listed only while the home screen's listener takes its photo (not started here)
            if (!"ai_filter".equals(deals.getJSONObject(i).optString("type"))) served.add(deals.getJSONObject(i).getString("item_title"));
        }
        assertEquals(served, titles);

        row(activity, "8 x 8 photo book").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoBookPCUActivity.class.getName(), next.getComponent().getClassName());
        PhotoBookPCUActivity page = open(PhotoBookPCUActivity.class, next);
        assertEquals(Color.parseColor("#FFFDE7"), ((Button) page.findViewById(R.id.button_personalize)).getCurrentTextColor());
        ViewGroup frame = page.findViewById(R.id.frame_layout);
        int slots = 0;
        for (int i = 0; i < frame.getChildCount(); i++) if ("custom_photo".equals(frame.getChildAt(i).getTag())) slots++;
        assertEquals(2, slots);
        ProductsPcaJobTest.assertOpensTheStore(page, "photobook_pcu_8x8");
    }

    /**
     * A sign-in while the drawer's list is open (the sign-in page over it, as when the session expired) fetches the deals
     * again; their answer's broadcast (drawer_mydeals_receive_filter) has the list take up the session's deals anew.
     */
    @Test
    public void theDealsAnswerRefreshesTheOpenList() throws Exception {
        MyDealsListActivity activity = drawersList("di.refresh@mail.example");
        List<MDProductFactory.MDProductInfo> shown = new ArrayList<>(activity.getItems());
        AtomicInteger refreshes = new AtomicInteger();
        ((RecyclerView) activity.findViewById(R.id.recycleview)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes.incrementAndGet();
            }
        });
        Account.tryLogin("di.refresh@mail.example", "Prints4All", null);
        waitUntil(() -> refreshes.get() > 0);
        assertEquals(1, refreshes.get());
        assertEquals(shown, activity.getItems());
    }

    /**
     * My Deals' holiday card before its intro was seen (MyDealsListActivity, HOLIDAY_CARD): the full-screen intro, whose
     * Personalize opens the card designer, under the holiday price table's banner.
     */
    @Test
    public void holidayCardIntroPersonalizeOpensTheDesigner() throws Exception {
        List<Uri> onDevice = DevicePhotos.takeCameraPhotos(3);
        MyDealsListActivity list = drawersList("hal.card@mail.example");
        row(list, "Holiday photo cards").performClick();
        Intent intro = shadowOf(list).getNextStartedActivity();
        assertEquals(MDFullScreenImageActivity.class.getName(), intro.getComponent().getClassName());
        MDFullScreenImageActivity activity = open(MDFullScreenImageActivity.class, intro);
        // the intro fetches the designs under its loading dialog, which closes as it shows the first design
        waitUntil(() -> activity.loadingDialog == null || !activity.loadingDialog.isShowing());
        Button personalize = activity.findViewById(R.id.button_personalize);
        assertEquals(activity.getString(R.string.TXT_PERSONALIZE_MASK), personalize.getText().toString());
        personalize.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MDHolidayCardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("INTENT_PARAM_HAS_SCREEN_0", false));
        assertTrue(activity.isFinishing());
        // the designer lays its designs under the banner of the price table that the designs' answer hands on
        MDHolidayCardActivity designer = open(MDHolidayCardActivity.class, next);
        waitUntil(() -> designer.getHolidayCardFragment() != null && designer.getHolidayCardFragment().isAdded());
        assertTrue(MDHolidayCardPriceTable.getBannerBUrl().contains("product=hc-banner-b"));
        // its Purchase opens the card's personalize page, which asks for the die cut as it shows the card: the die cut
        // takes its place over the card's background, whichever of the two loads first
        for (int i = 0; i < 60 && designer.findViewById(R.id.button_purchase) == null; i++) runWithTheServer(Duration.ofMillis(500));
        designer.findViewById(R.id.button_purchase).performClick();
        BooleanSupplier diecutShown = () -> shownViews(designer.getWindow().getDecorView(), CardView.class).stream()
                .anyMatch(card -> card.getDiecutView() != null && card.getDiecutView().getParent() == card && card.getDiecutView().getDrawable() != null);
        for (int i = 0; i < 20 && !diecutShown.getAsBoolean(); i++) runWithTheServer(Duration.ofMillis(500));
        CardView card = shownViews(designer.getWindow().getDecorView(), CardView.class).get(0);
        assertNotNull(card.getDiecutView().getDrawable());
        assertEquals(card.getChildAt(1), card.getDiecutView());
        // the designs shown, Purchase opens the personalize page, which prices the card by its die cut's sku: a tap on the
        // price opens the picker at the sku's first quantity
        designer.findViewById(R.id.button_purchase).performClick();
        for (int i = 0; i < 20 && (designer.getPersonalizeFragment() == null || designer.getPersonalizeFragment().cardView == null); i++) runWithTheServer(Duration.ofMillis(500));
        MDPersonalizeFragment page = designer.getPersonalizeFragment();
        page.containerView.findViewById(R.id.layout_price_textview).performClick();
        assertEquals(10, MDHolidayCardCart.getInstance().getItemByTemplateID(page.templateId).getQuantity());
        // the card's photo slot opens the picker, whose photo goes onto the card: its page, built without a photo, is
        // built again with it
        CardView shown = page.cardView;
        shown.performClick();
        FPSelectPhotoActivity picker = open(FPSelectPhotoActivity.class, shadowOf(designer).getNextStartedActivity());
        DevicePhotos.tapTheFirstInTheLibrary(picker, onDevice);
        BooleanSupplier photoShown = () -> shown.getImageTouchView() != null && shown.getImageTouchView().getDrawable() != null;
        waitUntil(photoShown);
        assertTrue(photoShown.getAsBoolean());
        // Proceed (the card's text left as it was) checks out the card: its cart item counts the cards picked
        page.proceedToNextStep(true);
        assertEquals(10, MDCart.getInstance().getItemsForUpsell(MD_UPSELL_TYPE.HOLIDAY_CARD).get(0).getTotalCount());
        // a die cut that comes before the background (the page asks for both at once) goes onto the card just shown
        CardView first = new CardView(designer, new FrameLayout(designer), null, null);
        first.showCard(card.getTemplate().getTemplateID(), CardView.VALUE_TRUE, CardView.VALUE_FALSE, CardView.VALUE_FALSE, CardView.VALUE_TRUE);
        new DiecutLoadingListener(first, null).onLoadingComplete(null, null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertNotNull(first.getDiecutView().getDrawable());
        // the card's page and then its photo still load: they end with the test, whose holiday cart goes with it
        waitForTheImageLoads();
    }

    /** My Deals' app promotion (EXTERNAL_PRODUCTS): the store's page of the app, as a VIEW intent of the deal's link. */
    @Test
    public void anAppsPromotionOpensTheStore() throws Exception {
        MyDealsListActivity list = drawersList("ed.store@mail.example");
        row(list, "Our calendar app").performClick();
        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.photocalendar", store.getDataString());
    }

    /**
     * The drawer's My Deals for a new customer (the drawer's My Deals are a signed-in customer's), as
     * ActivityActionRunnable opens it: the loading screen gets the preferences, the SKU map and the deals from the
     * server and opens the list, which is opened here.
     */
    static MyDealsListActivity drawersList(String email) throws InterruptedException {
        Account.tryCreateAccount(email, "Prints4All", "Cy", "Park", "", "", null);
        waitUntil(Account::hasLogin);
        MDLoadingActivity loading = open(MDLoadingActivity.class, new Intent()
                .putExtra("PARAM_FROM", MDUpsellFrom.DEALS_FROM_DRAWER)
                .putExtra("PARAM_NORMAL_CART_ID", (String) null)
                .putExtra("PARAM_TARGET_UPSELL_TYPE", (Serializable) null)
                .putExtra("PARAM_CALENDAR_SKUS", (Serializable) null));
        waitUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);
        MyDealsListActivity list = open(MyDealsListActivity.class, shadowOf(loading).getNextStartedActivity());
        assertTrue(loading.isFinishing());
        return list;
    }

    /**
     * The deal titled so, picked in the drawer's My Deals of a new customer, as MyDealsListActivity opens it: the screen
     * that it starts, opened.
     */
    static <T extends Activity> T fromMyDeals(Class<T> screen, String title) throws InterruptedException {
        MyDealsListActivity list = drawersList(title.replaceAll("\\W", "").toLowerCase() + "@mail.example");
        row(list, title).performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** The row of the list that shows the deal with the title, scrolled into view. */
    static View row(MyDealsListActivity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.recycleview);
        List<MDProductFactory.MDProductInfo> deals = activity.getItems();
        for (int i = 0; i < deals.size(); i++) {
            if (!title.equals(deals.get(i).getItemTitle())) continue;
            // a header row (the banner or header image) comes before the deals
            int position = list.getAdapter().getItemCount() - deals.size() + i;
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            return list.findViewHolderForAdapterPosition(position).itemView;
        }
        throw new AssertionError("no deal is titled " + title);
    }
}
