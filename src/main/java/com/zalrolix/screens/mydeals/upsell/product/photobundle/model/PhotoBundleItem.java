/*
 * Models one photo bundle: a template id, the photos placed in its slots and the cart items
 * created for them. replacePhoto swaps out any photo already in the same slot, dropping that
 * photo's cart item both from this bundle and from the shared cart before appending the new photo.
 * Parcels carry only the template id and the photos, so a restored bundle has an empty cart item
 * list, while toJson writes all three parts.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.common.MDCart;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoBundleItem implements Parcelable {
    public String templateId;
    public ArrayList<PhotoBundlePhoto> photos;
    public ArrayList<MDCart.MDCartItem> cartItems;

    public static final Parcelable.Creator<PhotoBundleItem> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel source) {
            // Starts from the bare constructor, sets up the lists, then reads fields in the order
            // writeToParcel wrote them: template id first, then photos.
            PhotoBundleItem item = new PhotoBundleItem(0);
            item.photos = new ArrayList();
            item.cartItems = new ArrayList();
            item.templateId = source.readString();
            item.photos = new ArrayList();
            source.readTypedList(item.photos, PhotoBundlePhoto.CREATOR);
            return item;
        }

        @Override
        public final Object[] newArray(int size) {
            return new PhotoBundleItem[size];
        }
    };

    /**
     * A new bundle gets the same default template id that PhotoBundleItemManager uses as its map
     * key.
     */
    public PhotoBundleItem() {
        photos = new ArrayList();
        cartItems = new ArrayList();
        templateId = "default_template_id";
    }

    // Leaves all fields unset; used when restoring from a parcel
    public PhotoBundleItem(int ignored) {
    }

    public final void replacePhoto(PhotoBundlePhoto photo) {
        ArrayList photos = this.photos;
        // Slots are matched with TextUtils.equals, so a null slot matches a photo whose slot is
        // also null.
        PhotoBundlePhoto found = findPhoto(photo.slot);
        if (found != null) {
            photos.remove(found);
            String photoId = found.photoId;
            ArrayList cartItems = this.cartItems;
            if (!TextUtils.isEmpty(photoId) && cartItems != null && !cartItems.isEmpty()) {
                Iterator it = cartItems.iterator();
                MDCart.MDCartItem remove = null;
                while (it.hasNext()) {
                    MDCart.MDCartItem next = (MDCart.MDCartItem) it.next();
                    String itemId = next.itemId;
                    // A cart item matches when its id equals the old photo id ignoring case. Only
                    // the first match is taken.
                    if (!TextUtils.isEmpty(photoId) && itemId.equalsIgnoreCase(photoId)) {
                        remove = next;
                        break;
                    }
                }
                // Drop the cart item that belonged to the replaced photo
                if (remove != null) {
                    // The shared cart is searched by id on its own, so its entry is removed even
                    // if it is a different object from the bundle's cart item.
                    MDCart.MDCartItem item = MDCart.getInstance().findItemById(photoId);
                    if (item != null) {
                        MDCart.getInstance().removeItem(item);
                    }
                    cartItems.remove(remove);
                }
            }
        }
        // The new photo goes to the end of the list, so a replacement changes the list order. When
        // no earlier photo held the slot, the photo is simply added.
        photos.add(photo);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.templateId);
        dest.writeTypedList(this.photos);
    }

    /**
     * Writes the keys template, photos and cartitems. If any put throws, the error is logged and
     * the partly filled object is returned.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("template", this.templateId);
            JSONArray photos = new JSONArray();
            for (Object item : this.photos) {
                photos.put(((PhotoBundlePhoto) item).toJson());
            }
            json.put("photos", photos);
            JSONArray cartItems = new JSONArray();
            for (Object item : this.cartItems) {
                cartItems.put(((MDCart.MDCartItem) item).toFullJson());
            }
            json.put("cartitems", cartItems);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return json;
    }

    /**
     * Returns the first photo in the given slot, or null when none matches or the list is empty or
     * null.
     */
    public final PhotoBundlePhoto findPhoto(String slot) {
        ArrayList photos = this.photos;
        if (photos != null && !photos.isEmpty()) {
            for (Object item : photos) {
                PhotoBundlePhoto photo = (PhotoBundlePhoto) item;
                if (TextUtils.equals(slot, photo.slot)) {
                    return photo;
                }
            }
        }
        return null;
    }

}
