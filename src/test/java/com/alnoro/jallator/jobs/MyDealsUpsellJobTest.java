package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.start.DevicePhotos;
import com.alnoro.jallator.start.JobTest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sun.net.httpserver.HttpServer;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.facedetection.MlKitFaceDetector;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.gallerylib.widget.PhotoItemView;
import com.zalrolix.screens.PageState;
import com.zalrolix.screens.changelayout.ChangeLayoutPreviewView;
import com.zalrolix.screens.changelayout.SelectPhotoChangeLayoutActivity;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.halfscreen.SinglePhotoSelectFragment;
import com.zalrolix.screens.mydeals.upsell.ItemInfo;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DesignerPreviewBean;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.adapter.DesignerPreview;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.CircleColorItemUnit;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.SerialPcuDetailFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.SeriesPcuCategoryView;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ISMPhotoEditInfo;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.FormContainerView;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.PhotoEditorView;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPage;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.product.pcu.DynamicScrollableFragment;
import com.zalrolix.views.pageindicator.GiftPagerIndicator;
import com.zalrolix.views.pcuview.PCUView;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyDealsUpsellJobTest extends JobTest {

    /** MyDealsSDKManager.openDynamicUpsell: the template designer opens for the dynamic product with its Continue button. */
    @Test
    public void dynamicUpsellOpensTheTemplateDesigner() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MyDealsSDKManager.openDynamicUpsell(from);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MD_UPSELL_TYPE.DYNAMIC, next.getSerializableExtra("INTENT_PARAM_PRODUCT"));

        MDUpsellTemplateActivity activity = open(MDUpsellTemplateActivity.class, next);
        Button save = activity.findViewById(R.id.editor_save_button);
        assertEquals(activity.getString(R.string.TXT_BUTTON_CONTINUE), save.getText().toString());
        assertFalse(activity.isFinishing());
    }

    /**
     * The drawer's dynamic deal (the preferences' dynamic_pcu, a deal of that name with no type) opens the template
     * designer, which in upsell mode lists the dynamic product's series from the server; a series picked opens its
     * group's detail, with the series chosen among the group's options; its add button opens the option's designer, whose
     * photo editor (ClickDispatchListener 27) opens the single-photo picker, which lists the device's photos; the one picked
     * there, with Done once its upload has gone up, comes back to the designer's result handler with its edit info.
     */
    @Test
    public void theDrawersDynamicDealOpensASeriesDesignerAndItsPhotoEditorsPicker() throws Exception {
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList("ty.tile@mail.example");
        MyDealsScreensJobTest.row(list, "Photo tile").performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MDUpsellTemplateActivity.class.getName(), next.getComponent().getClassName());
        MDUpsellTemplateActivity designer = open(MDUpsellTemplateActivity.class, next);
        waitUntil(() -> texts(designer).contains("8 x 8 tile"));
        assertTrue(texts(designer).containsAll(List.of("8 x 8 tile", "10 x 10 tile")));
        for (RecyclerView rows : shownViews(designer.getWindow().getDecorView(), RecyclerView.class)) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (!texts(rows.getChildAt(i)).contains("8 x 8 tile")) continue;
                assertTrue(texts(rows.getChildAt(i)).toString(), texts(rows.getChildAt(i)).contains("€14.99")); // its price from the server
                rows.getChildAt(i).performClick();
            }
        }
        waitUntil(() -> designer.getSerialPcuDetailFragment() != null && designer.getSerialPcuDetailFragment().isVisible());
        assertFalse(designer.getSeriesPcuListFragment().isVisible());
        // the series' detail from the server: its group, by name, and the series picked among its options
        SerialPcuDetailFragment detail = designer.getSerialPcuDetailFragment();
        waitUntil(() -> detail.getViewModel().getPageState().getValue() instanceof PageState.Complete);
        assertTrue(texts(detail.getView()).contains("Tiles"));
        assertEquals("tile-8x8", detail.getViewModel().getSelectedItemLive().getValue().getCategoryId());
        assertTrue(detail.binding.optionsLayout.isShown());

        // its add button: the option's templates from the server (books.get_templates), in the designer that they name
        detail.binding.addButton.performClick();
        waitUntil(() -> designer.getCurrentFragment() instanceof DynamicScrollableFragment && designer.getCurrentFragment().isVisible());
        assertTrue(designer.getCurrentFragment() instanceof DynamicScrollableFragment);
        assertFalse(detail.isVisible());

        // its photo editor's add-photo opens the single-photo picker (its result launcher), which lists the device's photos
        List<Uri> onDevice = DevicePhotos.takeCameraPhotos(3);
        PhotoEditorView editor = shownViews(designer.getCurrentFragment().getView(), PhotoEditorView.class).get(0);
        ((ViewGroup) editor).getChildAt(0).performClick();
        Intent started = shadowOf(designer).getNextStartedActivityForResult().intent;
        assertEquals(SelectPhotoChangeLayoutActivity.class.getName(), started.getComponent().getClassName());
        SelectPhotoChangeLayoutActivity picker = open(SelectPhotoChangeLayoutActivity.class, started);
        assertTrue(picker.fragment instanceof SinglePhotoSelectFragment);
        List<PhotoItemView> photos = DevicePhotos.openTheLibrary(picker, onDevice);
        assertEquals(3, photos.size());

        // a photo picked there, with Done, comes back to the designer's result handler (PCUResultHandler), under the editor's form key
        ((View) photos.get(0).getParent()).performClick();
        waitUntil(() -> ((SinglePhotoSelectFragment) picker.fragment).getDoneEnabled() && !((SinglePhotoSelectFragment) picker.fragment).getPhotoItems().isEmpty());
        // once its upload (an ISM photo's: the product's type is 70) has gone up
        ArrayList<UploadPhoto> upload = new ArrayList<>(List.of(((SinglePhotoSelectFragment) picker.fragment).getPhotoItems().get(0).toUploadPhoto()));
        assertEquals("ISM", upload.get(0).getCategory());
        waitUntil(() -> !ImageUploadManager.getSuccessfulTask(picker, upload).isEmpty());
        shadowOf(picker).clickMenuItem(R.id.navigate_next);
        waitUntil(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(designer).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // with its edit info from the upload's second answer (books.upload): the editor's form value names the book's photo
        ISMPhotoEditInfo picked = (ISMPhotoEditInfo) ((DynamicScrollableFragment) designer.getCurrentFragment()).getViewModel().getExtras().getValue().get("photo");
        assertNotNull(picked);
        assertEquals(picked.getPhotoId(), ((java.util.Map<?, ?>) editor.getFormValue()).get("photo-id"));
        // the photo is in the form's data, with which the designer asks for its preview (books.preview): the pager,
        // laid out once the page is, shows the tile's one page (the cover alone), the photo on the tile's square, its indicator a dot a page
        assertTrue(((FormContainerView) editor.getParent()).getFormData().containsKey("photo"));
        ChangeLayoutPreviewView<?, ?> preview = shownViews(designer.getCurrentFragment().getView(), ChangeLayoutPreviewView.class).get(0);
        DynamicScrollableFragment tile = (DynamicScrollableFragment) designer.getCurrentFragment();
        waitUntil(() -> List.of("").equals(preview.getData()) && tile.coverBitmap != null);
        assertEquals(tile.coverBitmap.getWidth(), tile.coverBitmap.getHeight());
        assertTrue(preview.getWidth() > 0 && preview.getRecyclerView().getHeight() > 0);
        assertEquals(preview.getData().size(), ((GiftPagerIndicator) preview.findViewById(R.id.indicator_thumbnail)).getDotCount());

        // Add to order: the design, in the series' sku (the option's, p57), goes on its photo's cart item to checkout
        ((DynamicScrollableFragment) designer.getCurrentFragment()).getPurchaseButton().performClick();
        assertEquals(1, MDCart.getInstance().getItemsForUpsell(com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE.DYNAMIC).get(0).getSizeCount("p57"));
    }

    /**
     * The tile's designer (the drawer's dynamic deal, its series' add button) on an item whose layout id its template no
     * longer has: a page of the item built as the designer's previews build it (DynamicViewManager.buildViewParamMapForPage)
     * is laid out on the template's default layout, with its photo slot.
     */
    @Test
    public void aTilePageWhoseLayoutIsGoneIsLaidOutOnTheDefaultLayout() throws Exception {
        SerialPcuDetailFragment detail = tilesSeriesDetail();
        MDUpsellTemplateActivity designer = (MDUpsellTemplateActivity) detail.requireActivity();
        detail.binding.addButton.performClick();
        waitUntil(() -> designer.getCurrentFragment() instanceof DynamicScrollableFragment && designer.getCurrentFragment().isVisible());
        DynamicItem item = ((DynamicScrollableFragment) designer.getCurrentFragment()).getCurrentItem();
        item.layoutId = "retired";
        Map<String, PCUView.ViewParams> page = DynamicViewManager.buildViewParamMapForPage(item, null, 1000, 1000, new DynamicPage("front", new JSONObject()));
        assertNotNull(page);
        assertTrue(page.keySet().toString(), page.containsKey("p0"));
    }

    /**
     * The series' detail: an option tapped among the group's options (the group, Tiles, has no subtitle) becomes the
     * series chosen.
     */
    @Test
    public void aSeriesOptionTappedInTheDetailBecomesTheChosenOne() throws Exception {
        SerialPcuDetailFragment detail = tilesSeriesDetail();
        SeriesPcuCategoryView options = shownViews(detail.binding.optionsLayout, SeriesPcuCategoryView.class).get(0);
        options.getRecyclerView().getChildAt(1).performClick();
        assertEquals("tile-10x10", detail.getViewModel().getSelectedItemLive().getValue().getCategoryId());
    }

    /**
     * The designer's strip of overlay previews (DesignerPreview, as TopPreviewFactory binds it): bound again with a
     * shorter list, it shows only that list's previews.
     */
    @Test
    public void theDesignersPreviewStripShowsOnlyTheListBoundLast() throws Exception {
        SerialPcuDetailFragment detail = tilesSeriesDetail();
        MDUpsellTemplateActivity designer = (MDUpsellTemplateActivity) detail.requireActivity();
        detail.binding.addButton.performClick();
        waitUntil(() -> designer.getCurrentFragment() instanceof DynamicScrollableFragment && designer.getCurrentFragment().isVisible());
        String templateId = ((DynamicScrollableFragment) designer.getCurrentFragment()).templateId;
        DesignerPreview strip = new DesignerPreview(designer, null);
        strip.bindPreviews(List.of(new DesignerPreviewBean("Front", "tile", templateId, "single", true),
                new DesignerPreviewBean("Back", "tile", templateId, "single", false)));
        assertEquals(2, strip.getChildCount());
        strip.bindPreviews(List.of(new DesignerPreviewBean("Front", "tile", templateId, "single", true)));
        assertEquals(1, strip.getChildCount());
    }

    /**
     * The tile's designer builds its controls from another ui cell (DynamicFragmentViewHelper.setupViews) by that cell's
     * own params: a form container that the cell hides is not built from the designer cell's shown one.
     */
    @Test
    public void theDesignersControlsFollowTheCellTheyAreBuiltFrom() throws Exception {
        SerialPcuDetailFragment detail = tilesSeriesDetail();
        MDUpsellTemplateActivity designer = (MDUpsellTemplateActivity) detail.requireActivity();
        detail.binding.addButton.performClick();
        waitUntil(() -> designer.getCurrentFragment() instanceof DynamicScrollableFragment && designer.getCurrentFragment().isVisible());
        DynamicScrollableFragment tile = (DynamicScrollableFragment) designer.getCurrentFragment();
        LinearLayout controls = new LinearLayout(designer);
        controls.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tile.viewHelper.setupViews(tile, new DynamicUiCell(new JSONObject("{\"form_container\":{\"show\":false}}")), controls, null);
        assertTrue(shownViews(controls, FormContainerView.class).isEmpty());
    }

    /** A color swatch of the designer's item lists (CircleColorItemUnit) bound again, for another item, shows that item's color. */
    @Test
    public void aColorSwatchBoundAgainShowsTheNewColor() throws Exception {
        CircleColorItemUnit swatch = new CircleColorItemUnit(RuntimeEnvironment.getApplication(), null);
        ItemInfo red = new ItemInfo();
        red.extra = new JSONObject().put("color", "#FF0000");
        swatch.bind(red, null);
        ItemInfo blue = new ItemInfo();
        blue.extra = new JSONObject().put("color", "#0000FF");
        swatch.bind(blue, null);
        assertEquals(1, swatch.getChildCount());
        assertEquals(List.of(Color.BLUE), swatch.button.getColors());
    }

    /**
     * A template font given by URL (a WDFont's fallback path): the font cache downloads it once, through HttpHelper's
     * connection, on its first use, and hands it out from the cache after.
     */
    @Test
    public void aTemplateFontByUrlIsDownloadedOnceThenServedFromTheCache() throws Exception {
        byte[] ttf;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("fonts/Aldine721-BT-Roman.ttf")) {
            ttf = IOUtils.toByteArray(in);
        }
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fonts/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, ttf.length);
            exchange.getResponseBody().write(ttf);
            exchange.close();
        });
        server.start();
        try {
            WDFont.Builder builder = new WDFont.Builder();
            builder.fallbackPath = "http://" + InetAddress.getLoopbackAddress().getHostName() + ":"
                    + server.getAddress().getPort() + "/fonts/title.ttf";
            WDFont font = builder.build();

            // Not on disk yet: nothing to hand out, the download is queued.
            assertNull(font.getTypeface());
            MDFontCacheManager cache = MDFontCacheManager.getInstance();
            for (int i = 0; i < 100 && !cache.areAllLoaded(Collections.singletonList(builder.fallbackPath)); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(cache.areAllLoaded(Collections.singletonList(builder.fallbackPath)));
            assertNotNull(font.getTypeface());
            assertEquals(1, requests.get());
        } finally {
            server.stop(0);
        }
    }

    /**
     * A photo added to a deal's cart gets its faces detected in the background, for the design's crop: with Play services on
     * the device the detector is ML Kit's, whose face box (two eye distances across, mirrored as the app keeps it) lands on
     * the cart item.
     */
    @Test
    @Config(instrumentedPackages = "com.google.android.gms.common", shadows = {PlayServicesPresent.class, PlatformFaceFinder.class})
    public void aDealPhotoGetsItsFacesFromMlKitWhenPlayServicesArePresent() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "portrait.png");
        Bitmap portrait = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        portrait.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            portrait.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The detector is chosen once a process, in the background, as the controller starts
        FaceDetectController.getInstance();
        waitUntil(() -> FaceDetectController.baseDetector != null);
        assertTrue(FaceDetectController.baseDetector instanceof MlKitFaceDetector);

        Photo photo = new Photo();
        photo.from = Source.Local;
        photo.path = file.getAbsolutePath();
        photo.width = 400;
        photo.height = 600;
        String itemId = MDBaseUpsellFragment.addPhotoToCartWithFace(null, photo, "guid").itemId;
        waitUntil(() -> MDCart.getInstance().findItemById(itemId).faceResult != null);
        WDFaceResult faces = MDCart.getInstance().findItemById(itemId).faceResult;
        assertEquals(1, faces.getAllFaces().size());
        assertEquals(0.35, faces.getTotalFace().faceX, 0.01);
        assertEquals(0.3, faces.getTotalFace().faceWidth, 0.01);
    }

    /** Play services are on the device. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * The platform's face finder, native code that Robolectric doesn't run: in any picture it finds one face, its eyes
     * 0.3 of the width apart about the middle, 0.4 of the height down.
     */
    @Implements(FaceDetector.class)
    public static class PlatformFaceFinder {
        @RealObject FaceDetector real;

        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) throws ReflectiveOperationException {
            Constructor<FaceDetector.Face> make = FaceDetector.Face.class.getDeclaredConstructor(FaceDetector.class);
            make.setAccessible(true);
            FaceDetector.Face face = make.newInstance(real);
            set(face, "mConfidence", 0.9f);
            set(face, "mMidPointX", bitmap.getWidth() * 0.5f);
            set(face, "mMidPointY", bitmap.getHeight() * 0.4f);
            set(face, "mEyesDist", bitmap.getWidth() * 0.15f);
            faces[0] = face;
            return 1;
        }

        private static void set(FaceDetector.Face face, String name, float value) throws ReflectiveOperationException {
            Field field = FaceDetector.Face.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setFloat(face, value);
        }
    }

    /** The drawer's Photo tile deal with its 8 x 8 series picked: the series' detail, once it has loaded. */
    private SerialPcuDetailFragment tilesSeriesDetail() throws Exception {
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList("ty.tile@mail.example");
        MyDealsScreensJobTest.row(list, "Photo tile").performClick();
        MDUpsellTemplateActivity designer = open(MDUpsellTemplateActivity.class, shadowOf(list).getNextStartedActivity());
        waitUntil(() -> texts(designer).contains("8 x 8 tile"));
        for (RecyclerView rows : shownViews(designer.getWindow().getDecorView(), RecyclerView.class)) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (texts(rows.getChildAt(i)).contains("8 x 8 tile")) rows.getChildAt(i).performClick();
            }
        }
        waitUntil(() -> designer.getSerialPcuDetailFragment() != null && designer.getSerialPcuDetailFragment().isVisible());
        SerialPcuDetailFragment detail = designer.getSerialPcuDetailFragment();
        waitUntil(() -> detail.getViewModel().getPageState().getValue() instanceof PageState.Complete);
        return detail;
    }
}
