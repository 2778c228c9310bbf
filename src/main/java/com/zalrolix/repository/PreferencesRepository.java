/*
 * Loads, caches and hands out the server preference and product JSON, plus the print price table
 * parsed from the preferences. A server response is saved through savePreference, which queues
 * work on ParallelExecutor. The preference body is then split into constants, templates, the price
 * table, calendar data and a live chat switch. Depending on the app, products are either parsed
 * from the same body or fetched from a second request. Each response can be written to a versioned
 * file under api_cache. restoreAssetsCache reads that file back, or a bundled asset when no usable
 * file exists, and passes the JSON to a callback on the main thread. The readiness flags are kept
 * on a lazily built singleton and reset together by clearAllData.
 */
package com.zalrolix.repository;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.MultiDataCall;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.MultiActionHandler;
import com.zalrolix.config.AppConfigManager;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.workflow.slazzer.SlazzerJobTask;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description the class is used to manage the app server preference, merchandise, print config
 * 1 fetch and save <p>
 * 2 refresh trigger <p>
 * 3 merchandise info <p>
 * 4 print config info <p>
 */
public class PreferencesRepository {
    private static final String TAG = "PreferencesRepository";
    /**
     * Asset name format filled by getCacheSavedKey in the order country code, language, version,
     * for example developer_preference.json.US.en.2 for code US, language en and version 2.
     */
    public static final String PREFERENCE_ASSETS_FILE_NAME = "developer_preference.json.%s.%s.%d";
    public static final String PRODUCTS_ASSETS_FILE_NAME = "products.json.%s.%s.%d";
    /**
     * Built once when the class loads, so AppInfo.getApplication() must already return the
     * application by then; the %s/%s/%d slots are filled later with language, country code and
     * version.
     */
    public static final String PRODUCTS_CACHE_FILE_PATH = AppInfo.getApplication().getFilesDir() + File.separator
            + "api_cache" + File.separator + "products_%s-%s.%d.json";
    public static final String PREFERENCE_CACHE_FILE_PATH = AppInfo.getApplication().getFilesDir() + File.separator
            + "api_cache" + File.separator + "preference_%s-%s.%d.json";

    /**
     * Shared by the cache reads in restoreAssetsCache and the writes in saveResultToFile, so a
     * file is not parsed while it is being rewritten.
     */
    private static final Object FILE_OPERATION_LOCK = new Object();
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile PreferencesRepository instance;

    // JSON key name define
    public static String kAccountConsts = "consts";
    public static String kINKSTAMPPCUName = "stamp_name";
    public static String kINKSTAMPPCUNameSingle = "stamp_name_single";
    public static String kINKSTAMPDialogTitle = "stamp_dialog_title";
    public static String kINKSTAMPDialogMessage = "stamp_dialog_message";
    public static String kHCPCUName = "hc_name";
    public static String kHCPCUDialogTitle = "hc_dialog_title";
    public static String kHCPCUDialogMessage = "hc_dialog_message";
    public static String kRAName = "ra_name";
    public static String kGlobalPcuInfo = "global_pcu_info";
    public static String kLiveChat = "switch_enable_livechat";
    /**
     * versions of the bundled asset files and their caches <p>
     */
    private static int preferenceAssetsVersion = 1;
    private static int productsAssetsVersion = 1;

    /**
     * global_pcu_info object from the last preferences save, or null when that key is missing or
     * JSON null.
     */
    private JSONObject gPCUInfo = null;
    /**
     * Product key to price tiers; null until the first preferences save and again after
     * clearAllData, which makes every price getter return 0.
     */
    private Map<String, ArrayList<PrintPriceEntry>> tblPrint;
    /**
     * Set from saveProducts, so it is false after any failed or not yet finished product save.
     */
    private boolean isSkuMapReady = false;
    private boolean hasProductData = false;
    private boolean hasPreferenceData = false;

    public static PreferencesRepository getInstance() {
        // The first null check avoids locking once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from building two instances.
        if (null == instance) {
            synchronized (PreferencesRepository.class) {
                if (null == instance)
                    instance = new PreferencesRepository();
            }
        }
        return instance;
    }

    private PreferencesRepository() {
    }

    public static Object getFileOperationLock() {
        return FILE_OPERATION_LOCK;
    }

    /**
     * @Description get now country PS and LC info path
     */
    private static String getCacheFileSavePath(String format, int version) {
        // Returns an empty path when no country is set, so the cache file is then treated as
        // missing; for language en, code US and version 3 the format preference_%s-%s.%d.json
        // becomes preference_en-US.3.json in the api_cache folder.
        return null == AppInfo.getCountry() ? "" : String.format(format, AppInfo.getCountry().locale.getLanguage(),
                AppInfo.getCountry().countryCode, version);
    }

    private static String getCacheSavedKey(String format, int version) {
        // Fills the format with country code first and language second, using Locale.US so the
        // version digit is formatted the same whatever the device locale; unlike the file path it
        // does not check for a missing country.
        return String.format(Locale.US, format, AppInfo.getCountry().countryCode, AppInfo.getCountry().locale.getLanguage(), version);
    }

    public static String buildCacheFilePath(int version, String path) {
        return getCacheFileSavePath(path, version);
    }

    public static String buildCacheSavedKey(int version, String key) {
        return getCacheSavedKey(key, version);
    }

    public JSONObject getPCUInfo() {
        return gPCUInfo;
    }

    public ArrayList<PrintPriceEntry> getPriceTable(String key) {
        if (tblPrint != null)
            return tblPrint.get(key);
        return null;
    }

    /**
     * Finds the first tier whose min..max range contains qty and charges its price for the units
     * beyond the tier's free count; returns 0 when there is no table, no entry for the key or no
     * matching tier.
     */
    public float getPrintPrice(String productKey, int qty) {
        if (tblPrint == null)
            return 0;

        ArrayList<PrintPriceEntry> entrys = tblPrint.get(productKey);
        if (entrys == null)
            return 0;

        for (PrintPriceEntry printPriceEntry : entrys) {
            if (qty >= printPriceEntry.min && qty <= printPriceEntry.max) {
                // Example: tier min 1, max 50, price 0.2, free 2 and qty 10 give 0.2 × (10 − 2) =
                // 1.6.
                return printPriceEntry.price * (qty - printPriceEntry.free);
            }
        }
        return 0;
    }

    /**
     * @return price of 10 items
     */
    public float getSinglePrice(String productKey) {
        // The quantity 10 only picks the tier; the tier's unit price is returned without
        // multiplying or subtracting free items.
        int singlePrice = 10;
        if (tblPrint == null)
            return 0;
        ArrayList<PrintPriceEntry> entrys = tblPrint.get(productKey);
        if (entrys == null)
            return 0;

        for (PrintPriceEntry priceEntry : entrys) {
            if (singlePrice >= priceEntry.min && singlePrice <= priceEntry.max)
                return priceEntry.price;
        }
        return 0;
    }

    /**
     * @return price of 1 item
     */
    public float getSinglePriceForCalendar(String productKey) {
        // Same lookup as getSinglePrice but with quantity 1, so it returns the unit price of the
        // tier whose range contains 1.
        int singlePrice = 1;
        if (tblPrint == null)
            return 0;
        ArrayList<PrintPriceEntry> entrys = tblPrint.get(productKey);
        if (entrys == null)
            return 0;

        for (PrintPriceEntry priceEntry : entrys) {
            if (singlePrice >= priceEntry.min && singlePrice <= priceEntry.max)
                return priceEntry.price;
        }
        return 0;
    }

    // -----private static----
    private static String kItems = "items";
    private static String kEntryMin = "lowNum";
    private static String kEntryMax = "highNum";
    private static String kEntryFree = "freeNum";
    private static String kEntryPrice = "price";
    private static String kEntryOriginPrice = "origin_price";

    public static String kPrints = "priceTable";

    public boolean isSKuMapReady() {
        return isSkuMapReady;
    }

    /**
     * Parses the products object into SkuHelper and marks product data present; returns false and
     * broadcasts a failure when the key is missing or SkuHelper throws.
     */
    @WorkerThread
    private boolean saveProducts(JSONObject jsonBody) {
        try {
            // getJSONObject throws when products is absent or not an object, so that case goes
            // straight to the catch below.
            JSONObject productJson = jsonBody.getJSONObject("products");
            if (productJson != null) {
                hasProductData = true;
            }
            SkuHelper.updateAllSku(productJson);
            return true;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            sendProductsFailEvent();
        }
        return false;
    }

    /**
     * @decription broadcasts a failed product load, unless a successful load was already broadcast <p>
     **/
    private void sendProductsFailEvent() {
        boolean isIdle;
        BehaviorSubject<Boolean> subject = MDProductFactory.getInstance().subject;
        // A subject holding true means products were already delivered, so a later failure does
        // not override it; null or false lets the false through.
        isIdle = subject.getValue() == null || !subject.getValue();
        if (isIdle) {
            subject.onNext(false);
        }
    }

    /**
     * @desctiption save the product data in the background and optionally cache it to file
     */
    public void onUpdateProductsSuccess(boolean isSaveCache, JSONObject body) {
        // Does nothing when body is null or result is false; a missing or non-boolean result key
        // throws JSONException and is only logged.
        try {
            if (body != null && body.getBoolean("result")) {
                ParallelExecutor.execute(new PreferencesRunnable(this, body, 1));
                if (isSaveCache) {
                    // The file write is queued alongside the product save, so the cache can be
                    // written even if parsing the products later fails.
                    saveResultToFile(PRODUCTS_CACHE_FILE_PATH, productsAssetsVersion, body);
                }
            }
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Runs the preference steps in a fixed order: constants, templates, print price table,
     * calendar JSON, live chat switch, then the app-specific product handling below.
     */
    @WorkerThread
    private void savePreferenceBody(JSONObject jsonObject, boolean isSaveToFile) {
        if (jsonObject != null) {
            PreferencesRepositoryKt.INSTANCE.saveConstants(jsonObject);
            saveTemplates(jsonObject);
            saveTblPrint(jsonObject);
            CALDeveloperPreferences.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).saveNormalCalendarJson(jsonObject);
            // The live chat switch falls back to off when switch_enable_livechat is missing.
            LiveChatManager.setLiveChartOpen(JSONUtil.optBoolean(jsonObject, kLiveChat, false));
            // cases are APP_NAME ordinals
            switch (AppInfo.getAppName().ordinal()) {
                case 0:
                case 1:
                case 2:
                case 7:
                case 9:
                case 10:
                case 11:
                case 12:
                    // Only a fresh server response, saved with isSaveToFile true, triggers a
                    // product request and a cache write; restores from cache or assets pass false
                    // and skip both.
                    if (isSaveToFile) {
                            // As written, this test is true for every app name except PCApp, so
                            // only PCApp skips the product request here.
                            if (APP_NAME.PCApp != AppInfo.getAppName() || APP_NAME.GA == AppInfo.getAppName() || APP_NAME.CW == AppInfo.getAppName() || APP_NAME.STI == AppInfo.getAppName()) {
                                getProducts(null);
                            }
                        // Written after the product request is started, and independent of whether
                        // that request succeeds.
                        saveResultToFile(PREFERENCE_CACHE_FILE_PATH, preferenceAssetsVersion, jsonObject);
                    }
                    break;
                // These apps fetch products when saving a fresh response, but do not write the
                // preference cache file.
                case 5:
                case 8:
                case 13:
                    if (isSaveToFile) {
                        getProducts(null);
                    }
                    break;
                default:
                    // Every other app reads products from the preference body itself, and the SKU
                    // flag reflects that parse straight away.
                    isSkuMapReady = saveProducts(jsonObject);
                    Log.d("isSkuMapReady", "isSkuMapReady = " + isSkuMapReady);
            }
        }
    }

    public static void runSavePreference(PreferencesRepository preferencesRepository, JSONObject jsonObject, boolean isSaveToFile) {
        preferencesRepository.savePreferenceBody(jsonObject, isSaveToFile);
    }


    /** Hands the loaded preferences to the caller's callback, if it gave one (posted on the main thread). */
    public static void runOnSuccessCallback(ApiCallback callback, JSONObject jsonObject) {
        if (callback != null) {
            callback.onSuccess(jsonObject);
        }
    }

    public static void runUpdateProductsSuccess(PreferencesRepository preferencesRepository, JSONObject jsonObject) {
        preferencesRepository.updateProductsSuccessBody(jsonObject);
    }

    /**
     * @description update the product not save result
     */
    private void updateProductsSuccessBody(JSONObject result) {
        // Parses products without writing them to a file; getProducts writes its own cache copy
        // after this returns.
        isSkuMapReady = saveProducts(result);
    }

    private static JSONObject convertInputStreamToPreference(InputStream stream) {
        String result = null;
        try {
            // On an IOException, result stays null and the method returns null, so callers must
            // treat null as no data.
            result = IOUtils.toString(stream);
        } catch (IOException e) {
            LoggerUtil.logException("exception:", e);
        }
        JSONObject jsonObject = null;
        // An empty or unparseable stream also gives null instead of an empty object.
        if (!TextUtils.isEmpty(result)) {
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                LoggerUtil.logException("exception:", e);
            }
        }
        return jsonObject;
    }

    private static void restorePreferenceIfNotReady(JSONObject jsonObj) {
        if (!PreferencesRepository.getInstance().isPreferenceReady()) {
            // Passes false so that data restored from cache or assets is not written back to the
            // cache file.
            PreferencesRepository.getInstance().savePreference(false, jsonObj);
        }
    }

    public static JSONObject readPreference(InputStream inputStream) {
        return convertInputStreamToPreference(inputStream);
    }


    public static void runRestorePreferenceForSA(JSONObject jsonObj) {
        restorePreferenceIfNotReady(jsonObj);
    }

    public static void runRestoreProductsForSA(JSONObject jsonObj) {
        restoreProductsForSAIfNotReady(jsonObj);
    }

    private static void restoreProductsForSAIfNotReady(JSONObject jsonObj) {
        MDProductFactory.getInstance();
        if (!SkuHelper.isSkuMapReady) {
            // Restores only while no SKU map exists, so a server response already parsed is not
            // replaced by older cached data; false again avoids rewriting the cache.
            PreferencesRepository.getInstance().onUpdateProductsSuccess(false, jsonObj);
        }
    }

    public static void runRestoreProductsForPT(JSONObject jsonObj) {
        restoreProductsForPTIfNotReady(jsonObj);
    }

    private static void restoreProductsForPTIfNotReady(JSONObject jsonObj) {
        MDProductFactory.getInstance();
        if (!SkuHelper.isSkuMapReady) {
            PreferencesRepository.getInstance().onUpdateProductsSuccess(false, jsonObj);
        }
    }

    public static void runSendProductsFailEvent(PreferencesRepository preferencesRepository) {
        preferencesRepository.sendProductsFailEvent();
    }

    public static void restoreAllCachedAssetsForSA(Context context, int preferenceAssetsVersion, int productsAssetsVersion) {
        // The versions are stored first so later saveResultToFile calls use the same file names
        // this restore reads.
        PreferencesRepository.preferenceAssetsVersion = preferenceAssetsVersion;
        PreferencesRepository.productsAssetsVersion = productsAssetsVersion;
        restoreAssetsCache(PREFERENCE_CACHE_FILE_PATH, PREFERENCE_ASSETS_FILE_NAME, preferenceAssetsVersion, new MultiActionHandler(7));
        restoreAssetsCache(PRODUCTS_CACHE_FILE_PATH, PRODUCTS_ASSETS_FILE_NAME, productsAssetsVersion, new MultiActionHandler(8));
    }

    /**
     * Queues one background task that tries the versioned cache file first, falls back to the
     * bundled asset, and posts the parsed JSON to the callback on the main thread. An empty or
     * unreadable result calls nothing.
     */
    public static void restoreAssetsCache(String cacheFilePath, String assetsFileName, int version, CacheLoadSuccessCallback cacheLoadSuccessCallback) {
        Runnable runnable = new Runnable() {

            private static void showPreferenceVersionToast() {
                SafeToast.makeText(AppInfo.getApplication(), "Please update the file version of "
                        + "developer_preference", 1).show();
            }

            @Override
            public void run() {
                boolean hasCache = false;
                // An empty path from a missing country gives a File that does not exist, so the
                // task moves on to the asset.
                String cachePath = buildCacheFilePath(version, cacheFilePath);
                //check local
                File cacheFile = new File(cachePath);
                if (cacheFile.exists()) {
                    InputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(cacheFile);
                        JSONObject finalPreferenceJson;
                        // Parsing is done under the shared file lock so a write from
                        // saveResultToFile does not truncate the file mid-read.
                        synchronized (PreferencesRepository.getFileOperationLock()) {
                            finalPreferenceJson = PreferencesRepository.readPreference(inputStream);
                        }
                        // An empty object counts as no cache, so the asset is loaded instead.
                        if (finalPreferenceJson != null && finalPreferenceJson.length() > 0) {
                            hasCache = true;
                            Log.d(" test preference save ", " preference good!");
                            AppInfo.getApplication().postInMainQuery(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != cacheLoadSuccessCallback)
                                        cacheLoadSuccessCallback.onSuccess(finalPreferenceJson);
                                }
                            });

                        } else {
                            Log.e(" test preference save ", " preference json is null");
                        }
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    } finally {
                        if (inputStream != null)
                            IOUtils.closeQuietly(inputStream);
                    }
                }

                //load from assets
                if (!hasCache) {
                    // Reached when the cache file is missing, empty, unparseable or failed to
                    // open.
                    InputStream inputStream = null;

                    try {
                        AssetManager am = AppInfo.getApplication().getResources().getAssets();
                        // The asset name uses the country code, language, version order of
                        // getCacheSavedKey; if the asset is missing, open throws and the exception
                        // is only logged.
                        inputStream = am.open(buildCacheSavedKey(version, assetsFileName));
                        JSONObject finalPreferenceJson = PreferencesRepository.readPreference(inputStream);
                        if (finalPreferenceJson != null && finalPreferenceJson.length() > 0) {
                            Log.d(" test preference save ", " preference good!");
                            AppInfo.getApplication().postInMainQuery(new Runnable() {
                                @Override
                                public void run() {
                                    cacheLoadSuccessCallback.onSuccess(finalPreferenceJson);
                                }
                            });

                        } else {
                            Log.e(" test preference save ", " preference json is null");
                        }
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    } finally {
                        if (inputStream != null) {
                            IOUtils.closeQuietly(inputStream);
                        }
                    }
                    //delete old file
                    try {
                        // Runs only after falling back to the asset; for version 3 it removes the
                        // cache files for versions 2 and 1, and for version 1 it removes nothing.
                        if (version > 1) {
                            for (int i = version - 1; i > 0; i--) {
                                String path = PreferencesRepository.buildCacheFilePath(i, cacheFilePath);
                                File file = new File(path);
                                if (file.exists()) {
                                    boolean result = file.delete();
                                    Log.d(" preference ", " delete result = " + result);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    } finally {
                        if (inputStream != null) {
                            IOUtils.closeQuietly(inputStream);
                        }
                    }
                }
            }
        };
        ParallelExecutor.execute(runnable);
    }

    /**
     * Writes the json to the versioned cache file in the background
     *
     * @param key             the cache file path format
     * @param cacheVersion    the cache version
     * @param preferencesJson the json to save
     */
    public static void saveResultToFile(String key, int cacheVersion, JSONObject preferencesJson) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                OutputStream writer = null;
                try {
                    String path = PreferencesRepository.buildCacheFilePath(cacheVersion, key);
                    File file = new File(path);
                    File dirs = file.getParentFile();
                    // An empty path from a missing country has no parent, so nothing is written.
                    if (dirs != null) {
                        if (!dirs.exists()) {
                            Log.e(" test preference save ", " create dir ");
                            dirs.mkdirs();
                        }
                        // Writing continues only if the file exists or createNewFile succeeded.
                        boolean isSuccess = file.exists();
                        if (!isSuccess) {
                            Log.e(" test preference save ", " create file ");
                            isSuccess = file.createNewFile();
                        }
                        if (isSuccess) {
                            // The lock pairs with the read in restoreAssetsCache; FileOutputStream
                            // truncates the file before the JSON text is written.
                            synchronized (PreferencesRepository.getFileOperationLock()) {
                                String filePath = PreferencesRepository.buildCacheFilePath(cacheVersion, key);
                                writer = new FileOutputStream(filePath);
                                Log.e(" test preference save ", " write content ");
                                IOUtils.write(preferencesJson.toString(), writer);
                                writer.flush();
                            }
                        }
                    }
                } catch (IOException e) {
                    LoggerUtil.logException("exception:", e);
                } finally {
                    if (writer != null) {
                        IOUtils.closeQuietly(writer);
                    }
                }
            }

        };

        ParallelExecutor.execute(runnable);
    }

    public void getPreferenceFromService() {
        getPreferenceFromService(null);
    }

    /**
     * PCApp, GA, CW and STI return at once without calling cb at all.
     */
    public void getPreferenceFromService(@Nullable final ApiCallback<JSONObject> cb) {
        if (APP_NAME.PCApp != AppInfo.getAppName() && APP_NAME.GA != AppInfo.getAppName() && APP_NAME.CW != AppInfo.getAppName() && APP_NAME.STI != AppInfo.getAppName()) {
            // Without a country, cb gets onFailure with an empty message on the calling thread,
            // and no onFinish follows.
            if (AppInfo.getCountry() == null) {
                if (cb != null) cb.onFailure("");
                return;
            }
            MultiDataCall.getDataFromService(MultiDataCall.defaultDataKeys, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        if (jsonObject != null && jsonObject.getBoolean("result")) {
                            JSONObject preferenceJson = jsonObject.getJSONObject("preferences");
                            // Saves with file caching on, so this fresh response also reaches the
                            // app-specific product handling in savePreferenceBody.
                            savePreference(preferenceJson);
                            AppInfo.getApplication().postInMainQuery(new PreferencesRunnable(cb, jsonObject, 0));
                        }
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }

                @Override
                public void onFailure(final String error) {
                    // The error is logged before being posted to cb on the main thread.
                    Log.d("getPreferenceFromService", error == null ? "null" : error);
                    AppInfo.getApplication().postInMainQuery(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) cb.onFailure(error);
                        }
                    });
                }

                @Override
                public void onFinish() {
                    AppInfo.getApplication().postInMainQuery(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) cb.onFinish();
                        }
                    });
                }
            });
        }
    }

    /**
     * Requests products on the io scheduler and handles the response on io too; every callback to
     * the caller is posted through postInMainQuery, and callback may be null.
     */
    public void getProducts(final ApiCallback<JSONObject> callback) {
        ApiClient.getService(FPApiStores.class).getProducts(null).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(final JSONObject model) {
                        try {
                            // A null model or a result that is not true counts as a failure and
                            // falls through to the fail event below.
                            if (model != null && JSONUtil.optBoolean(model, "result", false)) {
                                // The SKU map is saved here, on the request's thread, before the caller hears of it
                                // (it reads isSKuMapReady and isProductReady), then cached to file.
                                updateProductsSuccessBody(model);
                                saveResultToFile(PRODUCTS_CACHE_FILE_PATH, productsAssetsVersion, model);
                                AppInfo.getApplication().postInMainQuery(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) callback.onSuccess(model);
                                    }
                                });
                                return;
                            }
                            // Broadcasts the failure before telling the caller, passing the server
                            // message or the string null when there was no body.
                            sendProductsFailEvent();
                            AppInfo.getApplication().postInMainQuery(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null)
                                        callback.onFailure(model == null ? "null" : model.optString("message"));
                                }
                            });
                        } catch (Exception e) {
                            // An exception while saving or posting still broadcasts the failure,
                            // but the caller's callback is not called.
                            sendProductsFailEvent();
                            LoggerUtil.logException("exception:", e);
                        }
                    }

                    @Override
                    public void onFailure(final String msg) {
                        Log.d("getPreferenceFromService", msg == null ? "null" : msg);
                        // Network-level failures broadcast the same event as a server-side
                        // failure.
                        sendProductsFailEvent();
                        AppInfo.getApplication().postInMainQuery(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) callback.onFailure(msg);
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        AppInfo.getApplication().postInMainQuery(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) callback.onFinish();
                            }
                        });
                    }
                });
    }

    public static void restoreProductsCachedAssetsForPT(int productsAssetsVersion) {
        PreferencesRepository.productsAssetsVersion = productsAssetsVersion;
        // Stores the products version for later cache writes, then restores products from cache or
        // assets.
        restoreAssetsCache(PRODUCTS_CACHE_FILE_PATH, PRODUCTS_ASSETS_FILE_NAME, productsAssetsVersion, new MultiActionHandler(9));
    }

    public void savePreference(JSONObject jsonObject) {
        savePreference(true, jsonObject);
    }

    public void savePreference(boolean isSaveToFile, JSONObject jsonObject) {
        // The ready flag is set before the background save starts, so isPreferenceReady can be
        // true while parsing is still running.
        if (jsonObject != null)
            hasPreferenceData = true;
        ParallelExecutor.execute(new SlazzerJobTask(this, 1, jsonObject, isSaveToFile));
    }

    private void saveTemplates(JSONObject jsonObject) {
        // Only calendar_font_list is read from the templates object; a missing templates key skips
        // that step but the dynamic PCU part still runs.
        JSONObject templatesJson = jsonObject.optJSONObject("templates");
        if (templatesJson != null) {
            CALDeveloperPreferences.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).saveSkuArray(templatesJson.optJSONArray("calendar_font_list"));
        }

        DynamicTemplateManager dynamicTemplateManager = DynamicTemplateManager.getInstance();
        jsonObject.optJSONObject("templates");

        JSONObject jsonTemplate = jsonObject.optJSONObject("dynamic_pcu");
        if (jsonTemplate != null) {
            DynamicPCUManager pcuManager = DynamicPCUManager.getInstance();
            // The map is rebuilt while holding the manager's monitor, so other code that locks the
            // same manager does not see it half filled.
            synchronized (pcuManager) {
                if (pcuManager.pcuMap == null) {
                    pcuManager.pcuMap = new HashMap<>();
                }
                // Old entries are dropped first, so a key removed on the server disappears here.
                pcuManager.pcuMap.clear();
                try {
                    // org.json returns null from names() for an empty object, which throws here
                    // and returns after the map was cleared, leaving the template cache untouched.
                    JSONArray pcuNames = jsonTemplate.names();
                    for (int i = 0; i < pcuNames.length(); i++) {
                        DynamicPCUManager.DynamicPCU pcu = new DynamicPCUManager.DynamicPCU(jsonTemplate.optJSONObject(pcuNames.optString(i)));
                        pcuManager.pcuMap.put(pcuNames.optString(i), pcu);
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                    return;
                }
            }
            HashMap<String, DynamicPCUManager.DynamicPCU> pcuHashMap = DynamicPCUManager.getInstance().getPcuMap();
            // Existing templates are dropped before reloading, so only PCUs with a non-empty
            // templateJson end up with a template.
            dynamicTemplateManager.pcuTemplates.clear();//清除缓存

            for (Map.Entry<String, DynamicPCUManager.DynamicPCU> entry : pcuHashMap.entrySet()) {
                DynamicPCUManager.DynamicPCU pcu = entry.getValue();
                try {
                    // A PCU whose templateJson is not valid JSON is logged and skipped, and the
                    // loop goes on with the rest.
                    if (!TextUtils.isEmpty(pcu.templateJson)) {
                        JSONObject version = new JSONObject(pcu.templateJson);
                        dynamicTemplateManager.putTemplate(entry.getKey(), version);
                    }
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                }

                // Every PCU key gets an index map, even when it had no template.
                if (!dynamicTemplateManager.pcuTemplateIndex.containsKey(entry.getKey())) {
                    dynamicTemplateManager.pcuTemplateIndex.put(entry.getKey(), new HashMap<>());
                }
            }
        }
    }

    /**
     * Copies into the existing table only; while tblPrint is null, as before the first preferences
     * save or after clearAllData, the call changes nothing.
     */
    public void saveTblPrint(Map<String, ArrayList<PrintPriceEntry>> prices) {
        if (tblPrint != null) {
            tblPrint.clear();
            tblPrint.putAll(prices);
        }
    }

    /**
     * Builds a new price table from priceTable and then swaps it in with one assignment, so
     * readers see either the old table or the complete new one.
     */
    private void saveTblPrint(JSONObject jsonBody) {
        if (jsonBody.has(kGlobalPcuInfo) && !jsonBody.isNull(kGlobalPcuInfo)) {
            gPCUInfo = jsonBody.optJSONObject(kGlobalPcuInfo);
        } else {
            gPCUInfo = null;
        }
        // If priceTable is missing, the exception is logged and this empty map is still assigned,
        // so later lookups return 0 instead of reading a null table.
        Map<String, ArrayList<PrintPriceEntry>> tblPrint = new HashMap<>();
        // Price table
        try {
            JSONObject productsJson = jsonBody.getJSONObject(kPrints);
            JSONArray productKeys = productsJson.names();
            if (productKeys != null) {
                for (int i = 0; i < productKeys.length(); i++) {
                    String productKey = productKeys.optString(i);
                    if (productsJson.has(productKey)) {
                        JSONObject product = productsJson.getJSONObject(productKey);
                        ArrayList<PrintPriceEntry> entrys = new ArrayList<>();
                        // A product without an items array throws out of the whole loop, keeping
                        // only the products parsed before it.
                        JSONArray items = product.getJSONArray(kItems);
                        for (int j = 0; j < items.length(); j++) {
                            try {
                                JSONObject item = items.getJSONObject(j);
                                PrintPriceEntry entry = new PrintPriceEntry();
                                entry.min = item.getInt(kEntryMin);
                                entry.max = item.getInt(kEntryMax);
                                // freeNum is read from the product, not the item, so every tier of
                                // a product shares one free count, and a product without it loses
                                // all its tiers.
                                entry.free = product.getInt(kEntryFree);
                                entry.price = (float) item.getDouble(kEntryPrice);
                                if (item.has(kEntryOriginPrice)) {
                                    entry.originPrice = (float) item.getDouble(kEntryOriginPrice);
                                }
                                entrys.add(entry);
                            }
                            catch (JSONException e) {
                                LoggerUtil.logException("exception:", e);
                            }
                        }
                        // A product whose tiers all failed is still stored, with an empty list.
                        tblPrint.put(productKey, entrys);
                    }
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        this.tblPrint = tblPrint;
    }

    public boolean isPreferenceReady() {
        return hasPreferenceData;
    }

    public boolean isProductReady() {
        return hasProductData;
    }

    public static String getNameForInkStampPCU() {
        // Uses the name from the app config when present, otherwise the localized fallback string.
        String result = AppConfigManager.Companion.getInstance().getStampPCUName();
        if (TextUtils.isEmpty(result)) {
            result = FPLocalize.getString(R.string.TXT_RESTORE_STAMPS);
        }
        return result;
    }

    public static String getNameForHCPCU() {
        String result = AppConfigManager.Companion.getInstance().getHcPCUName();
        if (TextUtils.isEmpty(result)) {
            result = FPLocalize.getString(R.string.TXT_RESTORE_HOLIDAY_CART);
        }
        return result;
    }

    public static String getNameForRA() {
        String result = AppConfigManager.Companion.getInstance().getStampRAName();
        if (TextUtils.isEmpty(result)) {
            result = FPLocalize.getString(R.string.TXT_ENVELOPE_SINGLE);
        }
        return result;
    }

    public static String getNameForInkStampPCUSingle() {
        String result = AppConfigManager.Companion.getInstance().getStampPCUNameSingle();
        if (TextUtils.isEmpty(result)) {
            result = FPLocalize.getString(R.string.TXT_STAMP_SINGLE);
        }
        return result;
    }

    public static String getDialogTitleForStampPCU() {
        String result = AppConfigManager.Companion.getInstance().getStampDialogTitle();
        if (TextUtils.isEmpty(result)) {
            result = FPLocalize.getString(R.string.TXT_DIALOG_STAMP);
        }
        return result;
    }

    public static String getDialogMessageForStampPCU() {
        String result = AppConfigManager.Companion.getInstance().getStampDialogMessage();
        if (TextUtils.isEmpty(result)) {
            // The fallback message is the dialog title text lower-cased with the default locale.
            result = FPLocalize.getString(R.string.TXT_DIALOG_STAMP).toLowerCase();
        }
        return result;
    }

    public static String getDialogTitleForHCPCU() {
        String result = AppConfigManager.Companion.getInstance().getHcDialogTitle();
        if (TextUtils.isEmpty(result)) {
            result = FPLocalize.getString(R.string.TXT_HC_HOLIDAYCARD);
        }
        return result;
    }

    public static String getDialogMessageForHCPCU() {
        String result = AppConfigManager.Companion.getInstance().getHcDialogMessage();
        if (TextUtils.isEmpty(result)) {
            result = FPLocalize.getString(R.string.TXT_HC_HOLIDAYCARD).toLowerCase();
        }
        return result;
    }

    /**
     * Returns the price of the first tier matching a rule: with isAll, the first tier whose min is
     * at least 1; otherwise the first whose max is at most 1. For tiers [0..0 at 2] and [1..99 at
     * 6], isAll gives 6 and false gives 2; no match gives 0.
     */
    public float getMcPrice(String modelType, boolean isAll) {
        if (tblPrint == null) {
            return 0;
        }
        ArrayList<PrintPriceEntry> entrys = tblPrint.get(modelType);
        if (entrys == null)
            return 0;
        int n = entrys.size();
        for (int i = 0; i < n; i++) {
            PrintPriceEntry printPriceEntry = entrys.get(i);
            if (isAll) {
                if (printPriceEntry.min >= 1) {
                    return printPriceEntry.price;
                }
            } else {
                if (printPriceEntry.max <= 1) {
                    return printPriceEntry.price;
                }
            }
        }
        return 0;
    }

    /**
     * Receives the parsed JSON from restoreAssetsCache, called on the main thread.
     */
    public interface CacheLoadSuccessCallback {
        void onSuccess(JSONObject jsonObject);
    }

    /**
     * Resets the readiness flags and the price table, then empties the template and SKU stores of
     * the deal screens.
     */
    public void clearAllData() {
        // Clear product data
        hasProductData = false;
        hasPreferenceData = false;
        isSkuMapReady = false;
        // Setting the table to null makes the price getters return 0 and saveTblPrint(Map) a no-op
        // until the next preferences save builds a new table.
        tblPrint = null;

        MyDealsSDKManager.getInstance();

        //Clear All MyDeal TemplateManager
        JournalTemplateManager.templates.clear();
        JournalTemplateManager.templatesByName.clear();
        MaskTemplateManager.clear();
        PopSocketTemplateManager popSocketTemplateManager = PopSocketTemplateManager.getInstance();
        popSocketTemplateManager.templatesById.clear();
        popSocketTemplateManager.templatesByCategory.clear();
        DynamicTemplateManager dynamicTemplateManager = DynamicTemplateManager.getInstance();
        dynamicTemplateManager.templates.clear();
        dynamicTemplateManager.templateGroups.clear();
        dynamicTemplateManager.templateVersions.clear();
        dynamicTemplateManager.templateCache.clear();
        MDProductFactory.getInstance();
        // SKU data goes together with the flags above, so a new product load is needed before
        // isSKuMapReady and isProductReady are true again.
        SkuHelper.clearAll();
        TemplateManager.getInstance().loadedTypes.clear();
        MDCardCacheManager.clearAllHolidayData();
    }
}
