package com.alnoro.jallator.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleDispatcher;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.FPLocaleManager;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.utilities.networking.MultiAPIRepository;
import com.alnoro.jallator.utilities.networking.PromoOverlayController;
import com.alnoro.jallator.workflow.pages.rewards.RewardsManager;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.TikTokBusinessManager;
import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.config.AppConfigManager;
import com.zalrolix.fp.commonbusiness.livechat.ChatConfigure;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatWindow;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.gallerylib.onedrive.repository.OneDriveRepositoryMicroGraph;
import com.bumptech.glide.Glide;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.zalrolix.repository.MyDealsRepository;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.sku.SkuDatabase;
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper;
import com.zalrolix.screens.mydeals.upsell.sku.SkuManager;
import com.zalrolix.screens.mydeals.upsell.sku.SkuRepository;
import com.zalrolix.taskmanager.impl.TaskManagerImpl;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import server.CartRequests;
import server.HelpRequests;
import server.ShopServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base of the job tests: the program starts as Android starts it (ProgramTestRunner: the merged manifest, its
 * providers, the Application), and any failure of the start fails the test. Its server is the shop server's stand-in
 * (ServerSetting).
 */
@RunWith(ProgramTestRunner.class)
@Config(shadows = ServerSetting.class)
public abstract class JobTest {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The controller of each screen that the test opened, by the screen that it opened. */
    private static final Map<Activity, ActivityController<?>> drives = new HashMap<>();

    /**
     * Before each start (ProgramTestRunner, ahead of the Application): Android starts the program in a new process, but
     * the tests share one JVM, and Robolectric gives each test new files. These singletons would keep what an earlier test
     * left: the two PersistData hold the SharedPreferences of an earlier test's Application; FPLocaleManager an earlier
     * start's country, which sends onCreate to read AppInfo's country, one that the rule tests clear; the SKU cache (its
     * manager, the one SkuHelper keeps, repository and Room database) the SKUs an earlier test stored; and AppInfo's
     * activity callbacks, registered once, on an earlier test's Application, so that the screen on top
     * (AppInfo.getThisActivityName) would stay an earlier test's.
     * androidx.startup's AppInitializer would skip the initializers that it ran for an earlier test's Application (so that
     * ProcessLifecycleOwner never saw this test's activities start, and BaseApplication.startOrPendIntent held intents
     * back), WorkManager and ML Kit would refuse their second initialization, and ProcessLifecycleOwner and
     * BaseApplication would keep an earlier test's foreground state. The server's kind (AppInfo) is read from the
     * develop-mode list once a process, and ApiClient keeps the Retrofit clients that it built for that server; Account
     * keeps the session key and customer info that it read from an earlier test's preferences, and AppInfo the session key
     * that an earlier test's sign-in set (the picker hands it to the gallery's own photos); MultiAPIRepository
     * holds its first request's and its registration's state; TikTokBusinessManager would skip the start's TikTok setup
     * that it ran for an earlier test's Application; RewardsManager keeps the rewards of an earlier test's account; Cart keeps its carts (and which is active), read from an earlier test's
     * files, and the task manager, which runs the photo uploads, an earlier test's Application and tasks; McUtils the McMenu
     * activity of an earlier test's launch answer, which would make the home the combined home; AIFilterManager the photo
     * listener of an earlier test's launcher (StartActivity sets it), which would take the AI filter's photos; the OneDrive
     * repository MSAL's app, made on an earlier test's Application. The shop server's
     * stand-in declines payments again, as it does unless a test sets it to take them, and opens its live chat again, unless
     * a test closes it; the live chat's one window (LiveChatWindow) would keep the web view, made on an earlier test's
     * Application and pointed at its chat, and LiveChatManager the chat of an earlier test's answer. AppConfigManager keeps
     * the configuration that it read from an earlier test's preferences (or that an earlier test set), which a new process
     * reads from its own.
     */
    public static void startAsANewProcess() throws ReflectiveOperationException {
        com.alnoro.wrenda.commonlibrary.data.PersistData.sharedInstance = null;
        com.alnoro.jallator.tools.PersistData.sInstance = null;
        FPLocaleManager.instance = null;
        SkuDatabase.Companion.setINSTANCE(null);
        SkuRepository.Companion.setInstance(null);
        AppInfo.lifecycleCallbacks = null;
        Field skuManager = SkuManager.class.getDeclaredField("instance");
        skuManager.setAccessible(true);
        skuManager.set(null, null);
        setStatic(SkuHelper.class, "manager", null);
        SkuHelper.isSkuMapReady = false;
        setStatic(AppInitializer.class, "sInstance", null);
        setStatic(WorkManagerImpl.class, "sDelegatedInstance", null);
        setStatic(WorkManagerImpl.class, "sDefaultInstance", null);
        // ML Kit's one context is in an obfuscated field, so it is found by its type
        for (Field field : MlKitContext.class.getDeclaredFields()) {
            if (field.getType() == MlKitContext.class) setStatic(MlKitContext.class, field.getName(), null);
        }
        freshProcessLifecycle();
        setStatic(BaseApplication.class, "wasAppStarted", false);
        setStatic(BaseApplication.class, "pendingIntent", null);
        setStatic(BaseApplication.class, "pendingIntentSourceActivity", null);
        BaseApplication.wasInBackground = true;
        BaseApplication.isBackgroundForNotification = true;
        AppInfo.serverKind = null;
        ApiClient.Companion.getRetrofitCache().clear();
        setStatic(Account.class, "sessionKey", null);
        AppInfo.sessionKeys.clear();
        setStatic(Account.class, "info", null);
        MultiAPIRepository.instance = null;
        MultiAPIRepository.firstRequest = true;
        MultiAPIRepository.relaunchFlag = true;
        MultiAPIRepository.registered = false;
        MultiAPIRepository.lastRequestTime = 0;
        setStatic(TikTokBusinessManager.class, "initialized", false);
        RewardsManager.getInstance().rewards.clear();
        setStatic(McUtils.class, "instance", null);
        McUtils.Companion.setLastResolvedModel(null);
        AIFilterManager.INSTANCE.setAiPhotoAddListener(null);
        OneDriveRepositoryMicroGraph.Companion.getInstance().setSingleAccountApp(null);
        // The photo picker would stay "shown" (an earlier test's picker was never dismissed), so that its next show() opened
        // nothing, and a click within the debounce window of an earlier test's click would be dropped; the prints' carts
        // hold an earlier test's Application, the task manager an earlier test's database, the calendar's template and book
        // managers and persisted data an earlier test's files (and the book manager an earlier test's calendar in progress).
        SelectPhotoPicker.resetIsShown();
        GestureUtil.setLastClickTime(0);
        GestureUtil.lastFastClickTime = 0;
        Cart.CartManager.normalCart = null;
        Cart.CartManager.deepLinkCart = null;
        Cart.CartManager.drawerCart = null;
        Cart.CartManager.activeCartType = Cart.CartType.NormalPrint;
        setStatic(TaskManagerImpl.class, "instance", null);
        setStatic(TaskManagerImpl.class, "defaultInstance", null);
        CartRequests.takePayments(false);
        HelpRequests.chatOpen(true);
        LiveChatWindow.getInstance().webView = null;
        setStatic(LiveChatManager.class, "chatConfigure", new ChatConfigure());
        CALLayoutTemplateManager.Companion.getInstances().clear();
        CALPhotoBookManager.Companion.getInstances().clear();
        CALPersistData.calendarInstance = null;
        CALPersistData.instantInstance = null;
        AppConfigManager.configuration.setValue(null);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * ProcessLifecycleOwner as a new process has it: no activity started or resumed, stopped, and a new registry without
     * the earlier tests' observers; its initializer then attaches it (and LifecycleDispatcher) to this test's Application.
     */
    private static void freshProcessLifecycle() throws ReflectiveOperationException {
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        Object[][] fresh = {{"startedCounter", 0}, {"resumedCounter", 0}, {"pauseSent", true}, {"stopSent", true},
                {"handler", null}, {"registry", new LifecycleRegistry(owner)}};
        for (Object[] value : fresh) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField((String) value[0]);
            field.setAccessible(true);
            field.set(owner, value[1]);
        }
        Field dispatcher = LifecycleDispatcher.class.getDeclaredField("initialized");
        dispatcher.setAccessible(true);
        ((AtomicBoolean) dispatcher.get(null)).set(false);
    }

    /**
     * The repositories that the program fills from the server, which a new process has empty: PreferencesRepository
     * knows whether it has the preferences and the SKU map (a later test's loading screen would wait for a SKU map that
     * nobody fetches), MyDealsRepository keeps the deals, and MDUpsellManager's one session its product and the deals
     * that a list screen shows (a later test's list would show them), and PromoOverlayController's one instance the promo of
     * the launch answer and whether its overlay shows (a later test's home would show it), DynamicPCUManager's one instance
     * the dynamic product in use and DynamicTemplateManager its templates and ui cells (a later test's designer would open
     * them), MDProductJsonManager and MDCart the deals' items and photos (a later test's purchase would take them up), and
     * MDHolidayCardCart its cards (a later test's holiday card designer and cart would show them), MDCardCacheManager whether
     * the holiday intro was seen as its one instance read it, and MDHolidayCardTemplateManager its designs and a refresh
     * still "updating" (its answer went with the earlier test's looper: a later designer's refresh would never start).
     * They go after the test, as their classes read the Application as they load.
     */
    @After
    public void forgetTheServersData() throws ReflectiveOperationException {
        setStatic(PreferencesRepository.class, "instance", null);
        setStatic(MyDealsRepository.class, "instance", null);
        PromoOverlayController.getInstance().promoInfo = null;
        PromoOverlayController.getInstance().overlayShowing = false;
        PromoOverlayController.getInstance().hasShownThisSession = false;
        DynamicPCUManager.getInstance().reset(true, true);
        DynamicTemplateManager.instance = null;
        MDProductJsonManager.productJsonMap.clear();
        MDCart.getInstance().clearCartInstance();
        MDHolidayCardCart.getInstance().clear();
        setStatic(MDCardCacheManager.class, "instance", null);
        MDHolidayCardTemplateManager.getInstance().clearAllData(false);
        MDHolidayCardTemplateManager.instance = null;
        MDHolidayCardTemplateManager.updating = false;
        // the session's one instance is final: it takes a new session's values
        MDUpsellManager fresh = new MDUpsellManager();
        for (Field field : MDUpsellManager.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            Object value = field.get(MDUpsellManager.getInstance());
            if (!Modifier.isFinal(field.getModifiers())) field.set(MDUpsellManager.getInstance(), field.get(fresh));
            else if (value instanceof Collection) ((Collection<?>) value).clear();
            else if (value instanceof Map) ((Map<?, ?>) value).clear();
        }
    }

    /**
     * Ends the screens that the test opened, as Android would, and runs the frames they leave: a Compose screen's frame
     * left pending would keep Compose's frame dispatcher waiting for it in the later tests of the same JVM. Then the
     * requests that the program still has out end with the test, as they would with its process: the tests share one
     * main looper, so an answer that came after the test would run its callback in the next test.
     */
    @After
    public void closeScreens() throws InterruptedException {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (Throwable ignored) {
                // a screen that fails as it closes has had its test
            }
        }
        opened.clear();
        drives.clear();
        runFrames(Duration.ofMillis(100));
        endTheRequests();
    }

    /**
     * Cancels the calls of the program's HTTP clients (ApiClient's, one for each Retrofit that it keeps) and waits, at most
     * 5 s, until none is queued or running and the shop server's stand-in answers none; the callbacks of the cancelled
     * calls, posted to the main looper, go with the test's looper queue.
     */
    private static void endTheRequests() throws InterruptedException {
        List<Dispatcher> dispatchers = new ArrayList<>();
        synchronized (ApiClient.Companion) { // as ApiClient.retrofit fills the cache
            for (Retrofit retrofit : ApiClient.Companion.getRetrofitCache().values()) {
                if (retrofit.callFactory() instanceof OkHttpClient) dispatchers.add(((OkHttpClient) retrofit.callFactory()).dispatcher());
            }
        }
        dispatchers.forEach(Dispatcher::cancelAll);
        for (int i = 0; i < 500 && (ShopServer.answering() || dispatchers.stream().anyMatch(d -> d.runningCallsCount() + d.queuedCallsCount() > 0)); i++) {
            Thread.sleep(10);
        }
    }

    /** Opens the activity from the intent, as the program's own startActivity would, and lets its main looper run. */
    protected static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), activityClass.getName());
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        opened.add(controller);
        drives.put(controller.get(), controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Runs the screen's window enter transition where its caller started it with a scene transition
     * (ActivityOptions.makeSceneTransitionAnimation, whose options the start carries), as Android does and Robolectric
     * doesn't: its content shows under the transition, whose listeners hear its end once the frames have run.
     */
    public static void enterTransition(Activity activity, Bundle options) {
        // ActivityOptions' animation type, ANIM_SCENE_TRANSITION
        if (options == null || options.getInt("android:activity.animType") != 5 || activity.getWindow().getEnterTransition() == null) return;
        View content = activity.findViewById(android.R.id.content);
        content.setVisibility(View.INVISIBLE);
        TransitionManager.beginDelayedTransition((ViewGroup) activity.getWindow().getDecorView(), activity.getWindow().getEnterTransition());
        content.setVisibility(View.VISIBLE);
    }

    /**
     * The screen that the test opened, which started another for a result, once that one has finished: as on Android it
     * stopped under it, restarts, gets the result that the other set for the request, and resumes.
     */
    protected static void backFrom(Activity finished, Activity caller, ShadowActivity.IntentForResult request) {
        ActivityController<?> controller = drives.get(caller);
        controller.pause().stop().restart();
        shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        controller.resume();
    }

    /** The screen that the test opened as it shows now: the new one where it recreated itself (Activity.recreate: its controller makes it). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T recreated(T activity) {
        return (T) drives.get(activity).get();
    }

    /**
     * Lets the main looper run frame by frame for the given time (idleFor alone would run one frame): for a screen that asks
     * for a frame on every frame, opened with ShadowChoreographer paused so that frames wait for the clock.
     */
    protected static void runFrames(Duration time) {
        Duration frame = ShadowChoreographer.getFrameDelay();
        for (Duration run = Duration.ZERO; run.compareTo(time) < 0; run = run.plus(frame)) shadowOf(Looper.getMainLooper()).idleFor(frame);
    }

    /**
     * Lets the program run for the given time of its clock, its background threads and the shop server's stand-in with
     * it: the main looper 50 ms at a time, with 20 ms of real time between.
     */
    protected static void runWithTheServer(Duration time) throws InterruptedException {
        for (Duration run = Duration.ZERO; run.compareTo(time) < 0; run = run.plusMillis(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** A new customer of the shop server's stand-in, signed in as the sign-up page would sign them in. */
    protected static void signUp(String firstName, String email) throws InterruptedException {
        Account.tryCreateAccount(email, "Prints4" + firstName, firstName, "Lee", "", "", null);
        waitUntil(Account::hasLogin);
        assertTrue(Account.hasLogin());
    }

    /** A data file of the shop server's stand-in (stubs/server/<name>.json), what it serves. */
    protected static JSONObject serverData(String name) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "server", name + ".json")), StandardCharsets.UTF_8));
    }

    /**
     * Waits until the program has the preferences that its start asks the shop server's stand-in for on a fresh install
     * (PurpleRainApp: AppConfigManager.fetchConfigurationFromRemote, answered on an I/O thread), which bring the cancel texts.
     */
    protected static void waitForTheStartsPreferences() throws InterruptedException {
        waitUntil(() -> AppConfigManager.getInstance().getConfig().getCancelText() != null);
    }

    /** Lets the main looper run, and the program's background threads with it, until done holds (at most 20 s: a loaded machine is slow). */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Lets the main looper run until the image loader (Glide, one for all the tests) has no load out and no load's callback
     * left to run, twice in a row 10 ms apart (at most 5 s): a load that ended after the test would run its callback, and
     * the loads that that starts, in the next test.
     */
    protected static void waitForTheImageLoads() throws ReflectiveOperationException, InterruptedException {
        Object engine = field(Glide.get(RuntimeEnvironment.getApplication()), "engine");
        Map<?, ?> loads = (Map<?, ?>) field(field(engine, "jobs"), "jobs");
        for (int i = 0, quiet = 0; i < 500 && quiet < 2; i++) {
            boolean none;
            synchronized (engine) { // as the engine adds and removes its loads
                none = loads.isEmpty();
            }
            quiet = none && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Clicks the view that shows the text. */
    protected static void clickText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** The views of the type that a view shows, in view order. */
    protected static <T extends View> List<T> shownViews(View view, Class<T> type) {
        List<T> views = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return views;
        if (type.isInstance(view)) views.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views.addAll(shownViews(((ViewGroup) view).getChildAt(i), type));
        }
        return views;
    }

    /** The texts that the screen shows, in view order. */
    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The text that the screen's text view of that id shows. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts that a view (a dialog's window, say) shows, in view order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView shown : shownViews(view, TextView.class)) {
            if (shown.getText().length() > 0) texts.add(shown.getText().toString());
        }
        return texts;
    }
}
