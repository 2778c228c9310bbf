/*
 * Keeps one shared ink-stamp cart: its server cart id and cookie, card and photo items, subtotal,
 * shipping address and last template id. The id, cookie, address and template id are saved in
 * PersistData, so the lazily built instance from getInstance restores them.
 * resetAndRecreateCartGUID wipes local state and asks the server for a new cart, and the reply
 * reaches setCartIds. Each CardItem describes one stamp design and writes itself both to a .csl
 * file in a directory keyed by cartId and to the order JSON that buildRequestParams sends with the
 * shipping address. CardItems find their photo among the cart's PhotoItems by photoItemId, and the
 * cart and both item types can be carried in Parcels.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.android.gms.common.util.CollectionUtils;
import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayItem;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardAPIPreference;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampAddPrefix;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.api.MDSelfInkStampPriceTable;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplate;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MDSelfInkStampCart implements Parcelable {

    /**
     * Shared instance built on first use by getInstance; the static helpers and the CardItem
     * methods here all reach the cart through it.
     */
    public static MDSelfInkStampCart cartInstance = null;
    public Context context;
    public boolean pricingEnabled;
    public String cartId;
    public String cartCookie;
    /**
     * Guarded by the Vector's own monitor when copied in getItems and appended in addItem.
     */
    public Vector<CardItem> items; // List of Card Items
    /**
     * Untyped Vector whose elements the code here treats as PhotoItem; getPhotoItem logs and skips
     * an element whose cast or read fails.
     */
    public Vector photoItems; // List of Photo Items
    public double subtotal;
    public int shippingServiceLevel;
    public boolean giftCertAllowed;
    /**
     * Raw map of address post fields; buildRequestParams reads first_name, last_name, addr1,
     * addr2, city, county, state and zip from it and needs it non-null.
     */
    public HashMap shippingAddress;
    /**
     * The item whose template id is "-1", set by updateDefaultItem; buildRequestParams,
     * exportJSONObject and toJSONObject dereference it, so it must be found before they run.
     */
    public CardItem defaultItem;
    /**
     * Persisted under "key_last_stamp_template_id"; the constructor reads it back and
     * resetAndRecreateCartGUID blanks it after clearing that template's captions.
     */
    public String lastTemplateId;

    /**
     * Takes a snapshot of photoItems under the Vector's lock and resets each item after the lock
     * is released. Only upload and edit state is cleared: photoItemId, serverUrl, remoteId and the
     * timestamps are kept, and the bitmap is not touched.
     */
    public static void clearCartiItemUploadStatus() {
        MDSelfInkStampCart cart = MDSelfInkStampCart.getInstance();
        List<PhotoItem> photoItems;
        synchronized (cart.photoItems) {
            ArrayList photoItemsCopy = new ArrayList(cart.photoItems.size());
            for (Object photoItem : cart.photoItems) {
                // A null element throws NullPointerException here while the lock is held, before
                // any item has been reset.
                Objects.requireNonNull(photoItem);
                photoItemsCopy.add(photoItem);
            }
            photoItems = Collections.unmodifiableList(photoItemsCopy);
        }
        // Items added to photoItems after the copy was taken are not in the snapshot, so they keep
        // their current state.
        for (PhotoItem item : photoItems) {
            item.scale = 0;
            item.uploadDone = false;
            item.retryCount = 0;
            item.edited = false;
            item.photoWidth = 0;
            item.photoHeight = 0;
            item.fileName = "";
            item.thumbnailPath = null;
            item.originalPath = null;
        }
    }

    public interface OnCartCreatedListener {
        void onSuccess();
        void onFailed();
    }

    /**
     * Local state is wiped synchronously before the request goes out. cartId stays empty until the
     * server answers. If the response is missing or its result is not true, onFailed runs.
     */
    public static void resetAndRecreateCartGUID(final OnCartCreatedListener cartListener) {
        MDSelfInkStampCart cart = MDSelfInkStampCart.getInstance();
        cart.cartId = "";
        // These prefixed keys are the ones setCartIds writes and the constructor reads, so a cart
        // built after this point also starts with no id until the server replies.
        PersistData.instance().remove(MDSelfInkStampAddPrefix.getInstance().addPrefix("HolidayCartGUID"));
        PersistData.instance().remove(MDSelfInkStampAddPrefix.getInstance().addPrefix("cart_cookie"));
        // Only the saved copy is removed; the in-memory shippingAddress field keeps its value.
        PersistData.instance().remove("last_shipping_address");

        // The captions are cleared on the template named by the old lastTemplateId, so this must
        // run before that id is blanked below.
        MDSelfInkTemplate inkStampTemplate = MDSelfInkTemplateManager.getInkStampTemplate(cart.lastTemplateId);
        if(inkStampTemplate != null) {
            ArrayList<MDFieldsCaptionItem> captionItems = inkStampTemplate.captionItems;
            if (captionItems != null && !captionItems.isEmpty()) {
                for (MDFieldsCaptionItem item : captionItems) {
                    item.content = "";
                }
            }
        }

        cart.lastTemplateId = "";
        PersistData.instance().remove("key_last_stamp_template_id");
        // Called here and again when the new ids arrive, so photo state is reset both before the
        // request and after it succeeds.
        clearCartiItemUploadStatus();

        MDJallaTorHolidayAPI.MDAPICallBack callBack = new MDJallaTorHolidayAPI.MDAPICallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null && response.optBoolean("result")) {
                    // optString gives "" for a missing key, and setCartIds stores that value as it
                    // is.
                    String newCartId = response.optString("cart_id");
                    String newCartCookie = response.optString("cart_cookie");
                    MDSelfInkStampCart.getInstance().setCartIds(newCartId, newCartCookie);
                    clearCartiItemUploadStatus();
                    if(cartListener != null) {
                        cartListener.onSuccess();
                    }
                } else if (cartListener != null) {
                    cartListener.onFailed();
                }
            }

            @Override
            public void onError(JSONObject errorJsonObject) {
                if (cartListener != null) {
                    cartListener.onFailed();
                }
            }
        };
        // Create cart request
        HashMap<String, String> methodNameQueryMap = MDJallaTorHolidayAPI.getMethodNameQueryMap(MDHolidayCardAPIPreference.urlCreateCart());
        HashMap<String, String> params = new HashMap<>();
        MDJallaTorHolidayAPI.addSessionKeyIfHave(params);
        MDJallaTorHolidayAPI.postRequest3(methodNameQueryMap, params, callBack);
    }

    /**
     * Updates memory first, then writes both values under the same prefixed keys the constructor
     * reads; an empty cookie is stored as well.
     */
    public void setCartIds(String cartId, String cartCookie) {
        this.cartId = cartId;
        this.cartCookie = cartCookie;
        PersistData.instance().putString(MDSelfInkStampAddPrefix.getInstance().addPrefix("HolidayCartGUID"), this.cartId);
        PersistData.instance().putString(MDSelfInkStampAddPrefix.getInstance().addPrefix("cart_cookie"), cartCookie);
    }

    /**
     * Makes the address the cart's shipping address, kept as its post fields and saved under
     * "last_shipping_address" (which the constructor reads back), as the holiday-card cart does.
     */
    public void setAddress(BaseShippingAddress address) {
        // If writeToPostData throws, the exception is logged and the previous shippingAddress
        // stays in place.
        try {
            HashMap postData = new HashMap();
            address.writeToPostData(postData);
            this.shippingAddress = postData;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        // An empty map is not saved, so the earlier saved address stays in PersistData.
        if (this.shippingAddress != null && this.shippingAddress.size() > 0) {
            PersistData.instance().putString("last_shipping_address", new JSONObject(this.shippingAddress).toString());
        }
    }

    /**
     * Double-checked lock on the class: the first call builds the cart from the application,
     * restoring the persisted values, and later calls return that same object.
     */
    public static MDSelfInkStampCart getInstance() {
        if (null == cartInstance) {
            synchronized (MDSelfInkStampCart.class) {
                if (null == cartInstance) {
                    cartInstance = new MDSelfInkStampCart(AppInfo.getApplication());
                }
            }
        }
        return cartInstance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The leading 1 is read and discarded by createFromParcel. The write order (id, item list,
        // subtotal, flag array, address map) must match the reader exactly. The cookie,
        // photoItems, defaultItem, lastTemplateId and the service level are not carried.
        dest.writeInt(1);
        dest.writeString(cartId);
        dest.writeList(items);
        dest.writeDouble(subtotal);
        // The flag goes in a one-element array because the reader fills a preallocated array of
        // that same length.
        dest.writeBooleanArray(new boolean[]{pricingEnabled});
        dest.writeMap(shippingAddress);
    }

    public static final Parcelable.Creator<MDSelfInkStampCart> CREATOR = new Parcelable.Creator() {

        public MDSelfInkStampCart createFromParcel(Parcel in) {
            // The bare constructor skips the PersistData reads, so only the values set here and
            // those read from the parcel are present; photoItems and cartCookie stay null.
            MDSelfInkStampCart cart = new MDSelfInkStampCart();
            cart.pricingEnabled = false;
            cart.shippingServiceLevel = 0x1;
            cart.giftCertAllowed = true;

            in.readInt();
            cart.cartId = in.readString();
            // Each element is rebuilt through CardItem.CREATOR using CardItem's class loader.
            cart.items = new Vector(in.readArrayList(CardItem.class.getClassLoader()));
            cart.subtotal = in.readDouble();
            boolean[] bool_flag = new boolean[1];
            in.readBooleanArray(bool_flag);
            cart.pricingEnabled = bool_flag[0];
            cart.shippingAddress = in.readHashMap(HashMap.class.getClassLoader());
            return cart;
        }

        public MDSelfInkStampCart[] newArray(int size) {
            return new MDSelfInkStampCart[size];
        }
    };

    /**
     * Leaves every field at its default, including null items and photoItems; used only by
     * CREATOR.
     */
    public MDSelfInkStampCart() {
    }

    /**
     * Restores the state saved by setCartIds, setAddress and the template-id key, and then starts
     * with empty item lists.
     */
    public MDSelfInkStampCart(BaseApplication c) {
        pricingEnabled = false;
        shippingServiceLevel = 1;
        giftCertAllowed = true;
        context = c;

        // cart id
        String sc = MDSelfInkStampAddPrefix.getInstance().addPrefix("HolidayCartGUID");
        cartId = PersistData.instance().prefs.getString(sc, "");
        // The cookie is loaded only when a cart id exists; otherwise cartCookie stays null.
        if (!TextUtils.isEmpty(cartId)) {
            String cartCookieName = "cart_cookie";
            cartCookie = PersistData.instance().prefs.getString(MDSelfInkStampAddPrefix.getInstance().addPrefix(cartCookieName), "");
        }

        // shipping address
        if (null == shippingAddress || 0 == shippingAddress.size()) {
            String prevShippingAddr = "last_shipping_address";
            String s = PersistData.instance().prefs.getString(prevShippingAddr, "");
            if (!s.isEmpty()) {
                try {
                    JSONObject j = new JSONObject(s);
                    HashMap savedAddress = new HashMap();
                    Iterator<String> itr = j.keys();
                    while (itr.hasNext()) {
                        String k = itr.next();
                        // A JSON null is skipped, so saved {"city":"Oslo","addr2":null} becomes
                        // {city=Oslo}. Any other non-string value makes the cast throw
                        // ClassCastException, which the JSONException handler does not catch.
                        if (j.get(k) != JSONObject.NULL) {
                            savedAddress.put(k, (String) j.get(k));
                        }
                    }
                    shippingAddress = savedAddress;
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        }

        String lastTemplateId = "key_last_stamp_template_id";
        this.lastTemplateId = PersistData.instance().prefs.getString(lastTemplateId, "");
        // Items written by saveItemToFile are not reloaded; both lists start empty.
        items = new Vector();
        photoItems = new Vector();
    }

    /**
     * Returns an unmodifiable copy made under the Vector's lock, so callers can iterate it without
     * further locking. A null element throws NullPointerException.
     */
    public List getItems() {
        List result;
        synchronized (items) {
            ArrayList itemsCopy = new ArrayList(items.size());
            Iterator iterator = items.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    Object item = iterator.next();
                    Objects.requireNonNull(item);
                    itemsCopy.add(item);
                } else {
                    result = Collections.unmodifiableList(itemsCopy);
                    break;
                }
            }
        }
        return result;
    }

    public void addItem(CardItem item) {
        // An item already present, by equals, is ignored.
        if (items.contains(item)) return;
        synchronized (items) {
            items.add(item);
        }
    }

    /**
     * Writes one JSON file per template id, so two items that share a template id overwrite each
     * other's file. For example, cartId "abc" and template "-1" give
     * ".../sis_HolidayCardItems/abc/-1.csl". Any exception is logged and swallowed.
     */
    public void saveItemToFile(CardItem itemToSave) {
        try {
            JSONObject jCardItem = new JSONObject();
            JSONObject editInfo = new JSONObject();
            PhotoEditHelperBase.ImageMeta imageMeta = itemToSave.imageMeta;
            // editInfo is written only when the item has image metadata.
            if (imageMeta != null) {
                editInfo.put("relativeZoom", imageMeta.relativeZoom);
                editInfo.put("rotate", imageMeta.rotation);
                editInfo.put("relativeOffsetX", imageMeta.relativeOffsetX);
                editInfo.put("relativeOffsetY", imageMeta.relativeOffsetY);
                editInfo.put("flipped", imageMeta.flipped);
                editInfo.put("filterEffect", imageMeta.filterEffect);
                editInfo.put("bdr", imageMeta.frameThickness);

                jCardItem.put("editInfo", editInfo);
            }
            jCardItem.put("count", itemToSave.getQuantity());
            jCardItem.put("dieCutId", itemToSave.getDieCutId());
            jCardItem.put("templateId", itemToSave.getTemplateId());

            jCardItem.put("text", itemToSave.textContent);
            jCardItem.put("x", itemToSave.textX);
            jCardItem.put("y", itemToSave.textY);
            jCardItem.put("w", itemToSave.textWidth);
            jCardItem.put("fontSize", itemToSave.fontSize);
            jCardItem.put("fontColor", itemToSave.fontColor);
            jCardItem.put("photoItemId", itemToSave.getPhotoItemId());
            // isTextChanged is always false, and isDefaultTextForServer comes from a final field
            // that is always true.
            jCardItem.put("isTextChanged", false);
            jCardItem.put("isDefaultTextForServer", itemToSave.defaultTexts);

            JSONArray captionInfos = new JSONArray();
            // Captions are serialized in list order through their own toJson.
            if (null != itemToSave.addressCaptions && !itemToSave.addressCaptions.isEmpty()) {
                for (int i = 0; i < itemToSave.addressCaptions.size(); i++) {
                    JSONObject json_item = itemToSave.addressCaptions.get(i).toJson();
                    captionInfos.put(json_item);
                }
            }
            jCardItem.put("editCaptions", captionInfos);

            String imageData = null;
            if (!TextUtils.isEmpty(imageData)) {
                jCardItem.put("imageData", imageData);
            }

            // getCacheDirectory ends with "/", so the file name can be appended directly.
            String filePath = getCacheDirectory(context) + itemToSave.getTemplateId() + ".csl";
            FBYJsonParser.saveJSONToFile(filePath, jCardItem);
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
    }

    /**
     * Builds the per-cart directory path: the "sis_HolidayCardItems" path under the app's files
     * directory, followed by cartId and a trailing slash. The storage fallbacks are used only when
     * that path is empty. An empty cartId yields ".../sis_HolidayCardItems//".
     */
    public String getCacheDirectory(Context context) {
        final String cacheDir = "HolidayCardItems";
        String finalDir = TextUtils.concat("sis_", cacheDir, "").toString();
        File finalDirFile = context.getFileStreamPath(finalDir);
        String appCacheDir = finalDirFile.getPath();
        if (appCacheDir == null || appCacheDir.isEmpty()) {
            if (isSdMounted()) {
                appCacheDir = FileUtil.getExternalCacheDir(context).getPath();
            } else {
                appCacheDir = context.getCacheDir().getPath();
            }
        }
        appCacheDir = new StringBuilder()
                .append(appCacheDir)
                .append("/")
                .append(cartId)
                .append("/").toString();
        return appCacheDir;
    }

    /**
     * True when external storage is mounted or is not removable.
     */
    private static boolean isSdMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !FileUtil.isExternalStorageRemovable();
    }

    public void updateDefaultItem() {
        // Leaves defaultItem null when no item has template id "-1".
        defaultItem = findItemByTemplateId("-1");
    }

    /**
     * Scans by index and returns the first match. If items shrinks during the scan, the failed get
     * is logged and that index is skipped.
     */
    public CardItem findItemByTemplateId(String templateId) {
        CardItem item;
        for (int i = 0; i < items.size(); i++) {
            item = null;
            try {
                item = items.get(i);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            if (item == null) {
                continue;
            }
            String templateIdInCartItem = item.getTemplateId();
            if (templateIdInCartItem != null && templateIdInCartItem.equals(templateId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Needs shippingAddress and defaultItem to be set, because both are dereferenced without
     * checks. Android's JSONObject.put with a null value removes the key, so a missing required
     * address field is simply left out of shippingAddress.
     */
    public HashMap buildRequestParams() throws JSONException {
        HashMap params = new HashMap();
        params.put("cart_id", cartId);
        JSONObject shippingAddressJson = new JSONObject();
        shippingAddressJson.put("first_name", shippingAddress.get("first_name"));
        shippingAddressJson.put("last_name", shippingAddress.get("last_name"));
        shippingAddressJson.put("addr1", shippingAddress.get("addr1"));
        // Optional fields are added only when present, so a null never overwrites anything.
        if (shippingAddress.get("addr2") != null) {
            shippingAddressJson.put("addr2", shippingAddress.get("addr2"));
        }
        shippingAddressJson.put("city", shippingAddress.get("city"));
        if (shippingAddress.get("county") != null) {
            shippingAddressJson.put("county", shippingAddress.get("county"));
        }
        if (shippingAddress.get("state") != null) {
            shippingAddressJson.put("state", shippingAddress.get("state"));
        }
        shippingAddressJson.put("zip", shippingAddress.get("zip"));
        params.put("shippingAddress", shippingAddressJson.toString());
        JSONArray jOrderItems = new JSONArray();
        // Only defaultItem is sent, built with is_temp omitted, however many items the cart holds.
        jOrderItems.put(defaultItem.toJSONObject(false));
        params.put("items", jOrderItems.toString());
        params.put("cart_cookie", cartCookie);
        // pricingB is always "0" and getShippingMethods is always "1".
        params.put("pricingB", "0");
        params.put("shipping_service_level", String.valueOf(shippingServiceLevel));
        params.put("getShippingMethods", "1");
        params.put("subtotalorg", String.valueOf(subtotal));
        // Inverted flag: giftCertAllowed true sends "0", false sends "1".
        params.put("noGiftCert", giftCertAllowed ? "0" : "1");
        params.put("product", "stamp");
        // Sent as the enum constant's name, and only when a holiday source is set.
        if (MDSelfInkCacheManager.getInstance().holidaySource != null) {
            params.put("source", MDSelfInkCacheManager.getInstance().holidaySource.name());
        }
        return params;
    }


    /**
     * Null and empty input are returned unchanged. Otherwise the text is trimmed and inner
     * newlines become a backslash followed by n, so "  Hi\nthere\n " becomes "Hi\\nthere" as a
     * Java literal.
     */
    public static String filterText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        text = text.trim();
        while (text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
        }
        while (text.startsWith("\n")) {
            text = text.substring(1, text.length());
        }
        text = text.replace("\n", "\\n");
        return text;
    }

    //Inner Class CardItem
    public static class CardItem extends MDBaseHolidayItem implements Parcelable {
        /**
         * The starting value 8 is replaced when the static block runs on class load.
         */
        public static int defaultFontSize = 8;

        public String ucdId;
        public JSONObject designData;
        public int fontSize;
        public int fontColor;
        public String textContent;
        public int textX;
        public int textY;
        public int textWidth;
        public Bitmap thumbnail;
        public PhotoEditHelperBase.ImageMeta imageMeta;
        public long uploadTime = System.currentTimeMillis();
        public int itemOrder = 0;
        public List<MDFieldsCaptionItem> addressCaptions = new ArrayList<>();
        public WDFaceResult faceResult;
        public int rasterId = -1;
        private Map imageBorderDictionary = new ArrayMap();
        static {
            // Uses the first entry of the TXT_AVAILABEL_SIZE string array; a non-numeric entry
            // throws NumberFormatException during class initialization.
            defaultFontSize = Integer.parseInt(AppInfo.getApplication().getResources().getStringArray(R.array.TXT_AVAILABEL_SIZE)[0]);
        }

        /**
         * addressInfo is taken from the cart's defaultItem captions, not from this item's. A null
         * defaultItem throws NullPointerException, which the JSONException handler does not catch.
         */
        public JSONObject exportJSONObject() {
            JSONObject dictionary = new JSONObject();
            try {
                JSONArray addressArray = new JSONArray();
                MDSelfInkStampCart cart = MDSelfInkStampCart.getInstance();
                MDSelfInkStampCart.CardItem defaultItem = cart.defaultItem;
                for (MDFieldsCaptionItem items : defaultItem.addressCaptions) {
                    addressArray.put(items.toJson());
                }
                dictionary.put("addressInfo", addressArray);
                dictionary.put("ucdid", ucdId);
                dictionary.put("design_id", getTemplateId());
                dictionary.put("design_data", designData);
                dictionary.put("raster_id", rasterId);
            } catch (JSONException exception) {
                LoggerUtil.logException("exception:", exception);
            }
            return dictionary;
        }

        /**
         * Always true, so toJSONObject always sends default_texts as 1.
         */
        public final boolean defaultTexts = true;

        /**
         * Each quantity change rewrites this item's file through the shared cart, so the file
         * lands under that cart's current cartId.
         */
        @Override
        public void setQuantity(int quantity) {
            this.quantity = quantity;
            MDSelfInkStampCart.getInstance().saveItemToFile(this);
        }

        /**
         * Defaults are set first and then overwritten in the exact order writeToParcel uses.
         * addressCaptions and rasterId keep their defaults, and ucdId and designData are not
         * carried.
         */
        public CardItem(Parcel in) {
            fontSize = defaultFontSize;
            fontColor = Color.BLACK;
            uploadTime = System.currentTimeMillis();
            itemOrder = 0;
            addressCaptions = new ArrayList<>();
            rasterId = -1;

            templateId = in.readString();
            photoItemId = in.readString();
            dieCutId = in.readString();
            textContent = in.readString();
            fontSize = in.readInt();
            fontColor = in.readInt();
            thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
            textX = in.readInt();
            textY = in.readInt();
            textWidth = in.readInt();
            imageMeta = in.readParcelable(PhotoEditHelperBase.ImageMeta.class.getClassLoader());
            quantity = in.readInt();
            uploadTime = in.readLong();
            itemOrder = in.readInt();
            faceResult = in.readParcelable(WDFaceResult.class.getClassLoader());
        }

        public CardItem() {
            fontSize = defaultFontSize;
            fontColor = Color.BLACK;
        }

        /**
         * Linear search of the cart's photoItems for a matching photoItemId; a null or empty id
         * returns null at once.
         */
        public PhotoItem getPhotoItem() {
            String pid = photoItemId;
            Vector photoItems = MDSelfInkStampCart.getInstance().photoItems;
            if (TextUtils.isEmpty(pid)) {
                return null;
            }
            for (int i = 0; i < photoItems.size(); i++) {
                PhotoItem photoItem;
                try {
                    photoItem = (PhotoItem) photoItems.get(i);
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                    photoItem = null;
                }
                if (photoItem != null && photoItem.photoItemId != null && photoItem.photoItemId.equals(pid)) {
                    return photoItem;
                }
            }
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(templateId);
            dest.writeString(photoItemId);
            dest.writeString(dieCutId);
            dest.writeString(textContent);
            dest.writeInt(fontSize);
            dest.writeInt(fontColor);
            dest.writeParcelable(thumbnail, flags);
            dest.writeInt(textX);
            dest.writeInt(textY);
            dest.writeInt(textWidth);
            dest.writeParcelable(imageMeta, flags);
            dest.writeInt(quantity);
            dest.writeLong(uploadTime);
            dest.writeInt(itemOrder);
            dest.writeParcelable(faceResult, flags);
        }

        public static final Parcelable.Creator<CardItem> CREATOR = new Parcelable.Creator<CardItem>() {
            public CardItem createFromParcel(Parcel in) {
                return new CardItem(in);
            }

            public CardItem[] newArray(int size) {
                return new CardItem[size];
            }
        };

        /**
         * Builds one order line for the create or price request. ucdid comes from the cart's
         * defaultItem, not this item, and includeNameLastname only adds is_temp = 1.
         */
        public JSONObject toJSONObject(boolean includeNameLastname)
                throws JSONException {
            MDSelfInkStampCart app = MDSelfInkStampCart.getInstance();
            JSONObject jItem = new JSONObject();
            jItem.put("design_id", templateId);
            jItem.put("ucdid", app.defaultItem.ucdId);
            jItem.put("action", "rubberStamps");

            // variant_id, category_id and option_id are sent only when the template is known to
            // MDSelfInkTemplateManager.
            MDSelfInkTemplate inkStampTemplate = MDSelfInkTemplateManager.getInkStampTemplate(templateId);
            if(inkStampTemplate != null) {
                jItem.put("variant_id", inkStampTemplate.variantId);
                jItem.put("category_id", inkStampTemplate.getCategoryID());
                jItem.put("option_id", inkStampTemplate.getOptionID());
            }

            // A quantity of 2 or more uses the plural name; 0 and 1 use the single name.
            if (quantity > 1) {
                jItem.put("product_name", PreferencesRepository.getNameForInkStampPCU());
            } else {
                jItem.put("product_name", PreferencesRepository.getNameForInkStampPCUSingle());
            }

            int is_round_total_down = MDSelfInkStampPriceTable.isRoundTotalDown() ? 1 : 0;
            jItem.put("round_item_total_down", is_round_total_down);
            jItem.put("die_cut_id", "0");
            // photo_edit_info is sent only when a matching PhotoItem exists. getPhotoItem runs
            // again for each field below, and itemUploadTime carries the photo's serverUrl.
            if (null != getPhotoItem()) {
                JSONObject photoEditInfo = new JSONObject();
                PhotoEditHelperBase.ImageMeta imageMeta = this.imageMeta;
                if (imageMeta != null) {
                    photoEditInfo.put("relativeZoom", imageMeta.relativeZoom);
                    photoEditInfo.put("rotate", imageMeta.rotation);
                    photoEditInfo.put("relativeOffsetX", imageMeta.relativeOffsetX);
                    photoEditInfo.put("relativeOffsetY", imageMeta.relativeOffsetY);
                    photoEditInfo.put("flipped", imageMeta.flipped);
                    // Only filter effect 1 counts as grayed; for example, 0 or 2 give false.
                    boolean grayed = imageMeta.filterEffect == 1;
                    photoEditInfo.put("grayed", grayed);
                }
                photoEditInfo.put("photo_w", getPhotoItem().photoWidth);
                photoEditInfo.put("photo_h", getPhotoItem().photoHeight);
                photoEditInfo.put("fileName", getPhotoItem().fileName);
                photoEditInfo.put("itemUploadTime", getPhotoItem().serverUrl);
                jItem.put("photo_edit_info", photoEditInfo);
            }

            String text = textContent;
            // Text settings are sent only for non-empty text, with newlines escaped by filterText
            // and the color as a hex string.
            if (!TextUtils.isEmpty(text)) {
                JSONObject textEditInfo = new JSONObject();
                textEditInfo.put("txt", filterText(text));
                textEditInfo.put("font_size", fontSize);
                textEditInfo.put("font_color", ColorUtil.hexStringForColor(fontColor));
                textEditInfo.put("x", textX);
                textEditInfo.put("y", textY);
                textEditInfo.put("w", textWidth);
                textEditInfo.put("default_texts", defaultTexts ? 1 : 0);
                jItem.put("text_edit_info", textEditInfo);
            }

            // Each caption becomes key "name" plus its id; a caption with id 2 and content "Main
            // St" gives "name2":"Main St". Null captions are skipped, and a repeated id overwrites
            // the earlier value.
            if (!CollectionUtils.isEmpty(addressCaptions)) {
                JSONObject addressEditInfo = new JSONObject();
                int addressCaptionsCount = addressCaptions.size();
                for (int i = 0; i < addressCaptionsCount; i++) {
                    MDFieldsCaptionItem captionItem = addressCaptions.get(i);
                    if (captionItem == null) {
                        continue;
                    }
                    StringBuilder nameSb = new StringBuilder("name");
                    nameSb.append(captionItem.id);
                    String name = nameSb.toString();

                    addressEditInfo.put(name, captionItem.content);
                }

                jItem.put("address_edit_info", addressEditInfo);
            }

            jItem.put("count", quantity);
            // retailPrice is inherited from MDBaseHolidayItem.
            jItem.put("priceOrg", retailPrice);

            if (includeNameLastname) {
                jItem.put("is_temp", 1);
            }

            return jItem;
        }

        /**
         * True only for a known template that has no photo slot; a null or empty id, or an unknown
         * template, gives false.
         */
        public boolean isPureCaption() {
            if (null == templateId || 0 >= templateId.length()) {
                return false;
            }

            MDSelfInkTemplate inkStampTemplate = MDSelfInkTemplateManager.getInkStampTemplate(templateId);
            return null != inkStampTemplate && null == inkStampTemplate.photoSlot;
        }

    }

    /**
     * One photo with its upload bookkeeping; writeToParcel and CREATOR must agree field by field,
     * or every later field is read wrongly.
     */
    public static class PhotoItem implements Parcelable {
        public String photoItemId;

        public Bitmap bitmap;
        public float scale;
        public String remoteId;
        public boolean uploadDone;
        public long createdAt;
        public long updatedAt;
        public long uploadStartedAt;
        public Source source;
        public String serverUrl;
        public String thumbnailPath;
        public String originalPath;
        public int retryCount;
        public long uploadFinishedAt;
        public boolean edited;
        public String uploadKey;
        public String prefix;
        public String suffix;
        public String caption;
        public String description;
        public int photoWidth;
        public int photoHeight;
        public String extraInfo;
        public String fileName;

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
            public PhotoItem createFromParcel(Parcel in) {
                PhotoItem item = new PhotoItem();
                item.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
                item.scale = in.readFloat();
                item.uploadDone = in.readByte() != 0;
                item.createdAt = in.readLong();
                item.updatedAt = in.readLong();
                item.uploadStartedAt = in.readLong();
                item.uploadFinishedAt = in.readLong();
                item.thumbnailPath = in.readString();
                item.originalPath = in.readString();
                item.retryCount = in.readInt();
                item.serverUrl = in.readString();
                item.uploadKey = in.readString();
                int sourceInt = in.readInt();
                // The source is stored by ordinal, with -1 for null, so reordering Source's
                // constants changes what older parcels decode to.
                item.source = sourceInt == -1 ? null : Source.values()[sourceInt];
                item.edited = in.readByte() != 0;
                item.photoItemId = in.readString();
                // skips the empty slot written by writeToParcel
                in.readString();
                item.remoteId = in.readString();
                item.prefix = in.readString();
                item.suffix = in.readString();
                item.caption = in.readString();
                item.description = in.readString();
                item.photoWidth = in.readInt();
                item.photoHeight = in.readInt();
                item.fileName = in.readString();
                item.extraInfo = in.readString();
                return item;
            }

            public PhotoItem[] newArray(int size) {
                return new PhotoItem[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The bitmap is always written with flags 0, whatever flags the caller passes.
            dest.writeParcelable(bitmap, 0);
            dest.writeFloat(scale);
            dest.writeByte((byte) (uploadDone ? 1 : 0));
            dest.writeLong(createdAt);
            dest.writeLong(updatedAt);
            dest.writeLong(uploadStartedAt);
            dest.writeLong(uploadFinishedAt);
            dest.writeString(thumbnailPath);
            dest.writeString(originalPath);
            dest.writeInt(retryCount);
            dest.writeString(serverUrl);
            dest.writeString(uploadKey);
            dest.writeInt(source == null ? -1 : source.ordinal());
            dest.writeByte((byte) (edited ? 1 : 0));
            dest.writeString(photoItemId);
            // Keeps an empty slot in the layout, which the reader skips.
            dest.writeString(null);
            dest.writeString(remoteId);
            dest.writeString(prefix);
            dest.writeString(suffix);
            dest.writeString(caption);
            dest.writeString(description);
            dest.writeInt(photoWidth);
            dest.writeInt(photoHeight);
            dest.writeString(fileName);
            dest.writeString(extraInfo);
        }
    }
}
