/*
 * Serves as the abstract base for the app's screens: it caps the font scale at 1.0 when the
 * context is attached, draws edge-to-edge system bars in the theme's primary colour, installs a
 * toolbar found under a fixed id as the support action bar, and sends back presses through a
 * dispatcher callback. Lifecycle callbacks keep shared static state in step: onCreate and onResume
 * record the newest screen in a static name and weak reference, while onPause and onResume flip
 * the application's background flag and transition timer. A locale-update receiver registered in
 * onCreate and removed in onDestroy triggers forceRefreshUI. Subclasses adjust behaviour through
 * overridable hooks and must implement release, which onDestroy calls last.
 */
package com.alnoro.wrenda.commonlibrary.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Debug;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.SystemBarStyle;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.WindowInsetsUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.ActivityTraceHelper;
import com.alnoro.wrenda.commonlibrary.tools.device.FoldableDeviceHelper;
import com.alnoro.wrenda.commonlibrary.tools.device.FoldableState;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.fpie.R;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity implements IBackPressable, IAdaptable {
    public static final String ACTION_GET_PROMOOVERLAY = "action.get.promooverlay.success";
    public static final String LANGUAGE_EN = "en";
    private static final String TAG = "BaseActivity";
    /**
     * Name and weak reference of the most recently created or resumed screen whose
     * shouldBeLastPossibleActivity returns true; the weak reference lets a destroyed screen be
     * collected, so getLastPossibleActivity can return null.
     */
    private static String lastActivityName;
    private static WeakReference<BaseActivity> lastActivityReference;
    /**
     * Created in onCreate but not registered there; it stays null until onCreate runs.
     */
    protected PromoOverlayReceiver mPromoOverlayReceiver;
    protected final int TOOLBAR_ID = R.id.actionbar;
    public final int TOOLBAR_TITLE = R.id.home_subtitle;
    // app活跃页面
    protected boolean isVisible = false;
    /**
     * Built in the constructor so it can be final; onCreate adds it to the dispatcher bound to
     * this activity's lifecycle.
     */
    protected final OnBackPressedCallback onBackPressedCallback;
    protected final ActivityTraceHelper traceHelper;
    /**
     * Guards registerPromoOverlayReceiver against registering the same receiver twice;
     * unRegisterPromoOverlayReceiver resets it.
     */
    protected boolean promoOverlayReceiverRegistered = false;
    /**
     * Set by either setContentView overload or by setmToolbar; stays null when the layout has no
     * view with the toolbar id.
     */
    @Nullable
    protected Toolbar mToolbar;
    /**
     * Both fields are set only when enableGA4FSDKDeeplink returns true, and onStart and onStop use
     * them behind the same check, so the hook must return the same value for the whole lifecycle
     * or preferences is still null when used.
     */
    private SharedPreferences preferences;
    private SharedPreferences.OnSharedPreferenceChangeListener deepLinkListener;
    /**
     * One dialog shared by showProgressDialog and showProgressLoadDialog, so whichever runs first
     * creates it and the other reuses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Listens for the language-update event and calls forceRefreshUI, which does nothing unless a
     * subclass overrides it.
     */
    private final LocalEventManager.EventReceiver mRefreshLocalUpdateReceiver =
            new LocalEventManager.EventReceiver("action.language.update") {
                @Override
                public void onReceive(Bundle bundle) {
                    forceRefreshUI();
                }
            };

    public BaseActivity() {
        // The trace helper is keyed by getClass().getSimpleName(), so each subclass gets traces
        // under its own name.
        onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressedV2();
            }
        };
        traceHelper = new ActivityTraceHelper(this, getClass().getSimpleName(), true);
    }

    public static String getLastActivityName() {
        return lastActivityName;
    }

    public static void setLastActivityName(String lastActivityName) {
        com.alnoro.wrenda.commonlibrary.base.BaseActivity.lastActivityName = lastActivityName;
    }

    /**
     * Returns null when no screen has been recorded yet or the recorded one has been garbage
     * collected.
     */
    public static BaseActivity getLastPossibleActivity() {
        return com.alnoro.wrenda.commonlibrary.base.BaseActivity.lastActivityReference != null ? com.alnoro.wrenda.commonlibrary.base.BaseActivity.lastActivityReference.get() : null;
    }

    public static void onCalendarLanguageChanged(Activity activity) {
        AppInfo.getThisActivity();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Ends the process with exit code 1 when a debugger is attached; the same check is
        // repeated in onCreate, setContentView(int) and both progress-dialog methods.
        if(Debug.isDebuggerConnected()) System.exit(1);
                Context context = newBase;
                try {
                    // Example: a system fontScale of 1.3 yields a copied configuration with
                    // fontScale 1.0, so layouts render at the default text size; values at or
                    // below 1 pass through unchanged. Any exception leaves context as the
                    // unmodified newBase.
                    if (needOverrideFontScale()) {
                        Configuration configuration = newBase.getResources().getConfiguration();
                        if (configuration.fontScale > 1) {
                            Log.e(TAG, "fontScale: " + configuration.fontScale);
                            Configuration configuration2 = new Configuration(newBase.getResources().getConfiguration());
                            configuration2.fontScale = 1.0f;
                            context = newBase.createConfigurationContext(configuration2);
                        }
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);

                }
                super.attachBaseContext(context);
    }

    public void adaptLayout() {
    }

    /**
     * Errors from dismiss are ignored, so it can be called when no dialog exists or the window is
     * already gone.
     */
    public void dismissProgressLoadDialog() {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An IllegalStateException from the normal dispatch is logged and the key is reported as
        // handled by returning true, so it does not travel further.
        try {
            return super.dispatchKeyEvent(event);
        } catch (IllegalStateException e) {
            LoggerUtil.logException(BaseActivity.TAG, e);
            return true;
        }
    }

    public boolean enableGA4FSDKDeeplink() {
        return false;
    }

    public void onFoldStateChanged(FoldableState state) {

    }

    public void onNavBarStateChanged(boolean isVisible) {

    }

    public void forceRefreshUI() {

    }

    public LiveChatParams getChatParams() {
        return new LiveChatParams();
    }

    public int getColorPrimary() {
        // Resolves colorPrimary from the theme and falls back to the colorPrimary colour resource
        // when the attribute has no value; try-with-resources closes the TypedArray.
        try (TypedArray typedArray = obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.colorPrimary})) {
            return typedArray.getColor(0, ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    public String getScreenTitle() {
        // Returns an empty string when the layout has no title view.
        TextView textView = (TextView) findViewById(TOOLBAR_TITLE);
        if (textView != null) {
            return textView.getText().toString();
        }
        return "";
    }

    @Nullable
    public Toolbar getmToolbar() {
        return mToolbar;
    }

    public int getmToolbarHeight() {
        // Comes from a dimension resource, not from the measured toolbar, so it is the same
        // whether or not a toolbar is present.
        return getResources().getDimensionPixelSize(R.dimen.actionBarHeight);
    }

    public void initGA4FSDKDeeplink() {
        try {
            // Only creates the preferences handle and listener; onStart registers the listener and
            // onStop removes it. On an exception both fields stay as they were.
            this.preferences = getSharedPreferences("google.analytics.deferred.deeplink.prefs", Context.MODE_PRIVATE);
            this.deepLinkListener = new DeeplinkPreferenceListener(this);
        } catch (Exception e) {

        }
    }

    public boolean isApplyImeInsetsEnabled() {
        return false;
    }

    /**
     * Returns true when ColorUtil judges the colour not light; onCreate passes this as the
     * dark-mode test of SystemBarStyle.auto, so a dark primary colour gets the dark-mode bar
     * style.
     */
    public boolean isLightStatusBars(int color) {
        return !ColorUtil.isLightColor(color);
    }

    public boolean isRootViewApplyWindowInsetsEnabled() {
        return true;
    }

    public boolean isRootViewConsumeWindowInsets() {
        return false;
    }

    /**
     * Default true makes attachBaseContext cap large font scales; a subclass returns false to keep
     * the user's scale.
     */
    public boolean needOverrideFontScale() {
        return true;
    }

    @Override
    public void onBackPressedV2() {
        // The callback is switched off before dispatching again so the dispatcher skips it and
        // falls through to the next enabled callback or the default finish, instead of calling
        // back into this method; it stays disabled afterwards.
        if (onBackPressedCallback.isEnabled()) {
            onBackPressedCallback.setEnabled(false);
        }
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "lifecycle_log onConfigurationChanged " + getClass().getSimpleName());
        // Language resources are reset before adaptLayout so the layout hook sees the new
        // configuration.
        AppInfo.resetCurrentLanguageResources();
        onCalendarLanguageChanged(this);
        adaptLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "lifecycle_log onCreate " + getClass().getSimpleName());
        // The fold-state observer is tied to this activity's lifecycle, so onFoldStateChanged only
        // fires while it is active.
        FoldableDeviceHelper.register(this, this);
        FoldableDeviceHelper.getFoldableLiveData().observe(this, this::onFoldStateChanged);
        int colorPrimary = getColorPrimary();
        // The same primary colour is used for both the light and dark scrims; only the icon style
        // depends on isLightStatusBars.
        EdgeToEdge.enable(this, SystemBarStyle.auto(colorPrimary, colorPrimary, resources ->
                isLightStatusBars(colorPrimary)));
        // Runs before any setContentView call, so insets attach to the android.R.id.content
        // container, and the toolbar is passed as a lambda that reads mToolbar each time it is
        // invoked rather than the null it usually holds here.
        setRootViewApplyWindowInsets();
        if (enableGA4FSDKDeeplink()) {
            initGA4FSDKDeeplink();
        }
        if (shouldBeLastPossibleActivity()) {
            setLastActivityName(getClass().getName());
            lastActivityReference = new WeakReference(this);
        }
        if(Debug.isDebuggerConnected()) System.exit(1);
        registerLocaleUpdateReceiver();
        // Only constructed here; a screen that wants promo overlays calls
        // registerPromoOverlayReceiver afterwards.
        mPromoOverlayReceiver = new PromoOverlayReceiver();
        if (AppInfo.getLocaleManager() != null) {
            AppInfo.getLocaleManager().enforceCountryLocale(this);
        }
        // Adding with this as lifecycle owner removes the callback automatically when the activity
        // is destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        if (shouldRequestPortraitOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup sits inside the try so a failure in super.onDestroy or unregistering is logged
        // and still reaches release below.
        try {
            Log.i(TAG, "lifecycle_log onDestroy " + getClass().getSimpleName());
            super.onDestroy();
            unRegisterLocaleUpdateReceiver();
            if (this.traceHelper != null) {
                this.traceHelper.traces.clear();
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);

        }
        release();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "lifecycle_log onPause " + getClass().getSimpleName());
        // The next screen's onResume clears this flag and stops the timer, so only a pause not
        // followed by another resume leaves them set.
        BaseApplication.isBackgroundForNotification = true;
        Log.d("isBackgroundForNotification", "" + BaseApplication.isBackgroundForNotification);
        AppInfo.getApplication().startActivityTransitionTimer();
        AppInfo.getApplication().activityPaused();
        super.onPause();
        isVisible = false;
    }

    public void onPromoOverlayReceive() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "lifecycle_log onResume " + getClass().getSimpleName());
        isVisible = true;
        // Repeats the onCreate bookkeeping so returning to an existing screen makes it the last
        // one again.
        if (shouldBeLastPossibleActivity()) {
            setLastActivityName(getClass().getName());
            lastActivityReference = new WeakReference(this);
        }
        BaseApplication.isBackgroundForNotification = false;
        Log.d("isBackgroundForNotification", "" + BaseApplication.isBackgroundForNotification);
        AppInfo.getApplication().activityResumed();
        AppInfo.getApplication().stopActivityTransitionTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "lifecycle_log onStart " + getClass().getSimpleName());
        // Uses the same hook as onCreate; a true result here with initGA4FSDKDeeplink never run
        // would find preferences null.
        if (enableGA4FSDKDeeplink()) {
            this.preferences.registerOnSharedPreferenceChangeListener(this.deepLinkListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "lifecycle_log onStop " + getClass().getSimpleName());
        if (enableGA4FSDKDeeplink()) {
            this.preferences.unregisterOnSharedPreferenceChangeListener(this.deepLinkListener);
        }
    }

    public void processGA4FSDKDeeplink(String deeplink) {

    }

    public void recoverHomeAsUp() {
    }

    public void registerLocaleUpdateReceiver() {
        // A receiver registered without a lifecycle must be removed by hand; onDestroy does this
        // through unRegisterLocaleUpdateReceiver.
        LocalEventManager.INSTANCE.registerReceiverWithoutLifecycle(this.mRefreshLocalUpdateReceiver);
    }

    public void registerPromoOverlayReceiver() {
        // Call only after onCreate, which creates mPromoOverlayReceiver; repeated calls return
        // early until the receiver is unregistered.
        if (this.promoOverlayReceiverRegistered) {
            return;
        }
        Log.d("PromoOverlayController", "Activity registerPromoOverlayReceiver");
        LocalEventManager.INSTANCE.registerReceiverWithoutLifecycle(this.mPromoOverlayReceiver);
        this.promoOverlayReceiverRegistered = true;
    }

    /**
     * Called at the end of onDestroy, even when the earlier teardown threw.
     */
    public abstract void release();

    @Override
    public void setContentView(int layoutResID) {
        // After inflating, the toolbar under TOOLBAR_ID becomes the action bar with an empty
        // built-in title, since titles go to the TOOLBAR_TITLE view, plus the left-arrow indicator
        // and toolbar style; failures are logged and the layout stays. The listener here is built
        // with 1, while the View overload passes 0.
        if(Debug.isDebuggerConnected()) System.exit(1);
        super.setContentView(layoutResID);
        try {
            Toolbar toolbar = (Toolbar) findViewById(TOOLBAR_ID);
            if (toolbar != null) {
                this.mToolbar = toolbar;
                setSupportActionBar(toolbar);
            }
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("");
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_left);
                getSupportActionBar().getThemedContext().getTheme().applyStyle(R.style.MyToolbarStyle, true);
            }
        } catch (Exception e) {
            android.util.Log.e("FBYActivity", "No find Toolbar");
        }
        try {
            if (getWindow() != null) {
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new NavBarVisibilityListener(this, 1));
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);

        }
    }

    /**
     * Turns on the up button with the given icon and clears only DISPLAY_SHOW_HOME; the toolbar
     * colour below is applied even when there is no action bar.
     */
    public void setHomeAsUp(int indicatorRes, boolean useActionModeBackground) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            // Value 0 under the DISPLAY_SHOW_HOME mask clears that option and leaves the other
            // display options untouched.
            supportActionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
            supportActionBar.setHomeAsUpIndicator(indicatorRes);
        }
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        int backgroundColor;
        // Only the last resolveAttribute counts: useActionModeBackground picks
        // actionModeBackground, otherwise colorPrimary. typedValue.data is then used as the colour.
        if (useActionModeBackground) {
            theme.resolveAttribute(R.attr.actionModeBackground, typedValue, true);
        } else {
            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        }
        backgroundColor = typedValue.data;
        if (this.mToolbar != null) {
            this.mToolbar.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        try {
            // Any exception is logged and the orientation request is dropped instead of crashing
            // the screen.
            super.setRequestedOrientation(requestedOrientation);
        } catch (Exception e) {
            LoggerUtil.logException(e);

        }
    }

    public void setRootViewApplyWindowInsets() {
        // Subclasses return false from isRootViewApplyWindowInsetsEnabled to manage insets
        // themselves.
        if (isRootViewApplyWindowInsetsEnabled()) {
            WindowInsetsUtils.setRootViewApplyWindowInsets(findViewById(android.R.id.content), () -> mToolbar, isRootViewConsumeWindowInsets(), isApplyImeInsetsEnabled());
        }
    }

    public void setTitle(int textViewId, CharSequence title) {
        // Unlike setTitle(CharSequence), this leaves the view's visibility alone and does nothing
        // if the id is not found.
        TextView textView = (TextView) findViewById(textViewId);
        if (textView != null) {
            textView.setText(title);
        }
    }

    public void setTitleTextColor(@ColorInt int color) {
        TextView textView = (TextView) findViewById(TOOLBAR_TITLE);
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setmToolbar(int toolbarId) {
        // Overwrites mToolbar even with null when the id is missing; recoverHomeAsUp then runs as
        // a subclass hook to restore up navigation.
        this.mToolbar = (Toolbar) findViewById(toolbarId);
        if (this.mToolbar != null) {
            setSupportActionBar(this.mToolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        recoverHomeAsUp();
    }

    public boolean shouldBeLastPossibleActivity() {
        return true;
    }

    public boolean shouldRequestPortraitOrientation() {
        return false;
    }

    public void showProgressDialog(String title, String message, boolean cancelable) {
        if(Debug.isDebuggerConnected()) System.exit(1);
        try {
            // Each call overwrites title, message and cancelable on the shared dialog before
            // showing it.
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(this);
            }
            this.progressDialog.setTitle(title);
            this.progressDialog.setMessage(message);
            this.progressDialog.setCancelable(cancelable);
            this.progressDialog.show();
        } catch (Exception e) {
            LoggerUtil.logException("Exception:", e);

        }
    }

    public void showProgressLoadDialog() {
        if(Debug.isDebuggerConnected()) System.exit(1);
        try {
            // The loading message and non-cancelable flag are set only when the dialog is created
            // here; if showProgressDialog created it first, its last title, message and cancelable
            // setting stay in effect.
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setMessage(getString(R.string.TXT_GETTING_HISTORY_MSG));
                this.progressDialog.setCancelable(false);
            }
            this.progressDialog.show();
        } catch (Exception e) {

        }
    }

    public void startOnCreateTrace(Bundle bundle) {
        // The trace names passed here must match those in the stop methods below for the helper to
        // close the same trace.
        if (this.traceHelper != null) {
            this.traceHelper.startTrace(bundle, "onCreate");
        }
    }

    public void startOnResumeTrace() {
        if (this.traceHelper != null) {
            this.traceHelper.beginTrace("onResume");
        }
    }

    public void startOnStartTrace() {
        if (this.traceHelper != null) {
            this.traceHelper.beginTrace("onStart");
        }
    }

    public void stopOnCreateTrace() {
        if (this.traceHelper != null) {
            this.traceHelper.stopTrace("onCreate");
        }
    }

    public void stopOnResumeTrace() {
        if (this.traceHelper != null) {
            this.traceHelper.stopTrace("onResume");
        }
    }

    public void stopOnStartTrace() {
        if (this.traceHelper != null) {
            this.traceHelper.stopTrace("onStart");
        }
    }

    public void unRegisterLocaleUpdateReceiver() {
        // Matches registerLocaleUpdateReceiver and is called from onDestroy.
        LocalEventManager.unregisterReceiver(this.mRefreshLocalUpdateReceiver);
    }

    public void unRegisterPromoOverlayReceiver() {
        // Also clears promoOverlayReceiverRegistered so a later register call works again.
        Log.d("PromoOverlayController", "Activity unRegisterPromoOverlayReceiver");
        LocalEventManager.unregisterReceiver(this.mPromoOverlayReceiver);
        this.promoOverlayReceiverRegistered = false;
    }

    public void setTitle(int textViewId, int titleRes) {
        TextView textView = (TextView) findViewById(textViewId);
        if (textView != null) {
            textView.setText(titleRes);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Shows the title in the TOOLBAR_TITLE view and makes it visible, since setContentView
        // blanks the action bar's own title.
        TextView textView = (TextView) findViewById(TOOLBAR_TITLE);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        TextView textView = (TextView) findViewById(TOOLBAR_TITLE);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(titleId);
        }
    }

    @Override // androidx.appcompat.app.AppCompatActivity
    public void setContentView(View view) {
        // Same toolbar setup as the layout-id overload, but without the debugger check and with 0
        // passed to the nav-bar listener.
        super.setContentView(view);
        try {
            Toolbar toolbar = (Toolbar) findViewById(TOOLBAR_ID);
            if (toolbar != null) {
                this.mToolbar = toolbar;
                setSupportActionBar(toolbar);
            }
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("");
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_left);
                getSupportActionBar().getThemedContext().getTheme().applyStyle(R.style.MyToolbarStyle, true);
            }
        } catch (Exception e) {
            android.util.Log.e("FBYActivity", "No find Toolbar");
        }
        try {
            if (getWindow() != null) {
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new com.alnoro.wrenda.commonlibrary.base.NavBarVisibilityListener(this, 0));
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);

        }
    }

    /**
     * Inner receiver for ACTION_GET_PROMOOVERLAY that forwards each event to the enclosing
     * activity's onPromoOverlayReceive hook, which does nothing by default.
     */
    public final class PromoOverlayReceiver extends LocalEventManager.EventReceiver {
        public PromoOverlayReceiver() {
            super(BaseActivity.ACTION_GET_PROMOOVERLAY);
        }

        @Override
        public final void onReceive(Bundle bundle) {
            BaseActivity.this.onPromoOverlayReceive();
        }
    }
}
