/*
 * One mask design in the upsell flow: template, colour, SKU, photos placed in slots, text
 * captions, the cart items behind those photos and a quantity per SKU. setTemplate ties the item
 * to a template and creates its first caption from the template's slot. addPhoto replaces any
 * photo in the same slot, and it removes the replaced photo's cart item both from this item and
 * from the shared MDCart. toJson builds a snapshot that includes the cart items, while the parcel
 * form carries template, uid, photos, captions, SKU, colour and quantities.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskColorBg;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mask Design Item
 */
public class MaskItem implements Parcelable {
    public String colorName;
    public ArrayList<MaskPhoto> photos = new ArrayList<>();
    public ArrayList<MaskCaption> captions = new ArrayList<>();
    public ArrayList<MDCart.MDCartItem> cartItems = new ArrayList<>();
    /**
     * Maps a SKU key to its ordered count; it is read through getQuantity, which returns 0 for
     * keys that are not present.
     */
    public HashMap<String, Integer> quantities = new HashMap<>();
    public String skuKey;
    public String templateId;
    /** The id of the cart item that holds the rendered preview, or null without one. */
    public String previewItemId;
    /** The id of the cart item last placed in a slot. */
    public String currentPhotoId;
    public boolean dirty = false;
    /**
     * Starts as an empty string instead of null, so toJson writes an empty uid until one is set.
     */
    public String uid = "";
    public String fallbackName;
    public MaskColorBg colorBg;

    /**
     * Returns null when the item has no captions.
     */
    public MaskCaption getFirstCaption() {
        if (captions != null && captions.size() > 0) {
            return this.captions.get(0);
        }
        return null;
    }

    /**
     * Decides whether the design still needs text. An unknown template counts as needing text, and
     * a known template with no caption slots does not. With slots, text is needed only when the
     * first caption exists, has not been edited locally, and either the caption's string or the
     * slot's name is non-empty.
     */
    public boolean needsText() {
        MaskTemplate mask = MaskTemplateManager.getMaskTemplate(this.templateId);
        if (mask != null) {
            if (mask.captionSlots.size() > 0) {
                MaskCaption caption = getFirstCaption();
                CaptionSlot slot = mask.getFirstCaptionSlot();
                if (caption != null && !caption.isLocalEdited() && (!TextUtils.isEmpty(caption.getStr()) || !TextUtils.isEmpty(slot.slotName))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Returns 0 for an empty SKU, a missing map or an unknown key, so callers never unbox a null.
     */
    public int getQuantity(String sku) {
        if (TextUtils.isEmpty(sku) || this.quantities == null || !this.quantities.containsKey(sku)) {
            return 0;
        }
        return this.quantities.get(sku);
    }

    public void setTemplate(String strTemplate) {
        this.templateId = strTemplate;
        MaskTemplate tpl = MaskTemplateManager.getMaskTemplate(strTemplate);
        // A caption is created only when the item has none yet, so applying a template again keeps
        // the existing captions.
        if (this.captions.size() <= 0 && tpl != null && tpl.captionSlots != null && tpl.captionSlots.size() > 0) {
            MaskCaption caption = new MaskCaption(this);
            this.captions.clear();
            this.captions.add(caption);
        }
        // The colour is reset on every template change, even when the template is unknown.
        this.colorName = "";
    }

    public void setQuantity(int quantity, String sku) {
        // Empty SKU keys are ignored, and an existing key has its count overwritten, not added to.
        if (this.quantities != null && !TextUtils.isEmpty(sku)) {
            this.quantities.put(sku, quantity);
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("template", this.templateId);
            json.put("uid", this.uid);
            json.put("color", this.colorName);
            json.put("sku_key", this.skuKey);

            JSONArray photosJson = new JSONArray();
            Iterator iterator = this.photos.iterator();

            while (iterator.hasNext()) {
                MaskPhoto item = (MaskPhoto) iterator.next();
                photosJson.put(item.toJson());
            }

            json.put("photos", photosJson);
            JSONArray textsJson = new JSONArray();
            iterator = this.captions.iterator();

            while (iterator.hasNext()) {
                MaskCaption item = (MaskCaption) iterator.next();
                JSONObject snapshotJson;
                // Each caption's JSON is copied by parsing its string form, so later edits to the
                // caption do not change the snapshot; if parsing fails, the live object is used
                // instead.
                try {
                    snapshotJson = new JSONObject(item.json.toString());
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                    snapshotJson = item.json;
                }
                textsJson.put(snapshotJson);
            }

            json.put("texts", textsJson);
            JSONArray cartItemsJson = new JSONArray();
            iterator = this.cartItems.iterator();

            while (iterator.hasNext()) {
                MDCart.MDCartItem item = (MDCart.MDCartItem) iterator.next();
                cartItemsJson.put(item.toFullJson());
            }

            json.put("cartitems", cartItemsJson);

            // Quantities are written as an object keyed by SKU, for example {"S": 2, "M": 1}.
            JSONObject quantitiesJson = new JSONObject();
            HashMap<String, Integer> quantities = this.quantities;
            if (quantities != null) {
                for (Map.Entry<String, Integer> entry : quantities.entrySet()) {
                    quantitiesJson.put(entry.getKey(), entry.getValue());
                }
                json.put("quantities", quantitiesJson);
            }
        } catch (Exception e) {
            // Any failure is logged, and the JSON built up to that point is returned, so the
            // snapshot can be partial.
            LoggerUtil.logException("exception:", e);
        }

        return json;
    }

    /**
     * A linear search that returns the first photo whose slot equals the argument;
     * TextUtils.equals lets a null slot match a photo whose slot is also null.
     */
    public MaskPhoto findPhoto(String slot) {
        if (this.photos == null || this.photos.isEmpty()) {
            return null;
        }

        Iterator iterator = this.photos.iterator();

        MaskPhoto photo;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            photo = (MaskPhoto) iterator.next();
        } while (!TextUtils.equals(slot, photo.slot));

        return photo;
    }

    public void addPhoto(MaskPhoto photo) {
        ArrayList<MaskPhoto> currentPhotos = this.photos;
        // Replacing works by slot: at most one earlier photo in the same slot is removed before
        // the new one is added.
        MaskPhoto oldPhoto = this.findPhoto(photo.slot);
        if (oldPhoto != null) {
            currentPhotos.remove(oldPhoto);
            // 先从mask做的content里做清理
            String oldPhotoId = oldPhoto.photoId;
            if (!TextUtils.isEmpty(oldPhotoId) && this.cartItems != null && !this.cartItems.isEmpty()) {
                Iterator iterator = this.cartItems.iterator();

                MDCart.MDCartItem cartItem2Remove = null;
                while (iterator.hasNext()) {
                    MDCart.MDCartItem item = (MDCart.MDCartItem) iterator.next();
                    // Cart items are matched to the old photo by id, ignoring case, and only the
                    // first match is removed.
                    if (!TextUtils.isEmpty(oldPhotoId) && item.itemId.equalsIgnoreCase(oldPhotoId)) {
                        cartItem2Remove = item;
                        break;
                    }
                }

                if (cartItem2Remove != null) {
                    // The shared cart's entry is looked up by id on its own and removed only if it
                    // is present; the local copy is dropped afterwards.
                    MDCart.MDCartItem cartItemInCart = MDCart.getInstance().findItemById(oldPhotoId);
                    if (cartItemInCart != null) {
                        MDCart.getInstance().removeItem(cartItemInCart);
                    }

                    this.cartItems.remove(cartItem2Remove);
                }
            }
        }

        currentPhotos.add(photo);
        String photoId = photo.photoId;
        // If the shared cart has an entry for the new photo, that entry is marked as rendered; the
        // entry is not added to cartItems here.
        if (!TextUtils.isEmpty(photoId)) {
            MDCart.MDCartItem cartItem = MDCart.getInstance().findItemById(photoId);
            if (cartItem != null) {
                cartItem.isRendered = true;
            }
        }
    }

    public MDCart.MDCartItem getFirstCartItem() {
        if (this.cartItems != null && this.cartItems.size() > 0) {
            return this.cartItems.get(0);
        }
        return null;
    }

    /**
     * Finds the first photo in the slot, then the cart item whose id matches that photo's id,
     * ignoring case, and returns null if either step finds nothing. Unlike findPhoto, slot must
     * not be null here, because slot.equals is called on it.
     */
    public MDCart.MDCartItem findCartItem(String slot) {
        if (this.photos != null && !this.photos.isEmpty()) {
            Iterator iterator = this.photos.iterator();

            MaskPhoto photo;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                photo = (MaskPhoto) iterator.next();
            } while (!slot.equals(photo.slot));

            String photoId = photo.photoId;
            if (photoId != null && this.cartItems != null && !this.cartItems.isEmpty()) {
                for (MDCart.MDCartItem cartItem : this.cartItems) {
                    if (photoId.equalsIgnoreCase(cartItem.itemId)) {
                        return cartItem;
                    }
                }
            }
        }
        return null;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the CREATOR's read order exactly: template, uid, photos,
        // captions, SKU, colour, then the quantity count followed by the key and value pairs.
        dest.writeString(this.templateId);
        dest.writeString(this.uid);
        dest.writeTypedList(this.photos);
        dest.writeTypedList(this.captions);
        dest.writeString(this.skuKey);
        dest.writeString(this.colorName);
        // Example: quantities {"S"=2} write 1, then "S", then 2.
        dest.writeInt(this.quantities.size());
        Iterator iterator = this.quantities.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> item = (Map.Entry) iterator.next();
            dest.writeString(item.getKey());
            dest.writeInt(item.getValue());
        }
    }

    public static final Parcelable.Creator<MaskItem> CREATOR = new Parcelable.Creator<MaskItem>() {
        public MaskItem createFromParcel(Parcel in) {
            // Fields not read here, such as cartItems, previewItemId, currentPhotoId and colorBg,
            // keep their defaults after unparcelling.
            MaskItem item = new MaskItem();
            item.templateId = in.readString();
            item.uid = in.readString();
            item.photos = new ArrayList();
            in.readTypedList(item.photos, MaskPhoto.CREATOR);
            item.captions = new ArrayList();
            in.readTypedList(item.captions, MaskCaption.CREATOR);
            item.skuKey = in.readString();
            item.colorName = in.readString();
            int size = in.readInt();

            // Reads exactly as many pairs as the stored count; if a key is repeated, the later
            // value is kept.
            for (int i = 0; i < size; ++i) {
                String key = in.readString();
                int value = in.readInt();
                item.quantities.put(key, value);
            }
            return item;
        }

        public MaskItem[] newArray(int size) {
            return new MaskItem[size];
        }
    };


    public MaskItem() {
    }
}
