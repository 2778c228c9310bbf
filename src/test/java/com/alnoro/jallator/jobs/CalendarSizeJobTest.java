package com.alnoro.jallator.jobs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.Window;
import androidx.appcompat.app.AlertDialog;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.AddressBookHelper;
import com.alnoro.jallator.start.DevicePhotos;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelperListener10;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.CALDesignPhotoBookActivityV2;
import com.zalrolix.calendar.workflow.pages.selectsize.CALSelectSizeActivity;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.fplib.upload.imageupload.UploadProgressActivity;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.selectphoto.FPSelectPhotoActivity;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivityV2;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeLoadingActivity;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar's size step: both forms, and the loading step that stands for it behind a hidden PDP. */
public class CalendarSizeJobTest extends JobTest {

    @Test
    public void calendarSizeOffersNoThanksWhenAddingAnother() {
        // CALCalendarSizeActivity.start(activity, clearTop, singleTop, addAnother, ...) puts KEY_ADD_ANOTHER
        CALCalendarSizeActivity activity = open(CALCalendarSizeActivity.class, new Intent().putExtra("KEY_ADD_ANOTHER", true));
        assertTrue(texts(activity).contains(RuntimeEnvironment.getApplication().getString(R.string.CAL_TXT_CHOOSE_YOUR_CALENDAR)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_no_thanks).getVisibility());
        activity.findViewById(R.id.btn_no_thanks).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void calendarSizeV2ShowsTheDefaultPagesAndCountsTheQuantity() throws Exception {
        CALCalendarSizeActivityV2 activity = open(CALCalendarSizeActivityV2.class, new Intent().putExtra("KEY_ADD_ANOTHER", false));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.content_viewpager)).getAdapter().getCount());
        // the pages' pictures (drawable:// models, which Glide loads through the app's Glide modules)
        List<ImageView> pictures = shownViews(activity.findViewById(R.id.content_viewpager), ImageView.class);
        waitUntil(() -> pictures.stream().allMatch(picture -> picture.getDrawable() instanceof BitmapDrawable));
        assertTrue(!pictures.isEmpty() && pictures.stream().allMatch(picture -> picture.getDrawable() instanceof BitmapDrawable));
        assertEquals(1, activity.getQuantity());
        activity.findViewById(R.id.iv_add).performClick();
        assertEquals(2, activity.getQuantity());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_qty)).getText().toString());
    }

    @Test
    public void sizeLoadingStartsLoadingWithoutATheme() {
        // CALCalendarSizeActivity.start(activity) with the PDP hidden: no KEY_THEME_LIST_ITEM
        CALCalendarSizeLoadingActivity activity = open(CALCalendarSizeLoadingActivity.class, new Intent());
        assertTrue(activity.viewModel.finishOnLoad);
        // it loads the layouts from the server, showing its progress until the answer is in, and fails nothing
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.progressDialog));
        assertTrue(activity.alertDialog == null);
    }

    /**
     * A calendar deal of My Deals (the loading screen with the calendar's SKU, as LoadingActivity sends it), for a
     * signed-in customer: once the SKU map is in, the calendar's editor starts on the calendar's size page and updates the
     * layout library from the server (books.get_templates, then the library's package), whose layouts the layout manager
     * then holds.
     */
    @Test
    public void aCalendarDealLoadsTheServersLayouts() throws Exception {
        Account.tryCreateAccount("hal.ives@mail.example", "Prints4All", "Hal", "Ives", "", "", null);
        waitUntil(Account::hasLogin);
        ArrayList<CALSKU> skus = new ArrayList<>(List.of(new CALSKU("calendar_12m_8x11", 12, 19.99f)));
        MDLoadingActivity loading = open(MDLoadingActivity.class, new Intent()
                .putExtra("PARAM_FROM", MDUpsellFrom.DEALS_FROM_DRAWER)
                .putExtra("PARAM_TARGET_UPSELL_TYPE", MD_UPSELL_TYPE.CALENDAR)
                .putExtra("PARAM_CALENDAR_SKUS", skus));
        waitUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);
        // the gift calendar's form of the size page (CALConstants.useGiftCalendarUI)
        assertEquals(CALCalendarSizeActivityV2.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        waitUntil(() -> CALLayoutTemplateManager.getInstance().getTemplateById("1002.1") != null);
        assertEquals(2, CALLayoutTemplateManager.getInstance().getTemplateById("1002.1").photoCount);
    }

    /**
     * The drawer's calendar deal (MyDealsListActivity) opens the size page and updates the layout library; Next, once the
     * update is over, asks the server for the calendar's data (spi.get_instruction), makes a 12-month calendar that keeps
     * it, and opens the photo step.
     */
    @Test
    public void theDrawersCalendarDealMakesTheCalendarAndOpensThePhotoStep() throws Exception {
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList("di.moss@mail.example");
        MyDealsScreensJobTest.row(list, "12-month wall calendar").performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CALCalendarSizeActivityV2.class.getName(), next.getComponent().getClassName());
        CALCalendarSizeActivityV2 size = open(CALCalendarSizeActivityV2.class, next);
        waitUntil(() -> Boolean.TRUE.equals(CALLayoutTemplateManager.getInstance().getUpdateSucceeded()));
        size.findViewById(R.id.btn_done).performClick();
        waitUntil(() -> shadowOf(size).peekNextStartedActivity() != null);
        assertEquals(FPSelectPhotoActivity.class.getName(), shadowOf(size).getNextStartedActivity().getComponent().getClassName());
        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        assertEquals(14, book.getPages().size());
        assertEquals(12, book.spiData.getInt("months"));
    }

    /**
     * The drawer's calendar deal (its status listener the drawer's, ActivityActionRunnable's) with a photo of the device:
     * the designer's Checkout (the empty cover and blank months let be, as the user may) opens the calendar's size page,
     * which shows the sizes that the server answers (products.select_calendar); the size picked, its Next puts the
     * calendar in the deals' cart (MDCalendarCart) and on to the address step, whose way on (gotoUploadPage) ends on the
     * cart: the calendar's row priced by the server, its photo up.
     */
    @Test
    public void theDesignersCheckoutTakesTheCalendarThroughItsSizePageToTheCart() throws Exception {
        List<Uri> onDevice = DevicePhotos.takeCameraPhotos(3);
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList("cal.order@mail.example");
        MyDealStatusManager.setMyDealsStatusListener(new MyDealsHelperListener10());
        MyDealsScreensJobTest.row(list, "12-month wall calendar").performClick();
        CALCalendarSizeActivityV2 start = open(CALCalendarSizeActivityV2.class, shadowOf(list).getNextStartedActivity());
        waitUntil(() -> Boolean.TRUE.equals(CALLayoutTemplateManager.getInstance().getUpdateSucceeded()));
        start.findViewById(R.id.btn_done).performClick();
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        FPSelectPhotoActivity picker = open(FPSelectPhotoActivity.class, shadowOf(start).getNextStartedActivity());
        DevicePhotos.tapTheFirstInTheLibrary(picker, onDevice);
        runWithTheServer(Duration.ofSeconds(1));
        Menu menu = new RoboMenu(picker);
        picker.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        for (int i = 0; i < menu.size(); i++) {
            if ("Next".equals(String.valueOf(menu.getItem(i).getTitle()))) picker.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
        }
        waitUntil(() -> shadowOf(picker).peekNextStartedActivity() != null);
        CALDesignPhotoBookActivityV2 designer = open(CALDesignPhotoBookActivityV2.class, shadowOf(picker).getNextStartedActivity());
        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        assertEquals(1, book.getAllPhotoItems().size());
        shadowOf(designer).clearNextStartedActivities(); // the picker's permission request
        designer.onCheckoutClick();
        for (int asked = 0; asked < 2; asked++) { // the cover without a photo: No; the blank months: Checkout
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() != dialog || shadowOf(designer).peekNextStartedActivity() != null);
        }
        CALSelectSizeActivity size = open(CALSelectSizeActivity.class, shadowOf(designer).getNextStartedActivity());
        waitUntil(() -> !size.getContentViews().isEmpty());
        assertTrue(texts(size).toString(), texts(size).containsAll(List.of("12-month wall calendar", "8.5 x 11 in")));
        size.getContentViews().get(0).performClick();
        size.onOptionsItemSelected(new RoboMenuItem(R.string.cal_navigate_next));
        assertEquals(ShippingAddressActivity.class.getName(), shadowOf(size).getNextStartedActivity().getComponent().getClassName());
        Cart.getInstance().updateShippingAddress(ShopAddressJobTest.usAddress("62701"));
        AddressBookHelper.gotoUploadPage(Cart.getInstance().shippingAddress, true, size);
        // the calendar's photo goes up (the deals' photos: MyDealsSDKManager.getAllItemInfos), and the way on ends on the cart
        List<UploadPhoto> photos = MyDealsSDKManager.getAllItemInfos();
        assertEquals(1, photos.size());
        waitUntil(() -> !ImageUploadManager.getSuccessfulTask(size, photos).isEmpty());
        assertEquals(1, ImageUploadManager.getSuccessfulTask(size, photos).size());
        waitUntil(() -> shadowOf(size).peekNextStartedActivity() != null);
        Intent next = shadowOf(size).getNextStartedActivity();
        if (UploadProgressActivity.class.getName().equals(next.getComponent().getClassName())) { // the photo still going up
            open(UploadProgressActivity.class, next);
            waitUntil(() -> shadowOf(size).peekNextStartedActivity() != null);
            next = shadowOf(size).getNextStartedActivity();
        }
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, next);
        waitUntil(() -> !text(cart, R.id.lblGrandtotal).isEmpty());
        assertTrue(texts(cart).toString(), texts(cart).containsAll(List.of("12-month wall calendar", Localize.getRegionPrice(19.99f))));
    }
}
