/*
 * Groups the photos placed in template slots with the cart items made for them, plus a quantity
 * and a SKU key. addPhoto replaces any photo already in the given slot and removes that photo's
 * cart entry, both from this item's list and from the shared MDCart. restoreCartItems works the
 * other way and puts local cart items back into MDCart when they are missing there. toJson writes
 * every field, including the full cart item JSON. The Parcel form carries only the template id,
 * photos, quantity and SKU key, so cartItems comes back empty after unparceling.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.mc.McPopSocketDataHelper;
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopSocketItem implements Parcelable
{
    public String templateId; // The popsocket template id
    public ArrayList<PopSocketPhoto> photos;
    /**
     * Linked to photos by id: addPhoto matches a cart item whose itemId equals a photo's photoId,
     * ignoring case.
     */
    public ArrayList<MDCart.MDCartItem> cartItems;
    public int quantity; // How many popsockets within this item
    public String skuKey;
    public String label;

    /**
     * Builds an item for a template with empty lists and a quantity of 1.
     */
    public PopSocketItem(String inTemplateId)
    {
        photos = new ArrayList<>();
        cartItems = new ArrayList<>();
        templateId = inTemplateId;
        // Uses the helper's current SKU when one is loaded; otherwise falls back to its default
        // SKU key.
        skuKey = McPopSocketDataHelper.getInstance().loadCurrentSku() != null
                ?McPopSocketDataHelper.getInstance().loadCurrentSku().getSku()
                :McPopSocketDataHelper.getInstance().findDefaultSkuKey();
        quantity = 1;
    }

    /**
     * Leaves photos and cartItems null; CREATOR fills them in right after calling this.
     */
    public PopSocketItem()
    {
    }

    /**
     * Writes the keys template, quantity, photos, cartitems and sku_key. Any exception, including
     * one from a null list, is logged, and the JSON built so far is returned.
     */
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("template", templateId);
            json.put("quantity", quantity);
            JSONArray photoArray = new JSONArray();
            Iterator photoItor = photos.iterator();
            while(photoItor.hasNext())
            {
                PopSocketPhoto pscPhoto = (PopSocketPhoto)photoItor.next();
                photoArray.put(pscPhoto.toJson());
            }
            json.put("photos", photoArray);
            JSONArray cartItemArray = new JSONArray();
            Iterator cartItemItor = cartItems.iterator();
            while(cartItemItor.hasNext())
            {
                MDCart.MDCartItem cartItem = (MDCart.MDCartItem)cartItemItor.next();
                cartItemArray.put(cartItem.toFullJson());
            }
            json.put("cartitems", cartItemArray);
            json.put("sku_key", skuKey);
        }catch (Exception ex)
        {
            LoggerUtil.logException("exception:",ex);
        }
        return json;
    }

    public void addPhoto(PopSocketPhoto photo)
    {
        // A photo already in the same slot is replaced, together with its cart item.
        ArrayList photoList = this.photos;
        PopSocketPhoto prePhoto = findPhoto(photo.slot);
        if (prePhoto != null)
        {
            photoList.remove(prePhoto);
            String prePhotoId = prePhoto.photoId;
            ArrayList cartItemList = this.cartItems;
            // The old cart entry is only looked for when the old photo has an id and the local
            // list has entries.
            if (!TextUtils.isEmpty(prePhotoId) && cartItemList != null && !cartItemList.isEmpty())
            {
                Iterator cartItor = cartItemList.iterator();
                while( cartItor.hasNext() )
                {
                    MDCart.MDCartItem cartItem = (MDCart.MDCartItem)cartItor.next();
                    String id = cartItem.itemId;
                    if (!TextUtils.isEmpty(prePhotoId) && prePhotoId.equalsIgnoreCase(id))
                    {
                        // Looks up the shared cart by id rather than removing the local object, so
                        // its own entry is removed even if it is a different instance.
                        MDCart.MDCartItem ctItem = MDCart.getInstance().findItemById(prePhotoId);
                        if (ctItem != null)
                        {
                            MDCart.getInstance().removeItem(ctItem);
                        }
                        cartItemList.remove(cartItem);
                        // Only the first matching entry is removed. Stopping here also keeps the
                        // iterator from running on after the list was changed, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            }
        }
        // The new photo is appended, so a replaced photo does not keep its old position in the
        // list.
        photoList.add(photo);

        String photoId = photo.photoId;
        // The new photo's cart item is only flagged as rendered in MDCart; it is not added to
        // cartItems here.
        if (!TextUtils.isEmpty(photoId))
        {
            MDCart.MDCartItem ctItem = MDCart.getInstance().findItemById(photoId);
            if (ctItem != null)
            {
                ctItem.isRendered = true;
            }
        }
    }

    /**
     * Linear scan returning the first photo whose slot matches, or null for a null or empty list.
     * TextUtils.equals lets a null slot match a photo whose slot is null.
     */
    public PopSocketPhoto findPhoto(String slot)
    {
        PopSocketPhoto result = null;
        ArrayList photoList = this.photos;
        if (photoList != null && !photoList.isEmpty())
        {
            Iterator itor = photoList.iterator();
            while( itor.hasNext() )
            {
                PopSocketPhoto photo = (PopSocketPhoto)itor.next();
                if (TextUtils.equals(slot,photo.slot ))
                {
                    result = photo;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must match the read order in createFromParcel; cartItems and label are
        // not written.
        dest.writeString(templateId);
        dest.writeTypedList(photos);
        dest.writeInt(quantity);
        dest.writeString(skuKey);
    }

    public static final Creator<PopSocketItem> CREATOR = new Creator<PopSocketItem>()
    {
        @Override
        public PopSocketItem createFromParcel(Parcel parcel)
        {
            PopSocketItem item = new PopSocketItem();
            item.photos = new ArrayList();
            // cartItems starts empty because the parcel holds none; callers that need them must
            // fill the list another way.
            item.cartItems = new ArrayList();
            item.templateId = parcel.readString();
            ArrayList photoList = new ArrayList();
            parcel.readTypedList(photoList, PopSocketPhoto.CREATOR);
            item.photos = photoList;
            item.quantity = parcel.readInt();
            item.skuKey = parcel.readString();
            return item;
        }

        @Override
        public PopSocketItem[] newArray(int size)
        {
            return new PopSocketItem[size];
        }
    };


    /**
     * Re-adds local cart items that MDCart no longer holds. Entries with an empty itemId are
     * skipped.
     */
    public void restoreCartItems()
    {
        ArrayList cartItemList = this.cartItems;
        if (cartItemList != null && !cartItemList.isEmpty())
        {
            Iterator cartItor = cartItemList.iterator();
            while(cartItor.hasNext())
            {
                MDCart.MDCartItem cartItem = (MDCart.MDCartItem)cartItor.next();
                String id = cartItem.itemId;
                if( TextUtils.isEmpty(id) ) {
                    continue;
                }
                if(MDCart.getInstance().findItemById(id) == null)
                {
                    MDCart.getInstance().addItemIfAbsent(cartItem);
                }
            }
        }
    }

    /**
     * Returns null, after logging, when the SKU map is not ready yet or has no entry for skuKey,
     * so callers must handle null.
     */
    public MDProductFactory.MDSKUInfo getSkuInfo()
    {
        if (!SkuHelper.isSkuMapReady)
        {
            Log.e("PopSocketItem", "getSkuInfo--->isSkuMapReady failed!");
            return null;
        }
        MDProductFactory.MDSKUInfo skuInfo = SkuHelper.getSkuSync(skuKey);
        if (skuInfo == null)
        {
            Log.e("PopSocketItem", "getSkuInfo--->skuInfo == null!");
            return null;
        }
        return skuInfo;
    }
}
