/*
 * Keeps one process-wide cart of calendar book items, keyed by book id, and restores it across
 * launches. getInstance creates it on first use through initCart, which reads the persisted cart
 * GUID, or makes a new one with regenerateGuid when none is stored. With a stored GUID, initCart
 * resets several saved cart fields and restores appsflyer and upselling data. initCart then loads
 * book items from a string set in the "calendar_item_info" preferences, or, when that key is
 * absent, moves older per-item .bki files from a GUID-named cache folder into preferences.
 * saveBookItems writes the map back; removeStaleItems, clearItems and regenerateGuid are the other
 * calls that change the items or the GUID.
 */
package com.zalrolix.calendar.mode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alnoro.calendar.CALBaseCart;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.calendar.tools.CALMarketCollectTracker;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALSerializablePersistence;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CALPBCart extends CALBaseCart {

    /**
     * Insertion-ordered map from book id to item. Items read from preferences are keyed by their
     * own bookId, and items read from files by the file name without ".bki".
     */
    public LinkedHashMap<String, CALBookItem> bookItems;
    /**
     * Groups of book ids; removeFromGroups takes an id out of every group that holds it.
     */
    public ArrayList<ArrayList<String>> itemGroups;
    /**
     * Set once by initCart and then reused, so every caller of getInstance shares this cart.
     */
    public static CALPBCart cartInstance;
    /** The last order placed from this cart; cleared with the cart. */
    public static JSONObject lastOrder;
    /**
     * Name of the SharedPreferences file that holds the "book_item" string set; initCart sets it
     * before any item is loaded or saved.
     */
    public String prefsName;
    private static final SimpleDateFormat MCSimpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmss", Locale.getDefault());

    public enum CLEARCARTTYPE {
        Default,
        OrderConfirm_Done,
        SelfService_OrderConfirm_Done
    }

    /**
     * Package-private, so code outside this package gets the cart through getInstance rather than
     * building its own.
     */
    CALPBCart() { }

    /**
     * The null check runs under the class lock, so two threads asking at once still create only
     * one cart.
     */
    public static synchronized CALPBCart getInstance() {
        if (cartInstance == null) {
            initCart();
        }
        return cartInstance;
    }

    /**
     * Does nothing once the cart exists, so a second call leaves the loaded items and GUID
     * untouched.
     */
    public static void initCart() {
        if (cartInstance == null) {
            cartInstance = new CALPBCart();
            // Empty collections are set first; the serialized upselling data read further down
            // replaces them only when a file yields an object.
            cartInstance.skuList = new HashSet<>();
            cartInstance.upsellResults = new HashMap<>();
            cartInstance.upsellFinalResults = new HashMap<>();
            // Replaced further down in this method by the installed app's full version string.
            cartInstance.appVersion = "1.0";
            CALBaseCart.PromoCode.getInstance();
            new HashMap<>();
            cartInstance.appsflyerData = new JSONArray();
            cartInstance.bookItems = new LinkedHashMap<>();
            cartInstance.itemGroups = new ArrayList<>();
            cartInstance.prefsName = "calendar_item_info";
            CALBaseCart.reloadCart();


            cartInstance.appVersion = AppUtil.getAppFullVersion(AppInfo.getApplication());
            // Spaces are stripped from the version, e.g. "2.3 (45)" becomes "2.3(45)"; an empty
            // version is kept as it is.
            if (!TextUtils.isEmpty(cartInstance.appVersion) && cartInstance.appVersion.contains(" ")) {
                cartInstance.appVersion = cartInstance.appVersion.replace(" ", "");
            }

            // "-1" is the stored default that means no cart GUID has been saved yet.
            String firstCartGuid = CALPersistData.instance().preferences.getString("CartGUID", "-1");
            if (firstCartGuid.equals("-1"))
            {
                CALMarketCollectTracker.getInstance();
            }
            // The key is read again rather than reusing firstCartGuid, so a value stored after the
            // first read is still picked up.
            String tempGuid = CALPersistData.instance().preferences.getString("CartGUID", "-1");
            boolean needRegenerateGuid = tempGuid.equals("-1");
            if (needRegenerateGuid) {
                // regenerateGuid also persists the new GUID and removes the saved cart fields tied
                // to the old one.
                cartInstance.regenerateGuid();
            } else {
                // Reusing the stored GUID keeps the same cache folder, which loadBookItems
                // searches for older .bki files.
                cartInstance.cartGuid = tempGuid;

                CALBaseCart.reloadCart();
                JSONObject tempPlaceInfo;
                if (CALPersistData.instance().preferences.contains("cart_orignal_address") == true) {
                    try {
                        tempPlaceInfo = new JSONObject(CALPersistData.instance().preferences.getString("cart_orignal_address", null));
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
                if (CALPersistData.instance().preferences.contains("cart_corrected_address") == true) {
                    try {
                        tempPlaceInfo = new JSONObject(CALPersistData.instance().preferences.getString("cart_corrected_address", null));
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
                if (CALPersistData.instance().preferences.contains("cart_error_fields") == true) {
                    try {
                        JSONArray tempErrorFieldInfo = new JSONArray(CALPersistData.instance().preferences.getString("cart_error_fields", null));
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
                CALPersistData.instance().preferences.getBoolean("cart_is_corrected_accepted", false);
                // When a saved cart is restored, the stored footnotes, DPV footnotes and match
                // mode are reset to null whenever their keys exist.
                if (CALPersistData.instance().preferences.contains("cart_footnotes") == true) {
                    try {
                        CALPersistData.instance().putString("cart_footnotes", null);
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
                if (CALPersistData.instance().preferences.contains("cart_dpvfootnotes") == true) {
                    try {
                        CALPersistData.instance().putString("cart_dpvfootnotes", null);
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
                if (CALPersistData.instance().preferences.contains("cart_dev_match_mode") == true) {
                    try {
                        CALPersistData.instance().putString("cart_dev_match_mode", null);
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
                if (CALPersistData.instance().preferences.contains("cart_corrections_mode") == true) {
                    try {
                        CALPersistData.instance().preferences.getInt("cart_corrections_mode", -1);
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
                if (CALPersistData.instance().preferences.contains("additional_logs") == true) {
                    try {
                        JSONArray tempLogInfo = new JSONArray(CALPersistData.instance().preferences.getString("additional_logs", null));
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
                CALPersistData.instance().preferences.getInt("cart_address_api_retry", 0);

                // A stored non-empty JSON object is appended to appsflyerData and written back; if
                // the text fails to parse, it is logged and left out.
                String spData = CALPersistData.instance().preferences.getString("appsflyer_data", "");
                if (!TextUtils.isEmpty(spData)) {
                    try {
                        JSONObject appsflyerJson = new JSONObject(spData);
                        if (appsflyerJson.length() > 0) {
                            cartInstance.appsflyerData.put(appsflyerJson);
                            CALPersistData.instance().putStringPair("appsflyer_data", appsflyerJson.toString());
                        }
                    } catch (JSONException e) {
                        LoggerUtil.logException("exception:", e);
                    }

                }
                // Gift message, recipient and sender are emptied on restore whenever their keys
                // exist.
                if (CALPersistData.instance().preferences.contains("cart_gift_message") == true) {
                    CALPersistData.instance().putString("cart_gift_message", "");
                }
                if (CALPersistData.instance().preferences.contains("cart_gift_recipient") == true) {
                    CALPersistData.instance().putString("cart_gift_recipient", "");
                }
                if (CALPersistData.instance().preferences.contains("cart_gift_from") == true) {
                    CALPersistData.instance().putString("cart_gift_from", "");
                }

                // If a file is missing (null) or fails to read or cast, the empty set or map
                // created earlier is kept.
                try {
                    Object object = CALSerializablePersistence.readSerializableObjectFromFile("cart_upselling_data");
                    if (object != null)
                        cartInstance.skuList = (HashSet<String>) object;
                } catch (Exception e) {
                }

                try {
                    Object object = CALSerializablePersistence.readSerializableObjectFromFile("cart_upselling_result");
                    if (object != null)
                        cartInstance.upsellResults = (HashMap<String, String>) object;
                } catch (Exception e) {
                }

                try {
                    Object object = CALSerializablePersistence.readSerializableObjectFromFile("cart_upselling_final_result");
                    if (object != null)
                        cartInstance.upsellFinalResults = (HashMap<String, String>) object;
                } catch (Exception e) {
                }
            }

            // The market-collect screen index is restored only when a non-empty value is stored.
            String scsId = CALPersistData.instance().preferences.getString("MarketCollect_ScreenIndex", null);
            if (!TextUtils.isEmpty(scsId)) {
                CALMarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX.fromString(scsId);
            }

            // Book items are kept in shared preferences; older carts stored them as files
            try {
                // The preferences set is used when the key exists; otherwise loadBookItems moves
                // any older file-based items into it.
                if (AppInfo.getApplication().getSharedPreferences(cartInstance.prefsName, Context.MODE_PRIVATE).contains("book_item")) {
                    try {
                        Set<String> itemStrings = AppInfo.getApplication().getSharedPreferences(cartInstance.prefsName, Context.MODE_PRIVATE)
                                .getStringSet("book_item", null);
                        // Empty strings are skipped, and a string that isn't valid JSON drops only
                        // that item. If the key holds a value other than a string set, the cast
                        // error leaves the map empty.
                        if (itemStrings != null && itemStrings.size() > 0) {
                            for (String itemString : itemStrings) {
                                if (!TextUtils.isEmpty(itemString)) {
                                    try {
                                        JSONObject itemJson = new JSONObject(itemString);
                                        CALBookItem item = new CALBookItem();
                                        item.readFromJson(itemJson);
                                        // If two stored items share a bookId, only one of them is
                                        // kept. The set has no fixed order, so which one survives
                                        // isn't defined.
                                        cartInstance.bookItems.put(item.bookId, item);
                                    } catch (JSONException e) {
                                    }
                                }
                            }
                        }
                    } catch (ClassCastException e) {
                    }
                } else {
                    // cartInstance is already assigned at this point, so the getInstance calls
                    // inside loadBookItems return it rather than starting initCart again.
                    loadBookItems();
                }
            } catch (Exception ex) {
                CALMyLog.error(ex.toString());
            }
        }
    }

    /**
     * Drops each item whose book CALPhotoBookManager can no longer load, saves after each removal,
     * and returns how many items remain, e.g. 3 items with one missing book gives 2.
     */
    public final int removeStaleItems() {
        ArrayList<String> badIds = new ArrayList<>();
        // The ids are copied first because removing entries while iterating keySet itself would
        // throw ConcurrentModificationException.
        badIds.addAll(bookItems.keySet());
        for (String bookId : badIds) {
            CALPhotoBook book = CALPhotoBookManager.getInstance().loadBook(bookId);
            if (book == null && bookItems.containsKey(bookId)) {
                bookItems.remove(bookId);
                saveBookItems();
            }
        }

        return bookItems.size();
    }

    /**
     * Writes each item as a JSON string into a string set, so the map's insertion order is not
     * kept across reloads. When the map is empty, the key is removed, and the next initCart then
     * falls back to loadBookItems.
     */
    public final void saveBookItems() {
        try {
            Set<String> itemsJsonArray = new HashSet<String>();

            for (CALBookItem item : bookItems.values()) {
                JSONObject jsonObj = item.toJson();
                itemsJsonArray.add(jsonObj.toString());
            }
            SharedPreferences settings = AppInfo.getApplication().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            if (itemsJsonArray.size() > 0) {
                editor.putStringSet("book_item", itemsJsonArray);
            } else {
                editor.remove("book_item");
            }
            // apply writes in the background; any exception while building or writing the set is
            // reported rather than thrown.
            editor.apply();
        } catch (Exception ex) {
            CALMyLog.sendExceptionToGA(ex);
        }
    }

    /**
     * Clears the map, then reads every .bki file in the cache folder named after the cart GUID. It
     * saves the result to preferences only when that folder exists.
     */
    public static void loadBookItems() {
        try {
            String destFolder = FileUtil.getCachePath(AppInfo.getApplication()) + "/BookItems/" + getInstance().cartGuid;
            File location = new File(destFolder);
            getInstance().bookItems.clear();
            if(location.exists() && location .isDirectory()) {
                String[] jItems = location.list(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".bki");
                    }
                });
                if(jItems.length > 0) {
                    for (String jItem : jItems) {
                        try {
                            // Each file is deleted in finally whether or not it parsed, so a file
                            // that fails is dropped and not read again on the next launch.
                            JSONObject itemJson = FBYJsonParser.getJSONFormFile(location + "/" + jItem);

                            CALBookItem item = new CALBookItem();
                            item.readFromJson(itemJson);
                            // The key is the file name without its extension, e.g. "abc.bki" gives
                            // "abc".
                            getInstance().bookItems.put(jItem.replace(".bki", ""), item);
                        } catch (Exception exception) {
                            CALMyLog.sendExceptionToGA(exception);
                        } finally {
                            File tmpFile = new File(location + "/" + jItem);
                            if (tmpFile.exists()) {
                                tmpFile.delete();
                            }
                        }
                    }
                }

                // Saving here means the next launch finds "book_item" in preferences, unless no
                // item was read, in which case the key stays absent.
                getInstance().saveBookItems();
            }
        } catch (Exception ex) {
            CALMyLog.error(ex.toString());
        }
    }

    /**
     * Empties the map and removes the preferences key first, then deletes any .bki files still in
     * the GUID folder. Each failed delete is logged, and the loop goes on to the next file.
     */
    public final void clearItems() {
        bookItems.clear();
        SharedPreferences settings = AppInfo.getApplication().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("book_item");
        editor.apply();
        String destFolder = FileUtil.getCachePath(AppInfo.getApplication()) + "/BookItems/" + getInstance().cartGuid;
        File location = new File(destFolder);
        if (location.exists() && location.isDirectory()) {
            String[] jItems = location.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".bki");
                }
            });

            for (String jItem : jItems)
            {   //delete local related info
                try {
                    boolean ret = new File(location + "/" + jItem).delete();
                    if (!ret) {
                        CALMyLog.error("Item delete failed by : " + jItem);
                    }
                } catch (Exception exception) {
                    CALMyLog.error("Item delete failed by : " + jItem);
                }
            }
        }
    }

    public final int getCount() {
        return bookItems == null ? 0 : bookItems.size();
    }

    /**
     * Removes the first occurrence of the id from each group; groups left empty stay in the list.
     */
    public final void removeFromGroups(String bookId) {
        if (itemGroups == null || itemGroups.isEmpty()) {
            return;
        }
        for (ArrayList<String> oneGroup : itemGroups) {
            if (oneGroup != null && !oneGroup.isEmpty() && oneGroup.contains(bookId)) {
                oneGroup.remove(bookId);
            }
        }
    }

    /**
     * Uses an upper-case random UUID as the new GUID and stores it. It removes the address, log,
     * referral and appsflyer keys tied to the old cart, then clears the cart, records the change
     * with the tracker and drops the saved screen index.
     */
    public final void regenerateGuid() {
        cartGuid = UUID.randomUUID().toString().toUpperCase();
        CALPersistData.instance().putStringPair("CartGUID", cartGuid);
        CALPersistData.instance().remove("referred_from_id");
        CALPersistData.instance().remove("last_shipping_address");
        CALPersistData.instance().remove("cart_orignal_address");
        CALPersistData.instance().remove("cart_corrected_address");
        CALPersistData.instance().remove("cart_error_fields");
        CALPersistData.instance().remove("cart_is_corrected_accepted");
        CALPersistData.instance().remove("cart_address_api_retry");
        CALPersistData.instance().remove("cart_footnotes");
        CALPersistData.instance().remove("cart_dpvfootnotes");
        CALPersistData.instance().remove("cart_dev_match_mode");
        CALPersistData.instance().remove("cart_corrections_mode");
        CALPersistData.instance().remove("additional_logs");
        CALPersistData.instance().remove("appsflyer_data");
        clearCart();
        CALMarketCollectTracker.getInstance().trackCartIDChangedReason();
        CALPersistData.instance().remove("MarketCollect_ScreenIndex");
    }

    /** Stores the cart's book items. */
    public final void save() {
        saveBookItems();
    }

    /**
     * Persists the flag under "order_checkout_clicked"; the cart instance is not touched.
     */
    public static void setCheckoutClicked(boolean checkoutClicked)
    {
        CALPersistData.instance().putBoolean("order_checkout_clicked", checkoutClicked);
    }

}
