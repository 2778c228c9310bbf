/*
 * Keeps the holiday card's on-device state in one lazily created instance: the user's last choice
 * on the holiday card offer and the PCU-shown flag, read from PersistData prefs at construction
 * and written back on each change. Cart items are stored as .csl JSON files, with .psl files
 * alongside, in the MDHolidayCardCart cache directory. loadCardCache feeds those files into the
 * cart, and clearCardItems deletes them and empties the cart. Rendered cover-text images are
 * cached as .image files keyed by an MD5 of their text and style. Choices and views are also
 * reported to the server by calls whose results are only logged.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

/**
 * Holiday Card - Manages variable data stored on the device.
 *
 */
public class MDCardCacheManager {

    private static MDCardCacheManager instance = null;

    /**
     * Set by loadCartItems: true when the cache directory held at least one .csl file, even if
     * none of those files parsed.
     */
    private boolean hasStoredCard;
    /**
     * True once loadCartItems got through the directory scan without an exception, and false after
     * a failure.
     */
    private boolean hasLoaded;
    /**
     * One of the click codes below, persisted under "lastClicked" so it survives restarts.
     */
    private int     lastClicked = NONE_CLICKED;
    private HolidaySource source = HolidaySource.pcu;
    /**
     * Starts true and is turned off by clearCardItems.
     */
    private boolean isReorder = true;
    /**
     * Kept in memory only. Callers fill and read the returned map directly, and
     * cleanCacheRATextImageData empties it.
     */
    private HashMap<String,String> cacheRATextImageData = new HashMap<>();

    private boolean pcuShown;
    /**
     * The holiday the last choice was recorded for. It is an empty string when there is none, so
     * the first setLastClicked with any non-empty id reports to the server.
     */
    private String lastHolidayId;

    /**
     * Click codes stored in prefs. setLastClicked maps 1 to 3 to the server strings below and
     * every other value, including NONE_CLICKED, to SEEN.
     */
    public static final int NONE_CLICKED = 0;
    public static final int NO_THANKS_CLICKED = 1;
    public static final int SAVE_LATER_CLICKED = 2;
    public static final int PURCHASE_CLICKED = 3;
    public static final int SEEN_SCREEN = 4;

    /**
     * Values sent as choice_type to the tracking endpoint.
     */
    private static final String STR_NO_THANKS_CLICKED = "NOTHANKS";
    private static final String STR_SAVE_LATER_CLICKED = "SAVE4LATER";
    private static final String STR_PURCHASE_CLICKED = "PURCHASED";
    private static final String STR_SEEN_SCREEN = "SEEN";

    public enum SOURCE {
        drawer, drawer_holidaycard, pcu, mydeals, pcu_deeplink, promo_overlay, push_notification
    }

    /**
     * Private, so getInstance is the only way in. It restores the persisted PCU flag and last
     * choice, so getLastClicked after a restart returns the stored code.
     */
    private MDCardCacheManager() {
        this.pcuShown = getPCUShown();
        this.lastHolidayId = PersistData.instance().prefs.getString("lastHolidayId", "");
        this.lastClicked = PersistData.instance().prefs.getInt("lastClicked", NONE_CLICKED);
    }

    /**
     * Unlike clearHolidayTemplateData, this always drops downloaded template data and also wipes
     * the stored cart.
     */
    public static void clearAllHolidayData() {
        MDHolidayCardPriceTable.clearAllData();
        MDHolidayCardTemplateManager.getInstance().clearAllData(true);
        clearCardItems();
    }

    public static void clearHolidayTemplateData(boolean isClearDownloadedData) {
        MDHolidayCardPriceTable.clearAllData();
        MDHolidayCardTemplateManager.getInstance().clearAllData(isClearDownloadedData);
    }

    /**
     * Deletes the stored cart files, then resets the cart in memory in the finally block whatever
     * happened.
     */
    public static void clearCardItems() {
        try {

            // Sets the overlay-prompted flag back to false so the stored state reads as not yet
            // prompted.
            PersistData.instance().putBoolean(MDHolidayCardCart.kOverlayDialogPrompted, false);
            // Delete the card items from json file.
            String cacheDir = MDHolidayCardCart.getInstance().getCardCacheDirPath(AppInfo.getApplication());
            File cacheFileDir = new File(cacheDir);
            if(cacheFileDir.exists() && cacheFileDir.isDirectory()) {
                // Only .csl files (card item JSON read back by loadCartItems) and .psl files are
                // removed. .image text-image caches in the same directory stay.
                String[] files = cacheFileDir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return s.endsWith(".csl");
                    }
                });
                for (String cardCacheFile : files) {
                    try {
                        // A failed delete of one file is ignored so the remaining files are still
                        // tried.
                        File file = new File(cacheFileDir + "/" + cardCacheFile);
                        file.delete();
                    } catch (Exception e) {

                    }
                }

                files = cacheFileDir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return s.endsWith(".psl");
                    }
                });
                for (String cardCacheFile : files) {
                    try {
                        File file = new File(cacheFileDir + "/" + cardCacheFile);
                        file.delete();
                    } catch (Exception e) {

                    }
                }
            }

            MDHolidayCardTemplateManager.getInstance().clearRAAddressCache();
        } catch (Exception e) {
            // Remove the stored card items when clearing the cache failed.
            String holidayCardItemCacheDir = AppInfo.getApplication().getFileStreamPath("HolidayCardItems").getPath();
            // Fallback: when the filtered cleanup throws, the whole HolidayCardItems file-stream
            // path is removed depth-first instead.
            recursionDeleteFile(new File(holidayCardItemCacheDir));
        } finally {
            // Runs even after an exception, so the in-memory cart, its GUID and the reorder flag
            // are reset whether or not the files went away.
            MDHolidayCardCart.getInstance().resetCartGUID();
            MDHolidayCardCart.getInstance().clear();
            getInstance().setReorder(false);
        }
    }

    /**
     * Created on the first call, which also loads the persisted choice and PCU flag from prefs.
     */
    public static MDCardCacheManager getInstance() {
        if(instance == null) {
            instance = new MDCardCacheManager();
        }
        return instance;
    }

    public HolidaySource getHolidaySource() {
        return source;
    }

    public void setHolidaySource(HolidaySource source) {
        this.source = source;
    }

    public int getLastClicked(){
        return this.lastClicked;
    }

    /**
     * Posts a choice only when the holiday id or the code differs from the stored pair. Repeating
     * the same pair saves it again but posts nothing. A null holidayId skips both reporting and
     * the id update, yet nClicked is still recorded. Example: with ("H1", 4) stored, a call with
     * ("H1", 2) posts holiday_id=H1 and choice_type=SAVE4LATER.
     */
    public void setLastClicked(String holidayId, int nClicked) {
        if (holidayId != null) {
            if (!holidayId.equals(this.lastHolidayId) || nClicked != this.lastClicked) {
                // The id is persisted before posting, so it stays saved even if the request fails.
                PersistData.instance().putString("lastHolidayId", holidayId);
                this.lastHolidayId = holidayId;
                String choice = STR_SEEN_SCREEN;
                if (nClicked == NO_THANKS_CLICKED) {
                    choice = STR_NO_THANKS_CLICKED;
                } else if (nClicked == SAVE_LATER_CLICKED) {
                    choice = STR_SAVE_LATER_CLICKED;
                } else if (nClicked == PURCHASE_CLICKED) {
                    choice = STR_PURCHASE_CLICKED;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("holiday_id", holidayId);
                map.put("choice_type", choice);
                postChoice(map);
            }
        }
        // Sits outside the null check, so the click code is always saved and kept in memory.
        PersistData.instance().putInt(nClicked, "lastClicked");
        this.lastClicked = nClicked;
    }

    /**
     * Returns to a fresh-install state: the next setLastClicked with any non-empty id will post.
     */
    public void clearLastClicked() {
        lastHolidayId = "";
        lastClicked = NONE_CLICKED;
        PersistData.instance().remove("lastClicked");
        PersistData.instance().remove("lastHolidayId");
    }

    public String getLastHolidayId() {
        return this.lastHolidayId;
    }

    /**
     * Always true, so loadCardCache always reads the stored cart.
     */
    public boolean enableCache() {
        return true;
    }

    /**
     * The result is also kept in hasStoredCard.
     */
    public void loadCardCache() {
        if(enableCache()) {
            this.hasStoredCard = loadCartItems();
        }
    }

    private boolean loadCartItems() {
        // Read the json file under cache dir.
        try {

            // An empty GUID sets hasStoredCard to false, but the scan below still runs and decides
            // the result.
            String strCartGUID = MDHolidayCardCart.getInstance().restoreCartGUID();
            if(TextUtils.isEmpty(strCartGUID)) {
                // We haven't create a shopping cart!
                hasStoredCard = false;
            }

            String cacheDir = MDHolidayCardCart.getInstance().getCardCacheDirPath(AppInfo.getApplication());
            File cacheFileDir = new File(cacheDir);
            if(cacheFileDir.exists() && cacheFileDir.isDirectory()) {
                String[] files = cacheFileDir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return s.endsWith(".csl");
                    }
                });
                if(files != null && files.length > 0) {
                    for(String cardCacheFile : files) {
                        try {
                            // Each .csl file holds one cart item as JSON. A file that fails to
                            // parse or add is skipped without affecting the others.
                            JSONObject jsonObject = FBYJsonParser.getJSONFormFile(cacheFileDir + "/" + cardCacheFile);
                            MDHolidayCardCart.getInstance().addCardItemFromJson(jsonObject);
                        } catch (Exception e) {

                        }
                    }
                    // Set from the file count, not from how many items were actually added.
                    hasStoredCard = true;
                } else {
                    hasStoredCard = false;
                }
            } else {
                // On first run the directory is created so later saves have somewhere to go.
                cacheFileDir.mkdirs();
                hasStoredCard = false;
            }
            hasLoaded = true;
        } catch (Exception e) {
            hasStoredCard = false;
            hasLoaded = false;
        }

        return hasStoredCard;
    }

    /**
     * Depth-first: children are removed before their directory because File.delete fails on a
     * directory that still has entries. Delete results are not checked.
     */
    public static void recursionDeleteFile(File file){
        if(file.isFile()){
            file.delete();
            return;
        }

        if(file.isDirectory()){
            File[] childFile = file.listFiles();
            if(childFile == null || childFile.length == 0){
                file.delete();
                return;
            }

            for(File f : childFile){
                recursionDeleteFile(f);
            }
            file.delete();
        }
    }

    private boolean getPCUShown(){
        return PersistData.instance().prefs.getBoolean("hasHCPCUShown", false);
    }

    /**
     * Only US, UK and IE builds report the stored flag. Everywhere else this is false, whatever
     * setPCUShown stored.
     */
    public boolean hasPCUShown() {
        if(AppInfo.getCountry() == COUNTRY.COUNTRY_US
                || AppInfo.getCountry() == COUNTRY.COUNTRY_UK
                || AppInfo.getCountry() == COUNTRY.COUNTRY_IE){

            return pcuShown;
        }
        return false;
    }

    /**
     * Persisted under "hasHCPCUShown", the key the constructor reads back.
     */
    public void setPCUShown(boolean isPCUShown) {
        PersistData.instance().putBoolean("hasHCPCUShown", isPCUShown);
        pcuShown = isPCUShown;
    }

    /**
     * Over the holiday card welcome screen, the holiday card PCU alert with the title and message
     * the account's consts give (PreferencesRepository); nothing when no holiday is on offer or
     * the screen is closing. A failure to show is only logged.
     */
    public void showPCUAlertDialog(Activity activity, String holidayId) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(holidayId)) {
            return;
        }
        try {
            // The OK button has no listener, so it only dismisses the dialog.
            new AlertDialog.Builder(activity)
                    .setTitle(PreferencesRepository.getDialogTitleForHCPCU())
                    .setMessage(PreferencesRepository.getDialogMessageForHCPCU())
                    .setPositiveButton(R.string.TXT_OK, null)
                    .create().show();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    public boolean isReorder() {
        return isReorder;
    }

    public void setReorder(boolean reorder) {
        isReorder = reorder;
    }

    /**
     * Results are only logged and nothing is retried. The caller's state has already changed
     * before this runs.
     */
    private void postChoice(HashMap<String, String> map) {
        TrackRepository.getInstance();
        ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d("UPDATE_CUSTOM_TYPE", "SUCCESS");
            }

            @Override
            public void onFailure(String error) {
                Log.d("UPDATE_CUSTOM_TYPE", "FAILED" + error);
            }

            @Override
            public void onFinish() {

            }
        };

        ApiClient.request(ApiClient.getService(FPApiStores.class).trackingHolidayCardChoice(map), callback);
    }

    /**
     * Nothing is sent when view_id or the current holiday source is null. The source is sent as
     * its enum name, such as pcu.
     */
    public void trackHolidayCardView(String view_id) {
        if (view_id != null && source != null) {
            TrackRepository.getInstance();
            String sourceName = source.name();
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    Log.d("trackHolidayCardView", "SUCCESS");
                }

                @Override
                public void onFailure(String error) {
                    Log.d("trackHolidayCardView", "FAILED");
                }

                @Override
                public void onFinish() {

                }
            };

            ApiClient.request(ApiClient.getService(FPApiStores.class).trackingHolidayCardView(view_id, sourceName), callback);
        }
    }

    /**
     * Builds a key string from the filtered text and each style value, then hashes it with MD5, so
     * any change in text, colour, size or font gives a new file. Example: if filterText returns
     * "Joy", arguments "#000000", 100, 300, "Serif", "bold", "center", 24 give the key source
     * "Joy-#000000-100-300-Serif-bold-center-24".
     */
    public static boolean addCachedTextImage(String cardCoverText, String fontColor, int height, int width, String fontFamily, String fontStyle, String fontAlignment, int fontsize, String saveData) {
        try {
            // This must match getCachedTextImage's format and arguments exactly, or lookups miss
            // the file. The default locale shapes the %d digits the same way in both methods.
            String keySource = String.format(Locale.getDefault(), "%s-%s-%d-%d-%s-%s-%s-%d",
                    MDHolidayCardCart.filterText(cardCoverText), fontColor, height, width, fontFamily, fontStyle, fontAlignment, fontsize);
            String key = FBYMD5Utils.getStringHash(keySource);
            String cacheFile = MDHolidayCardCart.getInstance().getCardCacheDirPath(AppInfo.getApplication()) + key + ".image";
            File cardCacheFile = new File(cacheFile);
            // An existing file is replaced, not appended to. Any I/O failure makes the method
            // return false.
            if (cardCacheFile.exists()) {
                cardCacheFile.delete();
                cardCacheFile.createNewFile();
            }
            FileUtils.write(cardCacheFile, saveData, "UTF-8");
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when no file exists for this text and style, or when reading fails.
     */
    public static String getCachedTextImage(String cardCoverText, String fontColor, int height, int width, String fontFamily, String fontStyle, String fontAlignment, int fontsize) {
        String textData = null;
        String keySource = String.format(Locale.getDefault(), "%s-%s-%d-%d-%s-%s-%s-%d",
                MDHolidayCardCart.filterText(cardCoverText), fontColor, height, width, fontFamily, fontStyle, fontAlignment, fontsize);
        String key = FBYMD5Utils.getStringHash(keySource);
        String cacheFile = MDHolidayCardCart.getInstance().getCardCacheDirPath(AppInfo.getApplication()) + key + ".image";
        File cardCacheFile = new File(cacheFile);
        if(cardCacheFile.exists()) {
            FileInputStream fis;
            InputStreamReader isr = null;
            try {
                fis = new FileInputStream(cardCacheFile);
                isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                String line;
                StringBuilder sb = new StringBuilder();
                // readLine drops line breaks, so the returned text is the stored data with its
                // newlines removed.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                isr.close();
                textData = sb.toString();
            } catch (Exception e) {
                try {
                    if (isr != null)
                        isr.close();
                } catch (IOException e2) {

                }
            }
        }

        return textData;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers are seen here.
     */
    public HashMap<String, String> getCacheRATextImageData() {
        return cacheRATextImageData;
    }

    public void cleanCacheRATextImageData(){
        cacheRATextImageData.clear();
    }
}
