package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.text.AnnotatedString;

import com.alnoro.jallator.start.DevicePhotos;
import com.alnoro.jallator.start.JobTest;
import com.zalrolix.fpa.common.view.LoadMoreGridLambda2;
import com.zalrolix.fpa.common.view.LoadMoreListModel;
import com.zalrolix.fpa.composeview.aiposter.ZoomableImageKt;
import com.zalrolix.fpa.pages.activity.ChooseYourDesignActivity;
import com.zalrolix.fpa.pages.activity.DesignerActivity;
import com.zalrolix.fpa.pages.activity.DesignerPageConfig;
import com.zalrolix.fpa.pages.activity.PDPActivity;
import com.zalrolix.fpa.pages.activity.SearchActivity;
import com.zalrolix.fpa.pages.activity.SearchPageConfig;
import com.zalrolix.fpa.pages.activity.SelectPhotoHolderActivity;
import com.zalrolix.fpa.pages.activity.SelectPhotoHolderInitializer;
import com.zalrolix.fpa.pages.activity.ShoppingCartActivity;
import com.zalrolix.fpa.pages.fragment.DesignerFragment;
import com.zalrolix.fpa.pages.fragment.SearchFragment;
import com.zalrolix.fpa.model.CreateItemParams;
import com.zalrolix.fpa.repository.FPAUcdRepository;
import com.zalrolix.ucd.model.CreateUCDTemplateResponse;
import com.zalrolix.ucd.model.PhotoObject;
import com.zalrolix.fpie.R;
import com.zalrolix.utils.LoadingHandler;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.alnoro.jallator.jobs.FpaScreens.withParams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The FPA pages up to the design: choose a design, search and the designer. */
public class FpaDesignJobTest extends JobTest {
    /**
     * ShoppingCartViewModel.openChooserOrAccessories: ChooseYourDesignActivity.start(activity). The page lists the server's
     * designs (design.welcome); a design picked opens its product page (FPAManager.gotoPDP), which shows the design that
     * the server describes (design.detail): its product's sizes to pick.
     */
    @Test
    public void chooseYourDesignListsTheServersDesignsAndOpensTheirPage() throws InterruptedException {
        ChooseYourDesignActivity activity = open(ChooseYourDesignActivity.class, new Intent());
        assertTrue(texts(activity).contains(activity.getString(R.string.choose_your_design)));
        waitUntil(() -> FpaScreens.composeTexts(activity).contains("Photo mug"));
        assertTrue(FpaScreens.composeTexts(activity).contains("Merry and bright"));
        FpaScreens.click(activity, "Photo mug");
        runFrames(Duration.ofMillis(500));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDPActivity.class.getName(), next.getComponent().getClassName());
        PDPActivity page = open(PDPActivity.class, next);
        waitUntil(() -> FpaScreens.composeTexts(page).contains("11 x 14"));
        assertTrue(FpaScreens.composeTexts(page).contains("8 x 10"));
        assertTrue(FpaScreens.composeTexts(page).contains("11 x 14"));
    }

    @Test
    public void searchSearchesTheSectionItWasGiven() {
        // PageConfigs (CategoryFragment's next page): FPABaseActivity.start(activity, SearchActivity, SearchPageConfig)
        SearchActivity activity = open(SearchActivity.class, withParams(new SearchPageConfig("wall-art", "fpa-wall-art", true)));
        assertEquals("fpa-wall-art", ((SearchFragment) activity.fragment).getSearchKeyword());
    }

    @Test
    public void searchResultsCartBadgeOpensTheCart() {
        SearchActivity activity = open(SearchActivity.class, withParams(new SearchPageConfig("wall-art", "fpa-wall-art", true)));
        // searchView: the typed query, sent by the keyboard's search action
        List<SemanticsNode> nodes = new ArrayList<>();
        FpaScreens.mergedNodes(activity.getWindow().getDecorView(), nodes);
        SemanticsNode field = nodes.stream().filter(n -> n.getConfig().contains(SemanticsActions.INSTANCE.getSetText())).findFirst().get();
        SemanticsConfigurationKt.getOrNull(field.getConfig(), SemanticsActions.INSTANCE.getSetText()).getAction().invoke(new AnnotatedString("frames", Collections.emptyList(), Collections.emptyList()));
        SemanticsConfigurationKt.getOrNull(field.getConfig(), SemanticsActions.INSTANCE.getOnImeAction()).getAction().invoke();
        runFrames(Duration.ofMillis(200));

        // SearchAppBarActions: the result bar's cart badge (fpa_view_cart_badge, bound by CartMenuView)
        activity.getWindow().getDecorView().findViewById(R.id.fl_click_content).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShoppingCartActivity.class.getName(), next.getComponent().getClassName());
    }

    /** SearchFragment's results grid (LoadMoreGrid), recomposed through its restart block, still asks its model for the first page. */
    @Test
    public void searchGridAsksForItsFirstPageWhenItRecomposes() {
        List<Object> asked = new ArrayList<>();
        LoadMoreListModel<String> model = new LoadMoreListModel<>((page, next) -> { asked.add(page); return Collections.emptyList(); });
        ComponentActivity host = open(ComponentActivity.class, new Intent());
        ComposeView grid = new ComposeView(host);
        // not reversed, scrolling, showLoading; the default padding and fling (default bits 5 and 9)
        grid.setContent(new LoadMoreGridLambda2(false, model, 2, new LazyGridState(0, 0), Modifier.Companion, null, true,
                Arrangement.INSTANCE.getTop(), Arrangement.INSTANCE.getStart(), null, true, (item, composer, changed) -> Unit.INSTANCE, 0, 0, (1 << 5) | (1 << 9)));
        host.setContentView(grid);
        runFrames(Duration.ofMillis(200));
        assertEquals(Collections.singletonList(1), asked);
    }

    @Test
    public void designerLoadsTheItemItWasGiven() {
        // FPAManager.handleCreateItem: DesignerActivity.start with the created item's id
        DesignerPageConfig config = new DesignerPageConfig("item-1", false, false, false, null, false, "fpa-wall-art", false);
        DesignerActivity activity = open(DesignerActivity.class, withParams(config));
        assertEquals(Collections.singletonList("item-1"), ((DesignerFragment) activity.fragment).getItemIdList());
    }

    /** The designer's bottom button (DesignBottomButton) shows its label once the design has loaded. */
    @Test
    public void designerShowsItsNextButton() throws Exception {
        CreateItemParams params = new CreateItemParams("77", null, null, "1", null, null, null, "photo-mugs", null);
        CreateUCDTemplateResponse created = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, next) -> FPAUcdRepository.INSTANCE.createItem(params, next));
        DesignerPageConfig config = new DesignerPageConfig(created.getItemId(), false, false, false, null, false, "photo-mugs", false);
        DesignerActivity activity = open(DesignerActivity.class, withParams(config));
        String next = activity.getString(R.string.navigate_next);
        waitUntil(() -> FpaScreens.composeTexts(activity).contains(next));
        assertTrue(FpaScreens.composeTexts(activity).contains(next));
    }

    /** The AI poster's zoom viewer (ZoomableImage) shows the image with its zoom hint. */
    @Test
    public void aiZoomShowsItsHint() {
        ComponentActivity host = open(ComponentActivity.class, new Intent());
        ComposeView zoom = new ComposeView(host);
        zoom.setContent((composer, changed) -> {
            ZoomableImageKt.ZoomableImage("https://img.example/poster.jpg", () -> Unit.INSTANCE, composer, 0);
            return Unit.INSTANCE;
        });
        host.setContentView(zoom);
        runFrames(Duration.ofMillis(200));
        assertTrue(FpaScreens.composeTexts(host).contains(host.getString(R.string.ai_zoom_hint)));
    }

    @Test
    public void designersWarningHasAnOkThatConfirms() {
        // DesignerFragmentCallback: the warning before upload when a photo slot is empty
        DesignerPageConfig config = new DesignerPageConfig("item-1", false, false, false, null, false, "fpa-wall-art", false);
        DesignerFragment designer = (DesignerFragment) open(DesignerActivity.class, withParams(config)).fragment;
        AtomicBoolean confirmed = new AtomicBoolean();
        designer.showMessageDialog("Warning", "A photo is missing", () -> { confirmed.set(true); return kotlin.Unit.INSTANCE; });
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog.findViewById(R.id.btn_yes);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals(designer.getString(R.string.TXT_OK), texts(ok).get(0));
        ok.performClick();
        assertTrue(confirmed.get());
        assertFalse(dialog.isShowing());
    }

    /**
     * The designer's photo step for a collage (DesignerFragment.openSelectPhotoHolder), on an item that the product page's
     * create made (FPAUcdRepository.createItem: the server's app.create_item, its design kept as the current one), opens
     * the select-photo holder over the device's photos; the photo tapped there goes into the design's photo slot, and the
     * designer of the same item opens on that design.
     */
    @Test
    public void selectPhotoHolderPicksAPhotoOfTheDeviceForTheDesigner() throws Exception {
        List<Uri> onDevice = DevicePhotos.takeCameraPhotos(3);
        CreateItemParams params = new CreateItemParams("77", null, null, "1", null, null, null, "photo-mugs", null);
        CreateUCDTemplateResponse created = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, next) -> FPAUcdRepository.INSTANCE.createItem(params, next));
        String itemId = created.getItemId();
        DesignerPageConfig config = new DesignerPageConfig(itemId, false, false, false, null, false, "photo-mugs", false);
        DesignerActivity activity = open(DesignerActivity.class, withParams(config));
        ((DesignerFragment) activity.fragment).openSelectPhotoHolder();
        Intent started = nextScreen(activity);
        assertEquals(SelectPhotoHolderActivity.class.getName(), started.getComponent().getClassName());
        SelectPhotoHolderActivity holder = open(SelectPhotoHolderActivity.class, started);
        DevicePhotos.tapTheFirstInTheLibrary(holder, onDevice);
        waitUntil(holder::isFinishing);
        Intent next = nextScreen(holder);
        assertEquals(DesignerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(itemId, ((DesignerPageConfig) next.getParcelableExtra("bundle_params")).getItemId());
        DesignerFragment designer = (DesignerFragment) open(DesignerActivity.class, next).fragment;
        waitUntil(() -> designer.getTemplate() != null);
        PhotoObject slot = designer.getTemplate().getSubTemplates().get(0).getPhotoObjects().get(0);
        assertEquals(holder.getSelectedPhotos().get(0).path, slot.getClientPhoto().path);
        assertTrue(onDevice.contains(Uri.parse(slot.getClientPhoto().path)));
    }

    /**
     * The last screen of the app that the program started (Robolectric's queue of started activities, shared by the whole
     * app, gives the latest first): the system screens that it started too go by, such as the permission request
     * (REQUEST_PERMISSIONS, no component) of the picker's local photos page for the media location, as that page resumes.
     */
    private static Intent nextScreen(Activity from) {
        Intent next;
        do next = shadowOf(from).getNextStartedActivity(); while (next != null && next.getComponent() == null);
        return next;
    }

    /**
     * The select-photo holder's setup (SelectPhotoHolderInitializer) for an item of which no design is stored: the loading
     * progress that covers the setup is dismissed, so the screen isn't left blocked behind it.
     */
    @Test
    public void selectPhotoHolderDismissesItsProgressWhenNoDesignIsStoredForTheItem() throws Exception {
        SelectPhotoHolderActivity holder = open(SelectPhotoHolderActivity.class, new Intent().putExtra("itemId", "no-such-item"));
        LoadingHandler.showLoadingDialog("", "", false, holder);
        assertTrue(LoadingHandler.isShowing());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, next) -> new SelectPhotoHolderInitializer(holder).run(next));
        assertFalse(LoadingHandler.isShowing());
    }
}
