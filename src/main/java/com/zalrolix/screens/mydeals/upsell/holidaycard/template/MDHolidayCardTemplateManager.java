package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.EnvelopesInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The holiday card (and stationery) designs: read from the cached response file, refreshed from
 * the holiday card server, kept by template id in the order the server lists them. Also holds the
 * returning address designs, the envelope options and the returning address being edited.
 * Observers hear of each refresh on the main thread.
 */
public class MDHolidayCardTemplateManager {
    public static final String sHOLIDAYCARDTEMPLATES = "HolidayCardTemplates";
    public static final String templateKeyPrefix = "HolidayCardTemplate";
    public static final String templateCountKey = "HolidayCardTemplateCount";
    public static final String dataKey = "data";
    public static final String resultKey = "result";
    public static final String designsKey = "designs";
    public static final String addressDesignsKey = "address_designs";
    public static final String envelopesKey = "envelopes";
    public static final String holidayIdKey = "holiday_id";
    public static final String ppiKey = "ppi";
    public static final String appKey = "_app";
    public static final String deviceKey = "_device";
    public static final String messageKey = "message";
    public static final String succeededValue = "succeeded";
    public static final String failedValue = "failed";
    /** The print resolution of the cards when the server names none. */
    public static final int DEFAULT_PPI = 300;

    public static final ReentrantLock lock = new ReentrantLock();
    public static MDHolidayCardTemplateManager instance = null;
    public static boolean updating = false;
    public static boolean updateFromServerSuccess = false;
    public static ArrayList<MDHolidayCardTemplate> templates = new ArrayList<>();
    public static final HashMap<String, MDHolidayCardTemplate> templateMap = new HashMap<>();
    /** Returning address designs by id, in the order the server lists them. */
    public static final HashMap<String, MDHolidayCardAddressDesignTemplate> addressTemplateMap = new java.util.LinkedHashMap<>();
    public static String holidayId = "";
    public static int holidayPpi = DEFAULT_PPI;
    public static EnvelopesInfo envelopes;

    public final ArrayList<IHolidayCardTemplateObserver> observers = new ArrayList<>();
    /** Copies of returning address designs being edited, by template id. */
    public final HashMap<String, MDHolidayCardAddressDesignTemplate> addressTemplateCache = new HashMap<>();
    public MDTemplateAddressInfo cachedShippingAddress;

    /** Hears the result of each refresh from the server. */
    public interface IHolidayCardTemplateObserver {
        void LayoutTemplateFailed(String message);

        void LayoutTemplateSucceeded();
    }

    /** On first use, reads the cached designs. */
    public static synchronized MDHolidayCardTemplateManager getInstance() {
        if (instance == null) {
            instance = new MDHolidayCardTemplateManager();
            if (!isReady()) {
                updateFromFile(getLayoutTemplateCachePath(), sHOLIDAYCARDTEMPLATES + ".json");
            }
        }
        return instance;
    }

    /** The folder of the cached response, ending in "/". */
    public static String getLayoutTemplateCachePath() {
        Context context = AppInfo.getApplication().getApplicationContext();
        String dir = context.getFileStreamPath(sHOLIDAYCARDTEMPLATES).getPath();
        new File(dir).mkdirs();
        return dir + "/";
    }

    public static boolean isReady() {
        return templates != null && !templates.isEmpty();
    }

    public static boolean isUpdateFromServerSuccess() {
        return updateFromServerSuccess;
    }

    public static String getHolidayId() {
        return holidayId;
    }

    public static int getHolidayPPi() {
        return holidayPpi;
    }

    /** The design of the id; a miss reads the cached file once more. Null when still unknown. */
    public static MDHolidayCardTemplate getHolidayCardTemplate(String templateId) {
        lock.lock();
        try {
            if (!templateMap.containsKey(templateId)) {
                updateFromFile(getLayoutTemplateCachePath(), sHOLIDAYCARDTEMPLATES + ".json");
            }
            return templateMap.get(templateId);
        } finally {
            lock.unlock();
        }
    }

    public static MDHolidayCardAddressDesignTemplate getReturningAddressTemplate(String templateId) {
        lock.lock();
        try {
            return addressTemplateMap.get(templateId);
        } finally {
            lock.unlock();
        }
    }

    /** A read or parse error is only logged. */
    public static void updateFromFile(String cacheDir, String file) {
        try {
            File f = new File(cacheDir + file);
            if (f.exists()) {
                parseResponse(FBYJsonParser.getJSONFormFile(cacheDir + file), true);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Reads a response: false unless "result" is true and "data" is present. Each design replaces
     * the one of its id; the list follows the server's order.
     */
    public static boolean parseResponse(JSONObject json, boolean newlist) {
        if (json == null || !json.optBoolean(resultKey) || json.optJSONObject(dataKey) == null) {
            return false;
        }
        lock.lock();
        try {
            JSONObject data = json.getJSONObject(dataKey);
            holidayId = data.optString(holidayIdKey);
            holidayPpi = data.optInt(ppiKey, DEFAULT_PPI);
            if (data.has("price_table")) MDHolidayCardPriceTable.update(data.getJSONObject("price_table"));
            JSONArray designs = data.optJSONArray(designsKey);
            if (designs != null) {
                ArrayList<MDHolidayCardTemplate> list = new ArrayList<>();
                for (int i = 0; i < designs.length(); i++) {
                    MDHolidayCardTemplate template = new MDHolidayCardTemplate(designs.getJSONObject(i));
                    templateMap.put(template.getTemplateID(), template);
                    list.add(template);
                }
                if (newlist) {
                    templates = list;
                }
            }
            JSONArray addressDesigns = data.optJSONArray(addressDesignsKey);
            if (addressDesigns != null) {
                for (int i = 0; i < addressDesigns.length(); i++) {
                    MDHolidayCardAddressDesignTemplate template = new MDHolidayCardAddressDesignTemplate(addressDesigns.getJSONObject(i));
                    addressTemplateMap.put(template.getTemplateID(), template);
                }
            }
            JSONObject envelopesJson = data.optJSONObject(envelopesKey);
            if (envelopesJson != null) {
                envelopes = GSONUtil.getGsonInstance().fromJson(envelopesJson.toString(), EnvelopesInfo.class);
            }
            return true;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            return false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Asks the server for the designs (two tries), keeps a good response in the cache file and the
     * list's ids in the preferences. Gives one entry: succeeded, the server's message, or failed.
     */
    public static ArrayList<String> fetchTemplatesFromServer(MDHolidayCardTemplateManager manager, Boolean newlist) {
        ArrayList<String> result = new ArrayList<>();
        JSONObject response = null;
        HashMap<String, String> params = new HashMap<>();
        params.put(appKey, AppInfo.getClientId());
        params.put(deviceKey, AppInfo.getInstallId());
        for (int i = 0; i < 2 && result.isEmpty(); i++) {
            try {
                response = ApiClient.getService(FPApiStores.class).getHolidayCardTemplate(params).execute().body();
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            if (response != null && parseResponse(response, newlist == null || newlist)) {
                FBYJsonParser.saveJSONToFile(getLayoutTemplateCachePath() + sHOLIDAYCARDTEMPLATES + ".json", response);
                for (int j = 0; j < templates.size(); j++) {
                    PersistData.instance().putString(templateKeyPrefix + j, templates.get(j).getTemplateID());
                }
                PersistData.instance().putInt(templates.size(), templateCountKey);
                updateFromServerSuccess = true;
                result.add(succeededValue);
            }
        }
        if (result.isEmpty()) {
            result.add(response != null && response.optString(messageKey).length() > 0 ? response.optString(messageKey) : failedValue);
        }
        return result;
    }

    /** Refreshes the designs from the server in the background; observers hear the result. */
    public void updateFromServer() {
        if (updating) {
            return;
        }
        updating = true;
        Observable.just(true)
                .map(newlist -> fetchTemplatesFromServer(this, newlist))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyObservers, error -> {
                    ArrayList<String> failed = new ArrayList<>();
                    failed.add(failedValue);
                    notifyObservers(failed);
                });
    }

    void notifyObservers(ArrayList<String> result) {
        updating = false;
        for (IHolidayCardTemplateObserver observer : new ArrayList<>(observers)) {
            if (succeededValue.equalsIgnoreCase(result.get(0))) {
                observer.LayoutTemplateSucceeded();
            } else {
                observer.LayoutTemplateFailed(result.get(0));
            }
        }
    }

    public void addObserver(IHolidayCardTemplateObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(IHolidayCardTemplateObserver observer) {
        observers.remove(observer);
    }

    public ArrayList<MDHolidayCardTemplate> getAllHolidayCardTemplates() {
        return templates;
    }

    public EnvelopesInfo getEnvelopesInfo() {
        return envelopes;
    }

    /** Envelopes may be chosen when the server switches them on and offers an envelope product. */
    public boolean isEnvelopeOptionAvailable() {
        return envelopes != null && envelopes.getEnvelopeEnableSwitch() == 1 && envelopes.getProduct() != null;
    }

    /** The copy of a returning address design that the user edits; made on first ask. */
    /** Every returning address design loaded, in the server's order. */
    public List<MDHolidayCardAddressDesignTemplate> getAllReturningAddressDesignTemplates() {
        lock.lock();
        try {
            return new ArrayList<>(addressTemplateMap.values());
        } finally {
            lock.unlock();
        }
    }

    public MDHolidayCardAddressDesignTemplate getReturningAddressTemplateCache(String templateId) {
        MDHolidayCardAddressDesignTemplate copy = addressTemplateCache.get(templateId);
        if (copy == null) {
            MDHolidayCardAddressDesignTemplate template = getReturningAddressTemplate(templateId);
            if (template != null) {
                copy = template.copy();
                addressTemplateCache.put(templateId, copy);
            }
        }
        return copy;
    }

    /** The returning address being edited (never null). */
    public MDTemplateAddressInfo getCachedShippingAddress() {
        if (cachedShippingAddress == null) {
            cachedShippingAddress = new MDTemplateAddressInfo();
        }
        return cachedShippingAddress;
    }

    public void clearRAAddressCache() {
        addressTemplateCache.clear();
        cachedShippingAddress = null;
    }

    /** Forgets the designs; with isClearDownloadedData the cached file too. */
    public void clearAllData(boolean isClearDownloadedData) {
        templates = new ArrayList<>();
        lock.lock();
        try {
            templateMap.clear();
            addressTemplateMap.clear();
        } finally {
            lock.unlock();
        }
        envelopes = null;
        updateFromServerSuccess = false;
        clearRAAddressCache();
        if (isClearDownloadedData) {
            new File(getLayoutTemplateCachePath() + sHOLIDAYCARDTEMPLATES + ".json").delete();
        }
    }
}
