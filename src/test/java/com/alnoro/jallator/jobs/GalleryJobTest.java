package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.start.DevicePhotos;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.login.SignInActivity;
import com.alnoro.jallator.workflow.pages.selectphoto.FPSelectPhotoActivity;
import com.alnoro.jallator.workflow.pages.bestphoto.AIPhotoSelectionActivity;
import com.alnoro.jallator.workflow.pages.bestphoto.BestPhotoViewModel;
import com.alnoro.jallator.workflow.pages.bestphoto.compose.AISmartAlbumScreenKt;
import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository;
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil;
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.facebook.FacebookActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.aipacks.model.AiPackStatus;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.common.util.concurrent.ListenableFuture;
import com.sun.net.httpserver.HttpServer;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.newphoto.NewPhotoCheckUtils;
import com.zalrolix.gallerylib.GalleryLib;
import com.zalrolix.gallerylib.activity.GalleryWebViewActivity;
import com.zalrolix.gallerylib.adapter.album.LocalAlbumListAdapter;
import com.zalrolix.gallerylib.bean.GallerySource;
import com.zalrolix.gallerylib.bean.SOURCE;
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem;
import com.zalrolix.gallerylib.bestphoto.UIQAImageQualityAnalyzer;
import com.zalrolix.gallerylib.bestphoto.prescore.PhotoScoreContract;
import com.zalrolix.gallerylib.bestphoto.prescore.PreScoreManager;
import com.zalrolix.gallerylib.bestphoto.prescore.PreScoreWorker;
import com.zalrolix.gallerylib.fragment.GalleryAdapter;
import com.zalrolix.gallerylib.fragment.SelectedGalleryDialog;
import com.zalrolix.gallerylib.instagram.activity.AuthActivity;
import com.zalrolix.gallerylib.instagram.bean.InstagramAccount;
import com.zalrolix.gallerylib.instagram.bean.InstagramBean;
import com.zalrolix.gallerylib.instagram.config.InstagramConfig;
import com.zalrolix.gallerylib.instagram.fragment.InstagramPhotoFragment;
import com.zalrolix.gallerylib.instagram.repository.InstagramRepository;
import com.zalrolix.gallerylib.jallator.adapter.JallatorAlbumAdapter;
import com.zalrolix.gallerylib.local.adapter.DateRangeFilterSelection;
import com.zalrolix.gallerylib.local.adapter.YearClickListener;
import com.zalrolix.gallerylib.local.adapter.YearViewHolder;
import com.zalrolix.gallerylib.local.bean.Folder;
import com.zalrolix.gallerylib.local.bean.LocalBean;
import com.zalrolix.gallerylib.local.bean.SearchResponseBody;
import com.zalrolix.gallerylib.local.repository.LocalRepository;
import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2;
import com.zalrolix.gallerylib.manager.GalleryPhotoAccountManager;
import com.zalrolix.gallerylib.manager.GalleryPageStateManager;
import com.zalrolix.gallerylib.manager.GallerySelectedManager;
import com.zalrolix.gallerylib.onedrive.repository.OneDriveRepositoryMicroGraph;
import com.zalrolix.gallerylib.preview.activity.GalleryPreviewActivity;
import com.zalrolix.gallerylib.preview.fragment.PreviewFragment;
import com.zalrolix.gallerylib.smartalbum.SmartAlbum;
import com.zalrolix.gallerylib.widget.PhotoItemView;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;

import org.json.JSONArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery's screens and its pre-scoring worker. */
public class GalleryJobTest extends JobTest {

    @Test
    public void googlePolicyPageShowsItsTitleAndLoadsThePolicy() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String title = host.getString(R.string.g_google_api_service_user_data_policy);
        GalleryWebViewActivity.Companion.start(host, title);
        GalleryWebViewActivity page = open(GalleryWebViewActivity.class, shadowOf(host).getNextStartedActivity());
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        assertEquals(title, toolbar.getTitle().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://developers.google.com/terms/api-services-user-data-policy", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * The full-screen preview pages on with the page that it was opened from: a page of photos (the page's
     * loadMoreComplete, which hands them on) leaves it asking for more, and the page's end (an ended page answers with
     * an empty loadMoreEnd) ends it.
     */
    @Test
    public void theFullScreenPreviewAsksForMorePagesUntilItsPageEnds() {
        Intent intent = new Intent().putExtra("param_preview_gallery_id", "1").putExtra("param_preview_uuid", "page-1");
        GalleryPreviewActivity page = open(GalleryPreviewActivity.class, intent);
        PreviewFragment preview = (PreviewFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_detail);
        LocalBean photo = new LocalBean("2", Uri.parse("content://media/external/images/media/2"), 1700000000L, 1700000000L,
                0L, 0, "image/jpeg", "IMG_2.jpg", 4000, 3000, "", 1000L, "", false, null);
        preview.onMoreItemsLoaded("page-1", Collections.singletonList(photo));
        assertEquals(LoadMoreStatus.Complete, preview.getAdapter().getLoadMoreModule().getLoadMoreStatus());
        preview.onMoreItemsLoaded("page-1", Collections.emptyList());
        assertEquals(LoadMoreStatus.End, preview.getAdapter().getLoadMoreModule().getLoadMoreStatus());
    }

    @Test
    public void bestPhotoPageOpensItsDateRangePageOnTheLastMonth() {
        // The smart albums load under a spinner whose infinite transition asks for a frame on every frame (with no photo to
        // read, getSmartAlbums ends without a result, so they load for good): frames wait, and run for a bounded time below.
        ShadowChoreographer.setPaused(true);
        // Nothing in the program starts it; the manifest names it, with no extras.
        AIPhotoSelectionActivity activity = open(AIPhotoSelectionActivity.class, new Intent());
        runFrames(Duration.ofSeconds(1));
        String title = activity.getString(R.string.best_photo_ai_memory_album_title);
        String dateRange = activity.getString(R.string.best_photo_custom_date_range);
        assertEquals(Arrays.asList(title, dateRange, activity.getString(R.string.best_photo_ai_memory_album_loading)),
                FpaScreens.composeTexts(activity));
        FpaScreens.click(activity, dateRange);
        runFrames(Duration.ofSeconds(3));
        List<String> shown = FpaScreens.composeTexts(activity);
        assertFalse(shown.toString(), shown.contains(title));
        // The date range page starts on its default quick choice: from a month ago to today
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        LocalDate today = LocalDate.now();
        assertTrue(shown.toString(), shown.contains(format.format(Date.from(today.minusMonths(1).atStartOfDay(ZoneId.systemDefault()).toInstant())))
                && shown.contains(format.format(Date.from(today.atStartOfDay(ZoneId.systemDefault()).toInstant()))));
    }

    /** The date range page's bottom button, which starts the selection of the best photos, says so. */
    @Test
    public void theDateRangePagesButtonSaysItSelectsPhotos() {
        ShadowChoreographer.setPaused(true);
        AIPhotoSelectionActivity activity = open(AIPhotoSelectionActivity.class, new Intent());
        runFrames(Duration.ofSeconds(1));
        FpaScreens.click(activity, activity.getString(R.string.best_photo_custom_date_range));
        runFrames(Duration.ofSeconds(3));
        List<String> shown = FpaScreens.composeTexts(activity);
        assertEquals(shown.toString(), activity.getString(R.string.g_select_photos), shown.get(shown.size() - 1));
    }

    /**
     * The memory albums with a later year's pill picked: a new list of albums with fewer years shows all of its albums
     * again.
     */
    @Test
    public void newAlbumsWithFewerYearsShowAllOfThemAgain() {
        MutableState<BestPhotoViewModel.SmartAlbumState> albums = SnapshotStateKt.mutableStateOf(
                new BestPhotoViewModel.SmartAlbumState.Success(Arrays.asList(album(2023), album(2021))),
                SnapshotStateKt.structuralEqualityPolicy());
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        ComponentActivityKt.setContent(host, null, (Function2) ComposableLambdaKt.composableLambdaInstance(0, true,
                (Function2<Composer, Integer, Unit>) (composer, changed) -> {
                    // as SmartAlbumsScreen shows it, its modifier (the tenth argument) left to its default
                    AISmartAlbumScreenKt.AISmartAlbumScreen(albums.getValue(),
                            new BestPhotoViewModel.AlbumSelectionUiState(false, Collections.emptySet()),
                            album -> Unit.INSTANCE, album -> Unit.INSTANCE, id -> Unit.INSTANCE, () -> Unit.INSTANCE,
                            () -> Unit.INSTANCE, () -> Unit.INSTANCE, () -> Unit.INSTANCE, null, composer, 0, 1 << 9);
                    return Unit.INSTANCE;
                }));
        runFrames(Duration.ofSeconds(1));
        FpaScreens.click(host, "2021");
        runFrames(Duration.ofSeconds(1));
        assertFalse(FpaScreens.composeTexts(host).contains("Trip 2023"));

        albums.setValue(new BestPhotoViewModel.SmartAlbumState.Success(Collections.singletonList(album(2023))));
        runFrames(Duration.ofSeconds(1));
        List<String> shown = FpaScreens.composeTexts(host);
        assertTrue(shown.toString(), shown.contains("Trip 2023"));
    }

    /** A year of the local albums' list (LocalAlbumListAdapter, as AlbumsListItemProvider fills it), tapped, is handed to the list's click. */
    @Test
    public void aTappedYearOfTheAlbumsListOpensIt() {
        List<Object> tapped = new ArrayList<>();
        LocalAlbumListAdapter adapter = new LocalAlbumListAdapter(item -> {
            tapped.add(item);
            return Unit.INSTANCE;
        }, () -> 0);
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        host.setContentView(list);
        Folder year = new Folder("2023", 4, null, null, Folder.FolderType.FOLDER_TYPE_YEAR, null, Collections.emptyList());
        adapter.setList(new ArrayList<>(Collections.singletonList(year)));
        runFrames(Duration.ofMillis(200));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Collections.singletonList(year), tapped);
    }

    /** The selected photos' preview (SelectedGalleryDialog) opens on the first of the three photos selected, numbered 1 of 3. */
    @Test
    public void theSelectedPhotosPreviewNumbersItsPhotos() {
        assertEquals("1 of 3", indicator(previewOfThreeSelectedPhotos(), 0));
    }

    /** After the first photo is deleted in the selected photos' preview, the one in front counts from 1 of the 2 left. */
    @Test
    public void theSelectedPhotosPreviewCountsAgainAfterADelete() throws InterruptedException {
        RecyclerView pages = previewOfThreeSelectedPhotos();
        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        waitUntil(() -> ((GalleryAdapter) pages.getAdapter()).getCurrentList().size() == 2);
        runFrames(Duration.ofMillis(500));
        assertEquals("1 of 2", indicator(pages, 0));
    }

    /** A secondary page's arguments that the gallery saves (GalleryPageStateManager) come back with their types: a whole double, a small long. */
    @Test
    public void aSavedPagesWholeDoubleAndSmallLongComeBackAsSaved() throws InterruptedException {
        Bundle saved = new Bundle();
        saved.putDouble("zoom", 2.0);
        saved.putLong("since", 5L);
        GalleryPageStateManager.INSTANCE.saveSecondaryPageState(SOURCE.GALLERY_SOURCE_LOCAL, "album", saved, 0);
        List<Bundle> restored = new ArrayList<>();
        GalleryPageStateManager.INSTANCE.getRestoreListeners().add(new GalleryPageStateManager.RestorePageStateListener() {
            @Override public void restorePageState(SOURCE source, String id, Bundle bundle, int position) { restored.add(bundle); }
            @Override public void enterPreviousOrderAlbum(SOURCE source, String id, Bundle bundle, int position) { }
        });
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> GalleryPageStateManager.INSTANCE.restorePageState((Continuation) done));
        assertEquals(2.0, restored.get(0).getDouble("zoom"), 0);
        assertEquals(5L, restored.get(0).getLong("since"));
    }

    /** The pages of the selected photos' preview, opened on three photos selected in the gallery. */
    private static RecyclerView previewOfThreeSelectedPhotos() {
        for (int i = 1; i <= 3; i++) {
            GallerySelectedManager.INSTANCE.select(new Folder("Photo " + i, 1, null, "DCIM/" + i + "/", Folder.FolderType.FOLDER_TYPE_ALBUM, null,
                    Collections.emptyList()), true);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelectedGalleryDialog preview = new SelectedGalleryDialog();
        preview.show(host.getSupportFragmentManager(), "selected");
        runFrames(Duration.ofMillis(500));
        return (RecyclerView) ((ViewPager2) preview.requireView().findViewById(R.id.vp_gallery)).getChildAt(0);
    }

    /** The number that a page of the selected photos' preview shows. */
    private static String indicator(RecyclerView pages, int page) {
        return ((TextView) pages.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.tv_gallery_indicator)).getText().toString();
    }

    private static SmartAlbum album(int year) {
        LocalDate day = LocalDate.of(year, 6, 1);
        return new SmartAlbum("trip-" + year, "Trip " + year, "", Collections.emptyList(), 1, day, day,
                Collections.emptyList(), false, Collections.emptyList(), Collections.emptyList(), null, null, false, false);
    }

    /**
     * The worker's run: with the photo permission, the backend_photo_score_switch toggle on and the model pack delivered, it takes
     * the scores of the sister app that holds more than this app (here the photo book app), and this app's own score provider
     * then serves them.
     */
    @Test
    @Config(instrumentedPackages = "com.google.android.play.core.assetpacks", shadows = GalleryJobTest.DeliveredPacks.class)
    public void preScoreWorkerTakesTheSisterAppsScores() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ListenableWorker.Result.success(), runPreScoreWorkerWithSister(PackageUtil.getPBPackageName(), SisterAppScores.class));
        assertEquals(Arrays.asList("content://media/external/images/media/11 0.75", "content://media/external/images/media/12 0.5"),
                served(app));
    }

    /**
     * A sister app whose score provider refuses the count (its query throws) costs only the sync: the worker's run goes on
     * and ends a success.
     */
    @Test
    @Config(instrumentedPackages = "com.google.android.play.core.assetpacks", shadows = GalleryJobTest.DeliveredPacks.class)
    public void aSisterAppThatRefusesItsCountDoesNotFailTheWorker() throws Exception {
        assertEquals(ListenableWorker.Result.success(), runPreScoreWorkerWithSister(PackageUtil.getGiftPackageName(), RefusingScores.class));
    }

    /**
     * The worker's run with the photo permission, the backend_photo_score_switch toggle on and one sister app installed, whose
     * score provider is the given one.
     */
    private static ListenableWorker.Result runPreScoreWorkerWithSister(String sisterPackage, Class<? extends SisterAppScores> scores) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtil.PHOTO_PERMISSION);
        TogglesRepository.onDataUpdate(new JSONArray("[{\"name\":\"backend_photo_score_switch\",\"value\":\"ON\"}]"));
        ProviderInfo sister = new ProviderInfo();
        sister.authority = PhotoScoreContract.INSTANCE.buildAuthority(sisterPackage);
        sister.packageName = sisterPackage;
        PackageInfo sisterApp = new PackageInfo();
        sisterApp.packageName = sisterPackage;
        sisterApp.providers = new ProviderInfo[] {sister};
        shadowOf(app.getPackageManager()).installPackage(sisterApp);
        Robolectric.buildContentProvider(scores).create(sister);

        Executor direct = Runnable::run;
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, direct, Dispatchers.getDefault(),
                new WorkManagerTaskExecutor(direct), null, null, null);
        ListenableFuture<ListenableWorker.Result> run = new PreScoreWorker(app, params).startWork();
        // The pack's state comes back on the main thread: the looper runs while the worker does
        waitUntil(run::isDone);
        return run.get(1, TimeUnit.SECONDS);
    }

    /**
     * The background scoring that the home screen starts (StartActivity: PreScoreManager.startPreScore), with the photo
     * permission and the backend_photo_score_switch toggle on: a photo of the device that has no score yet is scored, and
     * this app's score provider, which the sister apps read, serves its score. The model's run (TFLite, which Play services
     * give a device) can't be had here: a test shadow gives its score.
     */
    @Test
    @Config(shadows = GalleryJobTest.ModelScore.class)
    public void aPhotoScoredInTheBackgroundIsServedByTheScoreProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtil.PHOTO_PERMISSION);
        TogglesRepository.onDataUpdate(new JSONArray("[{\"name\":\"backend_photo_score_switch\",\"value\":\"ON\"}]"));
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(OnePhoto.class).create(media);

        PreScoreManager.getInstance(app).startPreScore();
        waitUntil(() -> !served(app).isEmpty());
        assertEquals(Collections.singletonList("content://media/external/images/media/21 0.25"), served(app));
    }

    /**
     * A full page of the device's photos that has no album (no bucket name, as for photos at the storage's root) still
     * offers the next page (LocalRepository.search), so the photos after it load.
     */
    @Test
    public void aPageOfPhotosWithNoAlbumStillOffersTheNextPage() throws Exception {
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(RootPhotos.class).create(media);
        LocalRepositoryV2 photos = LocalRepositoryV2.Companion.getInstance();
        LocalRepository.Param page = new LocalRepository.Param(new String[] {""}, 0, 2, Collections.emptyList(),
                new String[] {"image/jpeg"}, photos.getDefaultSort(), "");
        SearchResponseBody<?, ?> first = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> photos.search(page, (Continuation) done));
        assertEquals(1, first.getNextPageToken());
    }

    /**
     * The home's begin button (BeginButtonClickListener, StartActivity.startSelectPhotoFlow) opens the prints' photo picker,
     * FPSelectPhotoActivity (SelectPhotoPicker.showForPrints), over the device's photos; a photo tapped in its library comes
     * back to the home's picker listener (SelectPhotoListenerHelper), which puts it in the prints cart. Its cells show the
     * photos, which Glide loads from the media store (PhotoItemProvider).
     */
    @Test
    public void beginPicksAPhotoOfTheDeviceForThePrintsCart() throws Exception {
        List<Uri> onDevice = DevicePhotos.takeCameraPhotos(3);
        FPSelectPhotoActivity picker = pickAPhotoForThePrints(onDevice);
        for (PhotoItemView cell : shownViews(picker.getWindow().getDecorView(), PhotoItemView.class)) {
            waitUntil(() -> cell.getImgPhoto().getDrawable() instanceof BitmapDrawable);
            assertTrue(cell.getImgPhoto().getDrawable() instanceof BitmapDrawable);
        }
        List<Cart.CartItem> items = Cart.getInstance().getItems();
        assertEquals(1, items.size());
        assertTrue(items.get(0).uri, onDevice.contains(Uri.parse(items.get(0).uri)));
    }

    /**
     * The gallery's receivers in the prints' picker: a photo that leaves the prints cart (Cart.removeItem, which announces
     * cart_date_updated) is no longer selected in the picker, and the deals' dismissal of the picker
     * (MDBaseUpsellFragment.dismissSelectPhoto: ACTION_DISMISS_SELECT_PHOTO) closes it.
     */
    @Test
    public void thePickerFollowsTheCartAndClosesWhenDismissed() throws Exception {
        FPSelectPhotoActivity picker = pickAPhotoForThePrints(DevicePhotos.takeCameraPhotos(3));
        assertEquals(1, picker.getSelectPhotoView().getSelectPhotosCount());
        Cart.getInstance().removeItem(Cart.getInstance().getItems().get(0));
        runWithTheServer(Duration.ofMillis(500));
        assertEquals(0, picker.getSelectPhotoView().getSelectPhotosCount());
        MDBaseUpsellFragment.dismissSelectPhoto();
        waitUntil(picker::isFinishing);
        assertTrue(picker.isFinishing());
    }

    /**
     * A photo picked in the prints' picker stays selected when the gallery stops and starts again without leaving, as when
     * the user opens the system settings for photo access and comes back (GallerysFragment.onStop).
     */
    @Test
    public void aPickedPhotoStaysSelectedWhenTheGalleryStopsAndStartsAgain() throws Exception {
        FPSelectPhotoActivity picker = pickAPhotoForThePrints(DevicePhotos.takeCameraPhotos(3));
        waitUntil(() -> GallerySelectedManager.INSTANCE.size() == 1);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(picker);
        instrumentation.callActivityOnStop(picker);
        instrumentation.callActivityOnRestart(picker);
        instrumentation.callActivityOnStart(picker);
        instrumentation.callActivityOnResume(picker);
        assertEquals(1, GallerySelectedManager.INSTANCE.size());
    }

    /**
     * Instagram's sign-in (InstagramSignInPage.onSignInClicked: AuthActivity) sends the user to Instagram's authorize page
     * with the gallery's Instagram config (GalleryLib.initialize's, from FPLib's config); Instagram's redirect back with a
     * code hands the code to the sign-in page, which would trade it with Instagram for a token.
     */
    @Test
    public void instagramSignInOpensTheAuthorizePageWithTheGallerysConfig() {
        InstagramConfig config = GalleryLib.INSTANCE.getGalleryConfig().getInstagramConfig();
        AuthActivity auth = open(AuthActivity.class, new Intent());
        Intent browser = shadowOf(auth).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri authorize = browser.getData();
        assertEquals("api.instagram.com", authorize.getHost());
        assertEquals(config.getClientId(), authorize.getQueryParameter("app_id"));
        assertEquals(config.getRedirectUri(), authorize.getQueryParameter("redirect_uri"));
        // the redirect, as onNewIntent hands it on
        assertTrue(auth.handleAuthResult(new Intent(Intent.ACTION_VIEW, Uri.parse(config.getRedirectUri() + "?code=granted"))));
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals("granted", shadowOf(auth).getResultIntent().getStringExtra("code"));
    }

    /**
     * Where nothing on the device opens Instagram's authorize page (no browser: Android's startActivity then fails, as
     * Robolectric's does when it checks activities), the sign-in says so, as its code does.
     */
    @Test
    public void instagramSignInWithNoBrowserSaysSo() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AuthActivity auth = open(AuthActivity.class, new Intent());
        assertEquals(auth.getString(R.string.g_no_browser), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The gallery's cloud sources (the picker's source list) include OneDrive, which opens on its sign-in page once MSAL's
     * app, made from the app's MSAL config (its redirect's BrowserTabActivity in the manifest), finds no account; its
     * sign-in (MSAL's interactive sign-in, OneDriveRepositoryMicroGraph.signIn) fails here, where Microsoft's sign-in
     * service can't be reached, and the gallery, told of the failure, goes back to the device's photos.
     */
    @Test
    public void oneDriveFromTheSourceListOpensAsFarAsItsSignIn() throws Exception {
        // the page shows its sign-in once its status check (MSAL, on a background thread) has answered: alone, that can take more than a second
        FPSelectPhotoActivity picker = openFromTheSourceList(SOURCE.GALLERY_SOURCE_ONEDRIVE, R.string.g_onedrive_signin_button);
        ViewPager2 pages = picker.findViewById(R.id.vp_gallery);
        assertTrue(texts(picker).contains(picker.getString(R.string.g_onedrive_signin_title)));
        assertNotNull(OneDriveRepositoryMicroGraph.Companion.getInstance().getSingleAccountApp());
        clickText(picker.getWindow().getDecorView(), picker.getString(R.string.g_onedrive_signin_button));
        waitUntil(() -> pages.getCurrentItem() == 0);
        assertEquals(SOURCE.GALLERY_SOURCE_LOCAL, ((GallerySource) sources(picker).get(pages.getCurrentItem())).getSource());
    }

    /**
     * The other cloud sources of the list open on their sign-in pages (BaseSignInFragment's layout), whose button starts
     * the source's own sign-in: Facebook's SDK login (FacebookActivity; its server calls fail here), Instagram's
     * authorize page (AuthActivity), Dropbox's OAuth (the SDK's AuthActivity, which the manifest declares for the app
     * key's db- scheme, or Auth.startOAuth2PKCE refuses), and the app's own photos ("Your orders") the app's sign-in.
     */
    @Test
    public void facebookFromTheSourceListStartsTheFacebookLogin() throws Exception {
        assertEquals(FacebookActivity.class.getName(), signInFromTheSourceList(SOURCE.GALLERY_SOURCE_FACEBOOK, R.string.g_facebook_signin_button));
    }

    @Test
    public void instagramFromTheSourceListStartsItsAuthorizePage() throws Exception {
        assertEquals(AuthActivity.class.getName(), signInFromTheSourceList(SOURCE.GALLERY_SOURCE_INSTAGRAM, R.string.g_instagram_signin_button));
    }

    @Test
    public void dropboxFromTheSourceListStartsDropboxsOAuth() throws Exception {
        assertEquals(com.dropbox.core.android.AuthActivity.class.getName(), signInFromTheSourceList(SOURCE.GALLERY_SOURCE_DROPBOX, R.string.g_dropbox_signin_button));
    }

    /**
     * An Instagram album's page (InstagramPhotoFragment, the album's secondary page) loads more with the next cursor that
     * its last page gave (the page's paging address): the page that the cursor points to is the one added.
     */
    @Test
    public void anInstagramAlbumLoadsMoreFromItsNextCursor() throws Exception {
        HttpServer instagram = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        instagram.createContext("/album/children", exchange -> {
            byte[] body = "{\"data\":[{\"id\":\"m2\",\"media_type\":\"IMAGE\",\"media_url\":\"https://vendor.example/m2.jpg\"}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        instagram.start();
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            InstagramPhotoFragment album = new InstagramPhotoFragment();
            Bundle args = new Bundle();
            args.putString("param_page_id", "album");
            album.setArguments(args);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, album).commitNow();
            BaseQuickAdapter<?, ?> shown = (BaseQuickAdapter<?, ?>) album.recyclerView.getAdapter();
            View loading = album.requireView().findViewById(R.id.v_loading);
            // the first page, asked for while signed out, comes back empty at once
            waitUntil(() -> loading.getVisibility() == View.GONE);
            InstagramRepository.Companion.getInstance().saveAccount(
                    new InstagramAccount("token-1", null, 3600, System.currentTimeMillis() + 3600_000L), false);
            album.loadContent("http://127.0.0.1:" + instagram.getAddress().getPort() + "/album/children?after=1");
            waitUntil(() -> loading.getVisibility() == View.GONE);
            List<String> ids = new ArrayList<>();
            for (Object item : shown.getData()) if (item instanceof InstagramBean) ids.add(((InstagramBean) item).getId());
            assertEquals(Collections.singletonList("m2"), ids);
        } finally {
            instagram.stop(0);
            InstagramRepository.Companion.getInstance().getDataStore().clear();
        }
    }

    /**
     * An Instagram token saved as the sign-in saves it (InstagramRepository.requestToken: saveAccount) tells the gallery's
     * account listeners that the account changed, not that it was removed.
     */
    @Test
    public void aSavedInstagramTokenTellsTheListenersTheAccountChanged() {
        List<String> events = new ArrayList<>();
        GalleryPhotoAccountManager.AccountChangedListener listener = new GalleryPhotoAccountManager.AccountChangedListener() {
            @Override public void onAccountAdded() { events.add("added"); }
            @Override public void onAccountRemoved() { events.add("removed"); }
            @Override public void onAccountChanged() { events.add("changed"); }
            @Override public void onAccountSwitched() { events.add("switched"); }
            @Override public void onAccountCleared() { events.add("cleared"); }
        };
        GalleryPhotoAccountManager.INSTANCE.getListeners().add(listener);
        try {
            InstagramRepository.Companion.getInstance().saveAccount(
                    new InstagramAccount("token-1", null, 3600, System.currentTimeMillis() + 3600_000L), true);
            assertEquals(Collections.singletonList("changed"), events);
        } finally {
            GalleryPhotoAccountManager.INSTANCE.getListeners().remove(listener);
            InstagramRepository.Companion.getInstance().getDataStore().clear();
        }
    }

    /**
     * The date filter's year row (DateRangeFilterAdapter's YearViewHolder), tapped while no year is picked yet, hands
     * the row's year to the page's onYearClick.
     */
    @Test
    public void aYearTappedWithNoYearPickedIsHandedOn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(host).inflate(R.layout.g_item_date_range_filter_year, null, false);
        List<Integer> picked = new ArrayList<>();
        YearViewHolder holder = new YearViewHolder(row, year -> {
            picked.add(year);
            return Unit.INSTANCE;
        });
        new YearClickListener(DateRangeFilterSelection.None.INSTANCE, holder, 2021).onClick(row);
        assertEquals(Collections.singletonList(2021), picked);
    }

    @Test
    public void theAppsOwnPhotosFromTheSourceListSendANewUserToSignIn() throws Exception {
        assertEquals(SignInActivity.class.getName(), signInFromTheSourceList(SOURCE.GALLERY_SOURCE_JALLATOR, R.string.g_jallator_signin_button));
    }

    /**
     * Signed in, "Your orders" (JallatorMainPage) lists the account's albums from the server (albums.list): a paid order's
     * album, tapped, opens on the photo of its cart (JallatorSecondPage, albums.album).
     */
    @Test
    public void yourOrdersListsAPaidOrdersAlbumWithItsPhoto() throws Exception {
        String order = ShopOrdersJobTest.paidOrder();
        FPSelectPhotoActivity picker = openThePrintsPicker();
        tapInTheSourceList(picker, SOURCE.GALLERY_SOURCE_JALLATOR);
        RecyclerView[] albums = new RecyclerView[1];
        int[] at = {-1};
        waitUntil(() -> {
            for (RecyclerView list : shownViews(picker.getWindow().getDecorView(), RecyclerView.class)) {
                if (!(list.getAdapter() instanceof JallatorAlbumAdapter)) continue;
                JallatorAlbumAdapter adapter = (JallatorAlbumAdapter) list.getAdapter();
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (order.equals(adapter.getData().get(i).getAlbum_id())) at[0] = i + adapter.getHeaderLayoutCount();
                }
                if (at[0] >= 0) albums[0] = list;
            }
            return albums[0] != null;
        });
        assertNotNull(order, albums[0]);
        runFrames(Duration.ofMillis(200));
        albums[0].findViewHolderForAdapterPosition(at[0]).itemView.performClick();
        waitUntil(() -> !albumPhotos(picker).isEmpty());
        assertEquals(1, albumPhotos(picker).size());
        assertTrue(albumPhotos(picker).get(0), albumPhotos(picker).get(0).contains("/album_photo?guid="));
    }

    /** The addresses of the album photos (the app's own, com.zalrolix.gallerylib.jallator.bean.Photo) that the picker's lists hold. */
    private static List<String> albumPhotos(FPSelectPhotoActivity picker) {
        List<String> photos = new ArrayList<>();
        for (RecyclerView list : shownViews(picker.getWindow().getDecorView(), RecyclerView.class)) {
            if (!(list.getAdapter() instanceof BaseQuickAdapter)) continue;
            for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                if (item instanceof com.zalrolix.gallerylib.jallator.bean.Photo) photos.add(((com.zalrolix.gallerylib.jallator.bean.Photo) item).getDownloadPath());
            }
        }
        return photos;
    }

    /**
     * Google Drive opens on its sign-in page with Google's user data statement (its link opens the policy page); its
     * sign-in asks Play services' authorization client, which this device lacks: the page, told so, stays.
     */
    @Test
    public void googleDriveFromTheSourceListOpensAsFarAsItsSignIn() throws Exception {
        FPSelectPhotoActivity picker = openFromTheSourceList(SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE, R.string.g_google_drive_signin_button);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tvGoogleStatement).getVisibility());
        clickText(picker.getWindow().getDecorView(), picker.getString(R.string.g_google_drive_signin_button));
        waitUntil(() -> !ShadowLog.getLogsForTag("GoogleDriveSignInPage").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("GoogleDriveSignInPage").get(0).throwable instanceof ApiException);
        assertTrue(texts(picker).contains(picker.getString(R.string.g_google_drive_signin_button)));
    }

    /**
     * The picker's new-photo banner, clicked and its photos picked (NewPhotoCheckUtils: the banner click stored, the size
     * reached), is reset after an order (BasePaymentActivity: resetBanner): the size reached is cleared with the click.
     */
    @Test
    public void newPhotoBannerResetClearsTheSizeReached() {
        NewPhotoCheckUtils.INSTANCE.setHasClickedBanner(true);
        NewPhotoCheckUtils.INSTANCE.setHasGotToSelectSize(true);
        assertTrue(NewPhotoCheckUtils.INSTANCE.getHasGotToSelectSize());
        NewPhotoCheckUtils.INSTANCE.resetBanner();
        assertFalse(NewPhotoCheckUtils.INSTANCE.hasClickedBanner());
        assertFalse(NewPhotoCheckUtils.INSTANCE.getHasGotToSelectSize());
    }

    /** The source list of the picker. */
    private static List<?> sources(FPSelectPhotoActivity picker) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) picker.findViewById(R.id.rv_gallery_source)).getAdapter()).getData();
    }

    /** The prints' picker, with the source tapped in its source list, once the source's page shows the text. */
    private static FPSelectPhotoActivity openFromTheSourceList(SOURCE source, int shown) throws InterruptedException {
        FPSelectPhotoActivity picker = openThePrintsPicker();
        int at = tapInTheSourceList(picker, source);
        waitUntil(() -> texts(picker).contains(picker.getString(shown)));
        assertTrue(texts(picker).contains(picker.getString(shown)));
        assertEquals(at, ((ViewPager2) picker.findViewById(R.id.vp_gallery)).getCurrentItem());
        return picker;
    }

    /** The source tapped in the picker's source list: its place in the list. */
    private static int tapInTheSourceList(FPSelectPhotoActivity picker, SOURCE source) throws InterruptedException {
        RecyclerView list = picker.findViewById(R.id.rv_gallery_source);
        int at = 0;
        while (((GallerySource) sources(picker).get(at)).getSource() != source) at++;
        list.scrollToPosition(at);
        runFrames(Duration.ofMillis(200));
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        runWithTheServer(Duration.ofSeconds(1));
        return at;
    }

    /** The screen that the source's sign-in button starts, from its page that the picker's source list opens. */
    private static String signInFromTheSourceList(SOURCE source, int button) throws InterruptedException {
        FPSelectPhotoActivity picker = openFromTheSourceList(source, button);
        while (shadowOf(picker).getNextStartedActivity() != null);
        clickText(picker.getWindow().getDecorView(), picker.getString(button));
        Intent started = shadowOf(picker).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    /** The home's begin button, on the launcher as its launcher intent opens it: the prints' photo picker. */
    private static FPSelectPhotoActivity openThePrintsPicker() {
        Application app = RuntimeEnvironment.getApplication();
        StartActivity home = open(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        home.findViewById(R.id.begin_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FPSelectPhotoActivity.class.getName(), started.getComponent().getClassName());
        return open(FPSelectPhotoActivity.class, started);
    }

    /** The first of the device's photos, tapped in the prints' picker, once it is in the prints cart. */
    private static FPSelectPhotoActivity pickAPhotoForThePrints(List<Uri> onDevice) throws InterruptedException {
        FPSelectPhotoActivity picker = openThePrintsPicker();
        DevicePhotos.tapTheFirstInTheLibrary(picker, onDevice);
        waitUntil(() -> !Cart.getInstance().getItems().isEmpty());
        return picker;
    }

    /** The scores that this app's provider serves, read as a sister app reads them: from a binder thread (Room refuses the main thread). */
    private static List<String> served(Application app) {
        FutureTask<List<String>> served = new FutureTask<>(() -> {
            List<String> rows = new ArrayList<>();
            try (Cursor scores = app.getContentResolver().query(
                    Uri.parse("content://" + PhotoScoreContract.INSTANCE.buildAuthority(app.getPackageName()) + "/scores"), null, null, null, null)) {
                while (scores.moveToNext()) rows.add(scores.getString(0) + " " + scores.getFloat(1));
            }
            Collections.sort(rows);
            return rows;
        });
        new Thread(served).start();
        try {
            return served.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's media store, holding one camera photo (4000 x 3000) that has no score yet. */
    public static class OnePhoto extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor photos = new MatrixCursor(new String[] {"_id", "bucket_display_name", "date_modified", "date_added", "datetaken",
                    "orientation", "mime_type", "_size", "width", "height", "_display_name", "_data", "relative_path", "is_favorite"});
            photos.addRow(new Object[] {21L, "Camera", 1700000000L, 1700000000L, 1700000000000L, 0, "image/jpeg", 2048L, 4000, 3000,
                    "IMG_21.jpg", "/sdcard/DCIM/Camera/IMG_21.jpg", "DCIM/Camera/", 0});
            return photos;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /** The device's media store, holding two photos at the storage's root: no bucket name. */
    public static class RootPhotos extends OnePhoto {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor photos = new MatrixCursor(((MatrixCursor) super.query(uri, projection, selection, selectionArgs, sortOrder)).getColumnNames());
            for (long id = 31; id <= 32; id++) {
                photos.addRow(new Object[] {id, null, 1700000000L, 1700000000L, 1700000000000L, 0, "image/jpeg", 2048L, 4000, 3000,
                        "IMG_" + id + ".jpg", "/sdcard/IMG_" + id + ".jpg", "/", 0});
            }
            return photos;
        }
    }

    /** The image-quality model's answer for every photo. */
    @Implements(UIQAImageQualityAnalyzer.class)
    public static class ModelScore {
        @Implementation
        protected Object analyzeImage(BestPhotoItem photo, CoroutineDispatcher dispatcher, Continuation<? super Float> done) {
            return 0.25f;
        }
    }

    /** The photo book app's score provider: two scores of the current algorithm. */
    public static class SisterAppScores extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (uri.getPath().equals("/count")) {
                MatrixCursor count = new MatrixCursor(new String[] {"scored_count"});
                count.addRow(new Object[] {2});
                return count;
            }
            MatrixCursor scores = new MatrixCursor(new String[] {"uri", "score", "date_modified", "algorithm"});
            scores.addRow(new Object[] {"content://media/external/images/media/11", 0.75f, 1700000000000L, "uiqa_uhd_0514_enc"});
            scores.addRow(new Object[] {"content://media/external/images/media/12", 0.5f, 1700000001000L, "uiqa_uhd_0514_enc"});
            return scores;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /** A sister app's score provider that refuses every query. */
    public static class RefusingScores extends SisterAppScores {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            throw new SecurityException("Permission Denial: " + uri);
        }
    }

    /** Play has delivered every pack asked about (the stand-in's Play Store delivers none). */
    @Implements(AssetPackManager.class)
    public static class DeliveredPacks {
        @Implementation
        protected Task<AssetPackStates> getPackStates(List<String> packNames) {
            Map<String, AssetPackState> states = new HashMap<>();
            for (String name : packNames) states.put(name, new AssetPackState(name, AiPackStatus.COMPLETED, 0, 0, 0));
            return Tasks.forResult(new AssetPackStates(0, states));
        }
    }
}
