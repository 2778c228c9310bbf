/*
 * Holds the holiday card order in progress as one process-wide cart: card items found by template
 * id, the photo items they point to by item id, shipping and return addresses, the cart GUID and
 * cookie, and a preview bitmap. Edit calls such as updatePhoto, updateText and updateDieCutId find
 * or create the CardItem for a template, change it, and save it to a per-template .csl JSON file,
 * while photos go to per-item .psl files, so that addCardItemFromJson and addPhotoItemFromJson can
 * rebuild the cart later. The GUID, cookie, last edited template id and last shipping address live
 * in PersistData and are restored when the singleton is built. toPostParams turns the selected
 * card, the addresses and any default ink stamp item into the server form parameters. The card and
 * photo lists are Vectors locked on themselves, and readers get unmodifiable snapshots.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.util.CollectionUtils;
import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.repository.OrderedPhotoRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.common.MDSelfServiceManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.mode.WDObject;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase.ImageMeta;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellSourceKt;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayItem;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDTemplateAddressInfo;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MDHolidayCardCart implements Parcelable {
    /**
     * Parcel format marker. writeToParcel writes the literal 1 as its first int and the private
     * Parcel constructor reads that int and discards it, so the two must change together.
     */
    public static final int VERSION = 1;
    public static String cartCacheSubFolder = "/HolidayCardItems/";
    /**
     * Shipping service level codes. The chosen level is held in shipping_service_level, starts at
     * standard (1), and toPostParams sends it as a decimal string.
     */
    public static int kStandardShipping = 1;
    public static int kExpeditedShipping = 2;
    public static int kOvernightShipping = 3;
    public static String kOverlayDialogPrompted = "kOverlayDialogPrompted";
    /**
     * createFromParcel hands off to the private Parcel constructor, which reads the values back in
     * the order writeToParcel wrote them.
     */
    public static final Creator<MDHolidayCardCart> CREATOR = new Creator<MDHolidayCardCart>() {
        public MDHolidayCardCart createFromParcel(Parcel parcel) {
            return new MDHolidayCardCart(parcel);
        }

        public MDHolidayCardCart[] newArray(int i) {
            return new MDHolidayCardCart[i];
        }
    };
    /**
     * The singleton that getInstance builds lazily. clear() drops it, so the next getInstance
     * builds a new cart that restores the GUID from PersistData but starts with empty card and
     * photo lists.
     */
    private static MDHolidayCardCart _cart;
    /**
     * Key names of the shippingAddress map. getAddressObj and toPostParams read the map under
     * these names, so any map passed to putShippingAddress must use them for those calls to find
     * values.
     */
    private static String kShipAddrFirstName = "first_name";
    private static String kShipAddrLastName = "last_name";
    private static String kShipAddrAddr1 = "addr1";
    private static String kShipAddrAddr2 = "addr2";
    private static String kShipAddrAddr3 = "addr3";
    private static String kShipAddrCity = "city";
    private static String kShipAddrCounty = "county";
    private static String kShipAddrState = "state";
    private static String kShipAddrZip = "zip";
    private static String kShipAddrPhone = "phone";
    private static String kShipAddrKnownFrom = "referredFromId";
    /**
     * Cart cookie stored next to the GUID under the "cart_cookie" key. resetAndRecreateCartGUID
     * sets it to the placeholder "temp_cart_cookie".
     */
    private String cart_cookie;
    /**
     * Application used to resolve the cache directory for the .csl and .psl files. Only the
     * application constructor sets it; the Parcel constructor leaves it null.
     */
    private BaseApplication context;
    private Bitmap previewBitmap;
    private String guid;
    private double subTotalOrg;
    private boolean uploading = false;
    /**
     * The card that toPostParams sends. It must be set before that call, because toPostParams
     * dereferences it without a check.
     */
    private CardItem selectedCardItem;
    /**
     * Card items. The edit methods look up by template id before creating, so they reuse the card
     * already held for a template. Changes lock this Vector, but lookups such as
     * getItemByTemplateID read it by index without the lock.
     */
    private Vector<CardItem> items;
    /**
     * Photos that cards reference through CardItem.photoItemId, matched on itemID. Several cards
     * can share one photo, because updatePhoto reuses the entry that has the same uri.
     */
    private Vector<PhotoItem> photoItems;
    /**
     * Shipping address as key/value strings. It stays null until putShippingAddress is called or a
     * parcel is read, and toPostParams dereferences it directly.
     */
    private HashMap<String, String> shippingAddress;
    /**
     * Private copy of the return address design. While it is set, cardItem2File also saves the
     * cached shipping address, and toPostParams attaches it to the card under "RA".
     */
    private JSONObject returningAddressJSON;
    private int shipping_service_level = MDHolidayCardCart.kStandardShipping;
    /**
     * Persisted under "LastEditTemplateId" except during a reorder. The return address template id
     * on the next line is kept in memory only.
     */
    private String lastEditTemplateId;
    private String lastEditRATemplateId;
    private String versionName = "1.0";
    /**
     * Sent inverted as noGiftCert: true becomes "0" and false becomes "1".
     */
    private boolean applyGiftCard = true;
    /**
     * Path cached by convertPreviewBitmapToFile. setPreviewBitmap clears it so the next conversion
     * writes the new bitmap.
     */
    private String previewBitmapPath;

    /**
     * The int flag is ignored and construction goes to the private Parcel constructor.
     */
    public MDHolidayCardCart(Parcel parcel, int i) {
        this(parcel);
    }

    /**
     * Static access to a cart's GUID. PhotoItem.toUploadPhoto uses it to tag each upload with the
     * singleton's current GUID.
     */
    public static String getCartGuid(MDHolidayCardCart cart) {
        return cart.guid;
    }

    /**
     * Calls ResetStatus on a snapshot of the singleton's photo items. This clears upload flags,
     * server file names, guids, sizes and checksums so every photo counts as not uploaded; uris
     * and item ids are kept.
     */
    public static void clearCartiItemUploadStatus() {
        for (PhotoItem photoItem : getInstance().getPhotoItems()) {
            photoItem.ResetStatus();
        }
    }

    /**
     * Deletes the template's .csl file when it exists as a regular file. Every failure is
     * swallowed, and a missing file is simply skipped.
     */
    private void deleteCardItemCache(String templateId) {
        try {
            File file = new File(getCardItemCachePath(this.context, templateId));
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the same .csl path as deleteCardItemCache. deleteCardItem(int) passes it a template
     * id.
     */
    private void deleteCartItemCache(String itemId) {
        try {
            File file = new File(getCardItemCachePath(this.context, itemId));
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes a photo's .psl file by item id. Failures are swallowed.
     */
    private void deletePhotoItemCache(String itemId) {
        try {
            File file = new File(getPhotoItemCachePath(this.context, itemId));
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Prepares caption text for text_edit_info. trim removes leading and trailing whitespace,
     * newlines included, and each inner newline becomes a backslash followed by n. For example "
     * Merry\nXmas\n" comes out as Merry, backslash, n, Xmas on one line. The order constructor of
     * CardItem reverses this step. Null or empty input gives "".
     */
    public static String filterText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        text = text.trim();
        while (text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
        }
        while (text.startsWith("\n")) {
            text = text.substring(1);
        }
        return text.replace("\n", "\\n");
    }

    /**
     * Double-checked creation under the class lock. The new cart gets the application from AppInfo
     * and immediately restores the GUID, cookie and last edited template from PersistData.
     */
    public static MDHolidayCardCart getInstance() {
        if (_cart == null) {
            synchronized (MDHolidayCardCart.class) {
                if (_cart == null) {
                    _cart = new MDHolidayCardCart(AppInfo.getApplication());
                }
            }
        }
        return _cart;
    }

    /**
     * Item id for a newly picked photo: the hash of the uri with the current milliseconds
     * appended. Picking the same uri at different times therefore gives different ids. updatePhoto
     * calls this only when no photo with that uri is held yet.
     */
    public static String getItemIDByPhotoAndTime(String uri) {
        return FBYMD5Utils.getStringHash(new StringBuilder(uri).append(System.currentTimeMillis()).toString());
    }

    /**
     * Removes only the persisted copy of the last shipping address; the in-memory map is left as
     * it is.
     */
    private void removeShippingAddress() {
        PersistData.instance().remove("last_shipping_address");
    }

    /**
     * resetCartGUID first clears the GUID, cookie keys, saved address and last edited template.
     * Upload status is then reset so photos upload again under the new cart, and a new upper-case
     * random UUID is stored with a placeholder cookie. The listener is called synchronously and
     * may be null; this method calls only onSuccess.
     */
    public static void resetAndRecreateCartGUID(final OnCartCreatedListener listener) {
        getInstance().resetCartGUID();
        clearCartiItemUploadStatus();
        String uuid = UUID.randomUUID().toString();
        getInstance().setCartGUID(uuid.toUpperCase(), "temp_cart_cookie");
        clearCartiItemUploadStatus();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Copies a JSON object into a string map and skips JSON null values. A non-string value makes
     * the cast throw ClassCastException, which is not a JSONException and so goes past the
     * declared throws.
     */
    private HashMap<String, String> toMap(JSONObject object) throws JSONException {
        HashMap<String, String> map = new HashMap();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (object.get(key) != JSONObject.NULL) {
                map.put(key, (String) object.get(key));
            }
        }
        return map;
    }

    /**
     * True when the singleton cart has at least one card and the summed quantity is not zero.
     * Quantities 0 and 0 give false; 2 and 0 give true. It reads getInstance(), not necessarily
     * this instance.
     */
    public boolean HasHolidayCard() {
        int i = 0;
        List items = getInstance().getItems();
        int totalQuantity = 0;
        for (int index = 0; index < items.size(); index++) {
            totalQuantity += ((CardItem) items.get(index)).getQuantity();
        }
        if (items.size() == 0 || totalQuantity == 0) {
            i = 1;
        }
        return i == 0;
    }

    /**
     * Saves a photo to its .psl file under its item id, using the same keys as getPhotoItemJson so
     * that addPhotoItemFromJson and the JSON constructor of PhotoItem can read it back. It writes
     * nothing and returns false when caching is off, a reorder is active, or any exception occurs.
     */
    public boolean PhotoItem2File(PhotoItem item) {
        if (!MDCardCacheManager.getInstance().enableCache() || MDCardCacheManager.getInstance().isReorder()) {
            return false;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("itemID", item.itemID);
            object.put("itemName", item.itemName);
            // CartIdx is written only when it is longer than one character, so "" and single
            // characters are left out and read back as unset.
            if (item.cartIdx.length() > 1) {
                object.put("CartIdx", item.cartIdx);
            }
            object.put("itemUploadTime", item.uploadedCompleteTime);
            object.put("selectPhotoTime", item.selectPhotoTime);
            // These numbers and the flag are stored as strings. Readers turn them back with
            // StringUtil.stringToLong and JSONUtil.optBoolean.
            object.put("timestampForUpload", String.valueOf(item.timestampForUpload));
            object.put("timestampForDownload", String.valueOf(item.timestampForDownload));
            object.put("uploadCompleted", String.valueOf(item.uploadCompleted));
            // Creation time in default-locale "yyyy-MM-dd HH:mm:ss". Readers parse the same
            // pattern; the value carries no time zone, so it is read in the device's current zone.
            object.put("photoCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Long.valueOf(item.timestampCreated)));
            if (item.imageSize != null) {
                object.put("file_size", item.imageSize);
            }
            if (item.imageCheckSum != null) {
                object.put("md5", item.imageCheckSum);
            }
            // The source is stored by enum name, with Local when unset. Readers accept either an
            // ordinal number or a name compared without case.
            if (PhotoItem.sourceOf(item) != null) {
                object.put("kCartPhotoSource", PhotoItem.sourceOf(item).name());
            } else {
                object.put("kCartPhotoSource", Source.Local.name());
            }
            object.put("uri", item.uri);
            OrderedPhotoRepository.safePutClientPhotoId(object, item.uri);
            object.put("uriFallBack", item.uriFallBack);
            object.put("preview", item.preview);
            object.put("imageWidth", item.imageWidth);
            object.put("imageHeight", item.imageHeight);
            object.put("photoid", item.photoid);
            object.put("fileNameFromServer", item.fileNameFromServer);
            object.put("guid", item.guid);
            return FBYJsonParser.saveJSONToFile(getPhotoItemCachePath(this.context, item.itemID), object);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds the card only when contains, which compares with equals, finds no match. Returns false
     * for a card that is already present.
     */
    public boolean addCardItem(CardItem item) {
        if (this.items.contains(item)) {
            return false;
        }
        synchronized (this.items) {
            return this.items.add(item);
        }
    }

    /**
     * Rebuilds a card from a .csl JSON written by cardItem2File and adds it to the cart. If
     * editInfo is present, its relativeZoom is required: a missing one throws, the outer catch
     * swallows it, and null comes back. A linked photo is restored from its .psl file, and a saved
     * address replaces the upsell manager's shipping address. Null input, any failure, or a card
     * already in the cart all give null.
     */
    @SuppressLint({"SimpleDateFormat"})
    public CardItem addCardItemFromJson(JSONObject object) {
        if (object != null) {
            try {
                CardItem cardItem = new CardItem();
                if (!object.isNull("editInfo")) {
                    ImageMeta imageMeta = new ImageMeta(0);
                    JSONObject editInfo = object.optJSONObject("editInfo");
                    imageMeta.relativeZoom = (float) editInfo.getDouble("relativeZoom");
                    if (!editInfo.isNull("rotate")) {
                        imageMeta.rotation = (float) editInfo.getDouble("rotate");
                    }
                    // grayed maps to filterEffect 1 or 0. A filterEffect key read a few lines
                    // later replaces that value, so grayed decides only when filterEffect is
                    // absent.
                    if (!editInfo.isNull("grayed")) {
                        if (editInfo.getBoolean("grayed")) {
                            imageMeta.filterEffect = 1;
                        } else {
                            imageMeta.filterEffect = 0;
                        }
                    }
                    if (!editInfo.isNull("relativeOffsetX")) {
                        imageMeta.relativeOffsetX = (float) editInfo.getDouble("relativeOffsetX");
                    }
                    if (!editInfo.isNull("relativeOffsetY")) {
                        imageMeta.relativeOffsetY = (float) editInfo.getDouble("relativeOffsetY");
                    }
                    if (!editInfo.isNull("flipped")) {
                        imageMeta.flipped = editInfo.getBoolean("flipped");
                    }
                    if (!editInfo.isNull("filterEffect")) {
                        imageMeta.filterEffect = editInfo.getInt("filterEffect");
                    }
                    if (!editInfo.isNull("bdr")) {
                        imageMeta.frameThickness = (float) editInfo.getDouble("bdr");
                    }
                    CardItem.setPhotoEditInfoOf(cardItem, imageMeta);
                }
                // The count is set without saving, since setQuantity would save through
                // cardItem2File before the template id is known.
                CardItem.setQuantityOf(cardItem, object.optInt("count"));
                cardItem.setTemplateId(object.optString("templateId"));
                cardItem.setDieCutId(object.optString("dieCutId"));
                CardItem.setTextOf(cardItem, object.optString("text"));
                CardItem.setTextXOf(cardItem, object.optInt("x"));
                CardItem.setTextYOf(cardItem, object.optInt("y"));
                CardItem.setTextWOf(cardItem, object.optInt("w"));
                cardItem.setPhotoItemId(object.optString("photoItemId"));
                CardItem.setFontColorOf(cardItem, object.optInt("fontColor"));
                CardItem.setFontSizeOf(cardItem, object.optInt("fontSize"));
                CardItem.setIsTextChangedOf(cardItem, object.optBoolean("isTextChanged", false));
                CardItem.setDefaultTextForServerOf(cardItem, object.optBoolean("isDefaultTextForServer", true));
                CardItem.setEnvelopeColorOf(cardItem, object.optString("envColor", ""));
                CardItem.setTypeOf(cardItem, object.optString("type", "holiday_card"));
                // imageData is present only in files written through updateTextImage. A value that
                // does not decode leaves the text image unset and does not fail the restore.
                String imageData = object.optString("imageData");
                if (!TextUtils.isEmpty(imageData)) {
                    Bitmap bitmap = ImageUtil.decodeBase64Bitmap(imageData);
                    if (bitmap != null) {
                        Log.d("TextRender", "Real width: " + bitmap.getWidth() + " Real height: " + bitmap.getHeight());
                        CardItem.setTextImageOf(cardItem, bitmap);
                    }
                }
                // Photo and address are restored only after the card was actually added, so a
                // duplicate card leaves them untouched.
                if (addCardItem(cardItem)) {
                    Source source;
                    if (!TextUtils.isEmpty(cardItem.getPhotoItemId())) {
                        JSONObject photoJson = FBYJsonParser.getJSONFormFile(getPhotoItemCachePath(AppInfo.getApplication(), cardItem.getPhotoItemId()));
                        source = Source.Unknown;
                        // the source parsed here is not used; addPhotoItemFromJson parses it again
                        if (!photoJson.isNull("kCartPhotoSource")) {
                            String sourceValue = photoJson.getString("kCartPhotoSource");
                            try {
                                Source parsedSource = Source.values()[Integer.parseInt(sourceValue)];
                            } catch (Exception e) {
                                try {
                                    Source[] values = Source.values();
                                    int length = values.length;
                                    int index = 0;
                                    while (index < length && values[index].name().compareToIgnoreCase(sourceValue) != 0) {
                                        index++;
                                    }
                                } catch (Exception e2) {
                                    LoggerUtil.logException("exception", e2);
                                }
                            }
                        }
                        // A photo record with no uri detaches the card from it. Otherwise
                        // addPhotoItemFromJson returns the photo already held with that item id,
                        // or adds a new one.
                        if (photoJson.isNull("uri")) {
                            cardItem.setPhotoItemId(null);
                        } else {
                            addPhotoItemFromJson(photoJson);
                        }
                    }
                    // cardItem2File writes addressInfo only while a return address is set.
                    if (!object.isNull("addressInfo")) {
                        MDTemplateAddressInfo addressInfo = new MDTemplateAddressInfo();
                        addressInfo.loadByJson(object.optJSONObject("addressInfo"));
                        MDUpsellManager.getInstance().shippingAddress = addressInfo;
                    }
                    return cardItem;
                }
            } catch (Exception e3) {
            }
        }
        return null;
    }

    /**
     * Same duplicate rule as addCardItem: an equal photo already held gives false.
     */
    public boolean addPhotoItem(MDHolidayCardCart.PhotoItem item) {
        if (this.photoItems.contains(item)) {
            return false;
        }
        synchronized (this.photoItems) {
            return this.photoItems.add(item);
        }
    }

    /**
     * Rebuilds a photo from .psl JSON. If a photo with the same itemID is already held, that
     * instance is returned and the rest of the JSON is ignored. Missing keys keep the no-arg
     * constructor defaults. An unparsable upload time or a non-integer dimension throws into the
     * outer catch, and null comes back with nothing added.
     */
    @SuppressLint({"SimpleDateFormat"})
    public PhotoItem addPhotoItemFromJson(JSONObject object) {
        if (object != null) {
            try {
                PhotoItem photoItem = new PhotoItem();
                if (!object.isNull("itemID")) {
                    photoItem.itemID = object.getString("itemID");
                    PhotoItem photoItemByUri = getPhotoItemByItemId(photoItem.itemID);
                    if (photoItemByUri != null) {
                        return photoItemByUri;
                    }
                }
                if (!object.isNull("itemName")) {
                    photoItem.itemName = object.getString("itemName");
                }
                if (!object.isNull("CartIdx")) {
                    photoItem.cartIdx = object.getString("CartIdx");
                }
                if (!object.isNull("itemUploadTime")) {
                    photoItem.uploadedCompleteTime = object.getString("itemUploadTime");
                }
                if (!object.isNull("selectPhotoTime")) {
                    photoItem.selectPhotoTime = object.getString("selectPhotoTime");
                }
                if (!object.isNull("timestampForDownload")) {
                    photoItem.timestampForDownload = StringUtil.stringToLong(object.getString("timestampForDownload"));
                }
                // The age check runs only when the JSON has an uploadCompleted key; without it the
                // flag keeps the constructor's false. The age in milliseconds is divided by
                // 86,400,000 to give days, so an upload finished 20 days ago gives 20 > 14 and
                // false, while one finished 3 days ago uses the stored flag.
                if (!object.isNull("uploadCompleted")) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    // uploads finished more than 14 days ago are treated as not completed
                    if (photoItem.uploadedCompleteTime == null) {
                        photoItem.uploadCompleted = false;
                    } else if ((((float) (new Date().getTime() - simpleDateFormat.parse(photoItem.uploadedCompleteTime).getTime())) / 8.64E7f) > 14.0f) {
                        photoItem.uploadCompleted = false;
                    } else {
                        photoItem.uploadCompleted = JSONUtil.optBoolean(object, "uploadCompleted", false);
                    }
                }
                // The value is first tried as an ordinal, so "2" would pick the third Source
                // constant. A non-numeric or out-of-range value falls back to a name match that
                // ignores case. If no name matches, the constructor's Local default stays.
                if (!object.isNull("kCartPhotoSource")) {
                    String sourceValue = object.getString("kCartPhotoSource");
                    try {
                        PhotoItem.setSourceOf(photoItem, Source.values()[Integer.parseInt(sourceValue)]);
                    } catch (Exception e2) {
                        try {
                            Source[] values = Source.values();
                            int length = values.length;
                            int index = 0;
                            while (index < length) {
                                Source candidate = values[index];
                                if (candidate.name().compareToIgnoreCase(sourceValue) != 0) {
                                    index++;
                                } else {
                                    PhotoItem.setSourceOf(photoItem, candidate);
                                    break;
                                }
                            }
                        } catch (Exception e3) {
                            PhotoItem.setSourceOf(photoItem, Source.Local);
                        }
                    }
                }
                if (!object.isNull("uri")) {
                    photoItem.uri = object.getString("uri");
                }
                if (!object.isNull("uriFallBack")) {
                    photoItem.uriFallBack = object.getString("uriFallBack");
                }
                if (!object.isNull("guid")) {
                    photoItem.guid = object.getString("guid");
                }
                if (!object.isNull("preview")) {
                    photoItem.preview = object.getString("preview");
                }
                // Dimensions are set only when both keys are present; one alone leaves both at 0.
                if (!object.isNull("imageWidth") && !object.isNull("imageHeight")) {
                    photoItem.setImageSize(object.getInt("imageWidth"), object.getInt("imageHeight"));
                }
                if (!object.isNull("photoid")) {
                    photoItem.photoid = object.getString("photoid");
                }
                if (!object.isNull("fileNameFromServer")) {
                    photoItem.fileNameFromServer = object.getString("fileNameFromServer");
                }
                // A creation time that does not parse is logged, and the selection time set by the
                // constructor stays.
                if (!object.isNull("photoCreateTime")) {
                    try {
                        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(object.optString("photoCreateTime"));
                        if (date != null) {
                            photoItem.timestampCreated = date.getTime();
                        }
                    } catch (Exception ex) {
                        LoggerUtil.logException("exception:", ex);
                    }
                }
                if (!object.isNull("file_size")) {
                    photoItem.imageSize = object.optString("file_size");
                }
                if (!object.isNull("md5")) {
                    photoItem.imageCheckSum = object.optString("md5");
                }
                // A photo that compares equal to one already held is not added, and the method
                // falls through to null.
                if (addPhotoItem(photoItem)) {
                    return photoItem;
                }
            } catch (Exception e4) {
            }
        }
        return null;
    }

    /**
     * Saves without text image data. A later save through this overload rewrites the template's
     * file without the imageData that updateTextImage stored.
     */
    public boolean cardItem2File(CardItem cardItem) {
        return cardItem2File(cardItem, null);
    }

    /**
     * Drops only the singleton reference. Files on disk and PersistData keys stay, and code still
     * holding the old instance keeps using it.
     */
    public void clear() {
        _cart = null;
    }

    /**
     * Finds or creates the template's card, clears its text image, adds the card if it is new and
     * saves it without imageData. The template is then recorded as the last edited one.
     */
    public CardItem clearTextImage(String templateId) {
        CardItem itemByTemplateID = getItemByTemplateID(templateId);
        if (itemByTemplateID == null) {
            itemByTemplateID = new CardItem();
        }
        itemByTemplateID.setTemplateId(templateId);
        itemByTemplateID.setTextImage(null);
        synchronized (this.items) {
            if (!this.items.contains(itemByTemplateID)) {
                this.items.add(itemByTemplateID);
            }
            cardItem2File(itemByTemplateID);
        }
        setLastEditTemplateId(templateId);
        return itemByTemplateID;
    }

    /**
     * Writes the preview once to preview.jpg in the card cache directory and returns the path that
     * convertBitmapToJpgFile gives. Later calls return that cached path until setPreviewBitmap
     * replaces the bitmap. With no bitmap, null comes back.
     */
    public String convertPreviewBitmapToFile() {
        if (this.previewBitmap == null) {
            return null;
        }
        if (TextUtils.isEmpty(this.previewBitmapPath)) {
            String path = getCardCacheDirPath(AppInfo.getApplication()) + "preview.jpg";
            this.previewBitmapPath = ImageUtil.convertBitmapToJpgFile(this.previewBitmap, path);
        }
        return this.previewBitmapPath;
    }

    /**
     * Finds or creates the card for a template, adds it if new and saves it. Unlike the update
     * methods, it changes no content and does not record the last edited template.
     */
    public CardItem createCardItem(String templateId) {
        CardItem itemByTemplateID = getItemByTemplateID(templateId);
        if (itemByTemplateID == null) {
            itemByTemplateID = new CardItem();
        }
        itemByTemplateID.setTemplateId(templateId);
        synchronized (this.items) {
            if (!this.items.contains(itemByTemplateID)) {
                this.items.add(itemByTemplateID);
            }
            cardItem2File(itemByTemplateID);
        }
        return itemByTemplateID;
    }

    /**
     * The .csl file is deleted before the card leaves the list. The method returns true even when
     * the card was not in the list, and false only on an exception such as a null card.
     */
    public boolean deleteCardItem(CardItem cardItem) {
        try {
            synchronized (this.items) {
                deleteCardItemCache(cardItem.getTemplateId());
                this.items.remove(cardItem);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * With no card for the template, the cache file is still deleted and remove(null) leaves the
     * list unchanged, so the result is true.
     */
    public boolean deleteCardItem(String templateId) {
        try {
            CardItem itemByTemplateID = getItemByTemplateID(templateId);
            synchronized (this.items) {
                deleteCardItemCache(templateId);
                this.items.remove(itemByTemplateID);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Matches on photoid, not itemID, and leaves card links and the .psl file alone. When nothing
     * matches it still returns true.
     */
    public boolean deletePhotoItem(String photoItemId) {
        try {
            synchronized (this.photoItems) {
                this.photoItems.remove(getPhotoItemByPhotoId(photoItemId));
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * First clears the link on every card whose photoItemId equals this photo's itemID, so
     * getPhotoItem on those cards returns null; then it removes the photo. The .psl file stays on
     * disk.
     */
    public boolean deletePhotoItem(PhotoItem photoItem) {
        try {
            for (int i = 0; i < this.items.size(); i++) {
                CardItem cardItem = this.items.get(i);
                if (photoItem.itemID.equals(cardItem.getPhotoItemId())) {
                    cardItem.setPhotoItem(null);
                }
            }
            synchronized (this.photoItems) {
                this.photoItems.remove(photoItem);
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Creates the given BaseShippingAddress subclass through its public no-arg constructor and
     * fills it from the map. A null or empty map, or a reflection failure, gives null. A missing
     * or non-numeric referredFromId is logged and the address is returned without it.
     */
    public BaseShippingAddress getAddressObj(Class<? extends BaseShippingAddress> cls) {
        try {
            if (this.shippingAddress != null && this.shippingAddress.size() > 0) {
                BaseShippingAddress baseShippingAddress = (BaseShippingAddress) cls.getConstructor(null).newInstance(null);
                baseShippingAddress.setFirstName(this.shippingAddress.get(kShipAddrFirstName));
                baseShippingAddress.setLastName(this.shippingAddress.get(kShipAddrLastName));
                baseShippingAddress.setAddress1(this.shippingAddress.get(kShipAddrAddr1));
                baseShippingAddress.setAddress2(this.shippingAddress.get(kShipAddrAddr2));
                baseShippingAddress.setCity(this.shippingAddress.get(kShipAddrCity));
                baseShippingAddress.setCounty(this.shippingAddress.get(kShipAddrCounty));
                baseShippingAddress.setState(this.shippingAddress.get(kShipAddrState));
                baseShippingAddress.setZipCode(this.shippingAddress.get(kShipAddrZip));
                baseShippingAddress.setPhone(this.shippingAddress.get(kShipAddrPhone));
                try {
                    baseShippingAddress.setReferredFromId(Integer.parseInt(this.shippingAddress.get(kShipAddrKnownFrom)));
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
                return baseShippingAddress;
            }
        } catch (InstantiationException e1) {
            LoggerUtil.logException("exception:", e1);
        } catch (InvocationTargetException e2) {
            LoggerUtil.logException("exception:", e2);
        } catch (NumberFormatException e3) {
            LoggerUtil.logException("exception:", e3);
        } catch (IllegalAccessException e4) {
            LoggerUtil.logException("exception:", e4);
        } catch (NoSuchMethodException e5) {
            LoggerUtil.logException("exception:", e5);
        }
        return null;
    }

    /**
     * Directory for the .csl, .psl and preview.jpg files, with a trailing slash. getFileStreamPath
     * names a "HolidayCartCart" entry in the app's private files directory; the storage fallback
     * runs only when that path string is empty.
     */
    public String getCardCacheDirPath(Context context) {
        String sdPath = context.getFileStreamPath("HolidayCartCart").getPath();
        if (sdPath.isEmpty()) {
            if ("mounted".equals(Environment.getExternalStorageState()) || !FileUtil.isExternalStorageRemovable()) {
                sdPath = FileUtil.getCacheDir(context).getPath();
            } else {
                sdPath = context.getCacheDir().getPath();
            }
        }
        return sdPath + "/";
    }

    /**
     * Card file path: cache directory plus template id plus ".csl". There is one file per
     * template, so two cards with the same template share a file.
     */
    public String getCardItemCachePath(Context context, String templateId) {
        return getCardCacheDirPath(context) + templateId + ".csl";
    }

    /**
     * Card JSON for export. It has the same content keys as cardItem2File except that it adds
     * skyKey and leaves out type, imageData and addressInfo. The order constructor reads skyKey
     * when skuKey is absent. An error is logged and the partly filled object is returned.
     */
    public JSONObject getCardItemJson(CardItem cartItem) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject editInfo = new JSONObject();
            ImageMeta imageMeta = cartItem.getEditInfo();
            if (imageMeta != null) {
                editInfo.put("relativeZoom", imageMeta.relativeZoom);
                editInfo.put("rotate", imageMeta.rotation);
                editInfo.put("relativeOffsetX", imageMeta.relativeOffsetX);
                editInfo.put("relativeOffsetY", imageMeta.relativeOffsetY);
                editInfo.put("flipped", imageMeta.flipped);
                editInfo.put("filterEffect", imageMeta.filterEffect);
                editInfo.put("bdr", imageMeta.frameThickness);
                jsonObject.put("editInfo", editInfo);
            }
            jsonObject.put("templateId", cartItem.getTemplateId());
            jsonObject.put("skyKey", cartItem.getCurrentSkuKey());
            jsonObject.put("dieCutId", cartItem.getDieCutId());
            jsonObject.put("count", cartItem.getQuantity());
            jsonObject.put("text", CardItem.textOf(cartItem));
            jsonObject.put("x", CardItem.textXOf(cartItem));
            jsonObject.put("y", CardItem.textYOf(cartItem));
            jsonObject.put("w", CardItem.textWOf(cartItem));
            jsonObject.put("fontSize", CardItem.fontSizeOf(cartItem));
            jsonObject.put("fontColor", CardItem.fontColorOf(cartItem));
            jsonObject.put("photoItemId", cartItem.getPhotoItemId());
            jsonObject.put("isTextChanged", CardItem.isTextChangedOf(cartItem));
            jsonObject.put("isDefaultTextForServer", CardItem.isDefaultTextForServerOf(cartItem));
            jsonObject.put("envColor", CardItem.envelopeColorOf(cartItem));
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
        return jsonObject;
    }

    public String getCookie() {
        return this.cart_cookie;
    }

    /**
     * Number of card entries, not the sum of their quantities.
     */
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public String getGuid() {
        return this.guid;
    }

    /**
     * Returns the first card whose template id equals the argument, so null never matches. The
     * list is read by index without the lock, and an index that disappears during the loop is
     * logged and skipped.
     */
    public CardItem getItemByTemplateID(String templateId) {
        for (int i = 0; i < this.items.size(); i++) {
            CardItem cardItem = null;
            try {
                cardItem = this.items.get(i);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            if (cardItem != null && cardItem.getTemplateId() != null && cardItem.getTemplateId().equals(templateId)) {
                return cardItem;
            }
        }
        return null;
    }

    /**
     * Copies the list under its lock and returns the copy unmodifiable, so callers can iterate
     * while the cart changes. A null element would make requireNonNull throw.
     */
    public List<CardItem> getItems() {
        List<CardItem> unmodifiableList;
        synchronized (this.items) {
            Collection collection = this.items;
            ArrayList itemsCopy = new ArrayList(collection.size());
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                Objects.requireNonNull(next);
                itemsCopy.add((CardItem) next);
            }
            unmodifiableList = Collections.unmodifiableList(itemsCopy);
        }
        return unmodifiableList;
    }

    /**
     * Unlike getItemByTemplateID, this returns every match and uses TextUtils.equals, so a null id
     * matches cards with a null template id. With no cards it returns an empty list.
     */
    public List<CardItem> getItemsByTemplateId(String templateId) {
        if (CollectionUtils.isEmpty(this.items)) {
            return new ArrayList();
        }
        ArrayList matches = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            CardItem cardItem = this.items.get(i);
            if (cardItem != null && TextUtils.equals(cardItem.getTemplateId(), templateId)) {
                matches.add(cardItem);
            }
        }
        return matches;
    }

    public String getLastEditRATemplateId() {
        return this.lastEditRATemplateId;
    }

    public String getLastEditTemplateId() {
        return this.lastEditTemplateId;
    }

    /**
     * Goes from the template's card through its photoItemId into photoItems. It returns null when
     * either the card or the photo is missing.
     */
    public PhotoItem getPhotoByCartItem(String templateId) {
        CardItem itemByTemplateID = getItemByTemplateID(templateId);
        if (itemByTemplateID != null) {
            return itemByTemplateID.getPhotoItem();
        }
        return null;
    }

    /**
     * Linear scan on itemID; a null or empty id gives null. The photoid and uri lookups below
     * follow the same pattern.
     */
    public PhotoItem getPhotoItemByItemId(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return null;
        }
        for (int i = 0; i < this.photoItems.size(); i++) {
            PhotoItem photoItem = null;
            try {
                photoItem = this.photoItems.get(i);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            if (photoItem != null && photoItem.itemID != null && photoItem.itemID.equals(itemId)) {
                return photoItem;
            }
        }
        return null;
    }

    public PhotoItem getPhotoItemByPhotoId(String photoId) {
        if (TextUtils.isEmpty(photoId)) {
            return null;
        }
        for (int i = 0; i < this.photoItems.size(); i++) {
            PhotoItem photoItem = null;
            try {
                photoItem = this.photoItems.get(i);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            if (photoItem != null && photoItem.photoid != null && photoItem.photoid.equals(photoId)) {
                return photoItem;
            }
        }
        return null;
    }

    /**
     * updatePhoto uses this to reuse the entry when the same picture is chosen again.
     */
    public PhotoItem getPhotoItemByUri(String photoUri) {
        if (TextUtils.isEmpty(photoUri)) {
            return null;
        }
        for (int i = 0; i < this.photoItems.size(); i++) {
            PhotoItem photoItem = null;
            try {
                photoItem = this.photoItems.get(i);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            if (photoItem != null && photoItem.uri != null && photoItem.uri.equals(photoUri)) {
                return photoItem;
            }
        }
        return null;
    }

    /**
     * Photo file path: cache directory plus item id plus ".psl".
     */
    public String getPhotoItemCachePath(Context context, String itemId) {
        return getCardCacheDirPath(context) + itemId + ".psl";
    }

    /**
     * Same keys as PhotoItem2File, built in memory without the cache and reorder checks. A null
     * photo fails on the first field; the failure is logged and an empty object is returned.
     */
    public JSONObject getPhotoItemJson(PhotoItem photoItem) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("itemID", photoItem.itemID);
            jsonObject.put("itemName", photoItem.itemName);
            if (photoItem.cartIdx.length() > 1) {
                jsonObject.put("CartIdx", photoItem.cartIdx);
            }
            jsonObject.put("itemUploadTime", photoItem.uploadedCompleteTime);
            jsonObject.put("selectPhotoTime", photoItem.selectPhotoTime);
            jsonObject.put("timestampForUpload", String.valueOf(photoItem.timestampForUpload));
            jsonObject.put("timestampForDownload", String.valueOf(photoItem.timestampForDownload));
            jsonObject.put("uploadCompleted", String.valueOf(photoItem.uploadCompleted));
            jsonObject.put("photoCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Long.valueOf(photoItem.timestampCreated)));
            if (photoItem.imageSize != null) {
                jsonObject.put("file_size", photoItem.imageSize);
            }
            if (photoItem.imageCheckSum != null) {
                jsonObject.put("md5", photoItem.imageCheckSum);
            }
            if (PhotoItem.sourceOf(photoItem) != null) {
                jsonObject.put("kCartPhotoSource", PhotoItem.sourceOf(photoItem).name());
            } else {
                jsonObject.put("kCartPhotoSource", Source.Local.name());
            }
            jsonObject.put("uri", photoItem.uri);
            OrderedPhotoRepository.safePutClientPhotoId(jsonObject, photoItem.uri);
            jsonObject.put("uriFallBack", photoItem.uriFallBack);
            jsonObject.put("preview", photoItem.preview);
            jsonObject.put("imageWidth", photoItem.imageWidth);
            jsonObject.put("imageHeight", photoItem.imageHeight);
            jsonObject.put("photoid", photoItem.photoid);
            jsonObject.put("fileNameFromServer", photoItem.fileNameFromServer);
            jsonObject.put("guid", photoItem.guid);
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
        return jsonObject;
    }

    /**
     * Snapshot under the photo list lock, returned unmodifiable, in the same way as getItems.
     */
    public List<PhotoItem> getPhotoItems() {
        List<PhotoItem> unmodifiableList;
        synchronized (this.photoItems) {
            Collection collection = this.photoItems;
            ArrayList photoItemsCopy = new ArrayList(collection.size());
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                Objects.requireNonNull(next);
                photoItemsCopy.add((PhotoItem) next);
            }
            unmodifiableList = Collections.unmodifiableList(photoItemsCopy);
        }
        return unmodifiableList;
    }

    public Bitmap getPreviewBitmap() {
        return this.previewBitmap;
    }

    public JSONObject getReturningAddressJSON() {
        return this.returningAddressJSON;
    }

    public CardItem getSelectedCardItem() {
        return this.selectedCardItem;
    }

    public HashMap<String, String> getShippingAddress() {
        return this.shippingAddress;
    }

    public int getShippingServiceLevel() {
        return this.shipping_service_level;
    }

    public double getSubTotalOrg() {
        return this.subTotalOrg;
    }

    /**
     * True as soon as any card has a photo with a uri or preview, a die-cut id, or text not marked
     * as default. An empty cart gives false.
     */
    public boolean hasTemplateEdited() {
        List items = getItems();
        if (items != null && items.size() > 0) {
            int i = 0;
            while (i < items.size()) {
                CardItem cardItem = (CardItem) items.get(i);
                PhotoItem photoItem = cardItem.getPhotoItem();
                if ((!(photoItem == null || (TextUtils.isEmpty(photoItem.uri) && TextUtils.isEmpty(photoItem.preview))) || !TextUtils.isEmpty(cardItem.getDieCutId())) || !CardItem.isDefaultTextForServerOf(cardItem)) {
                    return true;
                }
                i++;
            }
        }
        return false;
    }

    public boolean isApplyGiftCard() {
        return this.applyGiftCard;
    }

    /**
     * Walks the cards in order and stops at the first one whose photo is missing, fails
     * isUploadCompleted, or has no upload time. It is true only when every card passes and there
     * is at least one card. With three cards where the second has no photo, i stops at 1 instead
     * of 3, so the result is false; with no cards, i is 0 and the result is false.
     */
    public boolean isUploadAllDone() {
        int i = 0;
        try {
            for (; i < this.items.size(); i++) {
                PhotoItem photoItem = this.items.get(i).getPhotoItem();
                if (photoItem != null && !photoItem.isUploadCompleted()) {
                    break;
                } else if (photoItem != null && (photoItem.uploadedCompleteTime == null || photoItem.uploadedCompleteTime.isEmpty())) {
                    break;
                } else if (photoItem == null) {
                    break;
                }
            }
            if (i != this.items.size() || i <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A pure-caption template has no photo, so its card counts as uploaded. Otherwise the photo
     * needs the completed flag and a non-empty upload time; unlike isUploadCompleted, the guid is
     * not checked.
     */
    public boolean isUploadDone_CurrentTemplate(String templateId) {
        CardItem itemByTemplateID = getInstance().getItemByTemplateID(templateId);
        if (itemByTemplateID == null) {
            return false;
        }
        if (itemByTemplateID.isPureCaption()) {
            return true;
        }
        PhotoItem photoItem = itemByTemplateID.getPhotoItem();
        if (photoItem == null || !photoItem.uploadCompleted || photoItem.uploadedCompleteTime == null || photoItem.uploadedCompleteTime.length() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Stores a deep copy made by a toString round trip, so later changes to the caller's object do
     * not reach the cart. Null clears the value, and a failed copy leaves the previous one in
     * place.
     */
    public void putReturningAddressJSON(JSONObject object) {
        if (object == null) {
            this.returningAddressJSON = null;
            return;
        }
        try {
            this.returningAddressJSON = new JSONObject(object.toString());
        } catch (JSONException ex) {
            LoggerUtil.logException("exception:", ex);
        }
    }

    /**
     * The map is replaced only when writeToPostData succeeds. Whichever map is then held, old or
     * new, is persisted as JSON under "last_shipping_address" if it is not empty.
     */
    public void putShippingAddress(BaseShippingAddress baseShippingAddress) {
        try {
            HashMap address = new HashMap();
            baseShippingAddress.writeToPostData(address);
            this.shippingAddress = address;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        if (this.shippingAddress != null && this.shippingAddress.size() > 0) {
            PersistData.instance().putString("last_shipping_address", new JSONObject(this.shippingAddress).toString());
        }
    }

    /**
     * Stores the caller's map itself, without a copy, and persists it when it is not empty. Null
     * or empty clears the map in memory but leaves the persisted copy.
     */
    public void putShippingAddress(HashMap<String, String> address) {
        this.shippingAddress = address;
        if (this.shippingAddress != null && this.shippingAddress.size() > 0) {
            PersistData.instance().putString("last_shipping_address", new JSONObject(this.shippingAddress).toString());
        }
    }

    /**
     * Unlike updateTextImage, this changes memory only: it does not save, create a card or record
     * the last edited template. An unknown template or data that does not decode changes nothing.
     */
    public void reloadTextImage(String templateId, String imageData) {
        CardItem itemByTemplateID = getItemByTemplateID(templateId);
        if (itemByTemplateID != null) {
            Bitmap bitmap = ImageUtil.decodeBase64Bitmap(imageData);
            if (bitmap != null) {
                Log.d("TextRender", "Real width: " + bitmap.getWidth() + " Real height: " + bitmap.getHeight());
                itemByTemplateID.setTextImage(bitmap);
            }
        }
    }

    /**
     * Clears cards in memory only; their .csl files and all photo items stay.
     */
    public void removeAllItems() {
        this.items.clear();
    }

    /**
     * Clears the GUID field and its key, the cookie key, the saved address and the last edited
     * template. The cart_cookie field, the cards and the shipping map stay as they were.
     */
    public void resetCartGUID() {
        this.guid = "";
        PersistData.instance().remove("HolidayCartGUID");
        PersistData.instance().remove("cart_cookie");
        removeShippingAddress();
        resetLastEditTemplateId();
    }

    public void resetLastEditTemplateId() {
        this.lastEditTemplateId = "";
        PersistData.instance().remove("LastEditTemplateId");
    }

    /**
     * Clears memory only. The persisted LastEditTemplateId survives, and restoreLastEditTemplateId
     * brings it back.
     */
    public void resetSelectedItem() {
        this.selectedCardItem = null;
        this.lastEditTemplateId = "";
    }

    /**
     * Called from the constructor. The cookie is read only when a GUID is stored, so with no GUID
     * the field keeps its previous value and "" is returned.
     */
    public String restoreCartGUID() {
        String guid = PersistData.instance().prefs.getString("HolidayCartGUID", "");
        if (!TextUtils.isEmpty(guid)) {
            this.cart_cookie = PersistData.instance().prefs.getString("cart_cookie", "");
        }
        this.guid = guid;
        restoreLastEditTemplateId();
        return this.guid;
    }

    public void restoreLastEditTemplateId() {
        this.lastEditTemplateId = PersistData.instance().prefs.getString("LastEditTemplateId", "");
    }

    public void setApplyGiftCard(boolean applyGiftCard) {
        this.applyGiftCard = applyGiftCard;
    }

    /**
     * Sets the GUID and cookie and persists both; resetAndRecreateCartGUID uses this for the new
     * cart.
     */
    public void setCartGUID(String guid, String cookie) {
        this.guid = guid;
        this.cart_cookie = cookie;
        PersistData.instance().putString("HolidayCartGUID", this.guid);
        PersistData.instance().putString("cart_cookie", this.cart_cookie);
    }

    public void setLastEditRATemplateId(String templateId) {
        this.lastEditRATemplateId = templateId;
    }

    /**
     * During a reorder the id changes in memory only, so the persisted last edited template of the
     * normal flow is not overwritten.
     */
    public void setLastEditTemplateId(String templateId) {
        this.lastEditTemplateId = templateId;
        if (!MDCardCacheManager.getInstance().isReorder()) {
            PersistData.instance().putString("LastEditTemplateId", templateId);
        }
    }

    /**
     * Clearing the path makes convertPreviewBitmapToFile write the new bitmap instead of returning
     * the old file.
     */
    public void setPreviewBitmap(Bitmap bitmap) {
        this.previewBitmap = bitmap;
        this.previewBitmapPath = null;
    }

    public void setSelectedCardItem(CardItem cardItem) {
        this.selectedCardItem = cardItem;
    }

    /**
     * Becomes null when no card has that template.
     */
    public void setSelectedCardItem(String templateId) {
        this.selectedCardItem = getItemByTemplateID(templateId);
    }

    public void setShippingServiceLevel(int i) {
        this.shipping_service_level = i;
    }

    public void setSubTotalOrg(double d) {
        this.subTotalOrg = d;
    }

    /**
     * Builds the cart request form. shippingAddress and selectedCardItem must both be non-null, or
     * a NullPointerException is thrown. Only the selected card is sent, followed by the ink stamp
     * cart's default item when one exists. isTemp is passed to toJSONObject, which then adds
     * is_temp 1.
     */
    public HashMap<String, String> toPostParams(boolean isTemp) throws JSONException {
        HashMap<String, String> params = new HashMap();
        params.put("cart_id", getGuid());
        JSONObject addressJson = new JSONObject();
        addressJson.put(kShipAddrFirstName, this.shippingAddress.get(kShipAddrFirstName));
        addressJson.put(kShipAddrLastName, this.shippingAddress.get(kShipAddrLastName));
        addressJson.put(kShipAddrAddr1, this.shippingAddress.get(kShipAddrAddr1));
        // Optional parts are added only when present. The required parts are put unconditionally;
        // org.json drops a key whose value is null, so a missing value just leaves that key out.
        if (this.shippingAddress.get(kShipAddrAddr2) != null) {
            addressJson.put(kShipAddrAddr2, this.shippingAddress.get(kShipAddrAddr2));
        }
        addressJson.put(kShipAddrCity, this.shippingAddress.get(kShipAddrCity));
        if (this.shippingAddress.get(kShipAddrCounty) != null) {
            addressJson.put(kShipAddrCounty, this.shippingAddress.get(kShipAddrCounty));
        }
        if (this.shippingAddress.get(kShipAddrState) != null) {
            addressJson.put(kShipAddrState, this.shippingAddress.get(kShipAddrState));
        }
        addressJson.put(kShipAddrZip, this.shippingAddress.get(kShipAddrZip));
        params.put("shippingAddress", addressJson.toString());
        JSONArray itemsArray = new JSONArray();
        JSONObject cardJson = this.selectedCardItem.toJSONObject(isTemp);
        if (this.returningAddressJSON != null) {
            cardJson.put("RA", this.returningAddressJSON);
        }
        itemsArray.put(cardJson);
        MDSelfInkStampCart.CardItem defaultItem = MDSelfInkStampCart.getInstance().defaultItem;
        JSONObject inkStampJson = null;
        if (defaultItem != null) {
            try {
                inkStampJson = defaultItem.toJSONObject(isTemp);
            } catch (JSONException e) {
                LoggerUtil.logException("exception:", e);
            }
        }
        if (inkStampJson != null) {
            itemsArray.put(inkStampJson);
        }
        // These keys go into cardJson after it was placed in itemsArray. JSONArray holds the
        // object reference, so they still appear when itemsArray is turned into a string below.
        HashMap upsellSource = MDUpsellSourceKt.getUpsellSource(MDUpsellManager.getInstance().getUpsellFromInternal());
        cardJson.put("upsell_source", upsellSource.get("upsell_source"));
        cardJson.put("upsell_workflow", upsellSource.get("upsell_workflow"));
        cardJson.put("upsell_entrance", upsellSource.get("upsell_entrance"));
        cardJson.put("device_id", AppInfo.getInstallId());
        cardJson.put("client_version", AppInfo.getClientId());
        cardJson.put("platform", "Android");
        params.put("items", itemsArray.toString());
        params.put("cart_cookie", this.cart_cookie);
        params.put("pricingB", "0");
        params.put("shipping_service_level", String.valueOf(this.shipping_service_level));
        params.put("getShippingMethods", "1");
        params.put("noGiftCert", this.applyGiftCard ? "0" : "1");
        // The source parameter is sent only when the cache manager has a holiday source, and it is
        // sent as that enum's name.
        if (MDCardCacheManager.getInstance().getHolidaySource() != null) {
            params.put("source", MDCardCacheManager.getInstance().getHolidaySource().name());
        }
        return params;
    }

    /**
     * Finds or creates the template's card, sets the die-cut id, adds the card if new, saves it
     * and records the template as last edited.
     */
    public CardItem updateDieCutId(String templateId, String dieCutId) {
        CardItem itemByTemplateID = getItemByTemplateID(templateId);
        if (itemByTemplateID == null) {
            itemByTemplateID = new CardItem();
        }
        itemByTemplateID.setTemplateId(templateId);
        itemByTemplateID.setDieCutId(dieCutId);
        synchronized (this.items) {
            if (!this.items.contains(itemByTemplateID)) {
                this.items.add(itemByTemplateID);
            }
            cardItem2File(itemByTemplateID);
        }
        setLastEditTemplateId(templateId);
        return itemByTemplateID;
    }

    /**
     * Reuses a photo with the same uri so one picture is not stored twice. Otherwise it creates
     * one from the Photo metadata with a new time-based id, adds it and saves its .psl file; photo
     * must then be non-null. Finally it links the card, adds it if new, saves its .csl file and
     * records the template, all while holding the card list lock.
     */
    public CardItem updatePhoto(String templateId, String uri, String uriFallBack, String preview, Photo photo) {
        CardItem itemByTemplateID = getItemByTemplateID(templateId);
        if (itemByTemplateID == null) {
            itemByTemplateID = new CardItem();
        }
        itemByTemplateID.setTemplateId(templateId);
        PhotoItem photoItemByUri = getPhotoItemByUri(uri);
        if (photoItemByUri == null) {
            photoItemByUri = new PhotoItem();
            photoItemByUri.itemID = getItemIDByPhotoAndTime(uri);
            photoItemByUri.uri = uri;
            photoItemByUri.uriFallBack = uriFallBack;
            PhotoItem.setSourceOf(photoItemByUri, photo.from);
            photoItemByUri.preview = preview;
            photoItemByUri.imageWidth = photo.width;
            photoItemByUri.imageHeight = photo.height;
            photoItemByUri.timestampCreated = photo.timestamp;
            photoItemByUri.imageSize = photo.size;
            photoItemByUri.imageCheckSum = photo.checkSum;
            photoItemByUri.guid = photo.guid;
            photoItemByUri.mimeType = photo.mimeType;
            synchronized (this.photoItems) {
                this.photoItems.add(photoItemByUri);
                PhotoItem2File(photoItemByUri);
            }
        }
        synchronized (this.items) {
            itemByTemplateID.setPhotoItem(photoItemByUri);
            if (!this.items.contains(itemByTemplateID)) {
                this.items.add(itemByTemplateID);
            }
            cardItem2File(itemByTemplateID);
            setLastEditTemplateId(templateId);
        }
        return itemByTemplateID;
    }

    /**
     * Same flow as updatePhoto, but the source is forced to JallaTor and the JallaTor photo id
     * becomes the item id.
     */
    public CardItem updatePhotoFromJallaTor(String templateId, String uri, String uriFallBack, String preview, Photo from) {
        CardItem itemByTemplateID = getItemByTemplateID(templateId);
        if (itemByTemplateID == null) {
            itemByTemplateID = new CardItem();
        }
        itemByTemplateID.setTemplateId(templateId);
        // The lookup is by item id instead of uri, and the JallaTor id becomes the item id, so the
        // same JallaTor photo maps to one entry whatever uri it arrives with. mimeType is not
        // copied here.
        PhotoItem photoItemByPhotoId = getPhotoItemByItemId(from.id);
        if (photoItemByPhotoId == null) {
            photoItemByPhotoId = new PhotoItem();
            photoItemByPhotoId.itemID = from.id;
            photoItemByPhotoId.uri = uri;
            photoItemByPhotoId.uriFallBack = uriFallBack;
            PhotoItem.setSourceOf(photoItemByPhotoId, Source.JallaTor);
            photoItemByPhotoId.preview = preview;
            photoItemByPhotoId.imageWidth = from.width;
            photoItemByPhotoId.imageHeight = from.height;
            photoItemByPhotoId.timestampCreated = from.timestamp;
            photoItemByPhotoId.imageSize = from.size;
            photoItemByPhotoId.imageCheckSum = from.checkSum;
            photoItemByPhotoId.guid = from.guid;
            synchronized (this.photoItems) {
                this.photoItems.add(photoItemByPhotoId);
                PhotoItem2File(photoItemByPhotoId);
            }
        }
        synchronized (this.items) {
            itemByTemplateID.setPhotoItem(photoItemByPhotoId);
            if (!this.items.contains(itemByTemplateID)) {
                this.items.add(itemByTemplateID);
            }
            cardItem2File(itemByTemplateID);
        }
        setLastEditTemplateId(templateId);
        return itemByTemplateID;
    }

    /**
     * Text, size and color go through setters that do not save, and the single cardItem2File below
     * saves them together.
     */
    public CardItem updateText(String templateId, String text, int fontSize, int fontColor) {
        CardItem itemByTemplateID = getItemByTemplateID(templateId);
        if (itemByTemplateID == null) {
            itemByTemplateID = new CardItem();
        }
        itemByTemplateID.setTemplateId(templateId);
        itemByTemplateID.setText(text);
        itemByTemplateID.setFontSize(fontSize);
        itemByTemplateID.setFontColor(fontColor);
        synchronized (this.items) {
            if (!this.items.contains(itemByTemplateID)) {
                this.items.add(itemByTemplateID);
            }
            cardItem2File(itemByTemplateID);
        }
        setLastEditTemplateId(templateId);
        return itemByTemplateID;
    }

    /**
     * On a successful decode, stores the bitmap, adds the card if new and saves the .csl with the
     * raw base64 so a restore can decode it again. When decoding fails nothing is stored or added,
     * yet the template is still recorded as last edited and the card, possibly new and not in the
     * cart, is returned.
     */
    public CardItem updateTextImage(String templateId, String imageData) {
        CardItem itemByTemplateID = getItemByTemplateID(templateId);
        if (itemByTemplateID == null) {
            itemByTemplateID = new CardItem();
        }
        Bitmap bitmap = ImageUtil.decodeBase64Bitmap(imageData);
        if (bitmap != null) {
            Log.d("TextRender", "Real width: " + bitmap.getWidth() + " Real height: " + bitmap.getHeight());
            itemByTemplateID.setTemplateId(templateId);
            itemByTemplateID.setTextImage(bitmap);
            synchronized (this.items) {
                if (!this.items.contains(itemByTemplateID)) {
                    this.items.add(itemByTemplateID);
                }
                cardItem2File(itemByTemplateID, imageData);
            }
        }
        setLastEditTemplateId(templateId);
        return itemByTemplateID;
    }

    /**
     * Writes the version, GUID, cards, subtotal, uploading flag and shipping map, which the
     * private Parcel constructor reads in the same order. Photo items, the return address, the
     * selection and the preview are not part of the parcel.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(1);
        parcel.writeString(this.guid);
        parcel.writeList(this.items);
        parcel.writeDouble(this.subTotalOrg);
        parcel.writeBooleanArray(new boolean[]{this.uploading});
        parcel.writeMap(this.shippingAddress);
    }

    /**
     * Restores the GUID and cookie before the lists exist; restoreCartGUID touches only
     * PersistData and scalar fields, so that order works. versionName is taken from the app
     * version.
     */
    private MDHolidayCardCart(BaseApplication application) {
        this.context = application;
        restoreCartGUID();
        this.items = new Vector();
        this.photoItems = new Vector();
        this.versionName = AppInfo.getVersionName();
    }

    /**
     * Writes the card's state to its template's .csl file, which readers rebuild through
     * addCardItemFromJson or the JSON constructor. It is skipped, returning false, when caching is
     * off or a reorder is active. Otherwise it returns saveJSONToFile's result, or false on an
     * exception.
     */
    private boolean cardItem2File(CardItem cartItem, String itemData) {
        if (!MDCardCacheManager.getInstance().enableCache() || MDCardCacheManager.getInstance().isReorder()) {
            return false;
        }
        boolean saved = false;
        try {
            JSONObject object = new JSONObject();
            JSONObject editJson = new JSONObject();
            ImageMeta imageMeta = cartItem.getEditInfo();
            if (imageMeta != null) {
                editJson.put("relativeZoom", imageMeta.relativeZoom);
                editJson.put("rotate", imageMeta.rotation);
                editJson.put("relativeOffsetX", imageMeta.relativeOffsetX);
                editJson.put("relativeOffsetY", imageMeta.relativeOffsetY);
                editJson.put("flipped", imageMeta.flipped);
                editJson.put("filterEffect", imageMeta.filterEffect);
                editJson.put("bdr", imageMeta.frameThickness);
                object.put("editInfo", editJson);
            }
            object.put("count", cartItem.getQuantity());
            object.put("dieCutId", cartItem.getDieCutId());
            object.put("templateId", cartItem.getTemplateId());
            object.put("type", cartItem.getType());
            object.put("text", CardItem.textOf(cartItem));
            object.put("x", CardItem.textXOf(cartItem));
            object.put("y", CardItem.textYOf(cartItem));
            object.put("w", CardItem.textWOf(cartItem));
            object.put("fontSize", CardItem.fontSizeOf(cartItem));
            object.put("fontColor", CardItem.fontColorOf(cartItem));
            object.put("photoItemId", cartItem.getPhotoItemId());
            object.put("isTextChanged", CardItem.isTextChangedOf(cartItem));
            object.put("isDefaultTextForServer", CardItem.isDefaultTextForServerOf(cartItem));
            object.put("envColor", CardItem.envelopeColorOf(cartItem));
            // imageData is written only by updateTextImage; every other save leaves it out.
            if (!TextUtils.isEmpty(itemData)) {
                object.put("imageData", itemData);
            }
            // The saved addressInfo is the template manager's cached shipping address, not
            // returningAddressJSON itself; that field only decides whether the address is saved.
            if (this.returningAddressJSON != null) {
                object.put("addressInfo", MDHolidayCardTemplateManager.getInstance().getCachedShippingAddress().jsonExport());
            }
            return FBYJsonParser.saveJSONToFile(getCardItemCachePath(this.context, cartItem.getTemplateId()), object);
        } catch (Exception e) {
        }
        return saved;
    }

    /**
     * A picked photo with its upload state and metadata. Cards refer to it by itemID.
     */
    public static class PhotoItem implements Parcelable {
        public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
            public PhotoItem createFromParcel(Parcel source) {
                return new PhotoItem(source);
            }

            public PhotoItem[] newArray(int size) {
                return new PhotoItem[size];
            }
        };
        private static final float cAcceptableWidthHeightRatioDiff = 0.1f;
        /**
         * Orientation passed to the upload as the client orientation; -1 by default and after a
         * parcel round trip, since the parcel does not carry it.
         */
        public int tag_orientation = -1;
        public Bitmap thumbnail;
        public float uploadProgress;
        public boolean uploadCompleted;
        public long timestampSelected;
        public long timestampForUpload;
        public long timestampForDownload;
        public long timestampCreated;
        public String imageSize;
        public String imageCheckSum;
        public int uploadStatus;
        /**
         * Time the upload finished, in "yyyyMMddHHmmss" form, which the readers parse for the
         * 14-day age check. It must be non-empty for isUploadCompleted.
         */
        public String uploadedCompleteTime;
        /**
         * Selection time as a decimal string of milliseconds, set from timestampSelected.
         */
        public String selectPhotoTime;
        public String itemID;
        public String itemName;
        public String uri;
        public String uriFallBack;
        public String mimeType;
        public String preview;
        public String cartIdx;
        public String photoid;
        public String fileNameFromServer;
        public String guid;
        public String albumname;
        public boolean manuelRetried;
        public int imageWidth;
        public int imageHeight;
        private Source source;

        /**
         * All four timestamps start at the moment of selection. Strings default to "", size and
         * checksum to null, and the source to Local.
         */
        public PhotoItem() {
            this.uploadProgress = 0.0f;
            this.uploadCompleted = false;
            this.uploadStatus = 0;
            this.manuelRetried = false;
            this.thumbnail = null;
            this.timestampSelected = System.currentTimeMillis();
            this.timestampForUpload = this.timestampSelected;
            this.timestampForDownload = this.timestampSelected;
            this.timestampCreated = this.timestampSelected;
            this.imageSize = null;
            this.imageCheckSum = null;
            this.selectPhotoTime = String.valueOf(this.timestampSelected);
            this.itemID = "";
            this.itemName = "";
            this.uri = "";
            this.uriFallBack = "";
            this.preview = "";
            this.source = Source.Local;
            this.cartIdx = "";
            this.photoid = "";
            this.albumname = "";
            this.imageWidth = 0;
            this.imageHeight = 0;
            this.fileNameFromServer = "";
            this.guid = "";
        }

        /**
         * Clears upload state and values received from the server so the photo uploads again. Uri,
         * preview, item id, timestamps and uploadedCompleteTime are kept.
         */
        public void ResetStatus() {
            this.uploadProgress = 0.0f;
            this.uploadCompleted = false;
            this.uploadStatus = 0;
            this.manuelRetried = false;
            this.imageWidth = 0;
            this.imageHeight = 0;
            this.fileNameFromServer = "";
            this.guid = "";
            this.imageSize = null;
            this.imageCheckSum = null;
        }

        /**
         * Returns the raw field, which can be null after the JSON constructor or a parcel;
         * getSource substitutes Local instead.
         */
        public static Source sourceOf(MDHolidayCardCart.PhotoItem photoItem) {
            return photoItem.source;
        }

        public static void setSourceOf(MDHolidayCardCart.PhotoItem photoItem, Source source) {
            photoItem.source = source;
        }

        public int describeContents() {
            return 0;
        }

        public Source getSource() {
            if (this.source == null) {
                this.source = Source.Local;
            }
            return this.source;
        }

        public long getTimestampCreated() {
            return this.timestampCreated;
        }

        /**
         * Strictly wider than tall, so square and 0x0 photos count as not landscape.
         */
        public boolean isLandscape() {
            boolean landscape = false;
            if (this.imageWidth > this.imageHeight) {
                landscape = true;
            }
            return landscape;
        }

        /**
         * Width over height within 0.9 to 1.1: 1000x950 gives about 1.05, so true; 1200x1000 gives
         * 1.2, so false. A height of 0 gives false.
         */
        public boolean isSquare() {
            boolean square = false;
            if (this.imageHeight != 0) {
                float f = ((float) this.imageWidth) / ((float) this.imageHeight);
                if (f >= 0.9f && f <= 1.1f) {
                    square = true;
                }
            }
            return square;
        }

        /**
         * Needs the completed flag, an upload time and a guid all at once.
         */
        public boolean isUploadCompleted() {
            if (!this.uploadCompleted || TextUtils.isEmpty(this.uploadedCompleteTime) || TextUtils.isEmpty(this.guid)) {
                return false;
            }
            return true;
        }

        public void setImageSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
        }

        public void setSource(Source source) {
            if (source == null) {
                this.source = Source.Local;
            } else {
                this.source = source;
            }
        }

        public void setTimestampCreated(long timestampCreated) {
            this.timestampCreated = timestampCreated;
        }

        /**
         * Builds the upload request for the "holidaycard" product with the singleton cart's GUID
         * and local paths turned into uris. Here completion needs fileNameFromServer instead of
         * the guid, and the request's guid is taken from photoid.
         */
        public UploadPhoto toUploadPhoto() {
            UploadPhoto uploadPhoto = new UploadPhoto("holidaycard", MDHolidayCardCart.getCartGuid(MDHolidayCardCart.getInstance()), this.itemID, this.photoid, FileUtil.convertLocalPathToUri(this.uri), this.imageSize, this.imageCheckSum, FileUtil.convertLocalPathToUri(this.uriFallBack), this.source, this.timestampSelected, ApiClient.SourceType.OldAPI_Normal);
            uploadPhoto.setUploadComplete(this.uploadCompleted && !TextUtils.isEmpty(this.uploadedCompleteTime) && !TextUtils.isEmpty(this.fileNameFromServer));
            uploadPhoto.setPreview(this.preview);
            uploadPhoto.setMimeType(this.mimeType);
            uploadPhoto.setClientOri(this.tag_orientation);
            uploadPhoto.setGuid(this.photoid);
            return uploadPhoto;
        }

        /**
         * Write order must match PhotoItem(Parcel). mimeType and tag_orientation are not written,
         * so they come back as null and -1.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.thumbnail, 0);
            dest.writeFloat(this.uploadProgress);
            dest.writeByte((byte) (this.uploadCompleted ? 1 : 0));
            dest.writeLong(this.timestampSelected);
            dest.writeLong(this.timestampForUpload);
            dest.writeLong(this.timestampForDownload);
            dest.writeLong(this.timestampCreated);
            dest.writeString(this.imageSize);
            dest.writeString(this.imageCheckSum);
            dest.writeInt(this.uploadStatus);
            dest.writeString(this.uploadedCompleteTime);
            dest.writeString(this.selectPhotoTime);
            // The source travels as its ordinal, or -1 for null. Reordering the Source constants
            // would change what an earlier parcel decodes to.
            dest.writeInt(this.source == null ? -1 : this.source.ordinal());
            dest.writeByte((byte) (this.manuelRetried ? 1 : 0));
            dest.writeString(this.itemID);
            dest.writeString(this.itemName);
            dest.writeString(this.uri);
            dest.writeString(this.preview);
            dest.writeString(this.cartIdx);
            dest.writeString(this.photoid);
            dest.writeString(this.albumname);
            dest.writeInt(this.imageWidth);
            dest.writeInt(this.imageHeight);
            dest.writeString(this.fileNameFromServer);
            dest.writeString(this.uriFallBack);
            dest.writeString(this.guid);
        }

        /**
         * Builds a photo from .psl JSON without adding it to the cart. This constructor does not
         * run the no-arg defaults, and optString gives "" for missing keys, so size and checksum
         * become "" rather than null. The 14-day age rule applies whenever an upload time is
         * present, whether or not uploadCompleted is in the JSON.
         */
        @SuppressLint({"SimpleDateFormat"})
        public PhotoItem(JSONObject photoItemJson) {
            if (photoItemJson != null) {
                this.itemID = photoItemJson.optString("itemID");
                this.itemName = photoItemJson.optString("itemName");
                this.cartIdx = photoItemJson.optString("CartIdx");
                this.uploadedCompleteTime = photoItemJson.optString("itemUploadTime");
                this.selectPhotoTime = photoItemJson.optString("selectPhotoTime");
                this.timestampForDownload = StringUtil.stringToLong(photoItemJson.optString("timestampForDownload"));
                DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                if (TextUtils.isEmpty(this.uploadedCompleteTime)) {
                    this.uploadCompleted = false;
                } else {
                    Date date = null;
                    try {
                        date = dateFormat.parse(this.uploadedCompleteTime);
                    } catch (ParseException ex) {
                        LoggerUtil.logException("exception:", ex);
                    }
                    if ((((float) (new Date().getTime() - date.getTime())) / 8.64E7f) > 14.0f) {
                        this.uploadCompleted = false;
                    } else {
                        this.uploadCompleted = JSONUtil.optBoolean(photoItemJson, "uploadCompleted", false);
                    }
                }
                // Ordinal first, then a name match that ignores case. If neither works the field
                // stays null, because no default runs here; getSource later returns Local.
                String st = photoItemJson.optString("kCartPhotoSource");
                try {
                    this.source = Source.values()[Integer.parseInt(st)];
                } catch (Exception e) {
                    try {
                        for (Source source : Source.values()) {
                            if (source.name().compareToIgnoreCase(st) == 0) {
                                this.source = source;
                                break;
                            }
                        }
                    } catch (Exception ex2) {
                        this.source = Source.Local;
                        LoggerUtil.logException("exception", ex2);
                    }
                }
                this.uri = photoItemJson.optString("uri");
                this.uriFallBack = photoItemJson.optString("uriFallBack");
                this.guid = photoItemJson.optString("guid");
                this.preview = photoItemJson.optString("preview");
                if (!photoItemJson.isNull("imageWidth") && !photoItemJson.isNull("imageHeight")) {
                    setImageSize(photoItemJson.optInt("imageWidth"), photoItemJson.optInt("imageHeight"));
                }
                this.photoid = photoItemJson.optString("photoid");
                this.fileNameFromServer = photoItemJson.optString("fileNameFromServer");
                // A missing or unparsable creation time is logged and timestampCreated stays 0,
                // since no constructor default set it.
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(photoItemJson.optString("photoCreateTime"));
                    if (date != null) {
                        this.timestampCreated = date.getTime();
                    }
                } catch (Exception ex2) {
                    LoggerUtil.logException("exception:", ex2);
                }
                this.imageSize = photoItemJson.optString("file_size");
                this.imageCheckSum = photoItemJson.optString("md5");
            }
        }

        /**
         * Builds a JallaTor photo item from an order's photo_edit_info. It uses the photo_w,
         * photo_h and fileName keys that CardItem.toJSONObject writes.
         */
        @SuppressLint({"SimpleDateFormat"})
        public PhotoItem(JSONObject photoItemJson, String itemId, JSONObject holidayCardOrderResponseJSON) {
            // The caller supplies the item id. The upload time comes from the photo info, or from
            // the order response when the photo info has none. selectPhotoTime becomes "0",
            // because timestampSelected is never set in this constructor.
            if (photoItemJson != null) {
                this.itemID = itemId;
                this.uploadedCompleteTime = photoItemJson.optString("itemUploadTime");
                if (TextUtils.isEmpty(this.uploadedCompleteTime) && holidayCardOrderResponseJSON != null) {
                    this.uploadedCompleteTime = holidayCardOrderResponseJSON.optString("itemUploadTime");
                }
                this.timestampForDownload = System.currentTimeMillis();
                this.selectPhotoTime = String.valueOf(this.timestampSelected);
                DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                if (TextUtils.isEmpty(this.uploadedCompleteTime)) {
                    this.uploadCompleted = false;
                } else {
                    Date date = null;
                    try {
                        date = dateFormat.parse(this.uploadedCompleteTime);
                    } catch (ParseException ex) {
                        LoggerUtil.logException("exception:", ex);
                    }
                    if ((((float) (new Date().getTime() - date.getTime())) / 8.64E7f) > 14.0f) {
                        this.uploadCompleted = false;
                    } else {
                        this.uploadCompleted = JSONUtil.optBoolean(photoItemJson, "uploadCompleted", false);
                    }
                }
                this.source = Source.JallaTor;
                this.imageWidth = photoItemJson.optInt("photo_w");
                this.imageHeight = photoItemJson.optInt("photo_h");
                this.fileNameFromServer = photoItemJson.optString("fileName");
                // With an order response, the guid comes from it and the upload is forced
                // complete, which overrides the 14-day result above.
                if (holidayCardOrderResponseJSON != null) {
                    this.guid = holidayCardOrderResponseJSON.optString("guid");
                    this.uploadCompleted = true;
                }
            }
        }

        /**
         * Reads in writeToParcel's order; a stored -1 restores the source as null.
         */
        public PhotoItem(Parcel parcel) {
            boolean completed;
            boolean retried = true;
            this.thumbnail = (Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader());
            this.uploadProgress = parcel.readFloat();
            if (parcel.readByte() != 0) {
                completed = true;
            } else {
                completed = false;
            }
            this.uploadCompleted = completed;
            this.timestampSelected = parcel.readLong();
            this.timestampForUpload = parcel.readLong();
            this.timestampForDownload = parcel.readLong();
            this.timestampCreated = parcel.readLong();
            this.imageSize = parcel.readString();
            this.imageCheckSum = parcel.readString();
            this.uploadStatus = parcel.readInt();
            this.uploadedCompleteTime = parcel.readString();
            this.selectPhotoTime = parcel.readString();
            int tmpSource = parcel.readInt();
            if (tmpSource == -1) {
                this.source = null;
            } else {
                this.source = Source.values()[tmpSource];
            }
            if (parcel.readByte() == 0) {
                retried = false;
            }
            this.manuelRetried = retried;
            this.itemID = parcel.readString();
            this.itemName = parcel.readString();
            this.uri = parcel.readString();
            this.preview = parcel.readString();
            this.cartIdx = parcel.readString();
            this.photoid = parcel.readString();
            this.albumname = parcel.readString();
            this.imageWidth = parcel.readInt();
            this.imageHeight = parcel.readInt();
            this.fileNameFromServer = parcel.readString();
            this.uriFallBack = parcel.readString();
            this.guid = parcel.readString();
        }
    }

    /**
     * Reads the values in writeToParcel's order and skips the version int. Only these are
     * restored; photoItems and context stay null in a cart built this way.
     */
    private MDHolidayCardCart(Parcel parcel) {
        parcel.readInt();
        this.guid = parcel.readString();
        this.items = new Vector(parcel.readArrayList(CardItem.class.getClassLoader()));
        this.subTotalOrg = parcel.readDouble();
        boolean[] uploadingFlags = new boolean[1];
        parcel.readBooleanArray(uploadingFlags);
        this.uploading = uploadingFlags[0];
        this.shippingAddress = parcel.readHashMap(HashMap.class.getClassLoader());
    }

    /**
     * Removes by list position and deletes that template's .csl file. An index out of range is
     * logged and gives false, as does a null entry.
     */
    public boolean deleteCardItem(int index) {
        try {
            CardItem item = items.get(index);
            if (item != null) {
                synchronized (items) {
                    deleteCartItemCache(item.getTemplateId());
                    items.remove(index);
                }
                return true;
            }
            return false;
        } catch (Exception ex) {
            LoggerUtil.logException("exception:", ex);
            return false;
        }
    }

    /**
     * Builds a non-temporary request: is_temp is not added.
     */
    public HashMap<String, String> toPostParams() throws JSONException {
        return toPostParams(false);
    }

    /**
     * Completion callback for resetAndRecreateCartGUID, which calls onSuccess only.
     */
    public interface OnCartCreatedListener {
        void onFailed();

        void onSuccess();
    }

    /**
     * One card in the cart. templateId, dieCutId, photoItemId, quantity, retail price and the
     * reorder fields come from MDBaseHolidayItem.
     */
    public static class CardItem extends MDBaseHolidayItem implements Parcelable {
        public static final Creator<CardItem> CREATOR = new Creator<CardItem>() {
            public CardItem createFromParcel(Parcel source) {
                return new CardItem(source);
            }

            public CardItem[] newArray(int size) {
                return new CardItem[size];
            }
        };
        /**
         * The same value that the fontColor field starts with.
         */
        public static final int defaultFontColor = -16777216;
        public static int defaultFontSize = 8;

        static {
            // Read once when the class loads: the default font size is the first entry of the
            // TXT_AVAILABEL_SIZE string array, which must parse as an integer or class loading
            // fails.
            defaultFontSize = Integer.parseInt(AppInfo.getApplication().getResources().getStringArray(R.array.TXT_AVAILABEL_SIZE)[0]);
        }

        private ImageMeta photoEditInfo;
        private String text;
        private Bitmap textImage;
        private int textX;
        private int textY;
        private int textW;
        private int fontSize = defaultFontSize;
        private int fontColor = -16777216;
        private boolean isDefaultTextForServer = true;
        private boolean isTextChanged = false;
        private int isLowRes;
        /**
         * Sent as item_id by toJSONObject only when it is non-empty.
         */
        public String internalItemId;

        private WDFaceResult faceResult;

        private long itemstampPhotoLatestModified = System.currentTimeMillis();
        private int orientation = 0;
        private String currentSkuKey;
        private String type = "holiday_card";
        private String envelopeColor;


        /**
         * The type follows the upsell manager's product type; if that lookup fails, "holiday_card"
         * stays.
         */
        public CardItem() {
            this.fontSize = defaultFontSize;
            try {
                this.type = MDUpsellManager.getInstance().getProductType().value;
            } catch (Exception ex) {
                LoggerUtil.logException("exception:", ex);
            }
        }

        public static String envelopeColorOf(CardItem cardItem) {
            return cardItem.envelopeColor;
        }

        public static int fontColorOf(CardItem cardItem) {
            return cardItem.fontColor;
        }

        public static int fontSizeOf(CardItem cardItem) {
            return cardItem.fontSize;
        }

        public static boolean isDefaultTextForServerOf(CardItem cardItem) {
            return cardItem.isDefaultTextForServer;
        }

        public static boolean isTextChangedOf(CardItem cardItem) {
            return cardItem.isTextChanged;
        }

        public static String textOf(CardItem cardItem) {
            return cardItem.text;
        }

        public static int textWOf(CardItem cardItem) {
            return cardItem.textW;
        }

        public static int textXOf(CardItem cardItem) {
            return cardItem.textX;
        }

        public static int textYOf(CardItem cardItem) {
            return cardItem.textY;
        }

        /**
         * The static setters assign fields without saving, which addCardItemFromJson relies on
         * while it rebuilds a card piece by piece.
         */
        public static void setEnvelopeColorOf(CardItem cardItem, String envelopeColor) {
            cardItem.envelopeColor = envelopeColor;
        }

        public static void setFontColorOf(CardItem cardItem, int fontColor) {
            cardItem.fontColor = fontColor;
        }

        public static void setFontSizeOf(CardItem cardItem, int fontSize) {
            cardItem.fontSize = fontSize;
        }

        public static void setDefaultTextForServerOf(CardItem cardItem, boolean isDefaultTextForServer) {
            cardItem.isDefaultTextForServer = isDefaultTextForServer;
        }

        public static void setIsTextChangedOf(CardItem cardItem, boolean isTextChanged) {
            cardItem.isTextChanged = isTextChanged;
        }

        private static void setQuantityOf(CardItem cardItem, int quantity) {
            cardItem.quantity = quantity;
        }

        public static void setPhotoEditInfoOf(CardItem cartItem, ImageMeta tag) {
            cartItem.photoEditInfo = tag;
        }

        public static void setTextOf(CardItem cardItem, String text) {
            cardItem.text = text;
        }

        public static void setTextImageOf(CardItem cardItem, Bitmap textImage) {
            cardItem.textImage = textImage;
        }

        public static void setTextWOf(CardItem cardItem, int textW) {
            cardItem.textW = textW;
        }

        public static void setTextXOf(CardItem cardItem, int textX) {
            cardItem.textX = textX;
        }

        public static void setTextYOf(CardItem cardItem, int textY) {
            cardItem.textY = textY;
        }

        public static void setTypeOf(CardItem cartItem, String type) {
            cartItem.type = type;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Bundles the card JSON, the photo JSON and a return address item holding LTID and the
         * cached shipping address. With no linked photo, getPhotoItemJson logs the failure and an
         * empty object goes in.
         */
        public JSONObject exportJSONObject() {
            JSONObject jsonobject = new JSONObject();
            try {
                JSONObject jsonobjectRA = new JSONObject();
                JSONObject returnJSonObject = MDHolidayCardCart.getInstance().getReturningAddressJSON();
                if (returnJSonObject != null) {
                    String ltid = returnJSonObject.optString(MDHolidayCardAddressDesignTemplate.LTID);
                    MDTemplateAddressInfo addressInfo = MDHolidayCardTemplateManager.getInstance().getCachedShippingAddress();
                    jsonobjectRA.put(MDHolidayCardAddressDesignTemplate.LTID, ltid);
                    if (addressInfo != null) {
                        jsonobjectRA.put("addressInfo", addressInfo.jsonExport());
                    }
                }
                jsonobject.put("cardItem", MDHolidayCardCart.getInstance().getCardItemJson(this));
                jsonobject.put("photoItem", MDHolidayCardCart.getInstance().getPhotoItemJson(getPhotoItem()));
                jsonobject.put("returnAddressItem", jsonobjectRA);
            } catch (JSONException ex) {
                LoggerUtil.logException("exception:", ex);
            }
            return jsonobject;
        }

        public String getCurrentSkuKey() {
            return this.currentSkuKey;
        }

        public ImageMeta getEditInfo() {
            return this.photoEditInfo;
        }

        public String getEnvelopeColor() {
            return this.envelopeColor;
        }

        /**
         * Eye center from the face result, or null when face detection has not been stored.
         */
        @Nullable
        public PointF getEyeCenter() {
            if (faceResult != null) {
                return faceResult.getEyeCenter();
            }
            return null;
        }

        /**
         * Returns -1 when there is no face result, and the same for Y below, so callers can tell
         * that no eyes are known.
         */
        public double getEyeCenterX() {
            double centerX;
            PointF centerPoint = getEyeCenter();

            if (centerPoint != null) {
                centerX = centerPoint.x;
            } else {
                centerX = -1.0D;
            }

            return centerX;
        }

        public double getEyeCenterY() {
            double centerY;
            PointF centerPoint = getEyeCenter();

            if (centerPoint != null) {
                centerY = centerPoint.y;
            } else {
                centerY = -1.0D;
            }

            return centerY;
        }

        public WDFaceResult getFaceResult() {
            return faceResult;
        }

        /**
         * Without a face result this returns the shared immutable empty list, so callers must not
         * add to it.
         */
        @NonNull
        public List<WDFace> getFaces() {
            if (faceResult != null) {
                return faceResult.getAllFaces();
            }

            return Collections.EMPTY_LIST;
        }

        public int getFontColor() {
            return this.fontColor;
        }

        public int getFontSize() {
            return this.fontSize;
        }

        public int getIsLowRes() {
            return isLowRes;
        }

        public long getItemstampPhotoLatestModified() {
            return this.itemstampPhotoLatestModified;
        }

        public int getOrientation() {
            return this.orientation;
        }

        /**
         * Looked up on each call by item id through the singleton cart, so after the photo is
         * deleted this returns null.
         */
        public PhotoItem getPhotoItem() {
            return MDHolidayCardCart.getInstance().getPhotoItemByItemId(this.photoItemId);
        }

        @Override
        public String getPhotoItemId() {
            return this.photoItemId;
        }

        public int getQuantity() {
            return this.quantity;
        }

        public String getText() {
            return this.text;
        }

        public Bitmap getTextImage() {
            return this.textImage;
        }

        public int getTextW() {
            return this.textW;
        }

        public int getTextX() {
            return this.textX;
        }

        public int getTextY() {
            return this.textY;
        }

        @Nullable
        public WDFace getTotalFace() {
            if (faceResult != null) {
                return faceResult.getTotalFace();
            }
            return null;
        }

        @Nullable
        public WDObject getTotalObject() {
            if (faceResult != null) {
                return faceResult.getTotalObject();
            }
            return null;
        }

        public String getType() {
            return this.type;
        }

        /**
         * Needs both a face result and a total face in it.
         */
        public boolean hasEyePosition() {
            return this.faceResult != null && this.faceResult.getTotalFace() != null;
        }

        public boolean isDefaultTextForServer() {
            return this.isDefaultTextForServer;
        }


        /**
         * A card is pure caption when its template is known and has no photo slot. An empty id or
         * a template the manager does not know gives false.
         */
        public boolean isPureCaption() {
            if (this.templateId != null && this.templateId.length() > 0) {
                MDHolidayCardTemplate holidayCardTemplate = MDHolidayCardTemplateManager.getHolidayCardTemplate(this.templateId);
                if (holidayCardTemplate != null && holidayCardTemplate.getHolidayCardTemplatePhotoSlot() == null) {
                    return true;
                }
            }
            return false;
        }

        public boolean isTextChanged() {
            return this.isTextChanged;
        }

        public void setCurrentSkuKey(String currentSkuKey) {
            this.currentSkuKey = currentSkuKey;
        }

        /**
         * This setter and setEditInfo, setIsTextChanged, setQuantity and setTextOffset save the
         * card at once. The other setters change memory only.
         */
        public void setDefaultTextForServer(boolean isDefaultTextForServer) {
            this.isDefaultTextForServer = isDefaultTextForServer;
            MDHolidayCardCart.getInstance().cardItem2File(this);
        }

        public void setEditInfo(ImageMeta tag) {
            Log.i("Exif", tag != null ? tag.toString() : "null");
            this.photoEditInfo = tag;
            MDHolidayCardCart.getInstance().cardItem2File(this);
        }

        public void setEnvelopeColor(String envelopeColor) {
            this.envelopeColor = envelopeColor;
        }

        /**
         * setFaceInfo and setFaceResult both set the same field.
         */
        public void setFaceInfo(WDFaceResult faceInfo) {
            this.faceResult = faceInfo;
        }

        public void setFaceResult(WDFaceResult faceResult) {
            this.faceResult = faceResult;
        }

        public void setFontColor(int fontColor) {
            this.fontColor = fontColor;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public void setInternalItemId(String internalItemId) {
            this.internalItemId = internalItemId;
        }

        /**
         * Three states: -1 when low resolution is not supported, otherwise 1 for low resolution
         * and 0 for not.
         */
        public void setIsLowRes(boolean isLowResSupported, boolean isLowRes) {
            if (isLowResSupported) {
                this.isLowRes = isLowRes ? 1 : 0;
            } else {
                this.isLowRes = -1;
            }
        }

        public void setIsTextChanged(boolean isTextChanged) {
            this.isTextChanged = isTextChanged;
            MDHolidayCardCart.getInstance().cardItem2File(this);
        }

        public void setItemstampPhotoLatestModified(long itemstampPhotoLatestModified) {
            this.itemstampPhotoLatestModified = itemstampPhotoLatestModified;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public void setPhotoItem(PhotoItem photoItem) {
            if (photoItem == null) {
                this.photoItemId = null;
                return;
            }
            this.photoItemId = photoItem.itemID;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
            MDHolidayCardCart.getInstance().cardItem2File(this);
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTextImage(Bitmap textImage) {
            this.textImage = textImage;
        }

        public void setTextOffset(int x, int y, int w) {
            this.textX = x;
            this.textY = y;
            this.textW = w;
            MDHolidayCardCart.getInstance().cardItem2File(this);
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Builds the server item JSON. Template details come from the template manager when it
         * knows the template, and from the reorder fields otherwise. Envelope, photo edit and text
         * edit blocks are added only under the conditions below, and forSave adds is_temp 1.
         */
        public JSONObject toJSONObject(boolean forSave) throws JSONException {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("design_id", templateId);
            jsonobject.put("product_name", PreferencesRepository.getNameForHCPCU());
            jsonobject.put("round_item_total_down", MDHolidayCardPriceTable.isRoundTotalDown() ? 1 : 0);
            MDHolidayCardTemplate holidayCardTemplateItem = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
            if (holidayCardTemplateItem == null) {
                jsonobject.put("caption", captionForReorder);
                jsonobject.put("category_id", categoryIdForReorder);
                jsonobject.put("option_id", optionIdForReorder);
                jsonobject.put("xml_path", xmlPathForReorder);

            } else {
                jsonobject.put("caption", holidayCardTemplateItem.getCaption());
                jsonobject.put("category_id", holidayCardTemplateItem.getCategoryID());
                jsonobject.put("option_id", holidayCardTemplateItem.getOptionID());
                jsonobject.put("xml_path", holidayCardTemplateItem.getXmlPath());

            }

            jsonobject.put("die_cut_id", dieCutId);
            JSONObject jsonobjectServiceInfo = MDSelfServiceManager.serviceInfo;
            if (internalItemId != null && !TextUtils.isEmpty(internalItemId)) {
                jsonobject.put("item_id", internalItemId);
            }

            // The envelope is sent for KeepAsIs reorders or when the template manager offers the
            // option; an empty color is sent as "W".
            if (MDSelfServiceManager.reorderType == MDSelfServiceManager.ReorderType.KeepAsIs || MDHolidayCardTemplateManager.getInstance().isEnvelopeOptionAvailable()) {
                JSONObject env = new JSONObject();
                String envelopeColorStr = envelopeColor;
                if (TextUtils.isEmpty(envelopeColor)) {
                    envelopeColorStr = "W";
                }
                env.put("env_color", envelopeColorStr);
                jsonobject.put("envelope", env);
            }

            // Sent only for a linked photo. Only filterEffect 1 becomes grayed true, and
            // frameThickness is not sent. The order constructor of PhotoItem reads photo_w,
            // photo_h, fileName and itemUploadTime back.
            if (getPhotoItem() != null) {
                JSONObject photoEditObj = new JSONObject();
                if (photoEditInfo != null) {
                    photoEditObj.put("relativeZoom", photoEditInfo.relativeZoom);
                    photoEditObj.put("rotate", photoEditInfo.rotation);
                    photoEditObj.put("relativeOffsetX", photoEditInfo.relativeOffsetX);
                    photoEditObj.put("relativeOffsetY", photoEditInfo.relativeOffsetY);
                    photoEditObj.put("flipped", photoEditInfo.flipped);
                    boolean grey = true;
                    if (photoEditInfo.filterEffect != 1) {
                        grey = false;
                    }
                    photoEditObj.put("grayed", grey);
                }
                photoEditObj.put("photo_w", getPhotoItem().imageWidth);
                photoEditObj.put("photo_h", getPhotoItem().imageHeight);
                photoEditObj.put("fileName", getPhotoItem().fileNameFromServer);
                photoEditObj.put("itemUploadTime", getPhotoItem().uploadedCompleteTime);
                jsonobject.put("photo_edit_info", photoEditObj);
            }

            // Text is sent for KeepAsIs reorders or when the template has an original caption
            // slot. It goes through filterText, and the color goes as a hex string; the order
            // constructor reverses both.
            if (MDSelfServiceManager.reorderType == MDSelfServiceManager.ReorderType.KeepAsIs || (holidayCardTemplateItem != null && holidayCardTemplateItem.getHolidayCardTemplateOrgCaptionSlot() != null)) {
                JSONObject textEditObj = new JSONObject();
                textEditObj.put("txt", MDHolidayCardCart.filterText(text));
                textEditObj.put("font_size", fontSize);
                textEditObj.put("font_color", ColorUtil.hexStringForColor(fontColor));
                textEditObj.put("x", textX);
                textEditObj.put("y", textY);
                textEditObj.put("w", textW);
                textEditObj.put("default_texts", isDefaultTextForServer ? 1 : 0);
                jsonobject.put("text_edit_info", textEditObj);
            }
            jsonobject.put("count", quantity);
            jsonobject.put("priceOrg", retailPrice);
            if (forSave) {
                jsonobject.put("is_temp", 1);
            }
            return jsonobject;
        }

        /**
         * Write order must match CardItem(Parcel). Type, envelope color, text flags, sku key and
         * internal id are not written, so a card read from a parcel keeps their field initializer
         * values, such as "holiday_card" for the type.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.templateId);
            dest.writeString(this.photoItemId);
            dest.writeString(this.dieCutId);
            dest.writeString(this.text);
            dest.writeInt(this.fontSize);
            dest.writeInt(this.fontColor);
            dest.writeParcelable(this.textImage, flags);
            dest.writeInt(this.textX);
            dest.writeInt(this.textY);
            dest.writeInt(this.textW);
            dest.writeParcelable(this.photoEditInfo, flags);
            dest.writeInt(this.quantity);
            dest.writeLong(this.itemstampPhotoLatestModified);
            dest.writeInt(this.orientation);
            dest.writeParcelable(this.faceResult, flags);
        }

        /**
         * Rebuilds a card from getCardItemJson or cardItem2File output without adding or saving
         * it. Missing fontColor or fontSize give 0, and a missing type gives "".
         */
        public CardItem(JSONObject cardItemJsonObj) {
            JSONObject photoEditInfoJsonObj = cardItemJsonObj.optJSONObject("editInfo");
            ImageMeta imageMeta = new PhotoEditHelperBase.ImageMeta(0);
            if (photoEditInfoJsonObj != null) {
                imageMeta.relativeZoom = ((float) photoEditInfoJsonObj.optDouble("relativeZoom"));
                imageMeta.rotation = ((float) photoEditInfoJsonObj.optDouble("rotate"));
                // grayed sets filterEffect to 1 or 0, then the filterEffect key replaces it; when
                // that key is absent, optInt returns 0.
                if (photoEditInfoJsonObj.optBoolean("grayed")) {
                    imageMeta.filterEffect = 1;
                } else {
                    imageMeta.filterEffect = 0;
                }
                imageMeta.relativeOffsetX = ((float) photoEditInfoJsonObj.optDouble("relativeOffsetX"));
                imageMeta.relativeOffsetY = ((float) photoEditInfoJsonObj.optDouble("relativeOffsetY"));
                imageMeta.flipped = photoEditInfoJsonObj.optBoolean("flipped");
                imageMeta.filterEffect = photoEditInfoJsonObj.optInt("filterEffect");
                imageMeta.frameThickness = ((float) photoEditInfoJsonObj.optDouble("bdr"));
                this.photoEditInfo = imageMeta;
            }

            this.templateId = cardItemJsonObj.optString("templateId");
            // Prefers skuKey and falls back to the skyKey that getCardItemJson writes.
            this.currentSkuKey = cardItemJsonObj.optString("skuKey", cardItemJsonObj.optString("skyKey"));

            this.type = cardItemJsonObj.optString("type");
            this.dieCutId = cardItemJsonObj.optString("dieCutId");
            this.quantity = cardItemJsonObj.optInt("count");
            this.photoItemId = cardItemJsonObj.optString("photoItemId");

            this.text = cardItemJsonObj.optString("text");
            this.textX = cardItemJsonObj.optInt("x");
            this.textY = cardItemJsonObj.optInt("y");
            this.textW = cardItemJsonObj.optInt("w");

            setPhotoItemId(cardItemJsonObj.optString("photoItemId"));
            this.fontColor = cardItemJsonObj.optInt("fontColor");
            this.fontSize = cardItemJsonObj.optInt("fontSize");
            this.isTextChanged = cardItemJsonObj.optBoolean("isTextChanged", false);
            this.isDefaultTextForServer = cardItemJsonObj.optBoolean("isDefaultTextForServer", true);

            this.envelopeColor = cardItemJsonObj.optString("envColor", "");

            // Only files saved through updateTextImage carry imageData; a value that does not
            // decode leaves the text image unset.
            String savedImageData = cardItemJsonObj.optString("imageData");
            if (!TextUtils.isEmpty(savedImageData)) {
                Bitmap localTexImage = ImageUtil.decodeBase64Bitmap(savedImageData);
                if (localTexImage != null) {
                    Log.d("TextRender", "Real width: " + localTexImage.getWidth() + " Real height: " + localTexImage.getHeight());
                    this.textImage = localTexImage;
                }
            }

        }

        /**
         * Builds a card from a server order item's properties, with the photo item id and sku key
         * supplied by the caller. Without a properties object nothing is set. Photo edits read
         * only grayed, not filterEffect or bdr.
         */
        public CardItem(JSONObject properties, String photoItemId, String currentSkuKey) {
            JSONObject props = properties.optJSONObject("properties");
            if (props != null) {
                this.templateId = props.optString("design_id");
                this.dieCutId = props.optString("die_cut_id");
                this.quantity = props.optInt("count");
                this.photoItemId = photoItemId;
                this.currentSkuKey = currentSkuKey;
                JSONObject photo_edit_info = props.optJSONObject("photo_edit_info");
                if (photo_edit_info != null) {
                    ImageMeta meta = new PhotoEditHelperBase.ImageMeta(0);
                    meta.relativeZoom = ((float) photo_edit_info.optDouble("relativeZoom"));
                    meta.rotation = ((float) photo_edit_info.optDouble("rotate"));
                    if (photo_edit_info.optBoolean("grayed")) {
                        meta.filterEffect = 1;
                    } else {
                        meta.filterEffect = 0;
                    }
                    meta.relativeOffsetX = ((float) photo_edit_info.optDouble("relativeOffsetX"));
                    meta.relativeOffsetY = ((float) photo_edit_info.optDouble("relativeOffsetY"));
                    meta.flipped = photo_edit_info.optBoolean("flipped");
                    this.photoEditInfo = meta;
                }

                JSONObject text_edit_info = props.optJSONObject("text_edit_info");
                if (text_edit_info != null) {
                    // Turns each backslash-n pair that filterText produced back into a newline.
                    this.text = text_edit_info.optString("txt").replace("\\n", "\n");
                    this.textX = text_edit_info.optInt("x");
                    this.textY = text_edit_info.optInt("y");
                    this.textW = text_edit_info.optInt("w");
                    this.fontColor = ColorUtil.colorWithHexString(text_edit_info.optString("font_color"));
                    this.fontSize = text_edit_info.optInt("font_size");
                    // Both flags come from default_texts: 1 gives changed false and default true.
                    // A missing key gives changed true and default false.
                    this.isTextChanged = !JSONUtil.optBoolean(text_edit_info, "default_texts", false);
                    this.isDefaultTextForServer = JSONUtil.optBoolean(text_edit_info, "default_texts", false);
                }

                JSONObject envelopeObject = props.optJSONObject("envelope");
                if (envelopeObject != null) {
                    String envelopeColor = envelopeObject.optString("env_color");
                    if (!TextUtils.isEmpty(envelopeColor)) {
                        setEnvelopeColor(envelopeColor);
                    }
                }
            }
        }

        /**
         * Reads in CardItem.writeToParcel's order; the fields that were not written keep their
         * initializer values.
         */
        public CardItem(Parcel parcel) {
            this.templateId = parcel.readString();
            this.photoItemId = parcel.readString();
            this.dieCutId = parcel.readString();
            this.text = parcel.readString();
            this.fontSize = parcel.readInt();
            this.fontColor = parcel.readInt();
            this.textImage = (Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader());
            this.textX = parcel.readInt();
            this.textY = parcel.readInt();
            this.textW = parcel.readInt();
            this.photoEditInfo = (ImageMeta) parcel.readParcelable(ImageMeta.class.getClassLoader());
            this.quantity = parcel.readInt();
            this.itemstampPhotoLatestModified = parcel.readLong();
            this.orientation = parcel.readInt();
            this.faceResult = (WDFaceResult) parcel.readParcelable(WDFaceResult.class.getClassLoader());
        }
    }

}
