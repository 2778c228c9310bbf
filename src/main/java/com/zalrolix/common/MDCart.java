package com.zalrolix.common;

import android.graphics.Bitmap;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellSourceKt;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * The My Deals cart: the photos picked for the upsell products, each with a count and edit meta per
 * size (sku), kept one file an item under the cart's guid so that a cart survives a restart.
 */
public class MDCart {
    private static final String TAG = "MDCart";
    private static final String GUID_KEY = "MDCartGUID";

    public static final MDCart instance = new MDCart();

    private final ArrayList<MDCartItem> items = new ArrayList<>();
    /** The photos of the normal print order, shown in the upsell products. */
    public final List<MDCartItem> normalItems = new ArrayList<>();
    public String guid;
    public String shippingMethod;
    public ShippingAddress shippingAddress;
    /** The gift box's extra item. */
    public MDCartItem extraItem;
    public boolean isLoaded;
    /** The reference cart ids ("R0", "R1", ...) and the cart guids they stand for. */
    public JSONObject cartProperties;
    public String cartItemsSource;
    private String previewPath;

    private MDCart() {
        guid = PersistData.instance().prefs.getString(GUID_KEY, null);
        if (TextUtils.isEmpty(guid)) {
            newGuid();
        }
    }

    public static MDCart getInstance() {
        return instance;
    }

    private void newGuid() {
        guid = UUID.randomUUID().toString();
        PersistData.instance().putString(GUID_KEY, guid);
    }

    public String getCartGuid() {
        return guid;
    }

    public String getCartId() {
        return guid;
    }

    public List<MDCartItem> getNormalOrderItems() {
        return normalItems;
    }

    /** The shipping address as the order's form fields, or null without an address. */
    public HashMap<String, String> getShippingAddressMap() {
        if (shippingAddress == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        shippingAddress.writeToPostData(map);
        return map;
    }

    //#region items

    public MDCartItem findItemById(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return null;
        }
        synchronized (items) {
            for (MDCartItem item : items) {
                if (itemId.equals(item.itemId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Adds item unless an item of the same id is in the cart already; returns whether it was added. */
    public boolean addItemIfAbsent(MDCartItem item) {
        if (item == null) {
            return false;
        }
        synchronized (items) {
            if (findItemById(item.itemId) != null) {
                return false;
            }
            items.add(item);
        }
        saveItemToFile(item);
        return true;
    }

    public void removeItem(MDCartItem item) {
        if (item == null) {
            return;
        }
        synchronized (items) {
            items.remove(item);
        }
        itemFile(item.itemId).delete();
    }

    public List<MDCartItem> getItemsSnapshot() {
        return getItemsCopy();
    }

    public ArrayList<MDCartItem> getItemsCopy() {
        synchronized (items) {
            return new ArrayList<>(items);
        }
    }

    public List<MDCartItem> getCartItems() {
        return getItemsCopy();
    }

    /** The items with a count above 0 in at least one size. */
    public ArrayList<MDCartItem> getItemsWithQuantity() {
        ArrayList<MDCartItem> result = new ArrayList<>();
        for (MDCartItem item : getItemsCopy()) {
            if (item.getTotalCount() > 0) {
                result.add(item);
            }
        }
        return result;
    }

    /** The items picked for the upsell product type. */
    public ArrayList<MDCartItem> getItemsForUpsell(MD_UPSELL_TYPE type) {
        ArrayList<MDCartItem> result = new ArrayList<>();
        for (MDCartItem item : getItemsCopy()) {
            if (item.upsellType == type) {
                result.add(item);
            }
        }
        return result;
    }

    public ArrayList<MDCartItem> getItemsByType(MD_UPSELL_TYPE type) {
        return getItemsForUpsell(type);
    }

    /** The upsell types of the items in the cart, each once, in the order first added. */
    public List<MD_UPSELL_TYPE> getUpsellTypes() {
        ArrayList<MD_UPSELL_TYPE> types = new ArrayList<>();
        for (MDCartItem item : getItemsCopy()) {
            if (item.upsellType != null && !types.contains(item.upsellType)) {
                types.add(item.upsellType);
            }
        }
        return types;
    }

    /** Whether the cart holds items of the My Creations products (canvas ship and dynamic). */
    public boolean hasMcItems() {
        for (MDCartItem item : getItemsCopy()) {
            if (item.upsellType == MD_UPSELL_TYPE.CANVAS_SHIP || item.upsellType == MD_UPSELL_TYPE.DYNAMIC) {
                return true;
            }
        }
        return false;
    }

    /** Whether the upsell was entered from a deeplink. */
    public boolean isDeeplinkCart() {
        return "deeplink".equalsIgnoreCase(MDUpsellManager.getInstance().getUpsellFromInternal().getSource());
    }

    public void removeItemsForUpsell(MD_UPSELL_TYPE type) {
        for (MDCartItem item : getItemsForUpsell(type)) {
            removeItem(item);
        }
    }

    public void removeItemsByType(MD_UPSELL_TYPE type) {
        removeItemsForUpsell(type);
    }

    public void clearUpsellPhotos(MD_UPSELL_TYPE type) {
        removeItemsForUpsell(type);
    }

    public void clearProductsOfType(MD_UPSELL_TYPE type) {
        removeItemsForUpsell(type);
    }

    /** Removes those of list that have no count in any size. */
    public void removeEmptyItems(List<MDCartItem> list) {
        if (list == null) {
            return;
        }
        for (MDCartItem item : list) {
            if (item.getTotalCount() <= 0) {
                removeItem(item);
            }
        }
    }

    public void setCartItemsSource(String source) {
        cartItemsSource = source;
        for (MDCartItem item : getItemsCopy()) {
            item.selectedPhoto.uploadCartId = source;
            saveItemToFile(item);
        }
    }

    //#endregion

    //#region creating items

    /** A new item for photo (its path, fallback and low-res preview), added to the cart. */
    public MDCartItem createItemFromPhoto(Photo photo, String path, String pathFallBack, String lowResPath) {
        MDCartItem item = new MDCartItem();
        item.itemId = MDCartItem.itemIdOf(photo, path);
        item.photoId = photo.id;
        item.uri = path;
        item.uriFallBack = pathFallBack;
        item.previewPath = lowResPath;
        item.source = photo.from == null ? Source.Local : photo.from;
        item.selectedPhoto.source = item.source;
        item.imageWidth = photo.width;
        item.imageHeight = photo.height;
        item.clientOrientation = photo.orientation;
        item.imageCheckSum = photo.checkSum;
        item.imageSize = photo.size;
        item.photoCreateTime = photo.timestamp;
        item.lastModified = photo.lastmodified;
        item.photoName = photo.name;
        MDCartItem existing = findItemById(item.itemId);
        if (existing != null) {
            return existing;
        }
        addItemIfAbsent(item);
        return item;
    }

    public MDCartItem addPhotoforPCU(Photo photo, String path, String pathFallBack, String lowResPath) {
        return createItemFromPhoto(photo, path, pathFallBack, lowResPath);
    }

    /** A new item for a photo already on the server (its guid known), added to the cart. */
    public MDCartItem createItemFromJallaTor(String path, String lowResPath, Photo photo) {
        MDCartItem item = createItemFromPhoto(photo, path, null, lowResPath);
        item.source = Source.JallaTor;
        item.selectedPhoto.source = Source.JallaTor;
        if (!TextUtils.isEmpty(photo.guid)) {
            item.guid = photo.guid;
            item.selectedPhoto.guid = photo.guid;
        }
        saveItemToFile(item);
        return item;
    }

    public MDCartItem createItemFromJallaTorPhoto(String path, String lowResPath, Photo photo) {
        return createItemFromJallaTor(path, lowResPath, photo);
    }

    //#endregion

    //#region the order json

    /**
     * The cart JSON of the items of type: "cartID", "items" (each item's JSON with its sizes) and,
     * where given, the digital item's id.
     */
    public JSONObject getCartJson(MD_UPSELL_TYPE type, String digitalItemId) {
        JSONObject json = new JSONObject();
        try {
            json.put("cartID", guid);
            JSONArray array = new JSONArray();
            for (MDCartItem item : getItemsForUpsell(type)) {
                if (item.getTotalCount() > 0 || item.isJustForPreview) {
                    array.put(item.toJson());
                }
            }
            json.put("items", array);
            if (type == MD_UPSELL_TYPE.CALENDAR || type == MD_UPSELL_TYPE.GIFT_CALENDAR) {
                putCalendar(json, digitalItemId);
            }
            if (!TextUtils.isEmpty(digitalItemId)) {
                json.put("digital_item_id", digitalItemId);
            }
            if (!TextUtils.isEmpty(shippingMethod)) {
                json.put("shippingMethod", shippingMethod);
            }
        } catch (JSONException e) {
            LoggerUtil.logException(TAG, e);
        }
        return json;
    }

    /**
     * A calendar's part of the order JSON: the calendar that bookId names, else the one in progress, else (the one in
     * progress closed once it went to the cart) the calendars of the deals' cart (MDCalendarCart);
     * each one's photos (CALPhotoBook.buildCartItemsJson) and its own item, its SKU and quantity (its "sizes"), among
     * the items, and the calendar itself under "calendars", by its id.
     */
    private static void putCalendar(JSONObject json, String bookId) throws JSONException {
        CALPhotoBookManager manager = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar);
        List<CALPhotoBook> books = !TextUtils.isEmpty(bookId) ? Collections.singletonList(manager.loadBook(bookId))
                : manager.currentBook != null ? Collections.singletonList(manager.currentBook) : MDCalendarCart.INSTANCE.books();
        JSONArray items = json.getJSONArray("items");
        JSONObject calendars = new JSONObject();
        for (CALPhotoBook book : books) {
            if (book == null || book.sku == null) {
                continue;
            }
            JSONArray photos = book.buildCartItemsJson();
            for (int i = 0; i < photos.length(); i++) {
                items.put(photos.get(i));
            }
            JSONObject size = new JSONObject().put("count", Math.max(1, book.printQuantity));
            items.put(new JSONObject().put("calendar_id", book.bookId).put("sizes", new JSONObject().put(book.sku.getKey(), size)));
            calendars.put(book.bookId, book.toSavedJson());
        }
        if (calendars.length() > 0) {
            json.put("calendars", calendars);
        }
    }

    /** The cart JSON of a series product: every item of type, each size once per count. */
    public JSONObject toJson3(MD_UPSELL_TYPE type) {
        JSONObject json = getCartJson(type, null);
        json.remove("items");
        JSONArray array = new JSONArray();
        try {
            for (MDCartItem item : getItemsForUpsell(type)) {
                array.put(item.toJson());
            }
            json.put("items", array);
        } catch (JSONException e) {
            LoggerUtil.logException(TAG, e);
        }
        return json;
    }

    //#endregion

    //#region files

    private static File cartDir(String cartGuid) {
        return new File(AppInfo.getApplication().getFilesDir(), "md_cart/" + cartGuid);
    }

    private File itemFile(String itemId) {
        return new File(cartDir(guid), FBYMD5Utils.getStringHash(String.valueOf(itemId)) + ".json");
    }

    /** Writes item to its file under the cart's guid. */
    public void saveItemToFile(MDCartItem item) {
        if (item == null) {
            return;
        }
        File file = itemFile(item.itemId);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(item.toFullJson().toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LoggerUtil.logException(TAG, e);
        }
    }

    /** Replaces the items in memory with those saved under cartGuid. */
    public void restoreCart(String cartGuid) {
        if (TextUtils.isEmpty(cartGuid)) {
            return;
        }
        File[] files = cartDir(cartGuid).listFiles();
        ArrayList<MDCartItem> restored = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                try {
                    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    restored.add(MDCartItem.fromFullJson(new JSONObject(text)));
                } catch (Exception e) {
                    LoggerUtil.logException(TAG, e);
                }
            }
        }
        synchronized (items) {
            items.clear();
            items.addAll(restored);
        }
        guid = cartGuid;
        PersistData.instance().putString(GUID_KEY, guid);
        Log.i(TAG, "restored " + restored.size() + " items of cart " + cartGuid);
    }

    /** Deletes the saved items and empties the cart. */
    public void clearCartCache() {
        deleteRecursively(cartDir(guid));
        clearCartInstance();
    }

    /** Empties the cart in memory and starts a new cart guid. */
    public void clearCartInstance() {
        synchronized (items) {
            items.clear();
        }
        extraItem = null;
        isLoaded = false;
        newGuid();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** The thumbnail of the current product when one is set, else the saved preview image. */
    public String getPreviewPath() {
        return previewPath != null && !previewPath.isEmpty() ? previewPath : previewImagePath();
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    private String previewImagePath() {
        return new File(AppInfo.getApplication().getFilesDir(), "md_cart/preview.png").getAbsolutePath();
    }

    /** Saves bitmap as the product preview image (PNG, at getPreviewPath()). */
    public void savePreviewBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File file = new File(previewImagePath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LoggerUtil.logException(TAG, e);
        }
    }

    public void setPreviewImage(Bitmap bitmap) {
        savePreviewBitmap(bitmap);
    }

    //#endregion

    /** The upload state of an item's photo. */
    public static class SelectedPhoto implements Serializable {
        public String uploadTime;
        public Source source;
        public String uploadCartId = "";
        public String guid = "";
        public String uploadedCompleteTime;
        private boolean uploadCompleted;
        /** The server preview of the photo (guid and datetime) and whether both came back. */
        public String previewGuid;
        public String previewDatetime;
        public boolean previewReady;

        public boolean isUploadCompleted() {
            return uploadCompleted;
        }

        public void setUploadCompleted(boolean uploadCompleted) {
            this.uploadCompleted = uploadCompleted;
        }

        /** An upload counts once it completed with an upload time and a guid. */
        public boolean isUploaded() {
            return uploadCompleted && !TextUtils.isEmpty(uploadTime) && !TextUtils.isEmpty(guid);
        }

        /** Forgets a finished upload (its completion and guid), before the photo is uploaded again. */
        public void refresh() {
            uploadCompleted = false;
            uploadedCompleteTime = null;
            guid = "";
        }
    }

    /** One photo in the cart, with its count and edit meta per size (sku). */
    public static class MDCartItem implements Serializable {
        public String itemId;
        public String photoId;
        public String guid;
        public String uri;
        public String uriFallBack;
        public String previewPath;
        public String lowResUri;
        public String photoName;
        public String mimeType;
        public String imageSize;
        public String imageCheckSum;
        public String fileSize;
        public long photoCreateTime;
        public long lastModified;
        public Source source = Source.Local;
        public SelectedPhoto selectedPhoto = new SelectedPhoto();
        public int imageWidth;
        public int imageHeight;
        public int clientOrientation = -1;
        public int productTypeId;
        public String cartIdx = "";
        public String sourceItemId;
        public String extraPhotoId;
        public String templateId;
        public String bindItemIdForOriginPhoto;
        public boolean isFakeForUploadOriginPhoto;
        public boolean isSlazzer;
        public boolean isDuplicate;
        /** The size (sku) a duplicate's extra copies are ordered under. */
        public String addCopySku;
        public boolean isSamplePhoto;
        public boolean isJustForPreview;
        public boolean isJustForUpsell;
        public boolean isRendered;
        public boolean isSelected;
        /** 1 when the photo is too small for its print, 0 when not, -1 when not checked. */
        public int lowResLevel = -1;
        public WDFaceResult faceResult;
        public MD_UPSELL_TYPE upsellType;
        public String categoryIdForReorder;
        public String optionIdForReorder;
        public String xmlPathForReorder;
        public String captionForReorder;
        /** The count of each size (sku). */
        public final LinkedHashMap<String, Integer> quantities = new LinkedHashMap<>();
        /** The edit meta of each size (sku). */
        public final HashMap<String, PhotoEditHelperBase.ImageMeta> metaMap = new HashMap<>();
        /** The background id of each size (sku). */
        public final HashMap<String, Object> backgroundMap = new HashMap<>();
        /** The print finish ("MATTE" or "GLOSSY") of each size (sku). */
        public final HashMap<String, String> finishMap = new HashMap<>();
        /** The size last picked for this item. */
        public String lastSelectSize;
        /** The item's index in its product (as "##0", "##1", ...), joined to the sku key to name it. */
        public String index = "";

        public MDCartItem() {
        }

        static String itemIdOf(Photo photo, String path) {
            String key = !TextUtils.isEmpty(photo.id) ? photo.id : path;
            return FBYMD5Utils.getStringHash(photo.from + ":" + key);
        }

        public String getItemId() {
            return itemId;
        }

        public String getItemID() {
            return itemId;
        }

        public String getPhotoId() {
            return photoId;
        }

        public void setPhotoId(String photoId) {
            this.photoId = photoId;
        }

        public String getGuid() {
            return selectedPhoto.guid;
        }

        public String getPreviewPath() {
            return previewPath;
        }

        public String getFallbackUri() {
            return uriFallBack;
        }

        public WDFaceResult getFaceResult() {
            return faceResult;
        }

        public boolean hasFaceResult() {
            return faceResult != null;
        }

        public void setUri(String uri, String itemId) {
            this.uri = uri;
            this.itemId = itemId;
        }

        public void setRendered(boolean rendered) {
            isRendered = rendered;
        }

        public void setJustForPreview(boolean justForPreview) {
            isJustForPreview = justForPreview;
        }

        /**
         * Records the upsell product this item is picked for: the current product's type and its product type id (which
         * names the upload's category, toUploadPhoto).
         */
        public void updateUpsellInfo() {
            if (MDUpsellManager.getInstance().getCurrentProduct() != null) {
                upsellType = MDUpsellManager.getInstance().getCurrentProduct().getUpsellType();
                productTypeId = MDUpsellSourceKt.getUpsellProductTypeId(MDUpsellManager.getInstance().getCurrentProduct());
            }
        }

        public void setImageSize(int width, int height, boolean save) {
            imageWidth = width;
            imageHeight = height;
            if (save) {
                MDCart.getInstance().saveItemToFile(this);
            }
        }

        //#region sizes

        public void setCount(int count, String sku) {
            if (sku != null) {
                quantities.put(sku, count);
            }
        }

        public void setQuantity(int count, String sku) {
            setCount(count, sku);
        }

        public int getSizeCount(String sku) {
            Integer count = sku == null ? null : quantities.get(sku);
            return count == null ? 0 : count;
        }

        public int getQuantity(String sku) {
            return getSizeCount(sku);
        }

        public int getTotalCount() {
            int total = 0;
            for (Integer count : quantities.values()) {
                total += count == null ? 0 : count;
            }
            return total;
        }

        /** The sizes (skus) this item has a count for, in the order set. */
        public ArrayList<String> getCountKeys() {
            return new ArrayList<>(quantities.keySet());
        }

        public ArrayList<String> getSizeKeys() {
            return getCountKeys();
        }

        /** The sizes (skus) this item has edit meta for. */
        public ArrayList<String> getPhotoEditKeys() {
            return new ArrayList<>(metaMap.keySet());
        }

        public void setSizeWithMeta(String sku, int count, PhotoEditHelperBase.ImageMeta meta) {
            setCount(count, sku);
            if (sku != null) {
                metaMap.put(sku, meta);
            }
        }

        /** Sets the count of size sku with the edit meta that helper holds (none without a helper). */
        public void setSizeWithHelper(String sku, int count, PhotoEditHelperBase helper) {
            setSizeWithMeta(sku, count, helper == null ? null : helper.getImageMeta());
        }

        /**
         * Keeps the placement that helper holds (its imageMeta) as the edit meta of size sku, in the form that
         * mergeMeta reads back: the offset in fractions of the base rect, the scale as a ratio to the base scale (the
         * base is getImageMeta, which a My Deals helper builds afresh: the photo fitted in its frame); its count stays.
         */
        public void storeEditMeta(String sku, PhotoEditHelperBase helper) {
            if (sku != null && helper != null) {
                PhotoEditHelperBase.ImageMeta base = helper.getImageMeta(), meta = new PhotoEditHelperBase.ImageMeta(helper.imageMeta);
                meta.offsetX = (meta.offsetX - base.offsetX) / base.rect.width();
                meta.offsetY = (meta.offsetY - base.offsetY) / base.rect.height();
                meta.scale = meta.scale / base.scale;
                metaMap.put(sku, meta);
            }
        }

        public PhotoEditHelperBase.ImageMeta getSizeMeta(String sku) {
            return sku == null ? null : metaMap.get(sku);
        }

        public PhotoEditHelperBase.ImageMeta getMeta(String sku) {
            return getSizeMeta(sku);
        }

        public PhotoEditHelperBase.ImageMeta getEditMeta(String sku) {
            return getSizeMeta(sku);
        }

        public PhotoEditHelperBase.ImageMeta getImageMeta(String sku) {
            return getSizeMeta(sku);
        }

        /** Takes sku out of the item: its count, edit meta, background and finish. */
        public void removeFinish(String sku) {
            quantities.remove(sku);
            metaMap.remove(sku);
            backgroundMap.remove(sku);
            finishMap.remove(sku);
        }

        public void setFinish(String sku, String finish) {
            if (sku != null) {
                finishMap.put(sku, finish);
            }
        }

        public String getFinish(String sku) {
            return sku == null ? null : finishMap.get(sku);
        }

        public void removeSlot(String sku) {
            removeFinish(sku);
        }

        public void clearMeta() {
            metaMap.clear();
        }

        /** The sizes (skus) of this item that the product type has slots in: all of its sizes for its own type. */
        public ArrayList<String> getSlotsForType(MD_UPSELL_TYPE type) {
            return upsellType == null || upsellType == type ? getCountKeys() : new ArrayList<>();
        }

        public ArrayList<String> getSlotsForType(String type) {
            for (MD_UPSELL_TYPE t : MD_UPSELL_TYPE.values()) {
                if (t.value.equals(type) || t.name().equals(type)) {
                    return getSlotsForType(t);
                }
            }
            return new ArrayList<>();
        }

        //#endregion

        /** Sample photos and items already holding a face result detect no faces again. */
        public boolean skipsFaceDetection() {
            return isSamplePhoto || faceResult != null;
        }

        /** Lays the bitmap in helper with this item's face result, at the default placement. */
        public void initEditInfo(MDPhotoEditHelper helper, PhotoEditHelperBase.BitmapObject bitmapObject) {
            helper.setBitmap(bitmapObject);
            helper.faceResult = faceResult;
            helper.applyMeta(helper.getImageMeta());
        }

        /**
         * An edit helper for size sku: the bitmap laid in a frame of frameSize shown at viewSize, with the
         * size's saved edit meta, or the default placement when it has none.
         */
        public MDPhotoEditHelper createEditHelperWithFrame(String sku, SizeF frameSize, SizeF viewSize, PhotoEditHelperBase.BitmapObject bitmapObject) {
            MDPhotoEditHelper helper = new MDPhotoEditHelper();
            helper.frameSize = frameSize;
            helper.viewSize = viewSize;
            helper.containerSize = viewSize;
            // the helper's photo rect is laid in its canvas (getFrameBounds), the view
            helper.canvasSize = viewSize;
            helper.setBitmap(bitmapObject);
            helper.faceResult = faceResult;
            PhotoEditHelperBase.ImageMeta meta = getSizeMeta(sku);
            helper.applyMeta(meta != null ? meta : helper.createMeta());
            return helper;
        }

        public MDPhotoEditHelper createEditHelper(String sku, float frameWidth, float frameHeight, SizeF viewSize, PhotoEditHelperBase.BitmapObject bitmapObject) {
            return createEditHelperWithFrame(sku, new SizeF(frameWidth, frameHeight), viewSize, bitmapObject);
        }

        public MDPhotoEditHelper createPhotoEditHelper(String sku, SizeF frameSize, SizeF viewSize, PhotoEditHelperBase.BitmapObject bitmapObject) {
            return createEditHelperWithFrame(sku, frameSize, viewSize, bitmapObject);
        }

        /** Square within 10%; a square photo is neither landscape nor portrait. */
        public boolean isSquare() {
            if (imageHeight == 0) {
                return false;
            }
            float ratio = (float) imageWidth / imageHeight;
            return ratio >= 0.9f && ratio <= 1.1f;
        }

        public boolean isLandscape() {
            return !isSquare() && imageWidth > imageHeight;
        }

        public boolean isPortrait() {
            return !isSquare() && imageWidth < imageHeight;
        }

        public UniquePhotoId getUniquePhotoId() {
            return new UniquePhotoId(source, photoId, previewPath, uri);
        }

        public UploadPhoto toUploadPhoto() {
            return MDProductJsonManager.INSTANCE.toUploadPhoto(this);
        }

        //#region json

        /** The item as the order sends it: ids, upload state and each size with its count and edit meta. */
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("itemID", itemId);
            json.put("photo_id", photoId);
            json.put("guid", selectedPhoto.guid);
            json.put("itemUploadTime", selectedPhoto.uploadTime);
            json.put("itemSource", String.valueOf(source == null ? Source.Local.ordinal() : source.ordinal()));
            json.put("isSlazzerPhoto", isSlazzer);
            json.put("is_duplicate", isDuplicate);
            json.putOpt("add_copy_sku", addCopySku);
            json.put("CartIdx", cartIdx);
            JSONObject sizes = new JSONObject();
            for (String sku : quantities.keySet()) {
                JSONObject size = new JSONObject();
                size.put("count", getSizeCount(sku));
                putMeta(size, metaMap.get(sku));
                Object background = backgroundMap.get(sku);
                if (background != null) {
                    size.put("bg_id", background);
                }
                size.putOpt("finish", finishMap.get(sku));
                sizes.put(sku, size);
            }
            json.put("sizes", sizes);
            return json;
        }

        private static void putMeta(JSONObject json, PhotoEditHelperBase.ImageMeta meta) throws JSONException {
            if (meta == null) {
                return;
            }
            json.put("relativeZoom", meta.relativeZoom);
            json.put("rotate", meta.rotation);
            json.put("relativeOffsetX", meta.relativeOffsetX);
            json.put("relativeOffsetY", meta.relativeOffsetY);
            json.put("flipped", meta.flipped);
            json.put("flippedV", meta.flippedV);
            json.put("grayed", meta.filterEffect == 1);
            json.put("bdr", meta.getBorder());
        }

        private static PhotoEditHelperBase.ImageMeta readMeta(JSONObject json) {
            if (!json.has("relativeZoom")) {
                return null;
            }
            PhotoEditHelperBase.ImageMeta meta = new PhotoEditHelperBase.ImageMeta();
            meta.relativeZoom = (float) json.optDouble("relativeZoom", 1);
            meta.rotation = (float) json.optDouble("rotate", 0);
            meta.relativeOffsetX = (float) json.optDouble("relativeOffsetX", 0);
            meta.relativeOffsetY = (float) json.optDouble("relativeOffsetY", 0);
            meta.flipped = json.optBoolean("flipped");
            meta.flippedV = json.optBoolean("flippedV");
            meta.filterEffect = json.optBoolean("grayed") ? 1 : 0;
            meta.setBorder((float) json.optDouble("bdr", 0));
            return meta;
        }

        /** The item as its cache file keeps it: toJson() and the local paths and state. */
        public JSONObject toFullJson() throws JSONException {
            JSONObject json = toJson();
            json.put("uri", uri);
            json.put("uriFallBack", uriFallBack);
            json.put("preview", previewPath);
            json.put("lowResUri", lowResUri);
            json.put("photoName", photoName);
            json.put("imageWidth", imageWidth);
            json.put("imageHeight", imageHeight);
            json.put("clientOrientation", clientOrientation);
            json.put("uploadCompleted", selectedPhoto.isUploadCompleted());
            json.put("itemUploadCartID", selectedPhoto.uploadCartId);
            json.put("upsellType", upsellType == null ? null : upsellType.name());
            json.put("isJustForPreview", isJustForPreview);
            json.put("isSamplePhoto", isSamplePhoto);
            json.put("sourceItemId", sourceItemId);
            return json;
        }

        public static MDCartItem fromFullJson(JSONObject json) {
            return new MDCartItem(json);
        }

        /** An item read back from its toFullJson(); an empty item when json is null. */
        public MDCartItem(JSONObject json) {
            if (json == null) {
                return;
            }
            MDCartItem item = this;
            item.itemId = json.optString("itemID");
            item.photoId = json.optString("photo_id", null);
            item.selectedPhoto.guid = json.optString("guid");
            item.selectedPhoto.uploadTime = json.optString("itemUploadTime", null);
            item.selectedPhoto.uploadCartId = json.optString("itemUploadCartID");
            item.selectedPhoto.setUploadCompleted(json.optBoolean("uploadCompleted"));
            int source = json.optInt("itemSource", Source.Local.ordinal());
            item.source = source >= 0 && source < Source.values().length ? Source.values()[source] : Source.Local;
            item.selectedPhoto.source = item.source;
            item.isSlazzer = json.optBoolean("isSlazzerPhoto");
            item.isDuplicate = json.optBoolean("is_duplicate");
            item.addCopySku = json.optString("add_copy_sku", null);
            item.cartIdx = json.optString("CartIdx");
            item.uri = json.optString("uri", null);
            item.uriFallBack = json.optString("uriFallBack", null);
            item.previewPath = json.optString("preview", null);
            item.lowResUri = json.optString("lowResUri", null);
            item.photoName = json.optString("photoName", null);
            item.imageWidth = json.optInt("imageWidth");
            item.imageHeight = json.optInt("imageHeight");
            item.clientOrientation = json.optInt("clientOrientation", -1);
            String type = json.optString("upsellType", "");
            for (MD_UPSELL_TYPE t : MD_UPSELL_TYPE.values()) {
                if (t.name().equals(type)) {
                    item.upsellType = t;
                }
            }
            item.isJustForPreview = json.optBoolean("isJustForPreview");
            item.isSamplePhoto = json.optBoolean("isSamplePhoto");
            item.sourceItemId = json.optString("sourceItemId", null);
            JSONObject sizes = json.optJSONObject("sizes");
            if (sizes != null) {
                for (java.util.Iterator<String> it = sizes.keys(); it.hasNext(); ) {
                    String sku = it.next();
                    JSONObject size = sizes.optJSONObject(sku);
                    if (size == null) {
                        continue;
                    }
                    item.setCount(size.optInt("count"), sku);
                    PhotoEditHelperBase.ImageMeta meta = readMeta(size);
                    if (meta != null) {
                        item.metaMap.put(sku, meta);
                    }
                    if (size.has("bg_id")) {
                        item.backgroundMap.put(sku, size.opt("bg_id"));
                    }
                    if (size.has("finish")) {
                        item.setFinish(sku, size.optString("finish"));
                    }
                }
            }
        }

        //#endregion
    }
}
