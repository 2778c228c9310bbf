package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.lifecycle.ViewModelProvider;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse;
import com.zalrolix.fpie.R;
import com.zalrolix.swbusiness.components.categories.views.CategoryLambdaDispatcher;
import com.zalrolix.swbusiness.components.categories.views.CustomPhotoView;
import com.zalrolix.swbusiness.components.search.adapter.SearchResultBean;
import com.zalrolix.swbusiness.components.search.adapter.SearchResultType;
import com.zalrolix.swbusiness.components.search.manager.SearchManager;
import com.zalrolix.swbusiness.components.search.views.ItemClickHandler;
import com.zalrolix.swbusiness.components.search.views.SearchView;
import com.zalrolix.swbusiness.components.searchresult.adapter.SearchItemAdapter;
import com.zalrolix.swbusiness.containers.ToolbarFragment;
import com.zalrolix.swbusiness.ui.RatingDataView;
import com.zalrolix.swbusiness.utils.MDBasePhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUUCDActivity;
import com.zalrolix.screens.mydeals.upsell.product.utils.AddAnotherUtil;
import com.zalrolix.ucd.database.UCDTemplateDao;
import com.zalrolix.ucd.database.UCDTemplateLocalDataSource;
import com.zalrolix.ucd.exp.SoldOutUIKt;
import com.zalrolix.ucd.fragment.CompValueDialog;
import com.zalrolix.ucd.fragment.carousel.MDAddMoreFragment;
import com.zalrolix.ucd.fragment.carousel.MDCarouselFragment;
import com.zalrolix.ucd.fragment.carousel.MDCarouselV2Fragment;
import com.zalrolix.ucd.fragment.carousel.MDDesignerFragment;
import com.zalrolix.ucd.fragment.carousel.MDPdpFragment;
import com.zalrolix.ucd.fragment.carousel.MDSelectSizeFragment;
import com.zalrolix.ucd.fragment.carousel.MDSelectSizeUiState;
import com.zalrolix.ucd.fragment.carousel.MdUucdPdpInfoViewModel;
import com.zalrolix.ucd.fragment.carousel.MDUpsellingFragment;
import com.zalrolix.ucd.fragment.carousel.MDUpsellingLambda;
import com.zalrolix.ucd.imageupload.ImageUploadManager;
import com.zalrolix.ucd.model.CreateUCDTemplateResponse;
import com.zalrolix.ucd.model.SuiteValue;
import com.zalrolix.ucd.model.UCDConfigurations;
import com.zalrolix.ucd.model.UCDFullData;
import com.zalrolix.ucd.model.UCDTemplate;
import com.zalrolix.ucd.model.categorys.NavigateType;
import com.zalrolix.ucd.repository.UCDTemplateRepository;
import com.zalrolix.ucd.utils.MDUcdUtil;
import com.zalrolix.ucd.utils.UCDInitUtil;
import com.zalrolix.ucd.view.RSVPSuiteView;
import com.zalrolix.utils.LoadingHandler;
import com.zalrolix.views.AddAnotherDialog;

import app.search.adapter.SearchAdapterLambda;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages of the deals designer screen (MDUUCDActivity) other than the carousel and the designer. */
public class UcdPagesJobTest extends JobTest {

    private static final String DESIGN = "{\"success\":true,\"item_id\":\"it7\",\"ucd_config\":{\"item_id\":\"it7\",\"design_id\":\"77\","
            + "\"product_type_id\":167,\"pdp_info\":{\"product_id\":\"p55\",\"pager_title_name\":\"Mugs\"}},"
            + "\"ucd_data\":{\"designId\":\"77\",\"workspace_set\":{\"workspace\":[{\"template\":[{\"id\":0,\"caption\":\"front\","
            + "\"web_w\":600,\"web_h\":400}]}]}}}";

    /** The upsell state lives in MDUcdUtil for the whole process; a test that sets it leaves none behind. */
    @After
    public void endTheUpsell() {
        MDUcdUtil.INSTANCE.reset();
        MDUpsellManager.getInstance().currentProduct = null;
    }

    /** The "1up" entry (no drawer deal has it) opens the second carousel as a single column, with the list-view switch. */
    @Test
    public void oneUpOpensTheCarouselV2InOneColumn() {
        MDUUCDActivity activity = open(MDUUCDActivity.class, new Intent().putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra("entryType", "1up")
                .putExtra("slug", "photo-mugs").putExtra("banner", "https://vendor.example/mugs.png"));
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.md_fragment);
        assertTrue(fragment instanceof MDCarouselV2Fragment);
        MDCarouselV2Fragment carousel = (MDCarouselV2Fragment) fragment;
        assertEquals("photo-mugs", carousel.getSlug());
        assertEquals("https://vendor.example/mugs.png", carousel.getBannerString());
        assertTrue(carousel.isSingleColumn());
        ImageView toggle = carousel.getView().findViewById(R.id.bt_switch);
        assertEquals(R.drawable.ic_list_view, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }

    /** Add another in the web flow with no product made current (AddAnotherUtil.proceedWithAddAnother): its loading goes away again. */
    @Test
    public void addAnotherWithoutACurrentProductDropsItsLoading() {
        MDUUCDActivity activity = open(MDUUCDActivity.class, new Intent().putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra("entryType", "1up").putExtra("slug", "photo-mugs"));
        MDUpsellManager.getInstance().currentProduct = null;
        AddAnotherUtil.proceedWithAddAnother(true, new AddAnotherDialog(activity, null, null), activity, new MDDesignerFragment(), false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A design chosen on the carousel for its product page (the carousel hands the created item to its onTemplateLoaded, as
     * gotoNext does with createUucdItem's answer) opens the product page of the design's product, titled as the product's
     * answer names it.
     */
    @Test
    public void aDesignForItsProductPageOpensThePdp() throws Exception {
        MDUUCDActivity activity = dealsScreen("pd.page@mail.example", "Card designs");
        MDCarouselV2Fragment carousel = (MDCarouselV2Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.md_fragment);
        CreateUCDTemplateResponse design = UCDTemplate.Companion.getGson().fromJson(DESIGN, CreateUCDTemplateResponse.class);
        carousel.getOnTemplateLoaded().invoke(design.getUcdData(), design.getUcdConfig(), NavigateType.PdpPager);
        shadowOf(Looper.getMainLooper()).idle();

        MDPdpFragment pdp = (MDPdpFragment) activity.getSupportFragmentManager().findFragmentByTag("MDPdpFragment");
        assertNotNull(pdp);
        assertEquals("p55", pdp.getArguments().getString("arg_product_id"));
        assertEquals("77", pdp.getArguments().getString("arg_design_id"));
        // The page's own answer (its fetchMDData, from its first composition) comes first, so that it doesn't replace this one.
        waitUntil(() -> pdp.getViewModel().getShopProductSource().getValue() != null);
        B2BUucdShopProductResponse product = UCDTemplate.Companion.getGson()
                .fromJson("{\"product_id\":\"p55\",\"pager_title_name\":\"Photo Mugs\"}", B2BUucdShopProductResponse.class);
        pdp.getViewModel().getShopProductSource().setValue(product);
        runFrames(Duration.ofMillis(200));
        assertTrue(texts(pdp.getView()).contains("Photo Mugs"));
    }

    /**
     * The screen is recreated (a rotation) while the product page shows its note on a compared value (CompValueDialog): the
     * fragment manager makes the page's dialog anew, through its no-argument constructor, as it restores the page.
     */
    @Test
    public void theScreenIsRecreatedWithTheCompValueNoteOpen() throws Exception {
        MDUUCDActivity activity = dealsScreen("pd.note@mail.example", "Card designs");
        MDCarouselV2Fragment carousel = (MDCarouselV2Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.md_fragment);
        CreateUCDTemplateResponse design = UCDTemplate.Companion.getGson().fromJson(DESIGN, CreateUCDTemplateResponse.class);
        carousel.getOnTemplateLoaded().invoke(design.getUcdData(), design.getUcdConfig(), NavigateType.PdpPager);
        shadowOf(Looper.getMainLooper()).idle();
        MDPdpFragment pdp = (MDPdpFragment) activity.getSupportFragmentManager().findFragmentByTag("MDPdpFragment");
        CompValueDialog.Companion.newInstance("Compared with 3 single mugs").show(pdp.getChildFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();

        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MDUUCDActivity again = recreated(activity);
        assertTrue(again != activity);
        assertFalse(again.isFinishing());
    }

    /**
     * On the product page, the values offered for an option are those of the designs that carry the values already chosen:
     * with value 1 of option 1 chosen, a design of value 10 of that option doesn't offer its value of option 2.
     */
    @Test
    public void thePdpOffersTheValuesOfTheDesignsOfTheChosenValue() throws Exception {
        MDUUCDActivity activity = dealsScreen("pd.values@mail.example", "Card designs");
        MDCarouselV2Fragment carousel = (MDCarouselV2Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.md_fragment);
        CreateUCDTemplateResponse design = UCDTemplate.Companion.getGson().fromJson(DESIGN, CreateUCDTemplateResponse.class);
        carousel.getOnTemplateLoaded().invoke(design.getUcdData(), design.getUcdConfig(), NavigateType.PdpPager);
        shadowOf(Looper.getMainLooper()).idle();
        MDPdpFragment pdp = (MDPdpFragment) activity.getSupportFragmentManager().findFragmentByTag("MDPdpFragment");
        pdp.getViewModel().getShopProductSource().setValue(UCDTemplate.Companion.getGson().fromJson("{\"product_id\":\"p55\","
                + "\"product_designs\":[{\"design_id\":\"d1\",\"attr_value_sort\":\"1_10|2_20\"},"
                + "{\"design_id\":\"d2\",\"attr_value_sort\":\"1_1|2_21\"}]}", B2BUucdShopProductResponse.class));
        LinkedHashMap<String, String> chosen = new LinkedHashMap<>();
        chosen.put("1", "1");
        assertEquals(Collections.singletonList("21"), pdp.getViewModel().getOptionValuesForAttr("2", chosen));
    }

    /**
     * With an upsell loaded for a saved design, the deals screen opens on the upselling page of that design (read from the
     * designer's database) for the upsell's product; its "no thanks" with a product whose answer offers to add another
     * opens the add-more page, titled as the add-another offer names it.
     */
    @Test
    public void aLoadedUpsellOpensUpsellingAndNoThanksOpensAddMore() throws Exception {
        UcdDesignerJobTest.created(DESIGN);
        // the product that the deals flow makes current as it opens the designer (gotoUpsellWorkflow)
        MDProductFactory.MDProductInfo product = new MDProductFactory.MDProductInfo();
        product.setUpsellingProductId("");
        product.setUpsellingDesignId("88");
        MDUpsellManager.getInstance().setProductAndRefresh(MD_UPSELL_TYPE.UCDMD_PRODUCTS, product);
        MDUcdUtil.INSTANCE.setLoaded(true);
        MDUcdUtil.INSTANCE.setDesignJson("it7");
        MDUUCDActivity activity = open(MDUUCDActivity.class, new Intent().putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                .addCategory(Intent.CATEGORY_DEFAULT));
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("MDUpsellingFragment") != null);
        MDUpsellingFragment upselling = (MDUpsellingFragment) activity.getSupportFragmentManager().findFragmentByTag("MDUpsellingFragment");
        assertNotNull(upselling);
        waitUntil(() -> upselling.getTemplate() != null);
        assertEquals("it7", upselling.getConfigurations().getItemId());
        assertEquals("77", upselling.getConfigurations().getDesignId());
        assertEquals("front", upselling.getTemplate().getSubTemplates().get(0).getCaption());
        assertEquals("88", upselling.getArguments().getString("arg_design_id"));
        assertFalse(upselling.getArguments().getBoolean("arg_is_previous_design"));

        upselling.setProduct(UCDTemplate.Companion.getGson().fromJson("{\"show_add_another_po\":true,\"add_another_info\":"
                + "{\"add_another_po\":\"https://vendor.example/another.png\",\"pager_title_name\":\"Add another mug?\"}}",
                B2BUucdShopProductResponse.class));
        new MDUpsellingLambda(upselling, 1).invoke(null, false);
        runFrames(Duration.ofMillis(200));
        MDAddMoreFragment addMore = (MDAddMoreFragment) activity.getSupportFragmentManager().findFragmentByTag("MDAddMoreFragment");
        assertNotNull(addMore);
        assertEquals("https://vendor.example/another.png", addMore.getArguments().getString("arg_image_url"));
        assertTrue(texts(addMore.getView()).contains("Add another mug?"));
    }

    /**
     * The upselling page of a product sold in sizes starts each size at the quantity that the product's answer gives it.
     */
    @Test
    public void theUpsellingPageStartsEachSizeAtItsQuantity() throws Exception {
        UcdDesignerJobTest.created(DESIGN);
        MDProductFactory.MDProductInfo product = new MDProductFactory.MDProductInfo();
        product.setUpsellingProductId("");
        product.setUpsellingDesignId("88");
        MDUpsellManager.getInstance().setProductAndRefresh(MD_UPSELL_TYPE.UCDMD_PRODUCTS, product);
        MDUcdUtil.INSTANCE.setLoaded(true);
        MDUcdUtil.INSTANCE.setDesignJson("it7");
        MDUUCDActivity activity = open(MDUUCDActivity.class, new Intent().putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                .addCategory(Intent.CATEGORY_DEFAULT));
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("MDUpsellingFragment") != null);
        MDUpsellingFragment upselling = (MDUpsellingFragment) activity.getSupportFragmentManager().findFragmentByTag("MDUpsellingFragment");
        MdUucdPdpInfoViewModel model = new ViewModelProvider(upselling).get(MdUucdPdpInfoViewModel.class);
        waitUntil(() -> upselling.getTemplate() != null && !model.getUiState().getValue().isLoading());

        model.getUiState().setValue(new MDSelectSizeUiState(false, UCDTemplate.Companion.getGson().fromJson("{\"product_attributes\":"
                + "[{\"attr_id\":\"12\",\"caption_key\":\"size\",\"values\":[{\"attr_id\":\"12\",\"value_id\":\"s1\","
                + "\"caption\":\"8 x 10\",\"qty\":3}]}]}", B2BUucdShopProductResponse.class), null));
        runFrames(Duration.ofMillis(200));
        List<String> shown = FpaScreens.composeTexts(activity);
        assertTrue(shown.contains("8 x 10"));
        assertTrue(shown.contains("3"));
        assertFalse(shown.contains("0"));
    }

    /**
     * The mug's design deal of the My Deals list (a product sold in sizes, product type 167): the designer opens on the
     * server's item of the design, and closing it opens the size page for the item, product type and design; the page
     * lists the sizes of the product's answer (app.uucd_pdp_info) and drops its progress when the size preview has
     * drawn, and a size chosen there and added reaches the designer's options and names the deals flow's product.
     */
    @Test
    public void closingTheDesignerOfASizedProductOpensTheSizePage() throws Exception {
        MDUUCDActivity activity = mugDesigner("ed.hart@mail.example");
        MDDesignerFragment designer = (MDDesignerFragment) activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment");
        MDSelectSizeFragment size = sizePage(activity);
        assertEquals(designer.getItemId(), size.getItemId());
        assertEquals("167", size.getProductTypeId());
        assertEquals("77", size.getDesignId());
        assertTrue(texts(size.getView()).contains("Choose a size"));
        List<String> shown = FpaScreens.composeTexts(activity);
        assertTrue(shown.contains("8 x 10"));
        assertTrue(shown.contains("11 x 14"));
        assertTrue(LoadingHandler.progressDialog == null || !LoadingHandler.progressDialog.isShowing());

        click(size.getView(), "11 x 14");
        runFrames(Duration.ofMillis(200));
        click(size.getView(), "Add to cart");
        runFrames(Duration.ofMillis(200));
        assertEquals("s2", designer.getOptionValues().get("12"));
        assertEquals("167", activity.getPdpProductId$main());
    }

    /**
     * The mug's design with a photo of the device in its slot (as the customer puts it there, saved with the design): its
     * size chosen and added on the size page, the designer uploads the photo (photo); the server keeps the photo and
     * answers its name and address, where the photo is to be had again.
     */
    @Test
    public void addingADesignWithAPhotoOfTheDeviceUploadsThePhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MDUUCDActivity activity = mugDesigner("flo.hunt@mail.example");
        UCDFullData design = UCDTemplateRepository.INSTANCE.getFullData().getValue();
        String json = UCDTemplate.Companion.getGson().toJson(design.getUcdTemplate()).replace("\"photo_object\":[{",
                "\"photo_object\":[{\"clientPhoto\":{\"id\":\"ph1\",\"path\":\"" + photo.getPath() + "\",\"from\":\"Local\"},");
        CompletableFuture<Long> saved = UCDTemplateRepository.saveFullData(new UCDFullData(
                UCDTemplate.Companion.getGson().fromJson(json, UCDTemplate.class), design.getUcdConfigurations()));
        waitUntil(saved::isDone);

        MDSelectSizeFragment size = sizePage(activity);
        click(size.getView(), "8 x 10");
        runFrames(Duration.ofMillis(200));
        click(size.getView(), "Add to cart");
        waitUntil(() -> ImageUploadManager.INSTANCE.getPendingUploads().stream()
                .anyMatch(upload -> photo.getPath().equals(upload.getFilePath()) && upload.isUploadComplete()));
        UploadPhoto uploaded = ImageUploadManager.INSTANCE.getPendingUploads().stream()
                .filter(upload -> photo.getPath().equals(upload.getFilePath())).findFirst().get();
        assertTrue(uploaded.isUploadComplete());
        assertFalse(uploaded.getGuid().isEmpty());
        try (InputStream in = new URL(uploaded.getUri()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    /**
     * The mug's design-list deal of the My Deals list (MyDealsSDKManager.openUcdActivity with its slug) opens the carousel
     * of the slug's designs (design.uucd_list): the design's page shows its sample photo in the product's picture, placed
     * as its overlay names it.
     */
    @Test
    public void aDesignListDealsCarouselShowsItsDesigns() throws Exception {
        MDUUCDActivity activity = dealsScreen("al.carousel@mail.example", "Mug designs");
        Fragment carousel = activity.getSupportFragmentManager().findFragmentByTag("MDCarouselFragment");
        assertTrue(carousel instanceof MDCarouselFragment);
        assertEquals("photo-mugs", carousel.getArguments().getString("arg_slug"));
        waitUntil(() -> {
            runFrames(Duration.ofMillis(50));
            List<CustomPhotoView> shown = shownViews(carousel.getView(), CustomPhotoView.class);
            return !shown.isEmpty() && shown.get(0).getWidth() > 0;
        });
        // the mug's photo fills its side: the sample as wide as the product's picture over it
        CustomPhotoView sample = shownViews(carousel.getView(), CustomPhotoView.class).get(0);
        ImageView product = (ImageView) ((ViewGroup) sample.getParent()).getChildAt(1);
        assertNotNull(sample.getDrawable());
        assertNotNull(product.getDrawable());
        assertEquals(product.getWidth(), sample.getWidth(), 1.0);
    }

    /** On that carousel the next button, with no page tapped, opens the designer on the design that the carousel shows. */
    @Test
    public void theCarouselsNextButtonOpensTheShownDesign() throws Exception {
        MDUUCDActivity activity = dealsScreen("cy.next@mail.example", "Mug designs");
        Fragment carousel = activity.getSupportFragmentManager().findFragmentByTag("MDCarouselFragment");
        waitUntil(() -> {
            runFrames(Duration.ofMillis(50));
            return !shownViews(carousel.getView(), CustomPhotoView.class).isEmpty();
        });
        carousel.getView().findViewById(R.id.btn_next).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment") != null);
        MDDesignerFragment designer = (MDDesignerFragment) activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment");
        assertNotNull(designer);
        assertEquals("77", activity.getUcdConfigurations().getDesignId());
    }

    /**
     * The cards' "2up" design-list deal of the My Deals list opens the second carousel (MDCarouselV2Fragment) under the
     * title that the list's answer gives: the slug's designs two a row, each with its caption under its picture's place.
     */
    @Test
    public void aTwoUpDealsCarouselListsItsDesigns() throws Exception {
        MDUUCDActivity activity = dealsScreen("bo.cards@mail.example", "Card designs");
        MDCarouselV2Fragment carousel = (MDCarouselV2Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.md_fragment);
        waitUntil(() -> {
            runFrames(Duration.ofMillis(50));
            return carousel.getCarouselAdapter() != null && carousel.getPreViewRecyclerView().getChildCount() > 0;
        });
        runFrames(Duration.ofMillis(200));
        assertEquals(2, ((GridLayoutManager) carousel.getPreViewRecyclerView().getLayoutManager()).getSpanCount());
        assertFalse(carousel.isSingleColumn());
        assertEquals(R.drawable.ic_grid_view,
                shadowOf(((ImageView) carousel.getView().findViewById(R.id.bt_switch)).getDrawable()).getCreatedFromResId());
        assertEquals(List.of("Merry and bright"), texts(carousel.getPreViewRecyclerView()));
        assertTrue(texts(activity).contains("Holiday cards"));
    }

    /** The designer's database answers null for a real cart item that it holds no row of, as adding a design to the cart asks it. */
    @Test
    public void aRealCartItemWithoutARowIsNull() throws Exception {
        assertNull(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> UCDTemplateLocalDataSource.INSTANCE.getRealCartItemById("none-such", done)));
    }

    /**
     * A design saved as the current one (UCDTemplateRepository.insertTemplateAndConfig) and then cleared as a draft once its
     * order is paid (clearDraftTemplates, as MDUUCDActivity's back does after payment): the designer's database holds no
     * active design and no config of its item any more.
     */
    @Test
    public void aPaidDesignsDraftLeavesNoRowsInTheDatabase() throws Exception {
        UCDFullData design = new UCDFullData(UCDTemplate.Companion.createFakeTemplate("draft-1", "cart-1"),
                UCDConfigurations.Companion.fromJson("{\"item_id\":\"draft-1\",\"design_id\":\"81\"}"));
        UCDTemplateRepository repository = UCDTemplateRepository.INSTANCE;
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> repository.insertTemplateAndConfig("draft-1", design, null, done));
        UCDTemplateDao rows = UCDTemplateLocalDataSource.INSTANCE.getTemplateDao();
        assertTrue(CompletableFuture.supplyAsync(() -> rows.existsTemplate("draft-1")).get());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> repository.clearDraftTemplates(done));
        assertFalse(CompletableFuture.supplyAsync(() -> rows.existsTemplate("draft-1")).get());
        assertNull(CompletableFuture.supplyAsync(() -> rows.getConfig("draft-1")).get());
    }

    /** A design of the product's answer with no out_of_stock value is in stock, so the default selection that it matches stays. */
    @Test
    public void aDesignWithoutAStockValueKeepsTheDefaultSelection() {
        B2BUucdShopProductResponse product = UCDTemplate.Companion.getGson().fromJson(
                "{\"default_selected\":[\"1_2\"],\"product_designs\":[{\"attr_value_sort\":\"1_2\"}]}", B2BUucdShopProductResponse.class);
        assertEquals(List.of("1_2"), SoldOutUIKt.defaultSelectedFilterSoldOut(product));
    }

    /**
     * A suite's thumbnail (RSVPSuiteView, the suite page's) of a suite with its picture and an overlay, and no overlay data:
     * the picture, and the overlay over it.
     */
    @Test
    public void aSuitesThumbnailShowsItsOverlayWithoutOverlayData() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RSVPSuiteView thumbnail = new RSVPSuiteView(host, null);
        String dir = host.getCacheDir().getPath();
        thumbnail.inflate(new SuiteValue(null, null, null, dir + "/img1.png", null, null, null, null, null, null,
                dir + "/overlay.png", null, null, null, null, null));
        assertEquals(2, thumbnail.getChildCount());
        waitForTheImageLoads();
    }

    /** A search result of a folded product, on a search page opened with no folded config (the empty one): no overlay. */
    @Test
    public void aSearchResultWithoutAFoldedConfigHasNoOverlay() {
        assertNull(new SearchAdapterLambda(new SearchItemAdapter(""), 1).invoke(5));
    }

    /**
     * The deals carousel's sample view (CustomPhotoView) set up again once it is laid out: the photo's corners move by
     * the new margins, in from the view's corners.
     */
    @Test
    public void aLaidOutSampleViewSetUpAgainPlacesThePhotoByItsMargins() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomPhotoView sample = new CustomPhotoView(host);
        sample.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        sample.layout(0, 0, 400, 300);
        MDBasePhotoEditHelper helper = new MDBasePhotoEditHelper();
        helper.sizeDescription = "1x1";
        helper.frameSize = new SizeF(400f, 300f);
        helper.viewSize = new SizeF(400f, 300f);
        helper.bitmapObject = new PhotoEditHelperBase.BitmapObject(40, 30, 4);
        sample.setupFrameView(helper, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), new RectF(0f, 0f, 40f, 30f),
                new float[] {10f, 5f, -10f, 5f, -10f, -5f, 10f, -5f});
        assertArrayEquals(new float[] {10f, 5f, 390f, 5f, 390f, 295f, 10f, 295f}, sample.mappedPoints, 0f);
    }

    /**
     * The shop's search bar (ToolbarFragment): a suggestion chosen, then the field cleared, shows the recent searches
     * again, the one saved meanwhile among them.
     */
    @Test
    public void aClearedSearchAfterAChosenSuggestionShowsTheRecentSearches() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToolbarFragment page = new ToolbarFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = page.getBinding().toolbar.getSearchView();
        new ItemClickHandler<>(search).invoke("mugs");
        shadowOf(Looper.getMainLooper()).idle();
        SearchManager.INSTANCE.saveRecentSearch("photo books");
        ((TextView) search.findViewById(R.id.search_input)).setText("");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = page.requireView().findViewById(R.id.recentSearchRecyclerView);
        assertTrue(((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().contains(
                new SearchResultBean("photo books", SearchResultType.ITEM_RECENT)));
    }

    /**
     * A product's rating view (RatingDataView, as a product grid makes it) given a rating, then no rating and no reviews,
     * then the first rating again: it shows that rating again.
     */
    @Test
    public void aRatingShownAgainAfterNoRatingIsShown() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RatingDataView rating = (RatingDataView) new CategoryLambdaDispatcher(2).invoke(host);
        rating.updateRating(4.5f, 12);
        rating.updateRating(0f, 0);
        rating.updateRating(4.5f, 12);
        assertEquals(View.VISIBLE, rating.getVisibility());
        assertEquals(4.5f, rating.getRatingBar().getRating(), 0f);
    }

    /**
     * The designer of the mug's design deal, as the My Deals list opens it for a new customer (the server makes the
     * design's item), with the designer's network set up as the home screen sets it up at its start.
     */
    private static MDUUCDActivity mugDesigner(String email) throws InterruptedException {
        UCDInitUtil.initNetwork(AppInfo.getServerUrl(AppInfo.getAppName(), ApiClient.SourceType.NewAPI));
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList(email);
        MyDealsScreensJobTest.row(list, "Photo mug").performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        MDUUCDActivity activity = open(MDUUCDActivity.class, shadowOf(list).getNextStartedActivity());
        waitUntil(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment");
            return shown != null && shown.getView() != null && UCDTemplateRepository.INSTANCE.getFullData().getValue() != null
                    && UCDTemplateRepository.INSTANCE.getFullData().getValue().getUcdTemplate() != null;
        });
        return activity;
    }

    /** Closes the designer: the size page opens, and its product's answer is in. */
    private static MDSelectSizeFragment sizePage(MDUUCDActivity activity) throws InterruptedException {
        ((MDDesignerFragment) activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment")).onCloseClick();
        shadowOf(Looper.getMainLooper()).idle();
        MDSelectSizeFragment size = (MDSelectSizeFragment) activity.getSupportFragmentManager().findFragmentByTag("MDSelectSizeFragment");
        assertNotNull(size);
        MdUucdPdpInfoViewModel model = new ViewModelProvider(size).get(MdUucdPdpInfoViewModel.class);
        waitUntil(() -> !model.getUiState().getValue().isLoading());
        runFrames(Duration.ofMillis(200));
        return size;
    }

    /** Clicks what shows this text (among others: a size shows its caption and its price) on a page's Compose content. */
    private static void click(View page, String text) {
        List<SemanticsNode> nodes = new ArrayList<>();
        FpaScreens.mergedNodes(page, nodes);
        for (SemanticsNode node : nodes) {
            List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
            AccessibilityAction<Function0<Boolean>> click = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
            if (texts != null && click != null && texts.stream().anyMatch(shown -> shown.getText().equals(text))) {
                click.getAction().invoke();
                return;
            }
        }
        throw new AssertionError("nothing to click shows " + text);
    }

    /** The screen that the customer's My Deals list opens for the deal of that title. */
    private static MDUUCDActivity dealsScreen(String email, String deal) throws Exception {
        UCDInitUtil.initNetwork(AppInfo.getServerUrl(AppInfo.getAppName(), ApiClient.SourceType.NewAPI));
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList(email);
        MyDealsScreensJobTest.row(list, deal).performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return open(MDUUCDActivity.class, shadowOf(list).getNextStartedActivity());
    }
}
