/*
 * Models one journal in the cart flow: template id, SKU key, quantity, color, photos, captions and
 * linked cart items, with the template looked up by id from JournalTemplateManager. The id-based
 * constructor seeds one caption from the template; copyFrom copies photos and captions afresh but
 * shares cart item references; toJson and the parcel methods serialize the item. The parcel
 * carries uid, templateId, skuKey, quantity, color, photos and captions only, so cart items and
 * the other fields are lost across it.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplateManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JournalItem implements Parcelable {
    /**
     * Key used for every template lookup through JournalTemplateManager.
     */
    public String templateId;
    /** The id of the cart item that holds the rendered preview, or null without one. */
    public String previewItemId;
    /** The id of the journal's cover; the text editor's copy takes it from the item it edits. */
    public String coverId;
    /**
     * Also names the slot removed from old cart items in replaceCartItem.
     */
    public String skuKey;
    public String uid;
    public int quantity;
    public String color;
    public String label;

    public int index;

    public ArrayList<JournalPhoto> photos;
    public ArrayList<JournalCaption> captions;

    /**
     * Only the first entry is returned by getCartItem; replaceCartItem keeps exactly one.
     */
    public ArrayList<MDCart.MDCartItem> cartItems;

    /**
     * Leaves every list null; the parcel creator fills them in afterwards.
     */
    public JournalItem(){
    }

    public JournalItem(String templateId) {
        this.photos  = new ArrayList<>();
        this.captions  = new ArrayList<>();
        this.cartItems  = new ArrayList<>();
        this.quantity = 0;

        // Must be set before getTemplate below, and before JournalCaption(this), which reads the
        // template through this item.
        this.templateId = templateId;

        JournalTemplate template = getTemplate();
        final ArrayList<JournalCaption> captions = this.captions;
        // captions was just created and is empty, so this only checks that the template exists and
        // has caption slots.
        if (captions.size() <= 0 && template != null) {
            if (template.captionSlots != null && template.captionSlots.size() > 0) {
                JournalCaption newCaption = new JournalCaption(this);
                captions.clear();
                captions.add(newCaption);
            }
        }
        color = "";
    }


    /**
     * Removes each old item from the global cart and drops this item's skuKey slot from it, then
     * keeps only the new item; the new item is not added to the cart here.
     */
    public void replaceCartItem(MDCart.MDCartItem newCartItem) {
        ArrayList<MDCart.MDCartItem> oldItems = this.cartItems;
        for (MDCart.MDCartItem oldItem : oldItems) {
            MDCart.getInstance().removeItem(oldItem);
            oldItem.removeSlot(this.skuKey);
        }
        oldItems.clear();
        oldItems.add(newCartItem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MDCart.MDCartItem getCartItem() {
        ArrayList<MDCart.MDCartItem> cartItems = this.cartItems;
        if (cartItems == null || cartItems.size() <= 0) {
            return null;
        }
        return cartItems.get(0);
    }

    public JournalCaption getCaption() {
        ArrayList<JournalCaption> captions = this.captions;
        if (captions == null || captions.size() <= 0) {
            return null;
        }
        return captions.get(0);
    }

    public JournalPhoto getPhoto() {
        ArrayList<JournalPhoto> photos = this.photos;
        if (photos == null || photos.size() <= 0) {
            return null;
        }
        return photos.get(0);
    }

    /**
     * Replaces all photos with this one and marks the cart item with the same photo id as
     * rendered; photos must not be null.
     */
    public void setPhoto(JournalPhoto photo) {
        ArrayList<JournalPhoto> photos = this.photos;
        photos.clear();
        photos.add(photo);

        String photoId = photo.photoId;
        if (!TextUtils.isEmpty(photoId)) {
            MDCart.MDCartItem cartItem = MDCart.getInstance().findItemById(photoId);
            if (cartItem != null) cartItem.isRendered = true;
        }
    }

    /**
     * True when the template is unknown or has caption slots, unless the first caption was edited
     * locally; a template with no slots gives false, and so does a one-slot template whose caption
     * has is_local_edited set.
     */
    public boolean needsCaptionUpdate() {
        JournalTemplate template = JournalTemplateManager.getTemplate(this.templateId);
        if (template == null || template.captionSlots.size() > 0) {
            // only need to update in some templates
            JournalCaption caption = this.getCaption();
            // local edit, no need to sync
            return caption == null || !caption.isLocalEdited();
        }
        return false;
    }

    public JournalTemplate getTemplate() {
        return JournalTemplateManager.getTemplate(this.templateId);
    }

    /**
     * This item's lists must already exist. uid, previewItemId, coverId, label and index are not
     * copied.
     */
    public void copyFrom(JournalItem other) {
        ArrayList<MDCart.MDCartItem> cartItems = this.cartItems;
        ArrayList<JournalCaption> captions = this.captions;
        this.templateId = other.templateId;
        this.skuKey = other.skuKey;
        this.quantity = other.quantity;
        this.color = other.color;

        final ArrayList<JournalPhoto> photos = this.photos;
        photos.clear();
        ArrayList<JournalPhoto> otherPhotos = other.photos;
        if (otherPhotos != null) {
            for (int i = 0; i < otherPhotos.size(); i++) {
                JournalPhoto photo = otherPhotos.get(i);
                // Each photo is copied through a parcel, then slot, imageMeta and photoId are set
                // from the source, so imageMeta is shared by reference.
                JournalPhoto newPhoto = com.alnoro.wrenda.commonlibrary.tools.device.FileUtil.copy(photo, JournalPhoto.CREATOR);
                newPhoto.slot = photo.slot;
                if (photo.imageMeta != null)  {
                    newPhoto.imageMeta = photo.imageMeta;
                }
                newPhoto.photoId = photo.photoId;
                photos.add(newPhoto);
            }
        }

        captions.clear();
        ArrayList<JournalCaption> otherCaptions = other.captions;
        if (otherCaptions != null) {
            for (int i = 0; i < otherCaptions.size(); i++) {
                JournalCaption caption = otherCaptions.get(i);
                captions.add(caption.copy());
            }
        }

        cartItems.clear();
        ArrayList<MDCart.MDCartItem> otherCartItems = other.cartItems;
        if (otherCartItems != null) {
            // Cart items are the same objects as in other, not copies.
            cartItems.addAll(otherCartItems);
        }
    }

    /**
     * Captions are written as fresh copies of their JSON, falling back to the same object if
     * reparsing fails; any exception, such as a null list, is logged and the partly filled object
     * is returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("template", templateId);
            json.put("skukey", skuKey);
            json.put("quantity", quantity);
            json.put("color", color);

            JSONArray photoJsons = new JSONArray();
            ArrayList<JournalPhoto> photos = this.photos;
            for (JournalPhoto photo : photos) {
                photoJsons.put(photo.toJson());
            }
            json.put("photos", photoJsons);

            JSONArray captionJsonArray = new JSONArray();
            ArrayList<JournalCaption> captions = this.captions;
            for (JournalCaption caption : captions) {
                JSONObject captionJson = null;
                try {
                    captionJson = new JSONObject(caption.json.toString());
                } catch (JSONException e) {
                    com.alnoro.wrenda.commonlibrary.tools.LoggerUtil.logException("exception:", e);
                    captionJson = caption.json;
                }
                captionJsonArray.put(captionJson);
            }
            json.put("texts", captionJsonArray);

            JSONArray cartJsonArray = new JSONArray();
            ArrayList<MDCart.MDCartItem> cartItems = this.cartItems;
            for (MDCart.MDCartItem item : cartItems) {
                cartJsonArray.put(item.toFullJson());
            }
            json.put("cartitems", cartJsonArray);

        } catch (Exception e) {
            com.alnoro.wrenda.commonlibrary.tools.LoggerUtil.logException("exception:", e);
        }
        return json;
    }

    public static final Creator<JournalItem> CREATOR = new Creator<JournalItem>() {
        @Override
        public JournalItem createFromParcel(Parcel in) {
            JournalItem item = new JournalItem();

            item.photos  = new ArrayList<>();
            item.captions  = new ArrayList<>();
            item.cartItems  = new ArrayList<>();
            item.quantity = 0;

            // The read order must match writeToParcel: uid, templateId, skuKey, quantity, color,
            // photos, captions.
            item.uid = in.readString();
            item.templateId = in.readString();
            item.skuKey = in.readString();
            item.quantity = in.readInt();
            item.color = in.readString();

            item.photos  = new ArrayList<>();
            in.readTypedList(item.photos, JournalPhoto.CREATOR);

            item.captions  = new ArrayList<>();
            in.readTypedList(item.captions, JournalCaption.CREATOR);

            return item;
        }

        @Override
        public JournalItem[] newArray(int size) {
            return new JournalItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // cartItems, previewItemId, coverId, label and index are not written, so an unparcelled
        // item has an empty cart item list.
        dest.writeString(this.uid);
        dest.writeString(this.templateId);
        dest.writeString(this.skuKey);
        dest.writeInt(this.quantity);
        dest.writeString(this.color);
        dest.writeTypedList(this.photos);
        dest.writeTypedList(this.captions);
    }
}
