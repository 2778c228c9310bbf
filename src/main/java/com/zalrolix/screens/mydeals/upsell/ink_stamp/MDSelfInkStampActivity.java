/*
 * Runs the self-ink stamp upsell screen. It prepares the shared cart, asks the server for a cart
 * when no id or cookie is stored, and swaps one fragment container between a template chooser and
 * a personalize screen. Templates load asynchronously: an observer registered in onCreate shows
 * the chooser when they are ready, or an error dialog with a retry when they fail, and onDestroy
 * unregisters it. Back steps from personalize to the chooser, or confirms and clears the cart
 * before leaving. Exits go through showError, which routes by the static entry point comeFrom.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.docking.PCAWindow;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayItem;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardAPIPreference;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDFieldsCaptionItem;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MDSelfInkStampActivity extends MDBaseUpsellActivity {
    /**
     * Added to the template manager's observer list in onCreate and removed in onDestroy; contains
     * and remove match this exact instance.
     */
    public MDSelfInkTemplateManager.IHolidayCardTemplateObserver mTplObserver;
    public ProgressDialog mDlgProcessing;
    /**
     * The chooser is built in onCreate and the personalize fragment lazily in openPersonalize;
     * onDestroy nulls both, after cancelling handler callbacks that use them.
     */
    public MDSelfInkChooseTemplateFragment mChooseTplFragment;
    public MDSelfInkPersonalizeFragment mPersonalizeFrag;

    /**
     * Bound to the looper of the thread that constructs the activity; it carries the delayed
     * fragment switches and template retries.
     */
    public final Handler mHandler = new Handler();
    /**
     * Read from the intent; when true, a checkout entry skips opening the docking window at the
     * end of onCreate.
     */
    public boolean hasScreen0 = false;
    /**
     * Built by the first template failure and reused, with a new message, for later failures.
     */
    public AlertDialog mErrDlg = null;
    /** The template screen hides its no-thanks link when set. */
    public boolean hideNoThanks = false;

    /**
     * The save-for-later dialog's buttons: Exit unlinks the product when it is not paid yet and
     * leaves through showError; Continue only closes the dialog.
     */
    public final DialogInterface.OnClickListener saveForLaterExitListener = (dialog, which) -> {
        if (!isPaymentComplete) {
            MDProductJsonManager.unlinkCurrentProduct();
        }
        showError();
    };
    public final DialogInterface.OnClickListener saveForLaterContinueListener = (dialog, which) -> {
    };

    /**
     * Static, so it outlives each activity: a launch without the INTENT_PARAM_FROM extra keeps the
     * previous entry point, starting from CHECKOUT.
     */
    public static COME_FROM comeFrom = COME_FROM.CHECKOUT;

    public static COME_FROM getComeFrom() {
        return comeFrom;
    }

    @Override
    public final boolean isApplyImeInsetsEnabled() {
        return true;
    }

    /**
     * Shared with CreateCartCallBack: onCreate sets it to 0 before each cart request, and the
     * callback increments it per retry until it reaches 2.
     */
    public int mCreateCartRetryCount = 0;

    @Override
    public final void showError() {
        // Records choice value 1 for the current holiday before any exit; onCreate records 4 when
        // the screen opens.
        MDSelfInkCacheManager.getInstance().recordChoice(MDSelfInkTemplateManager.getHolidayId(), 1);

        // Entry from the left drawer or after a holiday card just closes the screen, with no
        // upsell routing.
        if (getComeFrom() == COME_FROM.LEFT_DRAWER) {
            finish();
            return;
        }

        if (getComeFrom() == COME_FROM.POST_HOLIDAY_CARD) {
            finish();
            return;
        }

        // A pending upsell is switched off in the upsell manager before leaving; the screen then
        // finishes if the deals area is active, otherwise it declines through the status manager.
        if (isUpsellPending) {
            MDUpsellManager.getInstance().upsellEnabled = false;
            if (MyDealsSDKManager.getInstance().isMyDealsActive()) {
                finish();
            } else {
                MyDealStatusManager.myDealsNoThanks(this);
            }
            return;
        }

        // Otherwise the deals list opens when the upsell manager holds products, else the status
        // manager navigates back; an exception there is swallowed and the screen stays open.
        if (MDUpsellManager.getInstance().hasProducts()) {
            openMyDealsList();
        } else {
            try {
                MyDealStatusManager.myDealsBack(this, MyDealStatusManager.GoBackUpSellType.PCU, null);
            } catch (Exception e) { }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the base class, results go to both fragments, whether or not each is currently
        // showing.
        if (mChooseTplFragment != null) {
            mChooseTplFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mPersonalizeFrag != null) {
            mPersonalizeFrag.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * When true, the template-ready callback may show the chooser; openPersonalize sets it false
     * so a late load cannot replace the personalize screen, and back from personalize sets it true
     * again.
     */
    public boolean mShowChooseTemplateOnReady = true;

    /** Shows the template chooser again with the current template preselected. */
    public final Runnable onShowChooseTemplateRunnable = () -> {
        this.mChooseTplFragment.stampText = this.mCurrentTemplateId;
        showFragment(this.mChooseTplFragment);
    };
    public String mCurrentTemplateId;

    @Override
    public final void onBackPressedV2() {
        // From the personalize screen, back returns to the chooser with the current template
        // preselected instead of leaving the activity.
        if (mPersonalizeFrag != null && mPersonalizeFrag.isAdded()) {
            DeviceUtil.hideSoftKeyboard(this);
            mShowChooseTemplateOnReady = true;

            // delay, wait for the keyboard to disappear
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChooseTplFragment.stampText = mCurrentTemplateId;
                    showFragment(mChooseTplFragment);
                }
            }, 1 * 260);
            return;
        }

        // After payment, back leaves through showError first and then empties both the cart items
        // and the cached card items.
        if (isPaymentComplete) {
            showError();
            MDSelfInkStampCart.getInstance().items.clear();
            MDSelfInkCacheManager.clearCardItems();
            return;
        }
        // From checkout, an item counts as edited when any caption has content or its raster id is
        // not -1, and the first edited item brings up a yes/no confirmation instead of leaving.
        // For example, one item with rasterId 5 and no caption text still asks.
        if (comeFrom == COME_FROM.CHECKOUT) {
            List<MDSelfInkStampCart.CardItem> items = MDSelfInkStampCart.getInstance().getItems();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    MDSelfInkStampCart.CardItem item = items.get(i);
                    boolean hasTextInfos = false;
                    for (MDFieldsCaptionItem info : item.addressCaptions) {
                        if (info.content != null) {
                            hasTextInfos = true;
                        }
                    }
                    if (item.rasterId != -1) {
                        hasTextInfos = true;
                    }

                    if (hasTextInfos) {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);

                            builder.setTitle(R.string.TXT_ARE_YOU_SURE);
                            builder.setMessage(R.string.DLG_TEXT_CANCEL_UPSELL);
                            builder.setPositiveButton(R.string.TXT_YES, new StampDialogClickListener(this,1))
                                    .setNegativeButton(R.string.TXT_NO, new DismissDialogListener(3));

                            builder.show();
                        } catch (Exception e) {
                            LoggerUtil.logException("exception:", e);
                        }
                        // Returning here leaves the cart untouched; what follows depends on the
                        // dialog buttons.
                        return;
                    }
                }
            }
            // With no edited item, the cart and cache are cleared, the product is unlinked and the
            // screen exits; a non-empty last cart item id is then set and its data reloaded.
            MDSelfInkStampCart.getInstance().items.clear();
            MDSelfInkCacheManager.clearCardItems();
            MDProductJsonManager.INSTANCE.unlinkCurrentProduct();
            showError();
            MyDealsSDKManager.getInstance();
            String cartItemId = MDProductJsonManager.getLastCartItemId();
            if (!TextUtils.isEmpty(cartItemId)) {
                MDProductJsonManager.setDataId(cartItemId);
                MDProductJsonManager.INSTANCE.loadData(cartItemId);
            }
        } else if (comeFrom == COME_FROM.POST_HOLIDAY_CARD) {
            finish();
            MDSelfInkStampCart.getInstance().items.clear();
            MDSelfInkCacheManager.clearCardItems();
            showError();
            if (MDProductJsonManager.INSTANCE.getProductTypeId(MDProductJsonManager.getLastCartItemId()) == 13) {
                MDProductJsonManager.INSTANCE.unlinkCurrentProduct();
            }
            MyDealsSDKManager.getInstance();
            String cartItemId = MDProductJsonManager.getLastCartItemId();
            if (!TextUtils.isEmpty(cartItemId)) {
                MDProductJsonManager.setDataId(cartItemId);
                MDProductJsonManager.INSTANCE.loadData(cartItemId);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base class setup falls inside the traced
        // span.
        startOnCreateTrace(savedInstanceState);

        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Coming back to edit after payment, the cart is rebuilt with only its default item;
        // otherwise the static cart instance is set to null, discarding the previous cart.
        if (isPaymentComplete) {
            // for come back from shopping cart...
            MDSelfInkStampCart.getInstance().items.clear();
            MDSelfInkStampCart.CardItem tmp = MDSelfInkStampCart.getInstance().defaultItem;

            if ( tmp != null ) {
                MDSelfInkStampCart.getInstance().addItem(tmp);
            }

        } else {
            MDSelfInkStampCart.getInstance();
            MDSelfInkStampCart.cartInstance = null;
        }

        // These five locales close the screen at once; this check comes after the cart reset, so
        // the reset still happens.
        if(Localize.isDE() || Localize.isFR() || Localize.isIT() || Localize.isES() || Localize.isBE()){
            finish();
            return;
        }

        setContentView(R.layout.md_activity_ink_stamp);
        setmToolbar(R.id.holidaycardbar);

        getSupportActionBar().setHomeButtonEnabled(true);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
        }
        setHomeAsUp(R.drawable.ic_action_arrow_left, false);

        Intent intent = getIntent();
        Serializable serializableExtra = intent.getSerializableExtra("INTENT_PARAM_FROM");
        if (serializableExtra != null) {
            comeFrom = (COME_FROM) serializableExtra;
        }
        hasScreen0 = intent.getBooleanExtra("INTENT_PARAM_HAS_SCREEN_0", false);

        if (comeFrom == COME_FROM.CHECKOUT) {
            MDUpsellManager.getInstance().setUpsellMode(true);
        }

        // remember that this upsell has been shown
        MDSelfInkCacheManager.getInstance();
        PersistData data = PersistData.instance();
        // The flag key gets the sis_ prefix, giving sis_hasHCPCUShown.
        data.putBoolean(MDSelfInkStampAddPrefix.getInstance().addPrefix("hasHCPCUShown"), true);
        MDSelfInkCacheManager.getInstance().recordChoice(MDSelfInkTemplateManager.getHolidayId(), 4);
        MDSelfInkCacheManager.getInstance().trackView(MDSelfInkTemplateManager.getHolidayId());

        // A cart is requested only when the stored id or cookie is empty; the callback stores both
        // on success and retries failures.
        if (TextUtils.isEmpty(MDSelfInkStampCart.getInstance().cartId)
                || TextUtils.isEmpty(MDSelfInkStampCart.getInstance().cartCookie)) {
            mCreateCartRetryCount = 0;
            MDJallaTorHolidayAPI.getInstance();
            CreateCartCallBack callBack = new CreateCartCallBack(this);
            HashMap<String, String> methodNameQueryMap = MDJallaTorHolidayAPI.getMethodNameQueryMap(MDHolidayCardAPIPreference.urlCreateCart());
            HashMap<String, String> params = new HashMap<>();
            MDJallaTorHolidayAPI.addSessionKeyIfHave(params);
            MDJallaTorHolidayAPI.postRequest3(methodNameQueryMap, params, callBack);
        }

        mDlgProcessing = new ProgressDialog(this);

        mChooseTplFragment = new MDSelfInkChooseTemplateFragment();

        mTplObserver = new MDSelfInkTemplateManager.IHolidayCardTemplateObserver() {

            @Override
            public void LayoutTemplateFailed(String msg) {
                try {
                    // For an empty message the text depends on the network: the network error text
                    // when offline, the server error text otherwise.
                    if (TextUtils.isEmpty(msg)) {// loading template from server failed.
                        if (!NetworkUtil.isNetworkAvailable(AppInfo.getApplication())) {
                            msg = Localize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
                        } else {
                            msg = Localize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR);
                        }
                    }

                    // Only the first failure creates the dialog; a dialog already on screen is
                    // left as it is, with its current message.
                    if (mErrDlg == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MDSelfInkStampActivity.this);

                        builder.setTitle(R.string.strGetPriceErrorTitle);
                        builder.setMessage(msg);
                        // Later leaves through showError; Again retries the template load after
                        // 300 ms and skips it if templates became ready meanwhile.
                        builder.setNegativeButton(R.string.strGetPriceErrorLater, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showError();
                            }

                        }).setPositiveButton(R.string.strGetPriceErrorAgain, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Runnable r = new Runnable() {
                                    public void run() {
                                        Localize.getString(R.string.DLG_TITLE_CONNTECTING_TO_SERVER);
                                        Localize.getString(R.string.TXT_GETTING_HISTORY_MSG);
                                        if (!MDSelfInkTemplateManager.isReady()) {
                                            MDSelfInkTemplateManager.getInstance().loadTemplates();
                                        }

                                    }
                                };
                                mHandler.postDelayed(r, 300);

                            }
                        });
                        mErrDlg = builder.create();
                    }
                    if (!mErrDlg.isShowing()) {
                        mErrDlg.setMessage(msg);
                        mErrDlg.show();
                    }
                } catch (Exception e) {
                    // Any failure while building or showing the dialog is logged rather than
                    // thrown.
                    LoggerUtil.logException("exception:", e);
                }
            }

            @Override
            public void LayoutTemplateSucceeded() {
                try {
                    if (mDlgProcessing != null) {
                        mDlgProcessing.dismiss();
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }

                // The chooser appears only when templates are ready and openPersonalize has not
                // taken over the screen.
                if (MDSelfInkTemplateManager.isReady() && mShowChooseTemplateOnReady ) {
                    showFragment(mChooseTplFragment);
                }
            }

        };
        // The observer list is created on first use, and the contains check keeps this observer
        // from being added twice.
        MDSelfInkTemplateManager templateManager = MDSelfInkTemplateManager.getInstance();
        if (templateManager.observers == null) {
            templateManager.observers = new ArrayList<>();
        }
        if (!templateManager.observers.contains(mTplObserver)) {
            templateManager.observers.add(mTplObserver);
        }

        // With templates ready, a screen shows at once: after payment the personalize screen for
        // the default item's template, or the chooser plus a logged error when that item is
        // missing. Otherwise the templates load and the observer shows the chooser later.
        if (MDSelfInkTemplateManager.isReady()) {
            if (isPaymentComplete) {
                MDBaseHolidayItem selectedCardItem = MDSelfInkStampCart.getInstance().defaultItem;
                if (selectedCardItem != null) {
                    openPersonalize(selectedCardItem.getTemplateId());
                } else {
                    LoggerUtil.logException("MDSelfInkStampActivity", new NullPointerException(
                            "selectedCardItem is null when editing from shopping cart"));
                    showFragment(mChooseTplFragment);
                }
            } else {
                showFragment(mChooseTplFragment);
            }
        } else {
            FPLocalize.getString(R.string.DLG_TITLE_CONNTECTING_TO_SERVER);
            FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG);
            if (!MDSelfInkTemplateManager.isReady()) {
                MDSelfInkTemplateManager.getInstance().loadTemplates();
            }
        }
        if (comeFrom == COME_FROM.CHECKOUT && !hasScreen0 && !isUpsellPending) {
            PCAWindow.showWindow(this);
        }

        stopOnCreateTrace();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Delayed fragment switches are cancelled so none runs after the fragments below are
        // nulled.
        mHandler.removeCallbacksAndMessages(null);

        if (mChooseTplFragment != null) {
            mChooseTplFragment.cleanup();
        }

        // Unregistering keeps the shared template manager from calling back into this destroyed
        // screen.
        if (mTplObserver != null) {
            ArrayList<MDSelfInkTemplateManager.IHolidayCardTemplateObserver> observers =
                    MDSelfInkTemplateManager.getInstance().observers;
            if (observers != null) {
                observers.remove(mTplObserver);
            }
        }

        mChooseTplFragment = null;
        mPersonalizeFrag = null;
    }

    @Override
    public final void onResume() {
        // The trace calls wrap the base call, as in onStart.
        startOnResumeTrace();

        super.onResume();

        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();

        super.onStart();

        stopOnStartTrace();
    }


    /**
     * Opens the personalize screen for a template, making sure the cart holds an item for it
     * first.
     */
    public final void openPersonalize(String templateId) {

        DeviceUtil.hideSoftKeyboard(this);

        mCurrentTemplateId = templateId;

        Localize.getString(R.string.DLG_TITLE_CONNTECTING_TO_SERVER);
        Localize.getString(R.string.TXT_GETTING_HISTORY_MSG);

        // A new item is created and added only when none matches the template id, so opening
        // template A twice adds one item. The default item changes only in that case, so reopening
        // an existing template keeps the previous default.
        if (MDSelfInkStampCart.getInstance().findItemByTemplateId(templateId) == null) {
            MDSelfInkStampCart cart = MDSelfInkStampCart.getInstance();
            MDSelfInkStampCart.CardItem item = cart.findItemByTemplateId(templateId);
            if (item == null) {
                item = new MDSelfInkStampCart.CardItem();
            }
            item.setTemplateId(templateId);
            // Adding and setting the default run under the items list's lock, and the contains
            // check prevents a duplicate entry.
            synchronized (cart.items) {
                if (!cart.items.contains(item)) {
                    cart.items.add(item);
                }
                cart.defaultItem = item;
            }
        }

        mShowChooseTemplateOnReady = false;
        // The personalize fragment is reused across openings; only its template id is refreshed.
        if (mPersonalizeFrag == null) {
            mPersonalizeFrag = new MDSelfInkPersonalizeFragment();
        }

        mPersonalizeFrag.stampText = mCurrentTemplateId;

        showFragment(mPersonalizeFrag);
    }

    /**
     * Does nothing for null. An added fragment is shown again; any other fragment replaces
     * whatever fills layout_fragment, with fade animations.
     */
    public final void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in,
                    R.anim.fade_out);
            ft.replace(R.id.layout_fragment, fragment, null);
        }

        try {
            // commitAllowingStateLoss lets the switch go through after the activity state is
            // saved, which delayed or callback-driven calls can hit; any IllegalStateException is
            // logged.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LoggerUtil.logException("exception:", e);
        }
    }
}
