package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.AddressBookHelper;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDProductJsonManager;
import com.alnoro.jallator.start.DevicePhotos;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.utilities.networking.ImageUploadHelper;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.selectphoto.FPSelectPhotoActivity;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.edit.PhotoEditFragment;
import com.zalrolix.fplib.workflow.selectphoto.FPPhotoEditActivity;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.fplib.upload.imageupload.UploadProgressActivity;

import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.product.MagnetFragment;
import com.zalrolix.screens.mydeals.upsell.product.OrnamentFragment;
import com.zalrolix.screens.mydeals.upsell.product.PlateFragment;
import com.zalrolix.screens.mydeals.upsell.product.PosterFragment;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.page.PhotoBundleFragment;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.view.PhotoBundleView;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.page.PopSocketFragment;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.utils.LowResolutionHelper;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.pcuview.PCUPhotoView;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyDealsScreens2JobTest extends JobTest {
    /**
     * The drawer's poster deal (MyDealsListActivity.onProductClicked): the upsell page shows that product's designer, its
     * quantity at 1, and the photo of its pager's page, empty, opens the photo picker.
     */
    @Test
    public void theDrawersPosterDealOpensItsDesignerWhosePhotoOpensThePicker() throws Exception {
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList("po.ster@mail.example");
        MyDealsScreensJobTest.row(list, "Poster").performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MDUpsellActivity.class.getName(), next.getComponent().getClassName());
        MDUpsellActivity activity = open(MDUpsellActivity.class, next);
        Fragment designer = activity.getSupportFragmentManager().findFragmentById(R.id.layout_product);
        assertTrue(designer instanceof PosterFragment);
        assertFalse(activity.isFinishing());
        PosterFragment poster = (PosterFragment) designer;
        assertEquals("poster_12x18", poster.skuInfo.getSku());
        assertEquals("1", ((TextView) poster.rootView.findViewById(R.id.choose_quantity)).getText().toString());
        runFrames(Duration.ofMillis(200));
        View photo = poster.viewPager.findViewWithTag("select_size_image_container0").findViewById(R.id.select_size_tshirt_add_image);
        // the template gives the photo view its source quad, which frame mode draws from
        assertEquals(8, ((ImageTouchView) photo).srcQuad.length);
        ((View) photo.getParent()).performClick();
        assertEquals(FPSelectPhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The upload's hand-on (ImageUploadHelper.proceedAfterUpload, after the address step) of a drawer deal, with no prints
     * in the cart: the cart opens and stays open (the list has shown), where it prices the deal's items.
     */
    @Test
    public void aDrawerDealGoesOnAfterItsUploadToTheCart() throws Exception {
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList("pia.poster@mail.example");
        MyDealsScreensJobTest.row(list, "Poster").performClick();
        MDUpsellActivity activity = open(MDUpsellActivity.class, shadowOf(list).getNextStartedActivity());
        Cart.getInstance().updateShippingAddress(ShopAddressJobTest.usAddress("62701"));
        ImageUploadHelper.proceedAfterUpload(activity, true, new ArrayList<>());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShoppingCartActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(open(ShoppingCartActivity.class, next).isFinishing());
    }

    /**
     * The wooden heart's page, laid out (CustomePageLayoutListener hands its displayTemplate no photo params): its photo
     * opens the photo picker.
     */
    @Test
    public void theDrawersWoodenHeartPhotoOpensThePicker() throws Exception {
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList("wo.oden@mail.example");
        MyDealsScreensJobTest.row(list, "Wooden heart").performClick();
        MDUpsellActivity activity = open(MDUpsellActivity.class, shadowOf(list).getNextStartedActivity());
        runFrames(Duration.ofMillis(200));
        Fragment heart = activity.getSupportFragmentManager().findFragmentById(R.id.layout_product);
        View photo = heart.getView().findViewWithTag("select_size_image_container0").findViewById(R.id.select_size_tshirt_add_image);
        ((View) photo.getParent()).performClick();
        assertEquals(FPSelectPhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The tile's page with a photo of the device: its Purchase (the page's sku the product's first, as nothing names the
     * upsell's source) checks out the tile's item, a single cart item, into the deal's cart JSON.
     */
    @Test
    public void theDrawersTileWithAPhotoChecksOutItsItem() throws Exception {
        purchasedWithAPhoto("ti.le@mail.example", "Photo wall tile");
        assertEquals(1, MDProductJsonManager.productJsonMap.size());
        JSONObject item = MDProductJsonManager.productJsonMap.values().iterator().next();
        assertEquals("tile_8x8", item.getJSONObject("params").getJSONArray("item_class_json").getJSONObject(0).getJSONObject("sizes").keys().next());
    }

    /**
     * Two drawer deals purchased, their photos not up yet: the deals' cart JSON (MDProductJsonManager.buildCartJson, as
     * addRealItemToCartForFpa and buildCheckoutJson build it) builds again the JSON of each product, and holds both.
     */
    @Test
    public void twoPurchasedDealsBuildOneCartJson() throws Exception {
        purchasedWithAPhoto("two.deals@mail.example", "Photo wall tile");
        purchasedWithAPhoto("two.deals@mail.example", "Poster");
        assertEquals(2, MDProductJsonManager.productJsonMap.size());
        JSONObject cart = MDProductJsonManager.INSTANCE.buildCartJson(false);
        assertEquals(cart.toString(), 2, cart.getJSONArray("items").length());
    }

    /**
     * The easel print with a photo, purchased; the address step's way on (AddressSelectCallback: gotoUploadPage) opens the
     * upload page, which, its photo up, hands on to the cart: with no prints in it, the cart draws the easel's size row (a print size's row,
     * NewCartItemUtil.addRealCartItemViews), priced.
     */
    @Test
    public void theDrawersEaselPrintEndsOnTheCartPriced() throws Exception {
        MDUpsellActivity activity = purchasedWithAPhoto("ea.sel@mail.example", "Easel print");
        shadowOf(activity).clearNextStartedActivities(); // the picker's permission request
        Cart.getInstance().updateShippingAddress(ShopAddressJobTest.usAddress("62701"));
        AddressBookHelper.gotoUploadPage(Cart.getInstance().shippingAddress, true, activity);
        List<UploadPhoto> photos = MyDealsSDKManager.getAllItemInfos();
        // opened while the photo goes up, the page can miss the upload's end here ("Waiting to upload"): opened after it
        waitUntil(() -> !ImageUploadManager.getSuccessfulTask(activity, photos).isEmpty());
        open(UploadProgressActivity.class, shadowOf(activity).getNextStartedActivity());
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, shadowOf(activity).getNextStartedActivity());
        waitUntil(() -> !text(cart, R.id.lblGrandtotal).isEmpty());
        assertTrue(texts(cart).toString(), texts(cart).containsAll(List.of("7×5 Short", Localize.getRegionPrice(14.99f))));
    }

    /** The drawer's deal of that title, the photo of its pager's page picked among the device's photos, purchased. */
    private static MDUpsellActivity purchasedWithAPhoto(String email, String title) throws Exception {
        MDBaseUpsellFragment design = withAPhoto(email, title, false);
        design.rootView.findViewById(R.id.button_purchase).performClick();
        return (MDUpsellActivity) design.requireActivity();
    }

    /**
     * The drawer's deal of that title, the photo of its pager's page picked among the device's photos; with checkResolution,
     * the client's check of the photo's resolution is on as the photo comes, as a launch answer's
     * client_low_resolution_enable sets it.
     */
    private static MDBaseUpsellFragment withAPhoto(String email, String title, boolean checkResolution) throws Exception {
        List<Uri> onDevice = DevicePhotos.takeCameraPhotos(3);
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList(email);
        MyDealsScreensJobTest.row(list, title).performClick();
        MDUpsellActivity activity = open(MDUpsellActivity.class, shadowOf(list).getNextStartedActivity());
        runFrames(Duration.ofMillis(200));
        MDBaseUpsellFragment design = (MDBaseUpsellFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_product);
        View photo = design.viewPager.findViewWithTag("select_size_image_container0").findViewById(R.id.select_size_tshirt_add_image);
        if (checkResolution) LowResolutionHelper.INSTANCE.loadFromJson(new JSONObject().put("client_low_resolution_enable", true));
        ((View) photo.getParent()).performClick();
        FPSelectPhotoActivity picker = open(FPSelectPhotoActivity.class, shadowOf(activity).getNextStartedActivity());
        DevicePhotos.tapTheFirstInTheLibrary(picker, onDevice);
        waitUntil(() -> design.currentItem != null);
        // the page shows the photo once its load (Glide's, on background threads) has ended (PhotoLoadingListener)
        waitForTheImageLoads();
        runFrames(Duration.ofMillis(200));
        return design;
    }

    /**
     * The poster with a photo of the device too small for its size (800 × 600 for 12 × 18 at the designer's 120 dpi), the
     * client's check of the resolution on: the page's low-resolution warning shows, over the photo's frame
     * (PhotoLoadingListener gives the overlay the frame of the photo's tshirt_layout).
     */
    @Test
    public void aPhotoTooSmallForThePosterShowsTheLowResolutionWarning() throws Exception {
        try {
            MDBaseUpsellFragment design = withAPhoto("low.res@mail.example", "Poster", true);
            View page = design.viewPager.findViewWithTag("select_size_image_container0");
            View overlay = page.findViewById(R.id.lowresolution_warning_Layout_overlay);
            assertEquals(View.VISIBLE, overlay.getVisibility());
            assertEquals(View.VISIBLE, overlay.findViewById(R.id.warningButton_overlay).getVisibility());
            View photo = page.findViewById(R.id.tshirt_layout);
            assertEquals(new Rect(photo.getLeft(), photo.getTop(), photo.getRight(), photo.getBottom()),
                    new Rect(overlay.getLeft(), overlay.getTop(), overlay.getRight(), overlay.getBottom()));
        } finally {
            LowResolutionHelper.INSTANCE.loadFromJson(new JSONObject());
        }
    }

    /**
     * The drawer's plate deal, whose deal has no banner: the plate's designer still shows its pager's page
     * (PlateFragment.loadBanner), whose photo opens the photo picker.
     */
    @Test
    public void theDrawersPlateDealWithoutABannerShowsItsDesign() throws Exception {
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList("pla.te@mail.example");
        MyDealsScreensJobTest.row(list, "Photo plate").performClick();
        MDUpsellActivity activity = open(MDUpsellActivity.class, shadowOf(list).getNextStartedActivity());
        PlateFragment plate = (PlateFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_product);
        runFrames(Duration.ofMillis(200));
        View photo = plate.viewPager.findViewWithTag("select_size_image_container0").findViewById(R.id.select_size_tshirt_add_image);
        ((View) photo.getParent()).performClick();
        assertEquals(FPSelectPhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The drawer's photo bundle (no banner): its design is built at its box's size, each slot a photo view
     * (PCUView.initStaticLayout), and its first slot opens the photo picker; the photo of the device picked there is
     * drawn in the slots: each slot's photo (url), its quad (the slot's source rect and its corners) and a placement
     * of a positive scale (the edit helper's canvas is the slot).
     */
    @Test
    public void theDrawersPhotoBundleShowsItsSlotsWhoseFirstOpensThePickerAndDrawsItsPhoto() throws Exception {
        List<Uri> onDevice = DevicePhotos.takeCameraPhotos(3);
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList("bun.dle@mail.example");
        MyDealsScreensJobTest.row(list, "Photo bundle").performClick();
        MDUpsellActivity activity = open(MDUpsellActivity.class, shadowOf(list).getNextStartedActivity());
        PhotoBundleFragment bundle = (PhotoBundleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_product);
        runFrames(Duration.ofMillis(200));
        assertEquals(15, bundle.getPhotoBundleView().photoViewMap.size());
        bundle.getPhotoBundleView().getPhotoView(bundle.getPhotoBundleView().photoSlotIds.get(0)).getImageTouchView().performClick();
        Intent picking = shadowOf(activity).getNextStartedActivity();
        assertEquals(FPSelectPhotoActivity.class.getName(), picking.getComponent().getClassName());
        DevicePhotos.tapTheFirstInTheLibrary(open(FPSelectPhotoActivity.class, picking), onDevice);
        // the design is built again with the photo in its slots
        waitUntil(() -> bundle.getPhotoBundleView().getPhotoView(bundle.getPhotoBundleView().photoSlotIds.get(0)).getImageTouchView().getMaskHelper() != null);
        runFrames(Duration.ofMillis(200));
        PCUPhotoView slot = bundle.getPhotoBundleView().getPhotoView(bundle.getPhotoBundleView().photoSlotIds.get(0));
        assertFalse(slot.getViewParams().url.isEmpty());
        ImageTouchView photo = slot.getImageTouchView();
        assertEquals(slot.getViewParams().width, photo.srcQuad[2], 1f);
        assertTrue(photo.dstMargins[1] > 0);
        float[] placement = new float[9];
        photo.getImageMatrix().getValues(placement);
        assertTrue(placement[0] > 0);
    }

    /**
     * The bundle's Edit photo with the device's photo in its slots: the editor (FPPhotoEditActivity) lays the photo in its
     * frame, its menu on the screen; a flip each way and Done come back to the bundle's page, which hides its slots while
     * it reloads the edited one, whose edit reaches the others (PhotoBundlePageListener.onPhotoEditRequested): each slot
     * shows again once loaded (PCUView.updatePhotoView's slot listener), holding the photo upside down and mirrored.
     */
    @Test
    public void theBundlesEditComesBackToItsSlotsShownWithTheEdit() throws Exception {
        List<Uri> onDevice = DevicePhotos.takeCameraPhotos(3);
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList("ed.it@mail.example");
        MyDealsScreensJobTest.row(list, "Photo bundle").performClick();
        MDUpsellActivity activity = open(MDUpsellActivity.class, shadowOf(list).getNextStartedActivity());
        PhotoBundleFragment bundle = (PhotoBundleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_product);
        runFrames(Duration.ofMillis(200));
        bundle.getPhotoBundleView().getPhotoView(bundle.getPhotoBundleView().photoSlotIds.get(0)).getImageTouchView().performClick();
        DevicePhotos.tapTheFirstInTheLibrary(open(FPSelectPhotoActivity.class, shadowOf(activity).getNextStartedActivity()), onDevice);
        waitUntil(() -> slotsShownWithTheirPhoto(bundle.getPhotoBundleView(), false));
        runFrames(Duration.ofMillis(200));
        activity.findViewById(R.id.llEditPhoto).performClick();
        Intent editing = shadowOf(activity).getNextStartedActivity();
        FPPhotoEditActivity editor = open(FPPhotoEditActivity.class, editing);
        runFrames(Duration.ofMillis(500));
        com.zalrolix.fplib.workflow.edit.ImageTouchView photo = ((PhotoEditFragment) editor.getSupportFragmentManager().findFragmentById(R.id.layout_content)).getImageTouchView();
        waitUntil(() -> photo.getMaskHelper() != null);
        // the photo lies in the middle of the editor's frame, the menu at the foot
        RectF covered = photo.getMaskHelper().getCoveredRect();
        assertEquals(photo.getWidth() / 2f, covered.centerX(), 1f);
        assertEquals(photo.getHeight() / 2f, covered.centerY(), 1f);
        clickText(editor.getWindow().getDecorView(), editor.getString(R.string.TXT_VERTICAL_FLIP));
        clickText(editor.getWindow().getDecorView(), editor.getString(R.string.TXT_HORIXONTAL_FLIP));
        shadowOf(editor).clickMenuItem(R.string.TXT_DONE);
        assertTrue(editor.isFinishing());
        PhotoBundleView page = bundle.getPhotoBundleView();
        shadowOf(activity).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitUntil(() -> slotsShownWithTheirPhoto(page, true));
        assertTrue(slotsShownWithTheirPhoto(page, true));
    }

    /** Whether each slot of the bundle's page shows, with the photo laid in it (flipped each way, or not). */
    private static boolean slotsShownWithTheirPhoto(PhotoBundleView page, boolean flipped) {
        return page.photoSlotIds.stream().allMatch(slot -> page.getPhotoView(slot).getVisibility() == View.VISIBLE
                && page.getPhotoView(slot).getImageTouchView().getMaskHelper() != null
                && page.getPhotoView(slot).getImageTouchView().getMaskHelper().toNormalizedImageMeta().getFlipVertical() == flipped
                && page.getPhotoView(slot).getImageTouchView().getMaskHelper().toNormalizedImageMeta().getFlipHorizontal() == flipped);
    }

    /**
     * The drawer's phone grip (no banner): its design is built once its box is laid out, and shows (the content layer,
     * hidden while the sample loads, shown with it); its slot opens the photo picker.
     */
    @Test
    public void theDrawersPhoneGripShowsItsDesignWhoseSlotOpensThePickerAndShowsItsPhoto() throws Exception {
        List<Uri> onDevice = DevicePhotos.takeCameraPhotos(3);
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList("gr.ip@mail.example");
        MyDealsScreensJobTest.row(list, "Phone grip").performClick();
        // its templates come first (loadTemplateAndOpen)
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
        MDUpsellActivity activity = open(MDUpsellActivity.class, next[0]);
        PopSocketFragment grip = (PopSocketFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_product);
        runWithTheServer(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, grip.pcuView.contentLayout.getVisibility());
        grip.pcuView.getPhotoView(grip.pcuView.photoSlotIds.get(0)).getImageTouchView().performClick();
        Intent picking = shadowOf(activity).getNextStartedActivity();
        assertEquals(FPSelectPhotoActivity.class.getName(), picking.getComponent().getClassName());
        // the photo of the device picked there shows in place of the sample, laid at a positive scale
        DevicePhotos.tapTheFirstInTheLibrary(open(FPSelectPhotoActivity.class, picking), onDevice);
        ImageTouchView photo = grip.pcuView.getPhotoView(grip.pcuView.photoSlotIds.get(0)).getImageTouchView();
        waitUntil(() -> photo.getMaskHelper() != null);
        runFrames(Duration.ofMillis(200));
        assertEquals(View.GONE, grip.pcuView.sampleView.getVisibility());
        float[] placement = new float[9];
        photo.getImageMatrix().getValues(placement);
        assertTrue(placement[0] > 0);
        // its Purchase asks to add another, which keeps this grip pending and opens the page again (recreated) for the next
        // grip, whose design shows
        grip.purchaseButton.performClick();
        waitUntil(() -> grip.addAnotherDialog.getPrimaryButton() != null && grip.addAnotherDialog.getPrimaryButton().hasOnClickListeners());
        grip.addAnotherDialog.getPrimaryButton().performClick();
        runFrames(Duration.ofMillis(200));
        MDUpsellActivity again = recreated(activity);
        assertTrue(again != activity);
        PopSocketFragment second = (PopSocketFragment) again.getSupportFragmentManager().findFragmentById(R.id.layout_product);
        runWithTheServer(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, second.pcuView.contentLayout.getVisibility());
        assertEquals(1, PopSocketItemManager.getInstance().pendingItems.size());
    }

    /**
     * The magnet's first magnet with a photo of the device: its photo view, in frame mode, has its source quad (which the
     * magnet gives it) and lays the photo at a scale (its edit helper's canvas is the view), filling the view: the view
     * draws the placement its helper holds.
     */
    @Test
    public void theDrawersMagnetDrawsItsPhoto() throws Exception {
        List<Uri> onDevice = DevicePhotos.takeCameraPhotos(3);
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList("mag.net@mail.example");
        MyDealsScreensJobTest.row(list, "Photo magnet").performClick();
        MDUpsellActivity activity = open(MDUpsellActivity.class, shadowOf(list).getNextStartedActivity());
        runFrames(Duration.ofMillis(200));
        MagnetFragment magnet = (MagnetFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_product);
        // the magnet's add button, after its photo view
        ((ViewGroup) magnet.photoParamsList.get(0).touchView.getParent()).getChildAt(1).performClick();
        FPSelectPhotoActivity picker = open(FPSelectPhotoActivity.class, shadowOf(activity).getNextStartedActivity());
        DevicePhotos.tapTheFirstInTheLibrary(picker, onDevice);
        waitUntil(() -> magnet.photoParamsList.get(0).touchView.getMaskHelper() != null);
        runFrames(Duration.ofMillis(200));
        ImageTouchView photo = magnet.photoParamsList.get(0).touchView;
        // frame mode draws the photo from its source quad onto the view, through the helper's placement
        assertEquals(8, photo.srcQuad.length);
        float[] placement = new float[9];
        photo.getImageMatrix().getValues(placement);
        assertTrue(placement[0] > 0);
        // the placement the helper holds (centre-cropped) fills the view, not a smaller rect inside it
        RectF shown = new RectF(0, 0, photo.getDrawable().getIntrinsicWidth(), photo.getDrawable().getIntrinsicHeight());
        photo.getImageMatrix().mapRect(shown);
        assertTrue(shown.toString(), shown.left <= 1 && shown.top <= 1 && shown.right >= photo.getWidth() - 1 && shown.bottom >= photo.getHeight() - 1);
        // a photo for the second magnet redraws the first, which keeps that placement (the meta its item keeps is its own)
        ((ViewGroup) magnet.photoParamsList.get(1).touchView.getParent()).getChildAt(1).performClick();
        ((View) DevicePhotos.openTheLibrary(open(FPSelectPhotoActivity.class, shadowOf(activity).getNextStartedActivity()), onDevice).get(1).getParent()).performClick();
        waitUntil(() -> magnet.photoParamsList.get(1).touchView.getMaskHelper() != null && magnet.photoParamsList.get(0).touchView.getMaskHelper() != null);
        runFrames(Duration.ofMillis(200));
        RectF again = new RectF(0, 0, photo.getDrawable().getIntrinsicWidth(), photo.getDrawable().getIntrinsicHeight());
        magnet.photoParamsList.get(0).touchView.getImageMatrix().mapRect(again);
        assertTrue(again.toString(), again.left <= 1 && again.top <= 1 && again.right >= photo.getWidth() - 1 && again.bottom >= photo.getHeight() - 1);
    }

    /**
     * The drawer's ornament before any photo is its item: a photo's load that ends then (PhotoLoadingListener hands it to
     * displayPhoto) leaves the photo view as it is, with no placement, and the page stays open.
     */
    @Test
    public void theDrawersOrnamentTakesALoadedPhotoBeforeItHasAnItem() throws Exception {
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList("orna.ment@mail.example");
        MyDealsScreensJobTest.row(list, "Ornament").performClick();
        MDUpsellActivity activity = open(MDUpsellActivity.class, shadowOf(list).getNextStartedActivity());
        runFrames(Duration.ofMillis(200));
        OrnamentFragment ornament = (OrnamentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_product);
        assertNull(ornament.currentItem);
        ImageTouchView photo = ornament.rootView.findViewById(R.id.select_size_tshirt_add_image);
        ornament.displayPhoto(ornament.getSkuInfo(), Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), (ViewGroup) ornament.rootView,
                new FrameLayout.LayoutParams(300, 300), photo, false, new DisplayPhotoParams(null, false));
        assertNull(photo.getMaskHelper());
        assertFalse(activity.isFinishing());
    }
}
