package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.payment.PromoCodeDialog;
import com.alnoro.jallator.workflow.pages.selectsize.QuantityPickerDialog;
import com.alnoro.jallator.workflow.pages.selectsize.SelectSizeActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.EmptyShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import server.CartRequests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart through the shop server's stand-in: the photos picked are uploaded, and the cart is priced. */
public class ShopCartJobTest extends JobTest {

    @After
    public void emptyTheCart() {
        Cart.getInstance().clear();
    }

    /**
     * The customer picks a photo of the device and orders it in the sizes given (with their counts, as the size page sets
     * them): the picker's listener (PurpleRainApp's, SelectPhotoListenerHelper) puts it in the cart and uploads it, and the
     * test waits for the upload. The photo's file, a file of its own (the cart tells its photos by their paths).
     */
    static File pickedPhoto(Object... sizesAndCounts) throws Exception {
        Photo photo = new Photo();
        photo.id = "local-" + UUID.randomUUID(); // a new photo of the device each time
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), photo.id + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff000000 | photo.id.hashCode());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        photo.path = file.getPath();
        photo.from = Source.Local;
        picked(photo, sizesAndCounts);
        return file;
    }

    /** The customer picks the photo (the device's or a cloud source's) in the sizes given; the test waits for its upload. */
    private static void picked(Photo photo, Object... sizesAndCounts) throws Exception {
        open(EmptyShoppingCartActivity.class, new Intent().addCategory(Intent.CATEGORY_DEFAULT)); // the picker's host
        photo.width = 60;
        photo.height = 40;
        photo.mimeType = "image/jpeg";
        SelectPhotoPicker.getSelectPhotoPickerListener().photoSelected(null, photo, null, null, false);
        waitUntil(() -> Cart.getInstance().getItemByPhotoId(photo.id) != null);
        Cart.CartItem item = Cart.getInstance().getItemByPhotoId(photo.id);
        for (String size : new ArrayList<>(item.getSizes())) item.setSizeCount(0, size, false);
        for (int i = 0; i < sizesAndCounts.length; i += 2) item.setSizeCount((Integer) sizesAndCounts[i + 1], (String) sizesAndCounts[i], true);
        waitUntil(() -> item.selectedPhoto.uploadCompleted);
    }

    /**
     * Two photos of the device, picked one after the other, are uploaded: each cart item has the server's guid, under which
     * it keeps that item's photo.
     */
    @Test
    public void twoPickedPhotosAreUploaded() throws Exception {
        File[] files = {pickedPhoto("4x6", 1), pickedPhoto("5x7", 1)};
        List<Cart.CartItem> items = Cart.getInstance().getItems();
        assertEquals(2, items.size());
        for (int i = 0; i < 2; i++) {
            Cart.SelectedPhoto uploaded = items.get(i).selectedPhoto;
            assertTrue(uploaded.uploadCompleted);
            assertFalse(uploaded.uploadTime.isEmpty());
            assertEquals(Cart.getInstance().cartGuid, uploaded.uploadCartId);
            assertArrayEquals(Files.readAllBytes(files[i].toPath()), CartRequests.UPLOADS.get(uploaded.guid).bytes);
        }
    }

    /** A photo picked from a cloud source (Instagram) is uploaded by its address, which the server keeps under its guid. */
    @Test
    public void aCloudPhotoIsUploadedByItsAddress() throws Exception {
        Photo photo = new Photo();
        photo.id = "instagram-" + UUID.randomUUID();
        photo.path = "https://photos.example/" + photo.id + ".jpg";
        photo.from = Source.Instagram;
        picked(photo, "4x6", 1);
        Cart.SelectedPhoto uploaded = Cart.getInstance().getItems().get(0).selectedPhoto;
        assertTrue(uploaded.uploadCompleted);
        assertEquals(photo.path, CartRequests.UPLOADS.get(uploaded.guid).address);
    }

    /**
     * The cart's preview (CartPreviewSaver, once the cart shows its items) goes to the server (prints.update_real_cart) with
     * its items as the cart names them, the "6\u00d74" print's name outside ASCII, signed as any other request.
     */
    @Test
    public void theCartsPreviewReachesTheServer() throws Exception {
        pickedPhoto("4x6", 1);
        cartToIreland();
        waitUntil(() -> !CartRequests.REAL_CARTS.isEmpty());
        String items = CartRequests.REAL_CARTS.toString();
        assertTrue(items, items.contains("6\u00d74"));
    }

    /** The cart of uploaded photos to an address in Ireland, opened as the size page's "next" opens it. */
    static ShoppingCartActivity cartToIreland() throws InterruptedException {
        shipToIreland();
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        waitUntil(() -> !text(cart, R.id.lblGrandtotal).isEmpty());
        return cart;
    }

    private static void shipToIreland() {
        ShippingAddress address = new ShippingAddress();
        address.firstName = "Anna";
        address.lastName = "Muster";
        address.address1 = "1 Main St";
        address.city = "Dublin";
        address.zipCode = "D01 F5P2";
        address.country = "IE";
        Cart.getInstance().shippingAddress = address;
    }

    /** The cart's prices come before its window shows its options menu (a quick answer): its Next is made enabled all the same. */
    @Test
    public void theCartsNextIsEnabledWhenItsPricesCameFirst() throws Exception {
        pickedPhoto("4x6", 1);
        shipToIreland();
        ActivityController<ShoppingCartActivity> screen = Robolectric.buildActivity(ShoppingCartActivity.class, new Intent()).create().start().resume();
        waitUntil(() -> !text(screen.get(), R.id.lblGrandtotal).isEmpty());
        screen.visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().fragment.getNextMenuItem().isEnabled());
        screen.pause().stop().destroy();
    }

    /**
     * Three 4x6 prints and two 5x7 prints: the server prices each size by the price table that app.launch hands out
     * (0.25 and 0.79 each), adds the standard shipping (2.99), and the cart shows its summary.
     */
    @Test
    public void theCartIsPricedBySize() throws Exception {
        pickedPhoto("4x6", 3, "5x7", 2);
        ShoppingCartActivity cart = cartToIreland();
        assertEquals(Localize.getRegionPrice(2.33f), text(cart, R.id.lblSubtotal));
        assertEquals(Localize.getRegionPrice(2.99f), text(cart, R.id.lblShipping));
        assertEquals(Localize.getRegionPrice(5.32f), text(cart, R.id.lblGrandtotal));
        List<String> shown = texts(cart);
        assertTrue(shown.toString(), shown.contains(Localize.getRegionPrice(0.75f)) && shown.contains(Localize.getRegionPrice(1.58f)));
    }

    /**
     * A size of the size page beyond the four first priced, "8 \u00d7 6" (6x8): its quantity picker (QuantityPickerDialog) shows
     * its price from the preferences' price table and adds one print, and the cart prices it with the 6x4 (1.49 and 0.25),
     * with no alert.
     */
    @Test
    public void aSizeOfTheSizePageIsPricedInItsPickerAndOnTheCart() throws Exception {
        Price.requestUpdate(null); // as the launcher asks for the preferences: a first request asks for them 4 s later
        runWithTheServer(Duration.ofSeconds(5));
        waitUntil(Price::isReady);
        pickedPhoto("4x6", 1);
        SelectSizeActivity page = open(SelectSizeActivity.class, new Intent().addCategory(Intent.CATEGORY_DEFAULT));
        for (View tab : page.sizesBarManager.getVisibleBar().getSizeViews()) {
            if (texts(tab).contains("8\u2009\u00d7\u20096")) tab.performClick();
        }
        waitUntil(() -> page.getSupportFragmentManager().findFragmentByTag("QuantityPickerDialog") != null);
        QuantityPickerDialog dialog = (QuantityPickerDialog) page.getSupportFragmentManager().findFragmentByTag("QuantityPickerDialog");
        String shown = dialog.picker.getDisplayedValues()[dialog.picker.getValue()];
        assertTrue(shown, shown.startsWith("1 ") && shown.contains(Localize.getRegionPrice(1.49f)));
        AlertDialog picker = dialog.getAlertDialog();
        assertEquals("Add", picker.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> Cart.getInstance().getItems().get(0).getSizeCount("6x8") == 1);
        ShoppingCartActivity cart = cartToIreland();
        assertEquals(Localize.getRegionPrice(4.73f), text(cart, R.id.lblGrandtotal));
        assertTrue(texts(cart).toString(), texts(cart).containsAll(Arrays.asList("8\u00d76", Localize.getRegionPrice(1.49f))));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The stand-in's preferences with a shipping estimate that is an empty object, as the launch answer hands them to
     * Price.onUpdateSuccess (MultiAPICallback): the keys after it still apply, the price table's among them, so the size
     * page's 8 x 6 (6x8) has its price.
     */
    @Test
    public void anEmptyShippingEstimateLeavesThePreferencesPriceTableToApply() throws Exception {
        JSONObject preferences = serverData("app.launch").getJSONObject("preferences");
        preferences.put("shippingEstimate", new JSONObject());
        Price.priceTable = null; // as a new process has it
        try {
            Price.onUpdateSuccess(preferences, true);
            assertEquals(1.49f, Price.getSinglePrice("6x8", 1, null), 0f);
        } finally {
            Price.shippingEstimate = null; // the stand-in's launch sends none, as the next test's start has it
        }
    }

    /** The customer enters a promo code in the cart's promo dialog (PromoCodeClickListener). */
    private static void enterPromoCode(ShoppingCartActivity cart, String code) throws InterruptedException {
        cart.fragment.getPromoCodeText().performClick();
        waitUntil(() -> cart.getSupportFragmentManager().findFragmentByTag("PromoCodeDialog") != null);
        PromoCodeDialog dialog = (PromoCodeDialog) cart.getSupportFragmentManager().findFragmentByTag("PromoCodeDialog");
        dialog.promoCodeEdit.setText(code);
        dialog.getView().findViewById(R.id.btnEnterPromoCode).performClick();
    }

    /**
     * An unknown promo code is refused with the server's notice and leaves the cart; a known one (cart.json: 10% off)
     * takes 10% off the prints, and the total with it.
     */
    @Test
    public void aPromoCodeLowersTheTotalAndAnUnknownOneIsRefused() throws Exception {
        pickedPhoto("4x6", 3, "5x7", 2);
        ShoppingCartActivity cart = cartToIreland();
        enterPromoCode(cart, "NOSUCHCODE");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        List<String> notice = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(notice.toString(), notice.containsAll(Arrays.asList("Invalid code", "The code NOSUCHCODE is not valid.")));
        assertEquals("", Cart.getInstance().getPromoCode());
        ShadowDialog.getLatestDialog().dismiss();

        enterPromoCode(cart, "PRINTS10");
        waitUntil(() -> text(cart, R.id.lblGrandtotal).equals(Localize.getRegionPrice(5.09f)));
        assertEquals(Localize.getRegionPrice(5.09f), text(cart, R.id.lblGrandtotal));
        assertTrue(texts(cart).contains("10% off your prints"));
    }
}
