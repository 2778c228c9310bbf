package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageActivity;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.instantbook.InstantBookArrangePageFragment;
import com.zalrolix.instantbook.InstantPhotoBookActivity;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.product.pcu.InstantBookPCUActivity;
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper;
import com.zalrolix.utils.LoadingHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The instant photo book, opened as the program opens it: the instant-book deal's PCU, in the cart's before-checkout
 * deals, asks the server for a book of the cart's photos (MyDealsHelper.gotoFPUpsell), and the answer's handler,
 * InstantBookUtils.PreviewCallback, builds the book from the answer and starts InstantPhotoBookActivity. The server is
 * the shop server's stand-in: its SKU map gives the deal, and it makes the book.
 */
public class InstantBookJobTest extends JobTest {

    private Application app;
    /** The screen that asked for the book. */
    private InstantBookPCUActivity pcu;

    @Before
    public void openTheDeal() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the default cover, page and rear cover layouts, as the template update leaves them in the layout template cache
        template("10001.1", "cover");
        template("1001.1", "inner");
        template("100001.1", "rear");
        // the instant-book deal as the server's deals list names it, once the program has the server's SKU map, made the
        // current upsell of the cart's before-checkout deals
        PreferencesRepository.getInstance().getProducts(null);
        waitUntil(() -> SkuHelper.isSkuMapReady);
        MDProductFactory.MDProductInfo product = MDProductFactory.getInstance()
                .createProductFromSkus(new JSONObject().put("products", new JSONArray().put("instantbook_pcu")).put("asset_key", "no_cover"), false);
        MyDealsHelper.getInstance().startBeforeCheckoutUpsell();
        MDUpsellManager.getInstance().startUpsell(product.getUpsellType(), product);
        pcu = open(InstantBookPCUActivity.class, new Intent().putExtra("INTENT_PARAM_FROM_MYDEALS", true).addCategory(Intent.CATEGORY_DEFAULT));
    }

    /**
     * The answer makes the instant book the current book type: the calendar tests of the same JVM start from the
     * calendar's; the deal and the before-checkout deals go with the session.
     */
    @After
    public void forgetTheBook() throws InterruptedException {
        closeScreens();
        MDUpsellManager.getInstance().reset();
        MDUpsellManager.getInstance().productList.clear();
        MDUpsellManager.getInstance().setUpsellFromOnly(MDUpsellFrom.NORMAL);
        CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.InstantBook).deleteCurrentBook();
        CALLayoutTemplateManager.getInstance(CALPhotoBook.CALBookType.InstantBook).clearTemplateCache();
        CALConstants.setCurrentBookType(CALPhotoBook.CALBookType.RectangleCalendar);
    }

    private static void template(String id, String type) throws Exception {
        File dir = new File(CALLayoutTemplateManager.getLayoutTemplateCachePath());
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, id + ".json"))) {
            out.write("{\"id\":\"" + id + "\",\"ver\":\"1\",\"type\":\"" + type + "\",\"photo_count\":1,\"layouts\":{\"normal_nocap\":{"
                    + "\"photoslots\":{\"p0\":{\"x\":0.1,\"y\":0.1,\"w\":0.8,\"h\":0.6}}}}}");
        }
    }

    /** Taps the deal's button and waits for the book that the server's answer opens; the intent that opens it. */
    private Intent openTheBook() throws InterruptedException {
        pcu.findViewById(R.id.button_personalize).performClick();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * With no photo in the cart, the server's book has its two pages at least, on the SKU's layouts, for the SKU's price
     * (products.json's instant_book: 12.99).
     */
    @Test
    public void theDealsButtonOpensTheServersBook() throws Exception {
        Intent started = openTheBook();
        assertEquals(InstantPhotoBookActivity.class.getName(), started.getComponent().getClassName());
        InstantPhotoBookActivity screen = open(InstantPhotoBookActivity.class, started);
        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        assertTrue(book.bookId.startsWith("ib-"));
        int pages = 0;
        for (CALPage page : book.getPages()) if (page.pageType == CALPage.PageType.Page) pages++;
        assertEquals(2, pages);
        // the book's spreads, opened on the front cover (its layout the answer's), under no toolbar, and the order button
        // with the answer's total
        assertTrue(screen.photoBookFragment.isAdded());
        assertTrue(screen.drawerMenu.getCurFragment() == screen.photoBookFragment);
        assertEquals(View.GONE, screen.getmToolbar().getVisibility());
        CALPageView cover = (CALPageView) ((ViewGroup) screen.findViewById(R.id.page_right)).getChildAt(0);
        assertTrue(cover.getWDPage() == book.frontCover());
        assertEquals("10001.1", cover.getWDPage().getTemplate().templateId);
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.cal_TXT_PAGE_FRONT)));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.cal_TXT_ADD_ORDER, Localize.getCurrencySymbol() + "12.99")));
    }

    /**
     * A page laid out anew on the change-layout screen (CALPhotoBookFragment.startChangeLayout remembers the page's view and
     * sends its index, getPageIndex; the layout pager puts the new page in the book at that index) comes back in request 1003
     * with that page_index, and the fragment puts the book's page there on the remembered view.
     */
    @Test
    public void changedLayoutComesBackOnThePagesView() throws Exception {
        InstantPhotoBookActivity screen = open(InstantPhotoBookActivity.class, openTheBook());
        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        // the first page's view, made as the fragment's getPageView makes it (page.createPageView)
        CALPageView firstPage = book.pageForIndex(2).createPageView(screen, 300, 300, null);
        screen.photoBookFragment.selectedPageView = firstPage;
        int pageIndex = firstPage.getPageIndex();
        CALPage laidOut = firstPage.getWDPage().copyPage();
        book.replaceWithNewPage(laidOut, pageIndex);
        screen.photoBookFragment.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("page_index", pageIndex));
        assertTrue(firstPage.getWDPage() == laidOut);
    }

    /** A deal whose SKU the server doesn't sell as an instant book: the server refuses, and no book opens. */
    @Test
    public void aDealTheServerDoesntSellOpensNoBook() throws Exception {
        closeScreens();
        JSONObject slot = new JSONObject().put("prefer", "square").put("positions", new JSONObject().put("tlx", 10).put("tly", 20)
                .put("trx", 300).put("try", 20).put("brx", 300).put("bry", 400).put("blx", 10).put("bly", 400));
        JSONObject positions = new JSONObject().put("background_width", 750).put("background_height", 1334).put("photos", new JSONArray().put(slot));
        MDProductFactory.MDProductInfo product = MDProductFactory.getInstance().createProductFromSkus(new JSONObject()
                .put("products", new JSONArray().put("instantbook_job")).put("type", "InstantBook").put("asset_key", "no_cover")
                .put("assets", new JSONObject().put("no_cover", new JSONObject().put("background", "https://vendor.example/pcu/instant.png")))
                .put("photo_positions", new JSONObject().put("normal", positions)), false);
        MDUpsellManager.getInstance().startUpsell(product.getUpsellType(), product);
        pcu = open(InstantBookPCUActivity.class, new Intent().putExtra("INTENT_PARAM_FROM_MYDEALS", true).addCategory(Intent.CATEGORY_DEFAULT));
        pcu.findViewById(R.id.button_personalize).performClick();
        waitUntil(() -> LoadingHandler.progressDialog == null || !LoadingHandler.progressDialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.InstantBook).currentBook);
    }

    /**
     * Arranging the book's pages (the book screen's drawer, CALPhotoBookFragment.onClickArrangePage, opens
     * CALArrangePageActivity), a double tap on a plain page asks whether to shrink or enlarge it
     * (CALPageBaseFragment.enlargeOrShrinkPage); "this page" toggles the page and sends dialog_enlarge_shrink with its
     * index, for the open design screens to redraw it.
     */
    @Test
    public void doubleTapOnAPlainPageWhileArrangingEnlargesIt() throws Exception {
        InstantPhotoBookActivity screen = open(InstantPhotoBookActivity.class, openTheBook());
        screen.photoBookFragment.onClickArrangePage();
        CALArrangePageActivity arrange = open(CALArrangePageActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
        List<CALPageView> pages = new ArrayList<>();
        pageViews(arrange.getWindow().getDecorView(), pages);
        CALPageView plain = null;
        for (CALPageView page : pages) if (page.getWDPage() != null && page.getWDPage().pageType == CALPage.PageType.Page) plain = page;
        List<Integer> sent = new ArrayList<>();
        LocalEventManager.EventReceiver designScreen = new LocalEventManager.EventReceiver("dialog_enlarge_shrink") {
            @Override
            public void onReceive(Bundle extras) {
                sent.add(extras.getInt("page_index"));
            }
        };
        LocalEventManager.INSTANCE.registerReceiverWithoutLifecycle(designScreen);
        try {
            doubleTap(plain);
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(texts(ask.getWindow().getDecorView()).contains(app.getString(R.string.cal_DLG_TITLE_SHRINK)));
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // this page
            runFrames(Duration.ofMillis(100));
            assertFalse(plain.getWDPage().isInShrinkStyle());
            assertEquals(Collections.singletonList(plain.getPageIndex()), sent);
        } finally {
            LocalEventManager.unregisterReceiver(designScreen);
        }
    }

    /**
     * A photo picked (request 1005) for a page whose view has no tapped slot (no gesture image view's tag) goes into the
     * page's next free slot by count, and the page shows it there.
     */
    @Test
    public void aPhotoPickedForAPageWithNoTappedSlotTakesItsFreeSlot() throws Exception {
        InstantPhotoBookActivity screen = open(InstantPhotoBookActivity.class, openTheBook());
        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        InstantBookArrangePageFragment arrange = new InstantBookArrangePageFragment();
        CALPageView firstPage = book.pageForIndex(2).createPageView(screen, 300, 300, null);
        arrange.setCurrentPageView(firstPage);
        Photo photo = new Photo();
        photo.id = "local-1";
        photo.path = "content://media/external/images/media/1";
        photo.width = 4000;
        photo.height = 3000;
        arrange.onActivityResult(1005, Activity.RESULT_OK, new Intent().putExtra("photo", photo));
        CALPage page = firstPage.getWDPage();
        assertEquals("local-1", page.findPhotoBySlot("p0").photoId);
        assertTrue(page.profilePhoto == page.findPhotoBySlot("p0"));
    }

    private static void pageViews(View view, List<CALPageView> found) {
        if (view instanceof CALPageView) found.add((CALPageView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pageViews(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Two taps in the middle of the view, 100 ms apart, as CALEasyTouchListener takes a double tap. */
    private static void doubleTap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 120, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 140, MotionEvent.ACTION_UP, x, y, 0));
    }
}
