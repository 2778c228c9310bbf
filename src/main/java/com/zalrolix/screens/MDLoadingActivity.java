/*
 * Loading screen that reads the upsell launch extras, waits until preferences, products, the SKU
 * map and the account are ready, and then hands off to the deals SDK. onCreate starts at the first
 * missing piece. The preference and product callbacks return through continueAfterPreferenceLoad
 * and continueAfterProductLoad, and a timer task polls every 500 ms for the SKU map and account.
 * Successful loads end in launchMyDealsFlow, and failed requests open a retry dialog. The static
 * status listener is shared by all instances and is registered with MyDealStatusManager just
 * before each SDK launch.
 */
package com.zalrolix.screens;

import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.repository.AccountRepository;
import com.zalrolix.repository.MyDealsRepository;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper;
import com.zalrolix.utils.LoadingHandler;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class MDLoadingActivity extends MDActivity {

    private static final String TAG = MDLoadingActivity.class.getName();

    // retry codes passed to showRetryDialog
    private static final int RETRY_SRV_ERROR = 0;
    /**
     * In MDLoadingActivity$5 code 0 requests preferences again and code 4 requests products again;
     * code 2 is passed directly by the deals list callback.
     */
    private static final int RETRY_SKU_MAP = 4;

    /**
     * Static, so it outlives any one loading screen; the caller sets it before launching, and it
     * is handed on only when a launch path runs.
     */
    public static MyDealStatusManager.MyDealsStatusListener myDealsStatusListener;

    /**
     * Kept so that showRetryDialog can detect a dialog that is already showing and not stack a
     * second one.
     */
    public AlertDialog errorDialog = null;

    public JSONObject upsellObject = null;
    public MDUpsellFrom upsellFrom;
    public String normalCartId = null;
    public MD_UPSELL_TYPE targetUpsellType = null;
    public ArrayList calendarSkus = null;
    /**
     * Holds only the ui, upsell_workflow and upsell_source extras that were present, and is passed
     * to backToMyDeals.
     */
    public final Bundle launchParams = new Bundle();
    
    /**
     * One Timer per activity; onDestroy cancels it, and a cancelled java.util.Timer throws
     * IllegalStateException if anything is scheduled on it afterwards.
     */
    public final Timer timer = new Timer();

    public static void setMyDealsStatusListener(MyDealStatusManager.MyDealsStatusListener listener) {
        myDealsStatusListener = listener;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        if (Debug.isDebuggerConnected()) {
            com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.n(1);
        }
        setContentView(R.layout.md_activity_loading);

        // try to set title
        setTitle(R.string.TXT_LOADING);

        // When a jumpParam bundle exists, the source and upsell object are read only from it,
        // while cart id, target type, calendar SKUs and the launch params always come from the
        // intent itself.
        Bundle jumpParam = getIntent().getBundleExtra("jumpParam");
        String upsellObjectStr = null;
        if (jumpParam == null) {
            upsellFrom = (MDUpsellFrom) getIntent().getSerializableExtra("PARAM_FROM");
            upsellObjectStr = getIntent().getStringExtra("PARAM_UPSELL_OBJ");
        } else {
            upsellFrom = (MDUpsellFrom) jumpParam.getSerializable("PARAM_FROM");
            upsellObjectStr = jumpParam.getString("PARAM_UPSELL_OBJ");
        }

        final Intent intent = getIntent();
        normalCartId = intent.getStringExtra("PARAM_NORMAL_CART_ID");
        targetUpsellType = (MD_UPSELL_TYPE) intent.getSerializableExtra("PARAM_TARGET_UPSELL_TYPE");
        calendarSkus = (ArrayList) intent.getSerializableExtra("PARAM_CALENDAR_SKUS");

        if (intent.hasExtra("ui")) {
            launchParams.putString("ui", intent.getStringExtra("ui"));
        }
        if (intent.hasExtra("upsell_workflow")) {
            launchParams.putString("upsell_workflow", intent.getStringExtra("upsell_workflow"));
        }
        if (intent.hasExtra("upsell_source")) {
            launchParams.putString("upsell_source", intent.getStringExtra("upsell_source"));
        }

        // A malformed upsell string is logged and leaves upsellObject null, so for a PCU source it
        // leads to the finish just below.
        try {
            if (!TextUtils.isEmpty(upsellObjectStr)) {
                upsellObject = new JSONObject(upsellObjectStr);
            }
        } catch (final JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        // These early returns skip the loading dialog and stopOnCreateTrace; the activity finishes
        // without loading anything.
        if (upsellFrom == null) {
            finish();
            return;
        } else if (MDUpsellFrom.isPCU(upsellFrom) && null == upsellObject) {
            finish();
            return;
        }

        MDUpsellManager.getInstance().unusedText = null;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // pad the toolbar title on the left
        TextView title = getmToolbar().findViewById(TOOLBAR_TITLE);
        if (title != null) {
            title.setPadding(DeviceUtil.dipToPixels(AppInfo.getApplication(), 10), title.getPaddingTop(),
                    title.getPaddingRight(), title.getPaddingBottom());
        }
        invalidateOptionsMenu();

        // load whatever is missing before continuing
        if (PreferencesRepository.getInstance().isSKuMapReady() && SkuHelper.isSkuMapReady) {
            // When both SKU map flags are already set, the account check is skipped and the flow
            // launches at once.
            launchMyDealsFlow();
        } else if (!PreferencesRepository.getInstance().isPreferenceReady()) {
            Log.d(TAG, " loading data, preference not ready");
            PreferencesRepository.getInstance().getPreferenceFromService(new MDLoadingActivity$2(this));
        } else if (!PreferencesRepository.getInstance().isProductReady()) {
            Log.d(TAG, " loading data, product not ready");
            PreferencesRepository.getInstance().getProducts(new MDLoadingActivity$3(this));
        } else if (!SkuHelper.isSkuMapReady) {
            Log.d(TAG, " loading data, sku map not ready");
            scheduleReadyCheck();
        } else if (!AccountRepository.getInstance().isReady()) {
            Log.d(TAG, " loading data, account not ready");
            scheduleReadyCheck();
        }

        // Shown on every path that gets here, including the immediate launch; the kind 1 runnable
        // hides the progress bar when LoadingHandler runs it.
        LoadingHandler.showLoadingDialog("", "", false, this, new MDLoadingRunnable(this, 1));
        stopOnCreateTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Drops this screen's font cache listener so the cache does not call back into a paused
        // activity.
        MDFontCacheManager.getInstance().listener = null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling drops any pending ready-check task so it cannot launch the flow after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    public final void launchMyDealsFlow() {
        // A calendar target takes priority over the source, so a drawer source with a calendar
        // target still opens the calendar editor.
        if (targetUpsellType == MD_UPSELL_TYPE.CALENDAR || targetUpsellType == MD_UPSELL_TYPE.GIFT_CALENDAR) {
            MyDealsSDKManager manager = MyDealsSDKManager.getInstance();
            MyDealStatusManager.setMyDealsStatusListener(myDealsStatusListener);
            manager.startCalendarEditor(this, calendarSkus);
        } else if (upsellFrom == MDUpsellFrom.DEALS_FROM_DRAWER) {
            final MyDealsRepository repository = MyDealsRepository.getInstance();
            // With no cached drawer info, the list is fetched and the method returns without
            // finishing; MDLoadingActivity$4 finishes on success or shows retry code 2 on failure.
            if (repository.loadMyDealsFromDrawerInfo() == null) {
                repository.getMyDealsListFromService(new MDLoadingActivity$4(this));
                return;
            }
            MyDealsSDKManager manager = MyDealsSDKManager.getInstance();
            MyDealStatusManager.setMyDealsStatusListener(myDealsStatusListener);
            manager.backToMyDeals(this, launchParams);
            manager.setCartItemsSource(normalCartId);
        }
        // Reached after a calendar or cached drawer launch, and also for any other source, which
        // finishes without launching anything.
        finish();
    }

    public final void showRetryDialog(final int retryCode) {
        try {
            String errorMsg = null;
            if (TextUtils.isEmpty(errorMsg)) {
                // The message depends only on connectivity: no network gives the network error
                // text, otherwise the server error text, whatever the retry code.
                if (!NetworkUtil.isNetworkAvailable(AppInfo.getApplication())) {
                    errorMsg = FPLocalize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
                } else {
                    errorMsg = FPLocalize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR);
                }
            }
            // If a retry dialog is already visible, this call is ignored, so the dialog keeps the
            // retry code it was built with.
            if (errorDialog != null && errorDialog.isShowing()) {
                return;
            }
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle(R.string.strGetPriceErrorTitle);
            dlg.setMessage(errorMsg);
            // Later finishes the activity and Again repeats the step named by retryCode; both
            // listeners capture the code at build time.
            dlg.setNegativeButton(R.string.strGetPriceErrorLater, new MDLoadingActivity$6(this, retryCode))
                    .setPositiveButton(R.string.strGetPriceErrorAgain, new MDLoadingActivity$5(this, retryCode));
            errorDialog = dlg.create();
            errorDialog.setMessage(errorMsg);
            errorDialog.show();
        } catch (Throwable throwable) {
            LoggerUtil.logException("exception:", throwable);
        }
    }

    public final void scheduleReadyCheck() {
        MDLoadingActivity$1 task = new MDLoadingActivity$1(this);
        // First check after 100 ms, then every 500 ms (100, 600, 1100 ms…) until
        // MDLoadingActivity$1 sees both flags set and cancels itself. Each call adds another task
        // to the same timer.
        timer.schedule(task, 100, 500);
    }

    @Override
    public final void onBackPressedV2() {
    }

    /**
     * Runs after the preference request either succeeds or fails, re-reading state instead of the
     * response; a still missing preference means the request failed and gives retry code 0.
     */
    public static void continueAfterPreferenceLoad(final MDLoadingActivity activity) {
        if (PreferencesRepository.getInstance().isSKuMapReady() && SkuHelper.isSkuMapReady) {
            activity.launchMyDealsFlow();
        } else if (!PreferencesRepository.getInstance().isPreferenceReady()) {
            // The retry dialog's Again button repeats the preference request with a new
            // MDLoadingActivity$2.
            activity.showRetryDialog(RETRY_SRV_ERROR);
        } else if (!PreferencesRepository.getInstance().isProductReady()) {
            // After get preference, get products first.
            PreferencesRepository.getInstance().getProducts(new MDLoadingActivity$3(activity));
        } else if (!SkuHelper.isSkuMapReady) {
            activity.scheduleReadyCheck();
        } else if (!AccountRepository.getInstance().isReady()) {
            activity.scheduleReadyCheck();
        }
    }

    /**
     * Same decision chain one step later: a product that is still missing after the request gives
     * retry code 4, whose Again button calls getProducts again.
     */
    public static void continueAfterProductLoad(final MDLoadingActivity activity) {
        if (PreferencesRepository.getInstance().isSKuMapReady() && SkuHelper.isSkuMapReady) {
            activity.launchMyDealsFlow();
        } else if (!PreferencesRepository.getInstance().isProductReady()) {
            activity.showRetryDialog(RETRY_SKU_MAP);
        } else if (!SkuHelper.isSkuMapReady) {
            activity.scheduleReadyCheck();
        } else if (!AccountRepository.getInstance().isReady()) {
            activity.scheduleReadyCheck();
        }
    }

}
