/*
 * DynamicItem models one customised product design: template and layout names, photos placed in
 * named slots, captions for text slots, cart items, per-sku quantities and candidate strings. An
 * item is built from defaults, from a JSON object, or from a Parcel, and is written back out with
 * toJson and writeToParcel. The layout is not stored but fetched on demand from the
 * DynamicPCUManager singleton using templateName and layoutId, so hasPhotos, countFilledPhotos,
 * isComplete, assignPhotoSlots and isCaptionValid all depend on those two fields being set first,
 * typically through setTemplateAndLayout. addPhoto and syncCartItems reach into the shared MDCart,
 * and copyFrom records its new layout in DynamicItemManager.tempItems.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.screens.mydeals.upsell.ItemInfo;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The no-argument and JSON constructors create every list and map, while DynamicItem(int) creates
 * none, so methods that use photos, captions, cartItems, quantities or candidates without a null
 * check expect an instance built by one of the first two constructors.
 */
public class DynamicItem implements Parcelable {
    /**
     * Returns null when the key has no entry; the map is filled from the JSON "candidates" object,
     * from the parcel, or by copyFrom and copy.
     */
    public final String getCandidate(String key) {
        return this.candidates.get(key);
    }

    /**
     * Opaque string carried through JSON key "properties", the parcel, copyFrom and copy without
     * being read here.
     */
    public String properties;

    /**
     * Reads the count stored under this item's own skuKey; a null map or a missing entry both give
     * 0, so a result of 0 does not tell an unset quantity from a stored zero.
     */
    public final int getQuantity() {
        if (quantities == null || !quantities.containsKey(skuKey)) {
            return 0;
        }
        return quantities.get(skuKey);
    }

    /**
     * Same lookup as getQuantity but for an explicit sku; an empty or null sku short-circuits to 0
     * before the map is touched.
     */
    public final int getQuantityFor(String sku) {
        if (!TextUtils.isEmpty(sku) && quantities != null && quantities.containsKey(sku)) {
            return quantities.get(sku);
        }
        return 0;
    }

    /**
     * Counts layout slots whose photo has a non-empty photoId, so a photo entry with an empty id
     * does not count. An empty templateName gives -1 and a missing layout gives 0. Example: a
     * layout with slots A, B and C, and photos for A with id "p1" and B with id "", returns 1.
     */
    public final int countFilledPhotos() {
        if (TextUtils.isEmpty(templateName)) { // invalid template
            return -1;
        }
        DynamicLayout layout = getLayout();
        if (layout == null) {
            return 0;
        }
        int counter = 0;
        for (DynamicPhotoSlot photoSlot : layout.photoSlots) {
            DynamicPhoto photo = getPhotoBySlot(photoSlot.slotName);
            if (photo != null && !TextUtils.isEmpty(photo.photoId)) {
                counter += 1;
            }
        }
        return counter;
    }

    /**
     * Returns the first caption whose slot equals slotName; TextUtils.equals also matches when
     * both are null. addCaption keeps one caption per slot, so the first match is normally the
     * only one.
     */
    public final DynamicCaption findCaption(String slotName) {
        if (captions == null || captions.size() <= 0) {
            return null;
        }

        for (DynamicCaption caption : captions) {
            if (TextUtils.equals(slotName, caption.getSlot())) {
                return caption;
            }
        }
        return null;
    }

    /////////////////////////////////
    //// caption utilities
    /////////////////////////////////
    public final DynamicCaption getFirstCaption() {
        if (captions == null || captions.size() <= 0) {
            return null;
        }
        return captions.get(0);
    }

    /////////////////////////////////
    //// photo utilities
    /////////////////////////////////
    public final DynamicPhoto getFirstPhoto () {
        if (photos == null || photos.size() <= 0) {
            return null;
        }
        return photos.get(0);
    }

    /**
     * A missing layout gives false and a layout without photo slots gives true even when photos is
     * empty. Otherwise any photo at all is enough; neither slot names nor photo ids are checked,
     * unlike isComplete.
     */
    public final boolean hasPhotos() {
        DynamicLayout dynamicLayout = getLayout();
        if (dynamicLayout == null) {
            return false;
        }
        if (!dynamicLayout.hasPhotoSlots()) { // no photos needed
            return true;
        }
        if (photos == null || photos.size() <= 0) { // photo array null or size <= 0
            return false;
        }
        return true;
    }

    /**
     * Linear search returning the first photo whose slot equals the argument, or null when photos
     * is null or empty.
     */
    public final DynamicPhoto getPhotoBySlot(String photoSlot) {
        if (photos == null || photos.isEmpty()) {
            return null;
        }
        for (DynamicPhoto photo : photos) {
            if (TextUtils.equals(photoSlot, photo.slot)) {
                return photo;
            }
        }
        return null;
    }

    /**
     * Replaces any photo already in the same slot, so photos keeps at most one entry per slot as
     * long as it is only filled through this method; the new photo goes to the end of the list.
     * Afterwards the shared MDCart entry whose id equals the photo's photoId, if one exists, is
     * marked as rendered.
     */
    public final void addPhoto(DynamicPhoto newPhoto) {
        DynamicPhoto photo = getPhotoBySlot(newPhoto.slot);
        if (photo != null) {
            photos.remove(photo);
        }
        photos.add(newPhoto);
        String photoId = newPhoto.photoId;
        if (!TextUtils.isEmpty(photoId)) {
            MDCart.MDCartItem cartItem = MDCart.getInstance().findItemById(photoId);
            if (cartItem != null) {
                cartItem.isRendered = true;
            }
        }
    }

    //////////////////////////////////
    /// cart item utilities
    //////////////////////////////////
    public final MDCart.MDCartItem getFirstCartItem() {
        if (cartItems == null || cartItems.size() <= 0) {
            return null;
        }
        return cartItems.get(0);
    }

    /**
     * Finds the first photo in the given slot and then matches its photoId against the itemId of
     * this item's cart items through getCartItemByName. slotName must be non-null because equals
     * is called on it.
     */
    public final MDCart.MDCartItem getCartItemForSlot(String slotName) {
        if (photos == null || photos.isEmpty()) {
            return null;
        }
        for (DynamicPhoto photo : photos) {
            if (slotName.equals(photo.slot)) {
                return getCartItemByName(photo.photoId);
            }
        }
        return null;
    }

    /**
     * Matches itemId exactly against each cart item's photoId field, in contrast to
     * getCartItemByName, which compares against itemId and ignores case.
     */
    public final MDCart.MDCartItem getCartItemById(String itemId) {
        if (cartItems == null || cartItems.isEmpty() || TextUtils.isEmpty(itemId)) {
            return null;
        }
        for (MDCart.MDCartItem cartItem : cartItems) {
            if (TextUtils.equals(itemId, cartItem.photoId)) {
                return cartItem;
            }
        }
        return null;
    }

    /**
     * Case-insensitive match of itemName against each cart item's itemId; getCartItemForSlot
     * passes a photo id here.
     */
    public final MDCart.MDCartItem getCartItemByName(String itemName) {
        if (cartItems == null || cartItems.isEmpty() || TextUtils.isEmpty(itemName)) {
            return null;
        }
        for (MDCart.MDCartItem cartItem : cartItems) {
            if (itemName.equalsIgnoreCase(cartItem.itemId)) {
                return cartItem;
            }
        }
        return null;
    }

    /**
     * Removes at most one caption with the same slot and appends the new one, so replacing a
     * caption moves it to the end of the list. The loop breaks right after the remove, which keeps
     * the for-each iterator from being advanced over the changed list. When captions is null the
     * caption is dropped.
     */
    public final void addCaption(DynamicCaption caption) {
        if (captions != null) {
            if (captions.size() > 0) {
                for (DynamicCaption cap : captions) {
                    if (TextUtils.equals(caption.getSlot(), cap.getSlot())) {
                        captions.remove(cap);
                        break;
                    }
                }
            }
            captions.add(caption);
        }
    }

    /**
     * Appends without checking for an existing entry, so the same cart item can appear twice.
     */
    public final void addCartItem(MDCart.MDCartItem cartItem) {
        cartItems.add(cartItem);
    }

    //////////////////////////////////////
    //// template & layout utilities
    //////////////////////////////////////
    public final DynamicLayout getLayout() {
        // Looked up again on every call from the manager's current state by templateName and
        // layoutId; a null result is logged with the template name and returned to the caller,
        // which treats it as "no layout".
        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(templateName, layoutId);
        if (layout == null) {
            Log.e("template error ", "getLayout for " + templateName);
        }
        return layout;
    }

    // give photos whose slot is not in the layout the first slot no photo uses yet
    public final void assignPhotoSlots() {
        DynamicLayout layout = getLayout();
        if (layout == null) {
            return;
        }
        for (DynamicPhoto photo : photos) {
            // Example: layout slots A, B and C with photos in slots A, X and Y. X is outside the
            // layout and gets B, the first slot no photo holds; Y then sees B taken and gets C.
            // Because the inner check scans the live photos list, each assignment counts for the
            // photos after it. When every layout slot is taken the photo's slot becomes "".
            if (!CollectionsKt.any(layout.photoSlots, (DynamicPhotoSlot layoutSlot) -> TextUtils.equals(layoutSlot.slotName, photo.slot))) {
                String slotName = "";
                for (DynamicPhotoSlot photoSlot : layout.photoSlots) {
                    if (!CollectionsKt.any(photos, (DynamicPhoto other) -> TextUtils.equals(other.slot, photoSlot.slotName))) {
                        slotName = photoSlot.slotName;
                        break;
                    }
                }
                photo.slot = slotName;
            }
        }
    }

    /**
     * Sets both names before calling getLayout, which reads them. Captions are only seeded from
     * the layout's text slots when the item has none yet, so switching layouts keeps existing
     * captions and their slot names.
     */
    public final void setTemplateAndLayout(String name, String layout) {
        templateName = name;
        layoutId = layout;
        DynamicLayout dynamicLayout = getLayout();
        if (captions.isEmpty() && dynamicLayout != null) {
            ArrayList<RichCaptionSlot> textSlots = dynamicLayout.textSlots;
            if (textSlots != null && textSlots.size() > 0) {
                // get all the caption slot from current layout and add them to captions
                for (RichCaptionSlot rich : textSlots) {
                    // Each text slot becomes a caption built against the current template;
                    // addCaption keeps only one caption per slot, so two text slots with the same
                    // name yield a single caption.
                    addCaption(new DynamicCaption(rich, DynamicPCUManager.getInstance().getTemplate(templateName)));
                }
            }
        }
    }

    public ArrayList<DynamicCaption> captions;
    public ArrayList<MDCart.MDCartItem> cartItems;
    public String color;
    /**
     * Maps a sku key to its ordered count; getQuantity and setQuantity use the entry for skuKey,
     * getQuantityFor and setQuantityFor use any key.
     */
    public HashMap<String, Integer> quantities;
    public String designId;
    public String designName;
    /**
     * The item's own slot list read from JSON "photo_slots"; layout-based checks such as
     * isComplete use the layout's photoSlots instead.
     */
    public ArrayList<DynamicPhotoSlot> photoSlots;
    public DynamicTemplate dynamicTemplate;
    public String seriesPcuGroupId;
    public String seriesPcuSelectId;
    public boolean locked;
    public String pngSlotColor;
    public String selectedStyleId;
    /**
     * When true, isComplete returns true at once without looking at the layout or photos; it
     * survives copy() but is not written to the parcel or JSON.
     */
    public boolean filled;
    public boolean pending;
    public String size;
    public String type;
    public boolean processed;
    public String cachedKey;
    /** The image task (such as a generated image) running for this item; null when none. */
    public String imageBizTask;
    /** Whether a centred caption's text is kept the same on every page of the design. */
    public boolean syncAllPages;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to either side must
     * be mirrored in the other. Fields that are not written, such as cartItems, photoSlots,
     * designId, dynamicTemplate, locked and filled, keep the defaults of the no-argument
     * constructor; copy() sets several of them again by hand.
     */
    public static final Parcelable.Creator<DynamicItem> CREATOR = new Parcelable.Creator<DynamicItem>() {
        @Override
        public DynamicItem createFromParcel(Parcel source) {
            // The no-argument constructor already creates every list and map, so the null checks
            // below pass and the typed lists are read into empty collections; its time-based
            // itemId is replaced by the parcelled one.
            DynamicItem dynamicItem = new DynamicItem();
            dynamicItem.templateName = source.readString();
            dynamicItem.groupDefaultTemplate = source.readString();
            dynamicItem.itemId = source.readString();
            dynamicItem.skuKey = source.readString();
            dynamicItem.layoutId = source.readString();
            dynamicItem.backgroundId = source.readString();
            dynamicItem.color = source.readString();
            dynamicItem.pngSlotColor = source.readString();
            dynamicItem.properties = source.readString();
            dynamicItem.seriesPcuGroupId = source.readString();
            dynamicItem.seriesPcuSelectId = source.readString();

            if (dynamicItem.photos == null) {
                dynamicItem.photos = new ArrayList<>();
            }
            source.readTypedList(dynamicItem.photos, DynamicPhoto.CREATOR);

            if (dynamicItem.captions == null) {
                dynamicItem.captions = new ArrayList<>();
            }
            source.readTypedList(dynamicItem.captions, DynamicCaption.CREATOR);
            if (dynamicItem.upsells == null) {
                dynamicItem.upsells = new ArrayList<>();
            }
            source.readTypedList(dynamicItem.upsells, DynamicUpsell.CREATOR);
            if (dynamicItem.candidates == null) {
                dynamicItem.candidates = new HashMap<>();
            }
            // Uses the class loader of HashMap to read the candidates map.
            source.readMap(dynamicItem.candidates, HashMap.class.getClassLoader());

            // Quantities are stored as a count followed by that many key and value pairs, matching
            // the loop in writeToParcel.
            int size = source.readInt();
            for (int i = 0; i < size; i++) {
                dynamicItem.quantities.put(source.readString(), source.readInt());
            }
            dynamicItem.size = source.readString();
            dynamicItem.type = source.readString();
            dynamicItem.selectedStyleId = source.readString();
            return dynamicItem;
        }

        @Override
        public DynamicItem[] newArray(int size) {
            return new DynamicItem[size];
        }
    };
    public String groupDefaultTemplate;
    public ArrayList<DynamicUpsell> upsells;
    /**
     * String candidates keyed by name, read through getCandidate; copyFrom and copy refill this
     * map in place.
     */
    public HashMap<String, String> candidates;
    public String layoutId;
    /**
     * Photos of this item, each tied to a slot by its slot field.
     */
    public ArrayList<DynamicPhoto> photos;
    public String skuKey;
    public String templateName;
    public String itemId;
    public String backgroundId;

    /**
     * Builds an empty item whose collections exist but hold nothing, with empty template, sku,
     * layout and background names and a fresh id from the current time; selectedStyleId and
     * cachedKey start as null.
     */
    public DynamicItem() {
        this.groupDefaultTemplate = "";
        this.filled = false;
        this.upsells = new ArrayList<>();
        this.candidates = new HashMap<>();
        this.locked = false;
        this.cartItems = new ArrayList<>();
        this.photos = new ArrayList<>();
        this.captions = new ArrayList<>();
        this.quantities = new HashMap<>();
        this.photoSlots = new ArrayList<>();
        new ArrayList<>();
        this.dynamicTemplate = null;
        this.seriesPcuGroupId = "";
        this.seriesPcuSelectId = "";
        this.selectedStyleId = null;
        this.pending = false;
        this.processed = false;
        this.cachedKey = null;
        // Each new item gets a hash of the creation time as its id; two items made within the same
        // millisecond receive equal ids.
        this.itemId = getItemIDByTime();
        this.templateName = "";
        this.skuKey = "";
        this.layoutId = "";
        this.backgroundId = "";
        this.upsells.clear();
        this.candidates.clear();
    }

    /**
     * Starts from the same defaults as the no-argument constructor and then overwrites them from
     * JSON. optString gives "" for a missing key, so absent string fields become "" and not null,
     * including selectedStyleId and itemId; no time-based id is generated here. Each collection is
     * cleared and refilled only when its key is present, and entries that are not JSON objects are
     * skipped.
     */
    public DynamicItem(JSONObject json) {
        this.groupDefaultTemplate = "";
        this.filled = false;
        this.upsells = new ArrayList<>();
        this.candidates = new HashMap<>();
        this.locked = false;
        this.cartItems = new ArrayList<>();
        this.photos = new ArrayList<>();
        this.captions = new ArrayList<>();
        this.quantities = new HashMap<>();
        this.photoSlots = new ArrayList<>();
        new ArrayList<>();
        this.dynamicTemplate = null;
        this.seriesPcuGroupId = "";
        this.seriesPcuSelectId = "";
        this.selectedStyleId = null;
        this.pending = false;
        this.processed = false;
        this.cachedKey = null;
        this.templateName = json.optString("template");
        this.groupDefaultTemplate = json.optString("group_default_template");
        this.color = json.optString("color");
        this.pngSlotColor = json.optString("png_slot_color");
        this.itemId = json.optString("uid");
        this.skuKey = json.optString("sku_key");
        this.layoutId = json.optString("layout_id");
        this.backgroundId = json.optString("background_id");
        this.properties = json.optString("properties");
        this.seriesPcuGroupId = json.optString("series_pcu_group_id");
        this.seriesPcuSelectId = json.optString("series_pcu_select_id");
        this.selectedStyleId = json.optString("selected_style_id");
        this.size = json.optString("size");
        this.type = json.optString("type");
        // Each photo object yields one DynamicPhoto with its slot, photo id, fake-image flag, an
        // optional "edit" metadata object, and an "edit_map" whose object values are parsed into
        // per-key metadata; non-object values in edit_map are ignored.
        JSONArray photosJson = json.optJSONArray("photos");
        if (photosJson != null) {
            this.photos.clear();
            for (int i = 0; i < photosJson.length(); i++) {
                JSONObject photoJson = photosJson.optJSONObject(i);
                if (photoJson != null) {
                    DynamicPhoto dynamicPhoto = new DynamicPhoto();
                    dynamicPhoto.showFakeImage = false;
                    dynamicPhoto.editMap = new HashMap<>();
                    dynamicPhoto.slot = photoJson.optString("slot");
                    dynamicPhoto.photoId = photoJson.optString("photo_id");
                    dynamicPhoto.showFakeImage = photoJson.optBoolean("show_fake_image");
                    JSONObject editJson = photoJson.optJSONObject("edit");
                    if (editJson != null) {
                        dynamicPhoto.imageMeta = dynamicPhoto.parseImageMeta(editJson);
                    }
                    JSONObject editMapJson = photoJson.optJSONObject("edit_map");
                    if (editMapJson != null) {
                        Iterator<String> editKeys = editMapJson.keys();
                        while (editKeys.hasNext()) {
                            String editKey = editKeys.next();
                            JSONObject entryJson = editMapJson.optJSONObject(editKey);
                            if (entryJson != null) {
                                dynamicPhoto.editMap.put(editKey, dynamicPhoto.parseImageMeta(entryJson));
                            }
                        }
                    }
                    this.photos.add(dynamicPhoto);
                }
            }
        }
        // Every field of a new slot is reset before parsing, so keys missing from the JSON leave
        // these defaults in place.
        JSONArray photoSlotsJson = json.optJSONArray("photo_slots");
        if (photoSlotsJson != null) {
            this.photoSlots.clear();
            for (int i = 0; i < photoSlotsJson.length(); i++) {
                JSONObject slotJson = photoSlotsJson.optJSONObject(i);
                if (slotJson != null) {
                    DynamicPhotoSlot dynamicPhotoSlot = new DynamicPhotoSlot(0);
                    dynamicPhotoSlot.slotName = "";
                    dynamicPhotoSlot.slotX = 0.0F;
                    dynamicPhotoSlot.slotY = 0.0F;
                    dynamicPhotoSlot.slotWidth = 0.0F;
                    dynamicPhotoSlot.slotHeight = 0.0F;
                    dynamicPhotoSlot.addImageScale = 1.0F;
                    dynamicPhotoSlot.margins = new float[8];
                    dynamicPhotoSlot.offsetX = 0.0F;
                    dynamicPhotoSlot.offsetY = 0.0F;
                    dynamicPhotoSlot.fitInit = false;
                    dynamicPhotoSlot.slazzerPhoto = false;
                    dynamicPhotoSlot.noDrawStroke = false;
                    dynamicPhotoSlot.combineType = null;
                    dynamicPhotoSlot.isSelected = false;
                    dynamicPhotoSlot.isEdited = false;
                    dynamicPhotoSlot.isLocked = false;
                    dynamicPhotoSlot.isReplaced = false;
                    dynamicPhotoSlot.cutoutPillow = false;
                    dynamicPhotoSlot.addPhotoCenterX = 0.0F;
                    dynamicPhotoSlot.addPhotoCenterY = 0.0F;
                    dynamicPhotoSlot.slotName = slotJson.optString("pslotName");
                    // prefer the "*slot" keys, fall back to the short ones
                    String xKey = "xslot";
                    if (!slotJson.has("xslot")) {
                        xKey = "x";
                    }
                    // Example: {"pslotName":"p1","x":0.2,"wslot":0.5} gives slotX 0.2 from the
                    // short key, slotWidth 0.5 from the long key, slotY 0 and slotHeight 1 from
                    // the defaults.
                    dynamicPhotoSlot.slotX = (float) slotJson.optDouble(xKey, 0.0);
                    String yKey = "yslot";
                    if (!slotJson.has("yslot")) {
                        yKey = "y";
                    }
                    dynamicPhotoSlot.slotY = (float) slotJson.optDouble(yKey, 0.0);
                    String widthKey = "wslot";
                    if (!slotJson.has("wslot")) {
                        widthKey = "w";
                    }
                    dynamicPhotoSlot.slotWidth = (float) slotJson.optDouble(widthKey, 1.0);
                    String heightKey = "hslot";
                    if (!slotJson.has("hslot")) {
                        heightKey = "h";
                    }
                    dynamicPhotoSlot.slotHeight = (float) slotJson.optDouble(heightKey, 1.0);
                    dynamicPhotoSlot.needWidth = slotJson.optInt("need_width", 0);
                    dynamicPhotoSlot.needHeight = slotJson.optInt("need_height", 0);
                    dynamicPhotoSlot.mirrorName = slotJson.optString("mirror_name");
                    dynamicPhotoSlot.mirrorEditable = JSONUtil.optBoolean(slotJson, "mirror_editable", false);
                    dynamicPhotoSlot.slotRotate = (float) slotJson.optDouble("slot_rotate", 0.0);
                    dynamicPhotoSlot.maskUrl = slotJson.optString("mask_url");
                    dynamicPhotoSlot.bgFillColor = slotJson.optString("bg_fill_color");
                    dynamicPhotoSlot.fitInit = slotJson.optBoolean("isFitInit");
                    dynamicPhotoSlot.addImageScale = (float) slotJson.optDouble("add_image_scale", 1.0);
                    dynamicPhotoSlot.slazzerPhoto = JSONUtil.optBoolean(slotJson, "slazzer_photo", false);
                    dynamicPhotoSlot.noDrawStroke = JSONUtil.optBoolean(slotJson, "no_draw_stroke", false);
                    dynamicPhotoSlot.combineType = slotJson.optString("combine_type");
                    dynamicPhotoSlot.cutoutPillow = JSONUtil.optBoolean(slotJson, "cutoutpillow", false);
                    // The centre coordinates are only set when the nested object exists and
                    // carries the key, otherwise they stay at 0; a present but non-numeric value
                    // comes back from optDouble as NaN.
                    if (slotJson.has("add_photo_center")) {
                        JSONObject centerJson = slotJson.optJSONObject("add_photo_center");
                        if (centerJson != null && centerJson.has("x")) {
                            dynamicPhotoSlot.addPhotoCenterX = (float) centerJson.optDouble("x");
                        }
                        if (centerJson != null && centerJson.has("y")) {
                            dynamicPhotoSlot.addPhotoCenterY = (float) centerJson.optDouble("y");
                        }
                    }
                    // Slots without a name are parsed but never stored, so they are absent from
                    // photoSlots.
                    if (!TextUtils.isEmpty(dynamicPhotoSlot.slotName)) {
                        this.photoSlots.add(dynamicPhotoSlot);
                    }
                }
            }
        }
        // Each "texts" object is parsed by the DynamicCaption constructor; toJson writes these
        // back under the same key.
        JSONArray textsJson = json.optJSONArray("texts");
        if (textsJson != null) {
            this.captions.clear();
            for (int i = 0; i < textsJson.length(); i++) {
                JSONObject textJson = textsJson.optJSONObject(i);
                if (textJson != null) {
                    this.captions.add(new DynamicCaption(textJson));
                }
            }
        }
        JSONArray cartItemsJson = json.optJSONArray("cartitems");
        if (cartItemsJson != null) {
            this.cartItems.clear();
            for (int i = 0; i < cartItemsJson.length(); i++) {
                JSONObject cartItemJson = cartItemsJson.optJSONObject(i);
                if (cartItemJson != null) {
                    MDCart.MDCartItem cartItem = new MDCart.MDCartItem(cartItemJson);
                    this.cartItems.add(cartItem);
                }
            }
        }
        // Quantities are read as integers; optInt turns a non-numeric value into 0.
        JSONObject quantitiesJson = json.optJSONObject("quantities");
        if (quantitiesJson != null) {
            this.quantities.clear();
            Iterator<String> quantityKeys = quantitiesJson.keys();
            while (quantityKeys.hasNext()) {
                String sku = quantityKeys.next();
                this.quantities.put(sku, quantitiesJson.optInt(sku));
            }
        }
        JSONObject candidatesJson = json.optJSONObject("candidates");
        if (candidatesJson != null) {
            this.candidates.clear();
            Iterator<String> candidateKeys = candidatesJson.keys();
            while (candidateKeys.hasNext()) {
                String candidateKey = candidateKeys.next();
                this.candidates.put(candidateKey, candidatesJson.optString(candidateKey));
            }
        }
    }

    // leaves every field unset
    public DynamicItem(int i) {}

    /**
     * Writes the keys the JSON constructor reads, plus "photo_slots", "texts", "cartitems",
     * "quantities", "candidates", "size" and "type". org.json drops a key whose value is null, so
     * null string fields are left out and not written as null. Upsells, designId, designName and
     * the flags are not written. Any exception is logged and the partly filled object is still
     * returned.
     */
    public final JSONObject toJson() {
        HashMap<String, String> candidates = this.candidates;
        JSONObject result = new JSONObject();
        try {
            result.put("template", this.templateName);
            result.put("group_default_template", this.groupDefaultTemplate);
            result.put("uid", this.itemId);
            result.put("color", this.color);
            result.put("png_slot_color", this.pngSlotColor);
            result.put("sku_key", this.skuKey);
            result.put("layout_id", this.layoutId);
            result.put("background_id", this.backgroundId);
            result.put("properties", this.properties);
            result.put("series_pcu_group_id", this.seriesPcuGroupId);
            result.put("series_pcu_select_id", this.seriesPcuSelectId);
            result.put("selected_style_id", this.selectedStyleId);
            JSONArray photosJson = new JSONArray();
            Iterator<DynamicPhoto> photoIterator = this.photos.iterator();
            while (photoIterator.hasNext()) {
                photosJson.put(photoIterator.next().toJson());
            }
            result.put("photos", photosJson);
            JSONArray photoSlotsJson = new JSONArray();
            Iterator<DynamicPhotoSlot> slotIterator = this.photoSlots.iterator();
            // Slots whose toJson returns null are left out of the array.
            while (slotIterator.hasNext()) {
                JSONObject json = slotIterator.next().toJson();
                if (json != null) {
                    photoSlotsJson.put(json);
                }
            }
            result.put("photo_slots", photoSlotsJson);
            JSONArray textsJson = new JSONArray();
            Iterator<DynamicCaption> captionIterator = this.captions.iterator();
            while (captionIterator.hasNext()) {
                DynamicCaption caption = captionIterator.next();
                JSONObject captionJson;
                try {
                    // Copies each caption's JSON by printing and reparsing it so the output does
                    // not share the caption's own object; if reparsing fails the original object
                    // is put in as is.
                    captionJson = new JSONObject(caption.json.toString());
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                    captionJson = caption.json;
                }
                textsJson.put(captionJson);
            }
            result.put("texts", textsJson);
            JSONArray cartItemsJson = new JSONArray();
            Iterator<MDCart.MDCartItem> cartItemIterator = this.cartItems.iterator();
            while (cartItemIterator.hasNext()) {
                // Cart items are written with toFullJson, and the JSON constructor reads them back
                // through the MDCartItem JSON constructor.
                cartItemsJson.put(cartItemIterator.next().toFullJson());
            }
            result.put("cartitems", cartItemsJson);
            JSONObject quantitiesJson = new JSONObject();
            HashMap<String, Integer> quantities = this.quantities;
            if (quantities != null) {
                for (Map.Entry<String, Integer> entry : quantities.entrySet()) {
                    quantitiesJson.put(entry.getKey(), entry.getValue());
                }
                result.put("quantities", quantitiesJson);
            }
            // new JSONObject(map) builds a fresh object from the current entries of candidates.
            if (candidates != null) {
                result.put("candidates", new JSONObject(candidates));
            }
            result.put("size", this.size);
            result.put("type", this.type);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return result;
    }

    /**
     * Each layout slot needs a photo with a non-empty photoId unless it mirrors another slot and
     * is not editable. Example: slot A with no mirror name and slot B mirroring A with
     * mirrorEditable false; only A needs a photo, so a single photo in A makes the item complete.
     * An empty template name or a missing layout gives false unless filled is set.
     */
    public final boolean isComplete() {
        if (this.filled) {
            return true;
        }
        if (TextUtils.isEmpty(this.templateName)) {
            return false;
        }

        DynamicLayout template = getLayout();
        if (template == null) {
            return false;
        }
        for (DynamicPhotoSlot slot : template.photoSlots) {
            DynamicPhoto photo = getPhotoBySlot(slot.slotName);
            if (TextUtils.isEmpty(slot.mirrorName) || slot.mirrorEditable) {
                if (photo == null || TextUtils.isEmpty(photo.photoId)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Write order defines the parcel format read by CREATOR; the flag argument is not used.
     * quantities must be non-null because its size is written unconditionally.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flag) {
        dest.writeString(this.templateName);
        dest.writeString(this.groupDefaultTemplate);
        dest.writeString(this.itemId);
        dest.writeString(this.skuKey);
        dest.writeString(this.layoutId);
        dest.writeString(this.backgroundId);
        dest.writeString(this.color);
        dest.writeString(this.pngSlotColor);
        dest.writeString(this.properties);
        dest.writeString(this.seriesPcuGroupId);
        dest.writeString(this.seriesPcuSelectId);
        dest.writeTypedList(this.photos);
        dest.writeTypedList(this.captions);
        dest.writeTypedList(this.upsells);
        dest.writeMap(this.candidates);
        // Quantities go out as a count followed by key and value pairs, since the map itself is
        // not written as a map.
        dest.writeInt(this.quantities.size());
        for (Map.Entry<String, Integer> entry : this.quantities.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeInt(entry.getValue());
        }
        dest.writeString(this.size);
        dest.writeString(this.type);
        dest.writeString(this.selectedStyleId);

    }

    /**
     * The bk* locals alias this item's own collections, so the clears and refills below change
     * those objects in place and any holder of a reference sees the new contents. skuKey, itemId,
     * backgroundId, locked and filled are left as they were.
     */
    public final void copyFrom(DynamicItem src) {
        ArrayList<DynamicPhotoSlot> bkPhotoSlots = photoSlots;
        HashMap<String, String> bkCandidates = candidates;
        ArrayList<DynamicUpsell> bkUpsells = upsells;
        ArrayList<DynamicCaption> bkCaptions = captions;

        // Runs first so that captions seeded from the new layout are cleared below and replaced by
        // copies of the source captions.
        setTemplateAndLayout(src.templateName, src.layoutId);

        MDUpsellManager upsellManager = MDUpsellManager.getInstance();
        DynamicItemManager itemManager = DynamicItemManager.getInstance();
        MDProductFactory.MDProductInfo productInfo = upsellManager.getCurrentProduct();

        if (productInfo != null) {
            MDProductFactory.MDSKUInfo skuInfo = productInfo.getFirstSku();
            if (skuInfo != null) {
                ArrayList<ItemInfo> sizeList = skuInfo.sizeList;

                if (sizeList != null) {
                    for (ItemInfo itemInfo : sizeList) {
                        if (TextUtils.equals(itemInfo.sku, skuKey) && !TextUtils.isEmpty(itemInfo.shape)) {
                            // Records the new layout under the shape of the first size whose
                            // sku matches this item's own skuKey, which copyFrom leaves
                            // unchanged.
                            itemManager.tempItems.put(itemInfo.shape, layoutId);
                            break;
                        }
                    }
                }
            }
        }

        groupDefaultTemplate = src.groupDefaultTemplate;
        color = src.color;
        pngSlotColor = src.pngSlotColor;

        HashMap<String, Integer> srcQuantities = src.quantities;
        HashMap<String, Integer> dstQuantities = this.quantities;

        if (srcQuantities != null) {
            dstQuantities.clear();
            dstQuantities.putAll(srcQuantities);
        }

        designId = src.designId;
        designName = src.designName;
        dynamicTemplate = src.dynamicTemplate;

        properties = src.properties;
        seriesPcuGroupId = src.seriesPcuGroupId;
        seriesPcuSelectId = src.seriesPcuSelectId;
        selectedStyleId = src.selectedStyleId;

        // Photos and captions receive copies made by their copy methods, while cart items, upsells
        // and photo slots below share the same element objects as the source.
        photos.clear(); // copy photos
        if (src.photos != null) {
            Iterator<DynamicPhoto> photoIterator = src.photos.iterator();
            while (photoIterator.hasNext()) {
                DynamicPhoto fromPhoto = photoIterator.next();
                photos.add(fromPhoto.copy());
            }
        }

        bkCaptions.clear(); // copy captions
        if (src.captions != null) {
            Iterator<DynamicCaption> captionIterator = src.captions.iterator();
            while (captionIterator.hasNext()) {
                DynamicCaption fromCaption = captionIterator.next();
                bkCaptions.add(fromCaption.copy());
            }
        }

        this.cartItems.clear(); // copy cart items
        if (src.cartItems != null) {
            this.cartItems.addAll(src.cartItems);
        }

        bkUpsells.clear(); // copy upsells
        if (src.upsells != null) {
            bkUpsells.addAll(src.upsells);
        }

        bkCandidates.clear(); // copy candidates
        if (src.candidates != null) {
            bkCandidates.putAll(src.candidates);
        }

        bkPhotoSlots.clear(); // copy photo slots
        // src.photoSlots must be non-null here, unlike the other source collections, which are
        // null-checked.
        bkPhotoSlots.addAll(src.photoSlots);

        size = src.size;
        type = src.type;
    }

    /**
     * Returns true when there is no layout or when index is at or past the layout's text slot
     * count. Otherwise index must be valid for captions, and the layout must have a text slot for
     * the caption's slot. The caption is invalid when it was edited locally, or when both its text
     * and the matching slot's name are empty.
     */
    public final boolean isCaptionValid(int index) {
        DynamicLayout dynamicLayout = getLayout();
        if (dynamicLayout == null) {
            return true;
        }
        if (dynamicLayout.textSlots.size() <= index) {
            return true;
        }
        DynamicCaption dynamicCaption = this.captions.get(index);
        CaptionSlot textSlot = dynamicLayout.findTextSlot(dynamicCaption.getSlot());
        if (dynamicCaption.isLocalEdited() || (TextUtils.isEmpty(dynamicCaption.getStr()) && TextUtils.isEmpty(textSlot.slotName))) {
            return false;
        }
        return true;
    }

    /** The page of its template that the design shows, 0 for the first. */
    public final int getPageIndex() {
        return dynamicTemplate == null ? 0 : dynamicTemplate.pageIndex;
    }

    /**
     * The parcel clone carries only parcelled fields, so the collections are then rebuilt and the
     * remaining fields set by hand. Photos go through addPhoto and captions through addCaption, so
     * two entries with the same slot collapse to the last one. addPhoto also marks matching MDCart
     * items as rendered. Photo slots, cart items and upsells share their element objects with the
     * original.
     */
    public final DynamicItem copy() {
        // basic clone through the parcel creator
        DynamicItem copy = FileUtil.copy(this, CREATOR);

        ArrayList<DynamicPhoto> copyPhotos = copy.photos;
        HashMap<String, String> cloneCandidates = copy.candidates;
        ArrayList<DynamicUpsell> copyUpsells = copy.upsells;
        ArrayList<DynamicPhotoSlot> clonePhotoSlots = copy.photoSlots;

        // copy photo
        copyPhotos.clear();
        if (this.photos != null) {
            for (int i = 0; i < this.photos.size(); i++) {
                copy.addPhoto(this.photos.get(i).copy());
            }
        }

        // copy photo slots
        clonePhotoSlots.clear();
        for (DynamicPhotoSlot photoSlot : this.photoSlots) {
            clonePhotoSlots.add(photoSlot);
        }

        // copy caption
        copy.captions.clear();
        if (this.captions != null) {
            for (int i = 0; i < this.captions.size(); i++) {
                copy.addCaption(this.captions.get(i).copy());
            }
        }

        // copy cart item
        copy.cartItems.clear();
        if (this.cartItems != null) {
            for (int i = 0; i < this.cartItems.size(); i++) {
                copy.addCartItem(this.cartItems.get(i));
            }
        }

        // copy upsells
        copyUpsells.clear();
        if (this.upsells != null) {
            for (DynamicUpsell upsell : this.upsells) {
                copyUpsells.add(upsell);
            }
        }

        // copy candidates
        cloneCandidates.clear();
        if (this.candidates != null) {
            Iterator<Map.Entry<String, String>> iterator = this.candidates.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                cloneCandidates.put(entry.getKey(), entry.getValue());
            }
        }

        // copy color
        copy.color = this.color;

        copy.pngSlotColor = this.pngSlotColor;

        // copy quantity
        HashMap<String, Integer> quantities = this.quantities;
        HashMap<String, Integer> copyQuantities = copy.quantities;

        if (quantities != null) {
            copyQuantities.clear();
            copyQuantities.putAll(quantities);
        }

        // These fields are not in the parcel, so without these lines the copy would keep the
        // no-argument constructor's defaults for them.
        copy.designId = this.designId;
        copy.designName = this.designName;
        copy.dynamicTemplate = this.dynamicTemplate;
        copy.properties = this.properties;
        copy.seriesPcuGroupId = this.seriesPcuGroupId;
        copy.seriesPcuSelectId = this.seriesPcuSelectId;
        copy.selectedStyleId = this.selectedStyleId;
        copy.locked = this.locked;
        copy.filled = this.filled;

        copy.size = this.size;
        copy.type = this.type;
        return copy;
    }

    /**
     * Adds each of this item's cart items with a non-empty itemId to the shared MDCart when no
     * cart entry has that id yet; items with an empty itemId are skipped.
     */
    public final void syncCartItems() {
        if (cartItems != null && !cartItems.isEmpty()) {
            for (MDCart.MDCartItem item : cartItems) {
                String itemId = item.itemId;
                if (!TextUtils.isEmpty(itemId)) {
                    // find if cart item already added to cart
                    MDCart.MDCartItem cartItem = MDCart.getInstance().findItemById(itemId);
                    if (cartItem == null) {
                        // if not added to cart, then add it
                        MDCart.getInstance().addItemIfAbsent(item);
                    }

                }
            }
        }
    }

    /**
     * Clears photo slots, cart items and photos but keeps captions. The layout falls back to the
     * template's default layout only when the template is known; otherwise layoutId stays
     * unchanged.
     */
    public final void resetForTemplate() {
        this.photoSlots.clear();
        this.cartItems.clear();
        this.photos.clear();
        DynamicTemplate tpl = DynamicPCUManager.getInstance().getTemplate(templateName);
        if (tpl != null) {
            layoutId = tpl.defaultLayoutName;
        }
    }

    /**
     * Ignored when skuKey is empty, so an item without a sku stores no quantity.
     */
    public final void setQuantity(int quantity) {
        if (!TextUtils.isEmpty(skuKey) && this.quantities != null) {
            this.quantities.put(skuKey, quantity);
        }
    }

    /**
     * The skuKey parameter hides the field of the same name, so the given key is used, not the
     * item's own.
     */
    public final void setQuantityFor(int quantity,String skuKey) {
        if (!TextUtils.isEmpty(skuKey) && this.quantities != null) {
            this.quantities.put(skuKey, quantity);
        }
    }


    /**
     * When neither DynamicPCUManager.enabled nor the add-another rule allows it, the key is stored
     * as given. Otherwise, for the current data id with child cart item ids, the key is also
     * stored as given. In the remaining case, if the MDSKUInfo returned by
     * UpsellInlineHelper.g(key) has a non-empty add-another product id, that id is stored instead,
     * and the info returned for it receives the original's add-another po when it has none.
     */
    public final void setSkuKey(String key) {

        boolean anotherAllowed = DynamicPCUManager.getInstance().enabled;
        if (anotherAllowed || MDProductJsonManager.AddAnotherItem.isAddAnotherAllowed()) {
            // the parent item keeps the given key
            boolean isMain = MDProductJsonManager.INSTANCE.hasChildCartItemIds(MDProductJsonManager.currentDataId);
            if (isMain) {
                this.skuKey = key;
                return;
            } else {
                // find replicated sku
                MDProductFactory.MDSKUInfo skuInfo = UpsellInlineHelper.g(key); // get current sku information
                if (skuInfo != null && !TextUtils.isEmpty(skuInfo.getAddAnotherProductId())) {
                    key = skuInfo.getAddAnotherProductId();
                    // reset replicated sku
                    MDProductFactory.MDSKUInfo replicatedSkuInfo = UpsellInlineHelper.g(key);
                    if (replicatedSkuInfo != null && TextUtils.isEmpty(replicatedSkuInfo.getAddAnotherPo())) {
                        replicatedSkuInfo.setAddAnotherPo(skuInfo.getAddAnotherPo());
                    }
                }

            }
        }
        this.skuKey = key;
    }

    /**
     * Null until SkuHelper.isSkuMapReady is set. The lookup uses this item's current skuKey.
     */
    public final MDProductFactory.MDSKUInfo getSkuInfo() {
        MDProductFactory.getInstance();

        if (!SkuHelper.isSkuMapReady) {
            return null;
        }
        return SkuHelper.getSkuSync(this.skuKey);
    }



    /**
     * The id is a hash of the current time in milliseconds written as a decimal string, so it
     * changes only from one millisecond to the next.
     */
    public static String getItemIDByTime() {
        String currentTime = System.currentTimeMillis() + "";
        return FBYMD5Utils.getStringHash(currentTime);
    }

}
