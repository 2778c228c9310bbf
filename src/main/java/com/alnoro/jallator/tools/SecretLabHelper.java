/*
 * Gates and drives a hidden debug menu for the start screen. checkDebugPassword takes a password
 * from a url's "password" parameter, or asks for one in a dialog, and opens the menu through
 * showDebugMenu only when the password's SHA-256 hash equals Price.reservedString. showDebugMenu
 * fills a SecretLabPopupWindow with per-app menu entries and sets this object as its helper, so
 * the popup's actions reach the reset methods here. resetAppData logs out and wipes accounts,
 * carts, books, templates, deep-link history, matching preference files and data stores, keeping
 * one debug flag. The other two reset methods are a narrower logout and a variant that adds a
 * no-auto-login flag.
 */
package com.alnoro.jallator.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.datastore.preferences.core.MutablePreferences;

import com.alnoro.calendar.CALBaseCart;
import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.gcm.ServerUtilities;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.utilities.networking.FacebookAppUserID;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.wrenda.commonlibrary.data.AppDataStore;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.InstallIDHelper;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.CryptoTools;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.SecretLabPopupWindow;
import com.alnoro.wrenda.commonlibrary.view.DebugMenuTask;
import com.alnoro.wrenda.commonlibrary.view.DeviceChangeClickListener;
import com.alnoro.wrenda.commonlibrary.view.SecretLabButtonListener;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.newphoto.NewPhotoCheckUtils;
import com.zalrolix.gallerylib.manager.GalleryDataManager;
import com.zalrolix.gallerylib.util.GalleryPreferences;
import com.zalrolix.gallerylib.util.PreferencesInterface;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.utils.DeviceMarketNameUtil;

import io.reactivex.rxjava3.core.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class SecretLabHelper implements SecretLabPopupWindow.onSecretLabActionListener {

    /**
     * Start screen that owns the password dialog and is handed to the popup as its activity.
     */
    public final StartActivity activity;

    public SecretLabHelper(StartActivity activity) {
        this.activity = activity;
    }

    /**
     * A null or empty url shows the password dialog. A non-empty url never shows it, even when the
     * url has no password parameter.
     */
    public final void checkDebugPassword(String url) {

        // Password passed as a url parameter
        if (!TextUtils.isEmpty(url)) {
            String password = null;
            if (!TextUtils.isEmpty(url)) {
                // Only the "password" query parameter is read. A url without it leaves password
                // null, and the menu stays closed.
                Map<String, String> deeplinkParams = DeepLinkController.urlGetParameters(url);
                password = deeplinkParams.get("password");
            }
            // Logs only whether a password was present, not its value.
            Log.i("showDebugMenu", "password provided: " + !TextUtils.isEmpty(password));
            boolean isPasswordMatch = false;
            // The SHA-256 digest of the given text is compared to Price.reservedString. A mismatch
            // or empty password ends the call without any message.
            if (!TextUtils.isEmpty(password) && CryptoTools.getSHA256(password).equals(Price.reservedString)) {
                isPasswordMatch = true;
            }
            if (isPasswordMatch) {
                Log.i("showDebugMenu", "isPasswordMatch");
                showDebugMenu();
            }
        }
        // Otherwise ask for the password
        else {
            // Wrapping the field in a LinearLayout gives it LinearLayout params, which carry the
            // 10 dp left and right margins inside the dialog.
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            final EditText editTextPassword = new EditText(activity);
            LinearLayout container = new LinearLayout(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = DeviceUtil.dp2px(10);
            lp.rightMargin = DeviceUtil.dp2px(10);
            editTextPassword.setLayoutParams(lp);
            container.addView(editTextPassword);
            editTextPassword.setSingleLine();
            editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            // Not cancelable, so back presses and outside taps do not close it. Ok closes it and
            // checks the typed text the same way as the url path.
            dialogBuilder
                    .setTitle("Please input your password")
                    .setCancelable(false)
                    .setView(container)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            boolean isPasswordMatch = false;
                            String password = editTextPassword.getEditableText().toString();
                            if (!TextUtils.isEmpty(password) && CryptoTools.getSHA256(password).equals(Price.reservedString)) {
                                isPasswordMatch = true;
                            }
                            if (isPasswordMatch) {
                                showDebugMenu();
                            }
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Delegates to DeviceUtil for the start activity.
     */
    public final void hideKeyboard() {
        DeviceUtil.hideSoftKeyboard(activity);
    }

    @Override
    public final void resetAccountAndRegistration() {
        Account.logoutByUser();
        ServerUtilities.setRegisterID(null);
        FacebookAppUserID.shareInstance().clear();
    }

    @SuppressLint("CheckResult")
    @Override
    public final void resetAppData() {
        // Identity state goes first. The install id is cleared here and again after the deep-link
        // data below.
        Account.logoutByUser();
        PersistData.instance().remove("promo_overlay_info");
        InstallIDHelper.clearInstalledId();
        ServerUtilities.setRegisterID(null);
        FacebookAppUserID.shareInstance().clear();
        DeepLinkController.sharedController().referralCode = "";
        PersistData.instance().putString("kDeepLink_Referral", "");
        PersistData.instance().remove("app_version_code");
        MDCardCacheManager.getInstance().setPCUShown(false);
        AmplitudeEventHelper.resetUser();
        NewPhotoCheckUtils.INSTANCE.reset();

        GalleryDataManager.clear();

        //Clear the photobook manager
        CALPhotoBookManager.clearPhotoItemUploadStatus();

        // Books are deleted for the same two book types whose templates and persisted data are
        // cleared further down.
        CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).deleteAllBooks();
        CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.InstantBook).deleteAllBooks();

        //Clear the cart
        CALPBCart cart = CALPBCart.getInstance();
        // The finally block clears the cart even when resetting the promo code or cart books
        // throws. Errors inside the cart clearing are only logged.
        try {
            CALBaseCart.PromoCode.getInstance().code = "";
            CALPhotoBookManager.getInstance().resetCartBooks();
        } finally {
            try {
                cart.clearItems();
                CALPBCart.getInstance().clearShippingInfo();
                CALPBCart.setCheckoutClicked(false);
                CALPBCart.lastOrder = null;
                CALPersistData.instance().remove("appsflyer_data");
                CALPersistData.instance().remove("cart_gift_recipient");
                CALPersistData.instance().remove("cart_gift_message");
                CALPersistData.instance().remove("cart_gift_from");
                // Saved after the items, shipping info, checkout flag and gift fields are cleared,
                // so the stored cart matches the emptied one.
                cart.save();
            } catch (Throwable e) {
                LoggerUtil.logException("exception:", e);
            }
        }

        //Clear the template manager
        CALLayoutTemplateManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).clearTemplateCache();
        CALLayoutTemplateManager.getInstance(CALPhotoBook.CALBookType.InstantBook).clearTemplateCache();

        CALPersistData.instance(CALPhotoBook.CALBookType.InstantBook).remove("key_zip_file_name");
        // Only the rectangle-calendar CALPersistData is fully cleared. The instant-book one loses
        // just its zip file name key.
        CALPersistData.instance(CALPhotoBook.CALBookType.RectangleCalendar).preferences.clear2();

        //Clear old deep link
        DeepLinkController.sharedController().clearAllDeepLinkData();
        DeepLinkController.sharedController().clearOlderLaunchedURLHistory();
        PersistData.instance().remove("lauchedoverlayurl_history");

        InstallIDHelper.clearInstalledId();

        //Clear shared prefs files
        try {
            // Both paths come from the parent of the files directory, which is the app data
            // directory: first its shared_prefs folder, then the directory itself. deletePrefFile
            // keeps every entry whose name lacks its markers and every folder.
            File clearSharedPrefDir = new File(PurpleRainApp.getLastInstance().getBaseContext().getFilesDir().getParent() + "/shared_prefs/");
            File clearSharedDir = new File(PurpleRainApp.getLastInstance().getBaseContext().getFilesDir().getParent());

            File[] listSharedPref = clearSharedPrefDir.listFiles();
            for (File file : listSharedPref) {
                deletePrefFile(file);
            }

            File[] listFiles = clearSharedDir.listFiles();
            for (File file : listFiles) {
                deletePrefFile(file);
            }
        } catch (Exception e) {
            MyLog.error(e.toString());
        }

        // Keep the overlay url debug flag across the reset
        boolean bShowUrl = com.alnoro.wrenda.commonlibrary.data.PersistData.instance().prefs.getBoolean("DebugShowOverlayUrl", false);
        // The overlay flag was read just before this clear and is written back as the method's
        // last step, so its value outlives the reset.
        PersistData.instance().prefs.clear2();

        //Clear the app data store
        AppDataStore.getInstance().getDataStore().updateDataAsync(preferences -> {
            // Every key of the app data store is removed. subscribe() starts the update without
            // waiting for it, so it may finish after resetAppData returns.
            MutablePreferences mutablePreferences = preferences.toMutablePreferences();
            mutablePreferences.clear();
            return Single.just(mutablePreferences);
        })
                .subscribe();

        //Clear all gallery preferences
        synchronized (GalleryPreferences.INSTANCE.getSelectedItems()) {
            // Iterates while holding the collection's monitor. Each entry must be a
            // PreferencesInterface, or the cast throws.
            for (Object pi : GalleryPreferences.INSTANCE.getSelectedItems()) {
                ((PreferencesInterface) pi).clear();
            }
        }

        // Restores the flag read before the clears: if it was true before the reset, it is true
        // afterwards.
        com.alnoro.wrenda.commonlibrary.data.PersistData.instance().putBoolean("DebugShowOverlayUrl", bShowUrl);
    }

    @Override
    public final void resetAppDataWithoutAutoLogin() {
        // The no-auto-login flag is written only after the full reset has run.
        resetAppData();
        com.alnoro.wrenda.commonlibrary.data.PersistData.instance().putBoolean("notAutoLogin", true);
    }

    /**
     * Deletes a regular file only when its name contains one of the listed markers. For example,
     * secure_x.xml is deleted and other.xml is kept. Directories and missing files are left alone.
     */
    public static void deletePrefFile(File file) {

        String strPerfName = file.getName();
        if (!strPerfName.contains("purlerain_perferences") && !strPerfName.contains("secure_") && !strPerfName.contains("pref_autologin") && !strPerfName.contains("secure_pref_autologin") && !strPerfName.contains("onedrive--pref") && !strPerfName.contains("clouddrive_pref") && !strPerfName.contains("sp_zalrolix_from_factory") && !strPerfName.contains("sp_zalrolix_enc_from_factory")) {
            return;
        }

        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    public final void showDebugMenu() {
        // Fields are set directly on the popup before its content is attached. The domain field
        // and switch start null, and the mode list starts empty.
        SecretLabPopupWindow popupWindow = new SecretLabPopupWindow(activity);

        popupWindow.domainEditText = null;
        popupWindow.customSwitch = null;

        popupWindow.modes = new ArrayList<>();

        // US region applies to US or Canada locales, and always to the calendar app.
        popupWindow.useUsRegion = Localize.isUS() || Localize.isCA();
        if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
            popupWindow.useUsRegion = true;
        }

        // The same app name picks the menu lists in the switch below.
        APP_NAME appName = popupWindow.appName = AppInfo.getAppName();
        popupWindow.activity = activity;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_secret_lab, null);
        popupWindow.container = (LinearLayout) contentView.findViewById(R.id.develop_item);
        // Index 0 goes to the back button and 1 to the apply button, both on the same popup.
        contentView.findViewById(R.id.iv_back).setOnClickListener(new SecretLabButtonListener(popupWindow, 0));
        contentView.findViewById(R.id.tv_apply).setOnClickListener(new SecretLabButtonListener(popupWindow, 1));

        View simulateDeviceView = contentView.findViewById(R.id.include_layout_simulate_device);
        TextView currentDeviceView = (TextView) simulateDeviceView.findViewById(R.id.tv_current_device);
        String marketName = DeviceMarketNameUtil.Companion.getInstance().getMarketName();
        // Shows the saved device market name, or empty text if none is stored.
        currentDeviceView.setText(marketName != null ? marketName : "");
        // Clicks on the simulate-device row go to DeviceChangeClickListener, which is given the
        // popup and the label shown above.
        simulateDeviceView.setOnClickListener(new DeviceChangeClickListener(popupWindow, currentDeviceView, 0));

        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Integer.MIN_VALUE as an ARGB color is 0x80000000: half-transparent black behind the
        // full-screen content.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
        // Focusable so the popup can take focus and key events.
        popupWindow.setFocusable(true);

        // Server kinds plus the custom holiday card server
        int serverCount = SERVER_KIND.values().length;
        // One slot beyond the SERVER_KIND names. With 5 kinds, indices 0 to 4 hold their
        // toString() values and index 5 holds the custom entry.
        popupWindow.presetServerNames = new String[serverCount + 1];
        for (int i = 0; i < serverCount; i++) {
            popupWindow.presetServerNames[i] = SERVER_KIND.values()[i].toString();
        }
        popupWindow.presetServerNames[serverCount] = "HOLIDAYCARD CUSTOM";

        // Menu entries per app, by APP_NAME ordinal
        switch (appName.ordinal()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
                popupWindow.uuidResetNames = new String[]{"Copy UUID", "Reset First Launch/UUID/Deeplink", "Reset First Launch/UUID/Deeplink with NO auto Login"};
                popupWindow.optionNames = new String[]{"Show Overlay Url", "Face Detection Area", "Show Address Debug Dialog", "Show Payment Screenshot", "Show Template Desc In Carousel", "Show Best Photo Debug Info"};
                popupWindow.modeNames = new String[]{"Disable CC luhn test", "Tracking purchase log", "Disable SmartyStreet feature", "Disable Braintree", "Skip Auto Sending", "Track Event Accelerator", "Enforce password login", "Sync Device Id", "Allow Screenshot"};
                break;
            case 4:
                popupWindow.uuidResetNames = new String[]{"Copy UUID", "Reset First Launch/UUID/Deeplink", "Reset First Launch/UUID/Deeplink with NO auto Login"};
                popupWindow.optionNames = new String[]{"Show Overlay Url", "Face Detection area", "Text view border", "Raster area border", "Template ID", "Self Service Error Code", "Address Debug Dialog", "Show Payment Screenshot", "Show Template Filter", "Show SmartAlbum Debug Info"};
                popupWindow.modeNames = new String[]{"Disable CC Luhn Test", "Tracking purchase log", "Clear templates", "Disable SmartyStreet feature", "Disable Braintree", "Skip Auto Sending", "Track Event Accelerator", "Enforce password login", "Sync Device Id", "Show Template List", "Test Install Referrer", "Enforce Schnorrer Upsell"};
                break;
            case 8:
                popupWindow.uuidResetNames = new String[]{"Copy UUID", "Reset First Launch/UUID/Deeplink", "Reset First Launch/UUID/Deeplink with NO auto Login"};
                popupWindow.optionNames = new String[]{"Show Overlay Url", "Face Detection Area", "Show Address Debug Dialog", "Show Payment Screenshot", "Template ID"};
                popupWindow.modeNames = new String[]{"Disable CC luhn test", "Tracking purchase log", "Disable SmartyStreet feature", "Disable Braintree", "Skip Auto Sending", "Test IP", "Track Event Accelerator", "Enforce password login", "Sync Device Id"};
                break;
            case 13:
                popupWindow.uuidResetNames = new String[]{"Copy UUID", "Reset First Launch/UUID/Deeplink", "Reset First Launch/UUID/Deeplink with NO auto Login"};
                popupWindow.optionNames = new String[]{"Show Overlay Url", "Face Detection Area", "Show Address Debug Dialog", "Show Payment Screenshot", "Show Template Desc In Carousel"};
                popupWindow.modeNames = new String[]{"Disable CC luhn test", "Tracking purchase log", "Disable SmartyStreet feature", "Disable Braintree", "Skip Auto Sending", "Test IP", "Track Event Accelerator", "Enforce password login", "Sync Device Id", "Allow Screenshot"};
                break;
            default:
                break;
        }

        // The popup's actions call back into the listener methods this class implements.
        popupWindow.helper = this;

        Activity popupActivity = popupWindow.activity;
        // Null only if the helper was built with a null activity, because the popup's activity was
        // set from it above.
        if (popupActivity != null) {
            final View content = popupActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            Log.i("showDebugMenu", "SecretLabPopupWindow show");
            // Posted to the content view's queue instead of run now, so the task runs on the UI
            // thread after the work already queued there.
            content.post(new DebugMenuTask(popupWindow, content, 0));
        }
    }
}
