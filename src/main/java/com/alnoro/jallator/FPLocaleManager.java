/*
 * Keeps the app's country and language in step, on top of the inherited LocaleManager. The single
 * instance is built lazily by sharedManager, which fills the inherited country and locale tables
 * and initializes the manager against the running app. The chosen country code and language are
 * saved in preferences, and the saved values are read back when no locale has been applied yet.
 * When the locale changes, notifyLocaleChanged clears account, promo, configuration and SDK state
 * and then sets them up again. On first launch, detectCountry asks the server for a region and
 * picks a country from the answer.
 */
package com.alnoro.jallator;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.jallator.shippingaddress.ShippingAddressManager;
import com.alnoro.jallator.gcm.ServerUtilities;
import com.alnoro.jallator.helper.PushNotificationHelper;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.utilities.networking.FacebookAppUserID;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.utilities.networking.PromoOverlayController;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.config.AppConfigManager;
import com.zalrolix.fpa.repository.FPAUcdRepository;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.FPLibConfig;
import com.zalrolix.gallerylib.GalleryLib;
import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.ucd.utils.UCDInitUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;

public class FPLocaleManager extends LocaleManager {
    /**
     * Holds the single manager; it is set only at the end of sharedManager, after initialize has
     * run.
     */
    public static FPLocaleManager instance;

    /**
     * Applies the current country's locale again, as the screens do when they start or pause.
     */
    public final void applyLocale() {
        // Does nothing until a country with a locale has been chosen; otherwise hands the locale
        // to the inherited overload that takes a Locale.
        if (currentCountry != null && currentCountry.currentLocale != null) {
            applyLocale(currentCountry.currentLocale);
        }
    }

    /**
     * Applies the current country's locale to the app and to the given screen's resources.
     */
    public final void applyLocale(Context context) {
        // Applies the locale app-wide first, then writes it into this context's resource
        // configuration so that the context's own resources follow it too.
        applyLocale();
        if (context != null && currentCountry != null && currentCountry.currentLocale != null) {
            // The configuration is changed in place and then pushed back with the current display
            // metrics, so screen density and size stay as they are.
            Configuration configuration = context.getResources().getConfiguration();
            configuration.setLocale(currentCountry.currentLocale);
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Creates the manager on first call only; later calls return the stored instance and do not
     * refill the tables.
     */
    public static FPLocaleManager sharedManager() {
        if (instance == null) {
            FPLocaleManager manager = new FPLocaleManager();
            // AU and CA map to COUNTRY_US in unusedMap, but each still gets its own locale
            // identifier below.
            unusedMap.put("US", Country.COUNTRY_US);
            unusedMap.put("AU", Country.COUNTRY_US);
            unusedMap.put("CA", Country.COUNTRY_US);
            unusedMap.put("GB", Country.COUNTRY_UK);
            unusedMap.put("DE", Country.COUNTRY_DE);
            unusedMap.put("ES", Country.COUNTRY_ES);
            unusedMap.put("FR", Country.COUNTRY_FR);
            unusedMap.put("IT", Country.COUNTRY_IT);
            unusedMap.put("IE", Country.COUNTRY_IE);
            unusedMap.put("AT", Country.COUNTRY_AT);

            // Each two-letter country code maps to a language_REGION identifier, for example "DE"
            // to "de_DE" and "AT" to "de_AT".
            localeIdentifiers.put("US", "en_US");// English (US)
            localeIdentifiers.put("AU", "en_AU");// English (AU)
            localeIdentifiers.put("CA", "en_CA");// English (CA)
            localeIdentifiers.put("GB", "en_GB");// English (UK)
            localeIdentifiers.put("DE", "de_DE");// German (Germany)
            localeIdentifiers.put("ES", "es_ES");// Spanish (Spain)
            localeIdentifiers.put("FR", "fr_FR");// French (France)
            localeIdentifiers.put("IT", "it_IT");// Italian (Italy)
            localeIdentifiers.put("IE", "en_IE");
            localeIdentifiers.put("AT", "de_AT");
            // Both fields are cleared before initialize, so initialize starts with no chosen
            // country or locale.
            manager.currentCountry = null;
            manager.currentLocale = null;
            // Initializes with the last application instance; the manager is published only after
            // this call returns.
            manager.initialize(PurpleRainApp.getLastInstance());
            instance = manager;
        }
        return instance;
    }

    @Override
    public final String getSavedCountryCode() {
        // Returns an empty string when no country has been saved, which detectCountry treats as
        // "not chosen yet".
        return PersistData.instance().prefs.getString("APP_CURRENT_COUNTRY", "");
    }

    /**
     * The language of the locale in use, or the saved language before one is applied.
     */
    public final String getLanguageCode() {
        // Before any locale is applied, this falls back to the language stored by persistLocale.
        return currentLocale != null ? currentLocale.getLanguage() : getSavedLanguage();
    }

    @Override
    public final String getSavedLanguage() {
        return PersistData.instance().prefs.getString("APP_CURRENT_LANGUAGE", "");
    }

    @Override
    public final void notifyLocaleChanged(boolean isResetServer, boolean isCleanForceLogout, boolean isReLogin) {
        // The user is logged out, the cart is cleared and deep-link data is dropped only for a
        // clean forced logout that is not followed by a re-login.
        if (isCleanForceLogout && !isReLogin) {
            Account.logoutByUserByLocale();
            PurpleRainApp.getLastInstance().clearCart(PurpleRainApp.CLEARCARTTYPE.Default);
            DeepLinkController.sharedController().clearAllDeepLinkData();
            // clear the history of launched overlay urls
            DeepLinkController.sharedController();
            PersistData.instance().remove("lauchedoverlayurl_history");
        }
        // After a clean forced logout the home overlay counts as not yet shown, so it can appear
        // again; otherwise it counts as shown.
        PromoOverlayController.getInstance().hasShownHomeOverlay = !isCleanForceLogout;
        PromoOverlayController promoOverlayController = PromoOverlayController.getInstance();
        // Promo overlay data is removed both from storage and from memory, so the old country's
        // promo is not read back later.
        PersistData.instance().remove("promo_overlay_info");
        promoOverlayController.promoInfo = null;
        PromoOverlayController.setHasAppliedPromoOverlay(false);
        PromoOverlayController.hasAppliedOnCurrentLaunch = false;
        // Records the new country and language for auto-login before the launch info is sent.
        Account.setAutoLoginCountry(Localize.getCountry(), getCurrentLanguage());
        com.alnoro.jallator.helper.AmplitudeValueHelper.getInstance().sendLoginAndLaunchInfo();
        // A/B test values are kept unless the change forces a clean logout.
        if (isCleanForceLogout) {
            FPABTestRepository.clearABValues();
        }
        PreferencesRepository.getInstance().clearAllData();
        ServerUtilities.setRegisterID(null);

        FacebookAppUserID.shareInstance().clear();
        if (SizeTypesHelper.sharedController().sizeTypes != null) {
            SizeTypesHelper.sharedController().sizeTypes.clear();
        }
        // drop the cached global app configuration
        synchronized (AppConfigManager.lock) {
            // The in-memory configuration and its stored copy are cleared together under the
            // shared lock, so code holding that lock never sees one without the other.
            AppConfigManager.configuration.setValue(null);
            com.alnoro.wrenda.commonlibrary.data.PersistData.instance().remove("global_app_configuration");
        }
        // App info is set up again for the new country before data is requested and push
        // registration is restarted, because those steps read from it.
        AppInfo.init(PurpleRainApp.getLastInstance(), APP_NAME.JallaTor);
        StartActivity.requestMultiData(false);
        // register gcm
        PushNotificationHelper.StartRegistryGCM(PurpleRainApp.getLastInstance().getApplicationContext());

        // Only a server reset broadcasts the language-update event to listeners.
        if (isResetServer) {
            LocalEventManager.INSTANCE.sendEventWithoutExtras(LocalEventNames.LANGUAGE_UPDATE_ACTION);
        }
        // The deals SDK and FPLib are set up again with the country that AppInfo now reports.
        MyDealsSDKManager.getInstance().initialize(PurpleRainApp.getLastInstance(), AppInfo.getCountry());

        FPLibConfig config = PurpleRainApp.getFPLibConfig();
        FPLib.getInstance().init(AppInfo.getApplication(), config);
        MyDealsSDKManager.getInstance();
        PreferencesRepository.getInstance().getPreferenceFromService();
        ShippingAddressManager.getInstance().setConfiguration(null);
        GalleryLib.updateConfig();
        FPAUcdRepository.cleanTemplateCache();
        UCDInitUtil.initNetwork(AppInfo.getServerUrl(AppInfo.getAppName(), ApiClient.SourceType.NewAPI));
    }


    @Override
    public final void persistLocale(String savedCountryCode, String language) {
        // Saves the current country's code and its locale's language, not the arguments; the
        // arguments are passed only to the auto-login setting. currentCountry and its locale must
        // be non-null here.
        PersistData.instance().putString("APP_CURRENT_COUNTRY", currentCountry.countryCode);
        PersistData.instance().putString("APP_CURRENT_LANGUAGE", currentCountry.currentLocale.getLanguage());
        Account.setAutoLoginCountry(savedCountryCode, language);
    }

    @Override
    public final void refreshCountryUi() {
        // Refreshing the country UI here only resends the login and launch info.
        com.alnoro.jallator.helper.AmplitudeValueHelper.getInstance().sendLoginAndLaunchInfo();
    }


    public final void detectCountry() {
        // Asks the server only when no country has been saved; otherwise it does nothing.
        if (TextUtils.isEmpty(sharedManager().getSavedCountryCode())) {

            JallaTorAPI.getsInstance();
            JallaTorAPI.APICallBack callBack = new JallaTorAPI.APICallBack() {

                @Override
                public void handleSuccess(JSONObject response) {
                    // The reply comes back asynchronously, so a country saved while the request
                    // was pending is kept as it is.
                    if (!TextUtils.isEmpty(sharedManager().getSavedCountryCode()))
                        return;
                    // When the region-lock flag is set, the server's region is ignored and the
                    // SDKs are not set up again.
                    if (com.alnoro.wrenda.commonlibrary.data.PersistData.instance().prefs.getBoolean("QA_REGION_LOCKED", false)) {
                        return;
                    }

                    // A reply without "result" falls back to the default country; a reply with
                    // "result" but no "region" leaves the country unchanged.
                    if (response.has("result")) {
                        if (response.has("region")) {
                            try {
                                String region = response.getString("region");
                                if (!TextUtils.isEmpty(region)) {
                                    // Regions are matched ignoring case, so "fpuk" selects
                                    // COUNTRY_UK with Locale.UK; most other regions pick the
                                    // country's locale that best matches the current one.
                                    if (region.equalsIgnoreCase("FPUS")) {
                                        setLanguageManually(Country.COUNTRY_US, Country.COUNTRY_US.findMatchingLocale(currentLocale));
                                    } else if (region.equalsIgnoreCase("FPUK")) {
                                        setLanguageManually(Country.COUNTRY_UK, Locale.UK);
                                    } else if (region.equalsIgnoreCase("FPIE")) {
                                        setLanguageManually(Country.COUNTRY_IE, Localize.irelandLocale);
                                    } else if (region.equalsIgnoreCase("FPFR")) {
                                        setLanguageManually(Country.COUNTRY_FR, Locale.FRANCE);
                                    } else if (region.equalsIgnoreCase("FPIT")) {
                                        setLanguageManually(Country.COUNTRY_IT, Locale.ITALY);
                                    } else if (region.equalsIgnoreCase("FPNL")) {
                                        setLanguageManually(Country.COUNTRY_NL, Country.COUNTRY_NL.findMatchingLocale(currentLocale));
                                    } else if (region.equalsIgnoreCase("FPBE")) {
                                        setLanguageManually(Country.COUNTRY_BE, Country.COUNTRY_BE.findMatchingLocale(currentLocale));
                                    } else if (region.equalsIgnoreCase("FPPL")) {
                                        setLanguageManually(Country.COUNTRY_PL, Country.COUNTRY_PL.findMatchingLocale(currentLocale));
                                    } else if (region.equalsIgnoreCase("FPSE")) {
                                        setLanguageManually(Country.COUNTRY_SE, Country.COUNTRY_SE.findMatchingLocale(currentLocale));
                                    } else if (region.equalsIgnoreCase("FPAT")) {
                                        setLanguageManually(Country.COUNTRY_AT, Country.COUNTRY_AT.findMatchingLocale(currentLocale));
                                    } else if (region.equalsIgnoreCase("FPCA")) {
                                        setLanguageManually(Country.COUNTRY_CA, Country.COUNTRY_CA.findMatchingLocale(currentLocale));
                                    } else {
                                        // Any region not listed, for example "FPXX", selects the
                                        // default country.
                                        setDefaultCountry();
                                    }
                                    // register gcm
                                    PushNotificationHelper.StartRegistryGCM(PurpleRainApp.getLastInstance().getApplicationContext());
                                }
                            } catch (Exception e) {
                                // An error while reading the region is logged, and the SDK setup
                                // below still runs.
                                LoggerUtil.logException("exception", e);
                            }
                        }
                    } else {
                        // After this branch the SDKs are set up for whichever country is now
                        // current.
                        setDefaultCountry();

                    }
                    MyDealsSDKManager.getInstance().initialize(PurpleRainApp.getLastInstance(), AppInfo.getCountry());

                    FPLibConfig config = PurpleRainApp.getFPLibConfig();
                    FPLib.getInstance().init(AppInfo.getApplication(), config);
                }

                @Override
                public void handleError(JSONObject response) {
                    // A failed request selects the default country but, unlike the success path,
                    // does not set up the SDKs again.
                    setDefaultCountry();
                }
            };
            // The country lookup is sent as a POST whose method name comes from the preference
            // URL, plus the session key when one exists.
            HashMap<String, String> methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlGetCountryFromServer());
            HashMap<String, String> params = new HashMap<>();
            JallaTorAPI.addSessionKeyIfHave(params);
            try {
                // If no call can be built, no request is sent, and the country stays unsaved until
                // the next call.
                Call<JSONObject> call = JallaTorAPI.getService().postRequest(methodNameQueryMap, params);
                if (call != null) {
                    call.enqueue(callBack);
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception", e);
            }
        }

    }

}
