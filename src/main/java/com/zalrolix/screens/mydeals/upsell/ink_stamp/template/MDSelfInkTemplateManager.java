/*
 * Keeps the process-wide catalogue of ink-stamp templates in static state: templateMap indexes
 * every parsed template by id, templates holds the ordered display list, and holidayId tracks the
 * feed's current holiday. getInstance builds the singleton and, if nothing is loaded yet, parses
 * every cached .json file in the template cache directory under the shared lock. loadTemplates
 * runs MultiActionHandler on an I/O thread and delivers its result to MDSelfInkTemplateManager$1
 * on the main thread. parseResponse is the only shown code that writes templateMap and templates.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.template;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.MultiActionHandler;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayTemplate;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampAddPrefix;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDSelfInkTemplateManager {
    /**
     * Held during the cache-directory scan in getInstance and while loadTemplates sets updating
     * and subscribes.
     */
    public static final ReentrantLock lock = new ReentrantLock();
    public static boolean updating = false;
    public static MDSelfInkTemplateManager instance = null;
    public static ArrayList templates;
    public static HashMap templateMap = null;

    /**
     * Persisted preference keys, passed through MDSelfInkStampAddPrefix. The count key holds how
     * many slots exist, and DisplayTemplate0, DisplayTemplate1 and so on each hold a template id,
     * giving the display order used when parseResponse runs with newlist false.
     */
    public static final String templateKeyPrefix = "DisplayTemplate";
    public static final String templateCountKey = "DisplayTemplateCount";
    public static String getHolidayId() {
        return holidayId;
    }

    public static String holidayId = null;
    public static final String dataKey = "data";
    public static final String resultKey = "result";
    public static final String designsKey = "designs";
    public static final String holidayIdKey = "holiday_id";
    public static final String  appKey = "_app";
    public static final String  deviceKey = "_device";
    /**
     * Entries are cast to IHolidayCardTemplateObserver when notified, and null entries are
     * skipped.
     */
    public ArrayList observers;
    public static final String succeededValue = "succeeded";
    public static final String failedValue = "failed";
    public static final String messageKey = "message";


    /**
     * Returns null until templates is non-empty. On a miss it re-reads InkStampTemplates.json from
     * the cache directory once and looks again, so the lookup can block on file I/O.
     */
    public static MDSelfInkTemplate getInkStampTemplate(String templateID){
        if (!isReady()) {
            return null;
        }
        if (!templateMap.containsKey(templateID)){
            updateFromFile(getLayoutTemplateCachePath(), "InkStampTemplates.json");
            if (!templateMap.containsKey(templateID)) {
                return null;
            }
        }
        return (MDSelfInkTemplate) templateMap.get(templateID);
    }


    public static MDSelfInkTemplateManager getInstance() {
        if (instance == null) {
            MDSelfInkTemplateManager localInstance = new MDSelfInkTemplateManager();
            localInstance.observers = new ArrayList<>();
            // Loading happens before instance is assigned, so the first caller sees a populated
            // map when cached files exist. File.list gives no fixed order, so when two files hold
            // the same id the one read last wins.
            if (!isReady()) {
                lock.lock();
                try {
                    String cacheDir = getLayoutTemplateCachePath();
                    File dir = new File(cacheDir);
                    if (dir.exists()) {
                        String[] files = dir.list((directory, name) -> name.endsWith(".json"));
                        if (files != null && files.length > 0) {
                            String[] array = files;
                            for (String f : array) {
                                updateFromFile(cacheDir, f);
                            }
                        }
                    }
                }
                catch (Exception e) {
                    LoggerUtil.logException("exception:",e);
                }
                finally {
                    lock.unlock();
                }
            }
            instance = localInstance;
        }
        return instance;
    }
    public static String getLayoutTemplateCachePath() {
        Context applicationContext = AppInfo.getApplication().getApplicationContext();
        // Uses a path under the app's private files directory. The fallback applies only when that
        // path is empty: it picks the external cache when storage is mounted or not removable, and
        // the internal cache otherwise.
        String cacheDir = applicationContext.getFileStreamPath("InkStampTemplates").getPath();
        if (cacheDir == null || cacheDir.isEmpty()) {
            String cachePath = null;
            if ("mounted".equals(Environment.getExternalStorageState()) || !FileUtil.isExternalStorageRemovable()) {
                cachePath = FileUtil.getExternalCacheDir(applicationContext).getPath();
            }
            else {
                cachePath = applicationContext.getCacheDir().getPath();
            }
            cacheDir = cachePath;
        }
        cacheDir = cacheDir + "/";
        return cacheDir;
    }

    public static boolean isContainInTemplateMap(String templateID) {
        if (!isReady()) {
            return false;
        }
        return templateMap.containsKey(templateID);
    }

    /**
     * Readiness depends on the ordered list, not the map. A file parsed with newlist false but
     * with no stored DisplayTemplate ids fills templateMap yet leaves this false.
     */
    public static boolean isReady() {
        return templates != null && templates.size() > 0;
    }

    public static void updateFromFile(String cacheDir, String file) {
        try {
            parseResponse(FBYJsonParser.getJSONFormFile(cacheDir + file), false);
        }
        catch (Exception e) {
            LoggerUtil.logException("exception:",e);
        }
    }

    public final void loadTemplates() {
        // The flag is checked before the lock is taken and set under it; the observer's onNext
        // clears it once results arrive, and until then repeat calls return at once.
        if (updating) return;
        lock.lock();
        updating = true;
        try {
            Observable.just(true)
                    .map(new MultiActionHandler(this, 20)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Observer) new MDSelfInkTemplateManager$1(this));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Accumulates, in parse order, the raw JSON of every design whose id was not already in the
     * map; designs that replace an existing id are not appended again.
     */
    public static final JSONArray cache = new JSONArray();
    public static boolean parseResponse(JSONObject json, boolean newlist) {

        if (json != null) {
            try {
                // Requires result to be true and data to be present; otherwise nothing changes and
                // false is returned.
                if (json.opt(resultKey) == null || !json.getBoolean(resultKey) || json.opt(dataKey) == null){
                    return false;
                }
                JSONObject storeData = json.getJSONObject(dataKey);
                // When templateMap already exists, holder is that same live map, so each put below
                // is visible immediately; only a first load publishes the map after the loop.
                HashMap holder = templateMap;
                if (holder == null) {
                    holder = new HashMap();
                }
                holidayId = storeData.optString(holidayIdKey);
                // A new, non-empty holiday id resets the persisted "hasHCPCUShown" flag to false.
                // The id itself is stored even when designs turn out to be absent.
                if (!TextUtils.isEmpty(holidayId) && !holidayId.equals(MDSelfInkCacheManager.getInstance().lastHolidayId)) {
                    MDSelfInkCacheManager.getInstance();
                    PersistData.instance().putBoolean(MDSelfInkStampAddPrefix.getInstance().addPrefix("hasHCPCUShown"), false);
                }

                if (storeData.opt(designsKey) != null)
                {
                    JSONArray designArray = storeData.optJSONArray(designsKey);
                    if (designArray == null) {
                        return false;
                    }
                    ArrayList list = new ArrayList();
                    for (int i = 0; i < designArray.length(); i++) {
                        // A non-object entry throws ClassCastException, which is caught below, and
                        // parseResponse returns false. On an existing map the earlier entries stay
                        // in it, and templates is left unchanged.
                        JSONObject designJson = (JSONObject)designArray.get(i);
                        MDBaseHolidayTemplate template = new MDSelfInkTemplate(designJson);
                        if (newlist) {
                            list.add(template);
                        }
                        if (holder.containsKey(template.getTemplateID())) {
                            holder.remove(template.getTemplateID());
                            holder.put(template.getTemplateID(), template);
                        }
                        else {
                            holder.put(template.getTemplateID(), template);
                            cache.put(cache.length(), designJson);
                        }
                    }
                    templateMap = holder;
                    if (newlist) {
                        templates = list;
                    }
                    else {
                        PersistData prefs = PersistData.instance();
                        String keyStr = MDSelfInkStampAddPrefix.getInstance().addPrefix(templateCountKey);
                        // Rebuilds templates in the stored order, probing 10 slots when no count
                        // is stored. For example, count 3 with ids stored only at slots 0 and 2
                        // yields a two-entry list; ids missing from the map are dropped too.
                        int cardsCount = prefs.prefs.getInt(keyStr, 10);
                        if (templates == null) {
                            templates = new ArrayList();
                        }
                        else {
                            templates.clear();
                        }
                        for (int j = 0; j < cardsCount; j++) {
                            PersistData prefs2 = PersistData.instance();
                            String keyStr2 = MDSelfInkStampAddPrefix.getInstance().addPrefix(templateKeyPrefix + j);
                            String templateId = prefs2.prefs.getString(keyStr2, (String)null);
                            if (templateId != null) {
                                MDSelfInkTemplate template = (MDSelfInkTemplate) holder.get(templateId);
                                if (template != null) {
                                    templates.add(template);
                                }
                            }
                        }
                    }
                    return true;
                }
                // A response without designs still counts as success and leaves the map and list
                // untouched.
                return true;
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
                return false;
            }
        }
        return false;
    }


    /**
     * Callbacks fired from MDSelfInkTemplateManager$1 on the main thread: success when the load
     * result starts with "succeeded", otherwise failure with the first result string or null.
     */
    public interface IHolidayCardTemplateObserver
    {
        void LayoutTemplateFailed(String message);
        void LayoutTemplateSucceeded();
    }
}
