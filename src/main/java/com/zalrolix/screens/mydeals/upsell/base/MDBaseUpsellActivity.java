/*
 * Drives an abstract upsell screen that reads its launch mode from intent extras and can re-post a
 * push message as a notification after a delay while the app is in the background. It also routes
 * back navigation and checkout through the deal status and upsell managers. onCreate reads the
 * extras and subscribes to pushMessageSubject. appStateListener feeds that subject when the app
 * goes to the background and, when it returns, cancels any notification the subscriber posted;
 * notificationId and msgId carry the state between them. handleBack picks its exit from the upsell
 * source string and the intent flags. doCheckOut checks cart files and product JSON before
 * starting checkout.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.rx.EmptyObserver;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.MultiActionHandler;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.common.MDRealCartExperiment;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.McDynamicDataHelperManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFilter;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class MDBaseUpsellActivity extends MDBasePaymentActivity implements MDUpsellManager.INoUpsellRequestListener {
    public static final int NO_VALUE = 0;
    public IMcListener mcListener = null;
    public boolean isResumed = false;
    /**
     * Gets the raw push message JSON on a background transition; the subscription made in onCreate
     * holds it for the message's timer before deciding whether to post it.
     */
    public final PublishSubject<String> pushMessageSubject = PublishSubject.create();
    /**
     * Fired in onDestroy so that takeUntil ends the push subscription together with the activity.
     */
    private final PublishSubject<Object> destroySignal = PublishSubject.create();
    /**
     * -1 means no notification is outstanding; the subscriber sets a value in 0..9999 and
     * onAppForeground sets it back to -1 after cancelling.
     */
    public int notificationId = -1;
    public String msgId = null;

    public final AppInfo.AppStateChangeListener appStateListener = new AppInfo.AppStateChangeListener() {
        @Override
        public void onAppBackground() {
            if (pcaTracking) {
                MDProductFactory.MDProductInfo mdProductInfo = MDUpsellManager.getInstance().getCurrentProduct();
                if (mdProductInfo != null) {
                    // Records a BACKGROUND choice for the current product, only when the screen
                    // was launched with pca_tracking and the manager has a current product.
                    MDBasePCUActivity.postChoice(mdProductInfo.getUpsellType(), "BACKGROUND");
                }
            }

            if (getIntent() != null) {
                String pushMessage = getIntent().getStringExtra("push_message");
                // clearPushMessage removes this extra once a notification is posted, so a later
                // background transition finds nothing to schedule.
                if (!TextUtils.isEmpty(pushMessage)) {
                    pushMessageSubject.onNext(pushMessage);
                    msgId = parseMsgId(MDBaseUpsellActivity.this, pushMessage);
                    TrackRepository.getInstance().trackPushStatus(msgId, "Register");
                }
            }
        }

        @Override
        public void onAppForeground() {
            // If the background path never set msgId, it is read from the intent extra instead.
            if (TextUtils.isEmpty(msgId)) {
                msgId = parseMsgId(MDBaseUpsellActivity.this, null);
            }
            // A message id already in pushMessageIds clears the pending state without
            // cancelling or tracking anything.
            if (!TextUtils.isEmpty(msgId) && MDBasePCUActivity.pushMessageIds != null && MDBasePCUActivity.pushMessageIds.contains(msgId)) {
                notificationId = -1;
                msgId = null;
                return;
            }
            // Only a notification posted by the delayed subscriber is cancelled and tracked as
            // Remove; otherwise, with pcaTracking, the pending push is tracked as Cancel and msgId
            // is kept.
            if (notificationId > -1) {
                NotificationManager manager = (NotificationManager) AppInfo.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(notificationId);
                }
                TrackRepository.getInstance().trackPushStatus(msgId, "Remove");
                notificationId = -1;
                msgId = null;
            } else if (pcaTracking) {
                TrackRepository.getInstance().trackPushStatus(msgId, "Cancel");
            }
        }
    };

    public boolean pcaTracking = false;

    /**
     * Parses the given message, or the intent's push_message extra when the message is null or
     * empty. Returns null when neither exists or the JSON cannot be parsed, and an empty string
     * when the msg_id key is missing.
     */
    public static String parseMsgId(MDBaseUpsellActivity activity, String pushMessage) {
        String msgId = null;
        if (TextUtils.isEmpty(pushMessage) && activity.getIntent() != null) {
            pushMessage = activity.getIntent().getStringExtra("push_message");
        }
        if (!TextUtils.isEmpty(pushMessage)) {
            try {
                JSONObject jsonObject = new JSONObject(pushMessage);
                msgId = jsonObject.optString("msg_id");
            } catch (Exception e) {
                LoggerUtil.logException("Exception", e);
            }
        }
        return msgId;
    }

    public MenuItem helpMenuItem;


    /**
     * Prices are refreshed by running the whole checkout sequence.
     */
    public void refreshPrices() {
        doCheckOut();
    }

    @Override
    public LiveChatParams getChatParams() {
        return new LiveChatParams("MydealsDesigner", getScreenTitle());
    }

    /**
     * Errors leave the screen by the same routing as back.
     */
    public void showError() {
        handleBack();
    }

    @Override
    public void onBackPressedV2() {
        super.onBackPressedV2();
        // Only the template screen clears the shared upsell state on back; the super call runs
        // first.
        if (this instanceof MDUpsellTemplateActivity) {
            MDUpsellManager.getInstance().resetState();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default type, replaced below when the intent carries INTENT_PARAM_PRODUCT.
        upsellType = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.B();
        Intent intent = getIntent();
        // The extras set fields with other names: FROM_MYDEALS sets isUpsellPending, FROM_REORDER
        // sets isUpsellSkipped, DIRECTLY_TO_DESIGN sets isDealSelected, IS_UPDATE_REAL_CART_DATA
        // sets isOrderLocked and FROM_SHOPPING_CART_BY_EDIT sets isPaymentComplete. A null intent
        // or a failed cast is logged, and every field after that point keeps its earlier value.
        try {
            isUpsellPending = intent.getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false);
            isUpsellSkipped = intent.getBooleanExtra("INTENT_PARAM_FROM_REORDER", false);
            isDealSelected = intent.getBooleanExtra("INTENT_PARAM_DIRECTLY_TO_DESIGN", false);
            isOrderLocked = intent.getBooleanExtra("INTENT_PARAM_IS_UPDATE_REAL_CART_DATA", false);
            isPaymentComplete = intent.getBooleanExtra("INTENT_PARAM_FROM_SHOPPING_CART_BY_EDIT", false);
            pcaTracking = intent.getBooleanExtra("pca_tracking", false);
            Serializable xType = intent.getSerializableExtra("INTENT_PARAM_PRODUCT");
            if (xType != null) {
                upsellType = (MD_UPSELL_TYPE) xType;
            }
            Serializable listener = intent.getSerializableExtra("INTENT_PARAM_MC_LISTENER");
            if (listener != null) {
                mcListener = (IMcListener) listener;
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        // Paired with the unregister in onDestroy.
        AppInfo.registerAppStateChangeListener(appStateListener);
        // Delay in seconds before a push is re-posted; for example {"timer":30} gives 30, while a
        // missing key or unparsable JSON keeps 5.
        int timer = 5;
        if (intent != null) {
            String pushMessage = getIntent().getStringExtra("push_message");
            if (!TextUtils.isEmpty(pushMessage)) {
                try {
                    JSONObject jsonObject = new JSONObject(pushMessage);
                    timer = jsonObject.optInt("timer", 5);
                } catch (Exception e) {
                    LoggerUtil.logException("Exception", e);
                }
            }

        }
        // The delay is fixed when the subscription is built, so the timer from the launching
        // intent applies to every later message.
        Observable<String> delayed = pushMessageSubject.delay(timer, TimeUnit.SECONDS);
        // Each message passes a filter and is then handled on the main thread, until destroySignal
        // fires.
        RxJavaPlugins.onAssembly(new ObservableFilter<>(delayed, new MultiActionHandler(16))).observeOn(AndroidSchedulers.mainThread()).takeUntil(destroySignal).subscribe(new EmptyObserver<String>() {
            @Override
            public void onNext(String message) {
                // Posts only if the app is still in the background after the delay and a listener
                // exists; otherwise the message is dropped.
                if (AppInfo.isAppBackground() && AppInfo.getAppInfoListener() != null) {
                    SecureRandom random = new SecureRandom();

                    // Random id in 0..9999, stored so that onAppForeground can cancel this
                    // notification.
                    notificationId = random.nextInt(10000);
                    AppInfo.AppInfoListener appInfoListener = AppInfo.getAppInfoListener();
                    String extra;
                    // When a subclass returns false from shouldKeepUrl, the url key is stripped; a
                    // message that is not JSON is passed on unchanged.
                    if (!shouldKeepUrl()) {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            jsonObject.remove("url");
                            extra = jsonObject.toString();
                        } catch (Exception e) {
                            LoggerUtil.logException("Exception", e);
                            extra = message;
                        }
                    } else {
                        extra = message;
                    }
                    appInfoListener.onNavigationEvent(notificationId, extra, MDBaseUpsellActivity.this);
                    if (TextUtils.isEmpty(msgId)) {
                        msgId = parseMsgId(MDBaseUpsellActivity.this, message);
                    }
                    TrackRepository.getInstance().trackPushStatus(msgId, "Displayed");
                    // Removing the extra stops the next background transition from scheduling the
                    // same message again.
                    clearPushMessage();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        LiveChatManager.addLiveChatToOptionMenu(menu);
        // 10001 is the help item id that onOptionsItemSelected matches to open the help sheet.
        helpMenuItem = menu.findItem(10001);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppInfo.unregisterAppStateChangeListener(appStateListener);
        destroySignal.onNext(Boolean.TRUE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 10001) {
            LiveChatManager.showHelpBottomSheet(this, getChatParams());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Runs the local file check for dynamic carts, then product JSON setup, then checkout. When
     * payment is complete and the real-cart experiment is on, the SDK manager is disabled before
     * checkout.
     */
    public final void doCheckOut() {
        checkLocalFileChanges();
        ensureProductJson();
        if (isPaymentComplete && MDRealCartExperiment.INSTANCE.isEnabled()) {
            MyDealsSDKManager.getInstance().enabled = false;
        }
        MyDealStatusManager.myDealsCheckOut(this, isPaymentComplete);
    }

    /**
     * Subclasses override this to strip the url from re-posted push messages.
     */
    public boolean shouldKeepUrl() {
        return true;
    }

    /**
     * Only the drawer, normal and deeplink sources take an exit path; any other source only clears
     * the select-photo updater at the end.
     */
    public final void handleBack() {
        MyDealStatusManager.GoBackUpSellType upsellType = MyDealStatusManager.GoBackUpSellType.PCU;
        final String source = MDUpsellManager.getInstance().getUpsellFromInternal().getSource();
        switch (source) {
            case "drawer":
            case "normal":
                // A POST_PCU_BEFORE_CHECKOUT origin goes to no-thanks and skips both finish and
                // resetState.
                if(MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT){
                    MyDealStatusManager.myDealsNoThanks(this);
                    break;
                }
                // Pending with payment complete: go back or check out, then finish. Pending
                // without payment: disable PCU, go back only if skipped or a product matches, then
                // finish. Not pending: open the list or go back without finishing.
                if (isUpsellPending) {
                    if (isPaymentComplete) {
                        if (AppInfo.isSAMonthlyApp()) {
                            MyDealStatusManager.myDealsBack(this, upsellType, null);
                        } else if (MDUpsellManager.getInstance().hasMatchingProduct()) {
                            MyDealStatusManager.myDealsBack(this, upsellType, null);
                        } else {
                            MyDealStatusManager.myDealsCheckOut(this, true);
                        }
                        finish();
                    } else {
                        MDUpsellManager.getInstance().pcuEnabled = false;
                        if (isUpsellSkipped || MDUpsellManager.getInstance().hasMatchingProduct()) {
                            MyDealStatusManager.myDealsBack(this, upsellType, null);
                        }

                        finish();
                    }
                } else {
                    if (MDUpsellManager.getInstance().hasProducts()) {
                        openMyDealsList();
                    } else {
                        MyDealStatusManager.myDealsBack(this, upsellType, null);
                    }
                }
                // Runs on every drawer or normal path except the early no-thanks break.
                MDUpsellManager.getInstance().resetState();
                break;
            case "deeplink":
                // A deeplink with completed payment goes back on the monthly app and to checkout
                // elsewhere, then finishes.
                if (isPaymentComplete) {
                    if (AppInfo.isSAMonthlyApp()) {
                        MyDealStatusManager.myDealsBack(this, upsellType, null);
                    } else {
                        MyDealStatusManager.myDealsCheckOut(this, true);
                    }
                    finish();
                } else {
                    // Otherwise the listener is told the flow completed before upsell mode is
                    // left.
                    if (mcListener != null) {
                        mcListener.onCompleted();
                    }
                    MDUpsellManager.getInstance().leaveUpsellMode(true);
                    DynamicItemManager.getInstance().loaded = false;
                    DynamicItemManager instance = DynamicItemManager.getInstance();
                    instance.enabled = false;
                    // The chained assignment copies false from the dynamic item manager to the PCU
                    // manager and then to the helper manager, so all three end disabled.
                    boolean enabled = DynamicPCUManager.getInstance().enabled = instance.enabled;
                    McDynamicDataHelperManager.getInstance().enabled = enabled;
                    MDProductJsonManager.INSTANCE.resetPendingState();
                    finish();
                }
                break;
        }

        // clean up internal selectPhoto updater
        SelectPhotoPicker.setInternalSelectPhotoUpdater(null);
    }

    public final void clearPushMessage() {
        if (getIntent() != null && getIntent().hasExtra("push_message")) {
            getIntent().removeExtra("push_message");
        }
    }

    /**
     * The first call with isOrderLocked false resets the upsell workflow and sets the flag, so
     * later calls initialize the product JSON instead.
     */
    public final void ensureProductJson() {
        if (isOrderLocked) {
            MDProductJsonManager.initialize();
        } else {
            MDProductJsonManager.INSTANCE.resetUpsellWorkflow();
            isOrderLocked = true;
        }
    }
    /**
     * Check local file changes. Only for dynamic pcu.
     */
    public final void checkLocalFileChanges() {
        // For each cart item with a local path, an async check compares the file with its stored
        // lastModified and hands the result to PhotoUploadConsumer built with 0.
        if (upsellType == MD_UPSELL_TYPE.DYNAMIC) {
            ArrayList<MDCart.MDCartItem> mdCartItems = MDCart.getInstance().getItemsWithQuantity();
            for (MDCart.MDCartItem item : mdCartItems) {
                if (FileUtil.isLocalPath(item.uri)) {
                    FileUtil.isFileModifiedAsync(item.uri, item.lastModified, new PhotoUploadConsumer(item, 0));
                }
            }
        }
    }

    /** Sets the text of the caption at that index of the template's dynamic item; no caption there, no change. */
    public void setCaptionText(int index, String templateId, String text) {
        ArrayList<DynamicCaption> captions = DynamicItemManager.getInstance().getOrCreateItem(templateId).captions;
        // A null caption list, a negative index or one at or beyond the size, and a null entry are
        // each ignored.
        if (captions != null && index >= 0 && index < captions.size() && captions.get(index) != null) {
            captions.get(index).setStr(text);
        }
    }
}
