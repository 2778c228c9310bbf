/*
 * Serves as the base screen for post-purchase upsell pages. It reads order and push-message extras
 * from the launching intent, styles SKU buttons and the decline link, reports the user's choice to
 * the backend, and routes back to the deals flow or out to a store. When the app goes to the
 * background, the push payload held in the intent is fed into a subject. After a delay read from
 * that payload, the subject raises a local notification through the app info listener, but only if
 * the app is still in the background. Coming back to the foreground cancels that notification and
 * records its status, and subclasses receive slot images through onItemImageLoaded.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import com.google.api.client.util.Base64;
import com.alnoro.wrenda.commonlibrary.autologin.CompletionAction;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil;
import com.alnoro.wrenda.commonlibrary.tools.rx.EmptyObserver;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.MultiActionHandler;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.docking.PCAWindow;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.repository.AccountRepository;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateUtil;
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUActivity;
import com.zalrolix.views.TextCapWordsButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * onCreate fills fromMyDeals and orderId from intent extras. notificationId and pushMessageId
 * carry the pending local notification between the background timer and onAppForeground, with -1
 * and null meaning none is pending.
 */
public class MDBasePCUActivity extends MDActivity {
    public boolean fromMyDeals;
    public String orderId;
    /**
     * Shared by every instance; onAppForeground treats a message id found in this list as already
     * handled and only resets the pending state.
     */
    public static final ArrayList pushMessageIds = new ArrayList();
    /**
     * Passed as-is to each image load started by loadItemImages.
     */
    public FPDisplayImageOptions imageOptions;

    /**
     * Holds the push-timer subscription made in onCreate so that onDestroy can dispose it.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Emits the raw push JSON each time the app goes to the background; onCreate delays and
     * filters these emissions before any notification is raised.
     */
    public final PublishSubject<String> pushMessageSubject = PublishSubject.create();
    /**
     * Id of the local notification last raised, drawn from 0 to 9999, or -1 when none is pending.
     */
    public int notificationId = -1;
    public String pushMessageId = null;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it reacts only while this activity
     * exists.
     */
    public final AppInfo.AppStateChangeListener appStateListener = new AppInfo.AppStateChangeListener() {

        @Override
        public void onAppBackground() {
            // report the page going to background
            MDProductFactory.MDProductInfo product = MDUpsellManager.getInstance().getCurrentProduct();
            if (product != null) {
                // Records leaving the page for the background as a BACKGROUND choice for the
                // current product's upsell type.
                MDBasePCUActivity.postChoice(product.getUpsellType(), "BACKGROUND");
            }

            if (getIntent() != null) {
                String pushMessage = getIntent().getStringExtra("push_message");
                if (!TextUtils.isEmpty(pushMessage)) {
                    // Starts the delayed notification path built in onCreate; the payload is
                    // re-read from the intent each time, so this stops once clearPushMessageExtra
                    // removes it.
                    pushMessageSubject.onNext(pushMessage);

                    pushMessageId = getMsgId(MDBasePCUActivity.this, pushMessage);
                    // The id is the msg_id field of the same payload, and the push is logged as
                    // Register.
                    TrackRepository.getInstance().trackPushStatus(pushMessageId, "Register");
                }
            }
        }

        @Override
        public void onAppForeground() {
            // If backgrounding set no id, fall back to the msg_id of whatever push payload the
            // intent still holds.
            if (TextUtils.isEmpty(pushMessageId)) {
                pushMessageId = getMsgId(MDBasePCUActivity.this, null);
            }

            // A message id already listed as handled only resets the pending state, with no cancel
            // and no status tracking.
            if (!TextUtils.isEmpty(pushMessageId)
                    && pushMessageIds != null && pushMessageIds.contains(pushMessageId)) {
                notificationId = -1;
                pushMessageId = null;
                return;
            }

            // A notification was raised while in the background, so remove it from the tray, log
            // Remove, and reset so the next background cycle starts fresh.
            if (notificationId > -1) {
                NotificationManager nm = (NotificationManager) AppInfo.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    nm.cancel(notificationId);
                }
                TrackRepository.getInstance().trackPushStatus(pushMessageId, "Remove");
                notificationId = -1;
                pushMessageId = null;
            } else {
                // No notification was raised, so the pending push is logged as Cancel;
                // pushMessageId is kept for the next cycle.
                TrackRepository.getInstance().trackPushStatus(pushMessageId, "Cancel");
            }
        }
    };

    @Override
    public LiveChatParams getChatParams() {
        return new LiveChatParams("PostUpsell", "PostUpsell");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default delay in seconds before a background push is raised, overridden by the payload's
        // timer field.
        int timer = 5;
        if (getIntent() != null) {
            fromMyDeals = getIntent().getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false);
            orderId = getIntent().getStringExtra("INTENT_PARAM_ORDER_ID");
            // Parse timer from push message
            String pushMessage = getIntent().getStringExtra("push_message");
            if (!TextUtils.isEmpty(pushMessage)) {
                try {
                    JSONObject jObj = new JSONObject(pushMessage);
                    // A missing timer field keeps the default of 5 seconds; a payload with timer
                    // 10 delays the notification 10 seconds.
                    timer = jObj.optInt("timer", 5);
                    // May rewrite the push_message extra with a url built from the current
                    // product's first SKU.
                    ensurePushUrl(jObj);
                } catch (Exception e) {
                    // If parsing fails, the failure is only logged and the timer keeps its
                    // default.
                    LoggerUtil.logException("Exception", e);
                }
            }
        }
        MDUpsellManager.getInstance().setUpsellMode(true);
        // The dialog window appears only when the page was not opened from the deals list, the
        // caller left INTENT_PARAM_SHOW_DIALOG at true, and shouldShowDialog allows it.
        if (!fromMyDeals && getIntent().getBooleanExtra("INTENT_PARAM_SHOW_DIALOG", true)) {
            if (shouldShowDialog()) {
                PCAWindow.showWindow(this);
            }
        }
        AppInfo.registerAppStateChangeListener(appStateListener);

        // The delay is fixed at subscription time from the value parsed above. The filter rechecks
        // background state after the delay, so returning to the foreground within the timer drops
        // the message.
        Observable<String> observable = pushMessageSubject
                .delay(timer, TimeUnit.SECONDS)
                .filter(message -> AppInfo.isAppBackground());

        observable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposables::add)
                .subscribe(new EmptyObserver<String>() {
                    @Override
                    public void onNext(String pushData) {
                        // Checked again on the main thread, since the app may have come back
                        // between the filter and delivery.
                        if (AppInfo.isAppBackground()
                                && AppInfo.getAppInfoListener() != null) {
                            SecureRandom rand = new SecureRandom();
                            // Random id from 0 to 9999 that onAppForeground later uses to cancel
                            // this notification.
                            notificationId = rand.nextInt(10000);

                            String pushExtra = pushData;
                            // Tile pages pass the payload without its url field, so the listener
                            // receives no url for them; if parsing fails, the original payload is
                            // passed unchanged.
                            if (MDBasePCUActivity.this instanceof TilesPCUActivity) {
                                try {
                                    JSONObject jObj = new JSONObject(pushData);
                                    // Remove url param for tile pages
                                    jObj.remove("url");
                                    pushExtra = jObj.toString();
                                } catch (Exception e) {
                                    LoggerUtil.logException("Exception", e);
                                }

                            }
                            // The app info listener receives the notification id, the payload and
                            // this activity.
                            AppInfo.getAppInfoListener().onNavigationEvent(notificationId, pushExtra, MDBasePCUActivity.this);

                            if (TextUtils.isEmpty(pushMessageId)) {
                                pushMessageId = getMsgId(MDBasePCUActivity.this, pushData);
                            }
                            TrackRepository.getInstance().trackPushStatus(pushMessageId, "Displayed");

                            // Removing the extra means later background transitions find no
                            // payload and do not queue the push again.
                            clearPushMessageExtra();
                        }
                    }
                });
    }

    /**
     * Returns the msg_id of the given payload, or of the intent's push_message when the argument
     * is empty. Returns null when neither exists or the JSON fails to parse, and an empty string
     * when the field is absent.
     */
    public static String getMsgId(MDBasePCUActivity activity, String pushMessage) {
        if (TextUtils.isEmpty(pushMessage) && activity.getIntent() != null) {
            pushMessage = activity.getIntent().getStringExtra("push_message");
        }
        if (!TextUtils.isEmpty(pushMessage)) {
            try {
                JSONObject jObj = new JSONObject(pushMessage);
                return jObj.optString("msg_id");
            } catch (Exception e) {
                LoggerUtil.logException("Exception", e);
            }
        }
        return null;
    }

    /**
     * Removing push_message stops onAppBackground from queuing it again and leaves getMsgId
     * nothing to read from the intent.
     */
    public final void clearPushMessageExtra() {
        if (getIntent() != null && getIntent().hasExtra("push_message")) {
            getIntent().removeExtra("push_message");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels a delayed push that is still waiting on its timer.
        disposables.dispose();
        AppInfo.unregisterAppStateChangeListener(appStateListener);
    }

    /**
     * Set by goBackToMyDeals when going home has to wait until this activity is resumed again
     * after the store opens.
     */
    public boolean pendingHomeBack = false;

    /**
     * True between onResume and onPause.
     */
    public boolean resumed = false;

    public boolean primaryFlag = false;

    public boolean secondaryFlag = false;

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Runs the deferred home navigation once; the flag is cleared first so a later resume does
        // not repeat it.
        if (pendingHomeBack) {
            pendingHomeBack = false;
            MyDealStatusManager.backHome(this, MyDealStatusManager.GoBackUpSellType.PCA);
        }
    }

    /**
     * Shows the button and applies the SKU's colors, label and side margins; an empty color or
     * label leaves that part of the button's existing style in place.
     */
    public void styleButton(MDSKUInfo sku, Button button) {
        String color = sku.getButtonColor();
        String textColor = sku.getButtonTextColor();
        button.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(color)) {
            // The background is tinted rather than replaced, so the button keeps its drawable
            // while its color comes from the SKU's hex string.
            ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(ColorUtil.colorWithHexString(color)));
        }
        if (!TextUtils.isEmpty(textColor)) {
            button.setTextColor(ColorStateList.valueOf(ColorUtil.colorWithHexString(textColor)));
        }
        if (!TextUtils.isEmpty(sku.getButton())) {
            // For cap-words buttons, the label is shown exactly as given, kept on one line, and
            // padded by 10dp on each side.
            if (button instanceof TextCapWordsButton) {
                ((TextCapWordsButton) button).setTextCapWords(false);
                int padding = DeviceUtil.dipToPixels(10);
                button.setPadding(padding, 0, padding, 0);
                TextViewCompat.setAutoSizeTextTypeWithDefaults(button, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                button.setMaxLines(1);

                // Replaces the default auto-size bounds, so the text shrinks to fit between 8sp
                // and 18sp in 1sp steps.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(button,
                        8, 18, 1, TypedValue.COMPLEX_UNIT_SP);
            }
            button.setText(sku.getButton());
        }
        // Click handling goes to SkuClickListener with this activity and the SKU.
        button.setOnClickListener(new SkuClickListener(this, sku));
        ViewGroup.LayoutParams lp = button.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            // Only margin-aware layout params get the shared side margin; top and bottom margins
            // are left as they are.
            int margin = getResources().getDimensionPixelSize(R.dimen.button_margin);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lp;
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
        }
    }
    /**
     * Styles the decline link as underlined text in the SKU's no-thanks color, with a click
     * handler that records the decline and leaves the page.
     */
    public final void styleStrikePrice(MDSKUInfo sku, TextView textView) {
        String color = sku.getNoThanksColor();

        // setFlags replaces all paint flags, which is why anti-aliasing is turned back on right
        // after.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        if (!TextUtils.isEmpty(color)) {
            // If parsing the color throws, the exception is logged and the text color is left as
            // it was.
            try {
                textView.setTextColor(ColorUtil.colorWithHexString(color));
            } catch (Exception ex) {
                LoggerUtil.logException("exception:", ex);
            }
        }
        textView.setOnClickListener(v -> {
            MD_UPSELL_TYPE upsellType = MDUpsellManager.getInstance().getCurrentProduct().getUpsellType();
            if (upsellType != null) {
                AmplitudeEventHelper.PCANoThanksButtonTapped(upsellType.getProductCode());
            }

            clearPushMessageExtra();

            // When opened from the deals list, further upsells are disabled and the page simply
            // closes; otherwise the decline is posted as NOTHANKS and navigation returns to the
            // deals flow.
            if (fromMyDeals) {
                MDUpsellManager.getInstance().upsellEnabled = false;
                finish();
            } else {
                MDBasePCUActivity.postChoice(upsellType, "NOTHANKS");
                goBackToMyDeals(true);
            }
        });
    }

    /**
     * Does nothing in this class; it is the hook that loadItemImages calls for each completed
     * load, with the bitmap, slot index and item.
     */
    public void onItemImageLoaded(Bitmap thumbnailBitmap, int position, MDCartItem item) {}
    /**
     * Leaves a payload that already has a url untouched. Otherwise it builds a url from the
     * current product's first SKU and writes the updated JSON back into the push_message extra.
     */
    public void ensurePushUrl(JSONObject jObj) {
        String url = jObj.optString("url");
        if (!TextUtils.isEmpty(url)) {
            return;
        }
        MDProductFactory.MDProductInfo product = MDUpsellManager.getInstance().getCurrentProduct();
        MDSKUInfo sku = null;

        if (product != null && product.getSkus() != null && !product.getSkus().isEmpty()) {
            sku = product.getSkus().get(0);
        }
        if (sku != null) {
            url = sku.getExternalUrl();

            if (!TextUtils.isEmpty(url)) {
                // Each %@ in the external url is replaced by the Base64 of the account id; with no
                // account id, the placeholder stays in the url.
                if (url.contains("%@")) {
                    if (!TextUtils.isEmpty(AccountRepository.getInstance().getAccount().accountId)) {
                        String auth = Base64.encodeBase64String(AccountRepository.getInstance().getAccount().accountId.getBytes());
                        url = url.replace("%@", auth);
                    }
                }
            }

            // appendOrigOrder returns an empty url unchanged, so the check below skips writing it.
            url = appendOrigOrder(url);
            if (!TextUtils.isEmpty(url)) {
                try {
                    jObj.putOpt("url", url);
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
            // The extra is rewritten whenever a first SKU exists, even if no url was added, in
            // which case its content is unchanged.
            getIntent().putExtra("push_message", jObj.toString());
        }
    }

    /**
     * Posts a choice with no exit flag, so the request omits the exit parameter.
     */
    public static void postChoice(MD_UPSELL_TYPE upsellType, String choice) {
        postChoice(upsellType, choice, null);
    }

    @SneakyThrows
    public static void postChoice(MD_UPSELL_TYPE upsellType, String choice, Boolean exit) {
        String productCode = null;
        MDProductFactory.MDProductInfo product = MDUpsellManager.getInstance().getCurrentProduct();
        if (product != null && upsellType == null) {
            upsellType = product.getUpsellType();
        }
        if (upsellType != null) {
            MDSKUInfo sku = null;
            if (product != null) {
                sku = product.getFirstSku();
            }
            // switch on MD_UPSELL_TYPE ordinals
            switch (upsellType.ordinal()) {
                case 31:
                    productCode = "ink";
                    break;
                case 28:
                case 29:
                    productCode = "pt";
                    break;
                case 6:
                case 7:
                case 8:
                    productCode = "pb";
                    break;
                case 35:
                    productCode = "fc";
                    break;
                case 36:
                    productCode = "gift";
                    break;
                case 37:
                    productCode = "gift_video";
                    break;
                case 38:
                    productCode = "gift_gif";
                    break;
                // Here the dynamic template name is the code, unless its page type is pt_pca,
                // which maps to pt.
                case 26:
                    productCode = DynamicPCUManager.getInstance().templateName;
                    String pageType = DynamicTemplateUtil.getPageType(productCode);
                    if (TextUtils.equals(pageType, "pt_pca")) {
                        productCode = "pt";
                    }
                    break;
                case 50:
                    productCode = "mini_pb";
                    break;
                case 32:
                    if (sku != null) {
                        productCode = sku.getPcaType();
                    }
                    break;
                default:
                    productCode = upsellType.value;
                    break;
            }

            // A non-empty pcaType on the first SKU overrides any code chosen above.
            if (sku != null && !TextUtils.isEmpty(sku.getPcaType())) {
                productCode = sku.getPcaType();
            }

            if (productCode != null) {
                String skuCode = "";

                MDUpsellFrom upsellFrom = MDUpsellManager.getInstance().getUpsellFromInternal();
                String source;
                // switch on MDUpsellFrom ordinals
                switch (upsellFrom.ordinal()) {
                    case 7:
                        source = "pca";
                        break;
                    case 6:
                        source = "mydeals";
                        break;
                    default:
                        source = "";
                        break;
                }

                // The choice is sent as both choice_type and event_type; login_hash, orig_order,
                // sku_code, pcu_round and exit are added only when they have values.
                HashMap params = new HashMap<>();
                String sessionId = AppInfo.getSessionKey();
                if (!TextUtils.isEmpty(sessionId)) {
                    params.put("login_hash", AppInfo.getSessionKey());
                }

                params.put("pca_type", productCode);
                params.put("choice_type", choice);
                params.put("event_type", choice);

                String orderId = MDUpsellManager.getInstance().orderId;
                if (!TextUtils.isEmpty(orderId)) {
                    params.put("orig_order", orderId);
                }

                params.put("source", source);

                if (product != null) {

                    sku = product.getFirstSku();
                    if (sku != null) {
                        skuCode = sku.getSku();
                        params.put("sku_code", skuCode);
                    }
                    if (!TextUtils.isEmpty(product.getPcuRound())) {
                        params.put("pcu_round", product.getPcuRound());
                    }
                }
                if (exit != null) {
                    // The Boolean exit flag is sent as 1 or 0.
                    params.put("exit", exit ? 1 : 0);
                }


                // The installed-app flags are computed on every send but attached only to
                // VIEWINSTORE choices, as a JSON string of 1 or 0 values.
                JSONObject installedCheck = new JSONObject();
                BaseApplication application = AppInfo.getApplication();
                try {
                installedCheck.put("has_fp_install", PackageUtil.isFPInstalled(application) ? "1" : "0");
                installedCheck.put("has_pb_install", PackageUtil.isPBInstalled(application) ? "1" : "0");
                installedCheck.put("has_pt_install", PackageUtil.isPTInstalled(application) ? "1" : "0");
                installedCheck.put("has_ink_install", PackageUtil.isInkUSInstalled(application) ? "1" : "0");
                installedCheck.put("has_fc_install", PackageUtil.isFCUKInstalled(application) ? "1" : "0");
                installedCheck.put("has_fg_install", PackageUtil.isGiftInstalled(application) ? "1" : "0");
                installedCheck.put("has_fpa_install", PackageUtil.isFPAInstalled(application) ? "1" : "0");
                } catch (org.json.JSONException e) {
                    LoggerUtil.logException(e);
                }

                if ("VIEWINSTORE".equals(choice)) {
                    params.put("client_params", installedCheck.toString());
                }

                // DebugParamsCallable runs on an IO thread, and TrackingChoiceConsumer then
                // receives its result on the main thread together with the code, choice, SKU code,
                // source and parameters.
                Observable.fromCallable(new DebugParamsCallable(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new TrackingChoiceConsumer(productCode, choice, skuCode, source, params))
                    .subscribe(new MultiActionHandler(14),
                        new MultiActionHandler(15),
                        new CompletionAction(1)
                    );
            }
        }
    }
    /**
     * Opens the url in whichever app handles ACTION_VIEW; NEW_TASK lets that app start outside
     * this task, and when no handler exists the error is only logged.
     */
    public final void openStore(String urlString) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Log.e("MDActivity", "openStore--->no market app found!");
        }
    }

    /**
     * When opened from the deals list this only finishes the page. Otherwise it calls
     * MyDealStatusManager with PCA and NO_THANKS, even when called from the store button.
     */
    public final void goBackToMyDeals(boolean fromNoThanks) {
        try {
            if (fromMyDeals) {
                finish();
                return;
            }

            MyDealStatusManager.GoBackUpSellType upsellType = MyDealStatusManager.GoBackUpSellType.PCA;
            MyDealStatusManager.GoBackActionType actionType = MyDealStatusManager.GoBackActionType.NO_THANKS;

            if (fromNoThanks) {
                MyDealStatusManager.myDealsBack(this, upsellType, actionType);
            } else {
                // JallaTor with no MyDeals items defers backHome to onResume through
                // pendingHomeBack, since the store is about to open.
                if (AppInfo.getRealAppName() == APP_NAME.JallaTor) {

                    if (!MyDealsSDKManager.getInstance().hasMyDealsItems()) {
                        MyDealStatusManager.checkNoUpsell(upsellType, MyDealStatusManager.GoBackActionType.GET_APP);
                        pendingHomeBack = true;
                    } else {
                        MyDealStatusManager.myDealsBack(MDBasePCUActivity.this, upsellType, actionType);
                    }
                } else {
                    MyDealStatusManager.myDealsBack(MDBasePCUActivity.this, upsellType, actionType);
                }
            }
        } catch (Exception ex) {
            // Any failure during navigation is logged instead of being thrown out of the click.
            LoggerUtil.logException("exception:", ex);
        }
    }

    /**
     * Full-screen image pages skip the dialog window; every other subclass shows it.
     */
    public boolean shouldShowDialog() {
        return !(this instanceof MDFullScreenImageActivity);
    }

    /**
     * Appends the current product's pcaUrlSuffix with ? or &, depending on whether the url already
     * has a query, and expects a current product whenever the url is non-empty. For example,
     * store/app becomes store/app?suffix, and store/app?id=1 becomes store/app?id=1&suffix; empty
     * urls or empty suffixes come back unchanged.
     */
    public static String appendOrigOrder(String urlString) {
        if (!TextUtils.isEmpty(urlString)) {
            String appendix = MDUpsellManager.getInstance().getCurrentProduct().getPcaUrlSuffix();
            if (!TextUtils.isEmpty(appendix)) {
                if (urlString.contains("?")) {
                    urlString = urlString + '&' + appendix;
                } else {
                    urlString = urlString + '?' + appendix;
                }
            }
        }
        return urlString;
    }

    /**
     * When the current product has extra items, each one is mapped through DispatchingMapper;
     * otherwise a copy of the cart's items is returned.
     */
    public static List getCartItemsForUpsell() {
        MDProductFactory.MDProductInfo product = MDUpsellManager.getInstance().getCurrentProduct();
        if (product != null && product.getExtraItems() != null && !product.getExtraItems().isEmpty()) {
            return (List) product.getExtraItems().stream()
                    .map(new com.google.mediapipe.tasks.vision.imagesegmenter.DispatchingMapper(7))
                    .collect(Collectors.toList());
        }
        return MDCart.getInstance().getItemsCopy();
    }

    /**
     * Handles the store button: it resolves the SKU's url, falling back to the gift store link
     * when that url is empty, records the tap and a VIEWINSTORE choice, clears the push, navigates
     * back, and then opens the url.
     */
    public void onViewInStore(MDSKUInfo product) {
        String url = product.getExternalUrl();
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("%@")) {
                if (!TextUtils.isEmpty(AccountRepository.getInstance().getAccount().accountId)) {
                    String auth = Base64.encodeBase64String(AccountRepository.getInstance().getAccount().accountId.getBytes());
                    url = url.replace("%@", auth);
                }
            }
        } else {
            url = getString(R.string.LINK_GIFT_APP_STORE);
        }

        AmplitudeEventHelper.PCAGetOurNewFreeAppButtonTapped(product.getUpsellType().getProductCode());

        postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "VIEWINSTORE");

        clearPushMessageExtra();

        // Navigation runs before the store opens; in the deferred case it sets pendingHomeBack so
        // that home is reached when this activity resumes.
        goBackToMyDeals(false);

        url = appendOrigOrder(url);

        // Urls that are not web or market links, including null, go first to the app info
        // listener; the store opens only if that listener returns false, or directly when no
        // listener is set.
        if (AppInfo.getAppInfoListener() != null && (url == null || (!url.startsWith("http") && !url.startsWith("market")))) {
            if (!AppInfo.getAppInfoListener().onPcuEvent(this, url)) {
                openStore(url);
            }
        } else {
            openStore(url);
        }
    }

    /**
     * Picks an item for each of the first count rects and starts its image load; viewWindowSizES
     * must hold at least count entries.
     */
    public final void loadItemImages(List cartItems, int count, Rect[] viewWindowSizES) {
        MDCartItem[] itemsToLoad = new MDCartItem[count];
        // First pass: each slot takes the first item whose shape matches the slot and whose image
        // size differs from every item picked so far. For example, a 100x100 slot takes the first
        // square item that is not sized like an earlier pick.
        for (int i = 0; i < count; i++) {
            Rect targetRect = viewWindowSizES[i];
            MDCartItem item = null;
            boolean squareTarget = targetRect.width() == targetRect.height();
            boolean landscapeTarget = targetRect.width() > targetRect.height();

            for (Object obj : cartItems) {
                final MDCartItem itemTocheck = (MDCartItem) obj;
                boolean matchSize = !Arrays.stream(itemsToLoad).anyMatch(it -> it != null && it.imageWidth == itemTocheck.imageWidth && it.imageHeight == itemTocheck.imageHeight);
                if (matchSize) {
                    if ((squareTarget && itemTocheck.isSquare()) || (landscapeTarget && itemTocheck.isLandscape()) || (!squareTarget && !landscapeTarget && itemTocheck.isPortrait())) {
                        item = itemTocheck;
                        break;
                    }
                }
            }
            itemsToLoad[i] = item;
        }

        // load missing ones, any leftover item can be used
        for (int i = 0; i < count; i++) {
            if (itemsToLoad[i] == null) {
                MDCartItem item = null;
                for (Object obj : cartItems) {
                    final MDCartItem itemTocheck = (MDCartItem) obj;
                    boolean matchAny = Arrays.stream(itemsToLoad).noneMatch(it -> it != null && it.imageWidth == itemTocheck.imageWidth && it.imageHeight == itemTocheck.imageHeight);
                    if (matchAny) {
                        item = itemTocheck;
                        break;
                    }
                }
                if (item == null && !cartItems.isEmpty()) {
                    item = (MDCartItem) cartItems.get(cartItems.size() - 1);
                }
                itemsToLoad[i] = item;
            }
        }

        // now load images
        for (int i = 0; i < count; i++) {
            final MDCartItem item = itemsToLoad[i];
            if (item != null) {
                final int index = i;
                MDResourceHelper.getInstance().displayImage(item.previewPath, new FPImageSize(512, 512), imageOptions, null, new FPSimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        onItemImageLoaded(loadedImage, index, item);
                    }
                });
            }
        }
    }
}
