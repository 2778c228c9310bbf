/*
 * Holds one group of gift products and the checkout details for that group: address book id, cart
 * hash, shipping option, gift message and payment gateway fields. Products live in a concurrent
 * map keyed by each product's gifts product id, and are added, looked up and removed through that
 * key. Equality rests on a random UUID made when the model is built. Sorting rests on the saved
 * date instead, so two unequal models can still compare as equal.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts;

import android.text.TextUtils;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GiftsModel implements Comparable<GiftsModel> {

    private String addressbookId;
    private String cartTransactionHash;
    private int shippingOption;
    private String giftMessage;
    private String gateway;
    private String gatewayMethod;
    private String gatewayToken;
    private boolean mUpdateOrder = false;
    /**
     * Both transient flags are left out by any serialization that honours the modifier, so they
     * come back false after a round trip.
     */
    private transient boolean mIsGiftsRestored;
    private transient boolean mIsForSavedOrSendAnother;
    private boolean mIsPopulated = false;
    private Date mDateSaved;

    // user is checking the item to be deleted in Saved screen or not
    private boolean mIsCheckedForDelete;

    // Total confirmed gift count
    private int totalConfirm;

    // unique Id generated for each group of gifts
    private final String mId;
    // Gifts in the same order/group, keyed by gifts product id.
    private ConcurrentHashMap<String, GiftsProduct> mGiftsProducts;

    /**
     * Every instance gets a fresh random id, so two models built from the same data never equal
     * each other.
     */
    public GiftsModel(Date dateSaved) {
        mDateSaved = dateSaved;
        mId = java.util.UUID.randomUUID().toString();
        mGiftsProducts = new ConcurrentHashMap<>();
    }

    /**
     * Leaves the saved date null, which compareTo needs set before use.
     */
    public GiftsModel() {
        mId = java.util.UUID.randomUUID().toString();
        mGiftsProducts = new ConcurrentHashMap<>();
    }


    /**
     * A record with a null key is ignored because ConcurrentHashMap rejects null keys. A record
     * whose key is already present replaces the earlier product.
     */
    public void addProductDetail(GiftsProduct rec) {
        if (rec == null)
            return;
        if (rec.getGiftsProductId() == null)
            return;
        mGiftsProducts.put(rec.getGiftsProductId(), rec);
    }

    /**
     * Entries whose keys already exist overwrite the stored products; other entries are merged in.
     */
    public void addProductsDetail(ConcurrentHashMap<String, GiftsProduct> recs) {
        mGiftsProducts.putAll(recs);
    }

    /**
     * Returns true only when something was stored under the key.
     */
    public boolean deleteGiftsProductById(String giftsProductId) {
        return mGiftsProducts.remove(giftsProductId) != null;
    }

    /**
     * Only the UUID is compared, so a model equals itself after any change to its products or
     * checkout fields.
     */
    @Override
    public boolean equals(Object object) {
        boolean isSame = false;
        // Two models are equal when their ids match
        if (object instanceof GiftsModel) {
            isSame = this.getId().equals(((GiftsModel) object).getId());
        }
        return isSame;
    }

    public String getAddressbookId() {
        return addressbookId;
    }

    public String getCartTransactionHash() {
        return cartTransactionHash;
    }

    public Date getDateSaved() {
        return mDateSaved;
    }

    public String getGateway() {
        return gateway;
    }

    public String getGatewayMethod() {
        return gatewayMethod;
    }

    public String getGatewayToken() {
        return gatewayToken;
    }

    public String getGiftMessage() {
        return giftMessage;
    }

    /**
     * Returns null for a null or empty id (TextUtils.isEmpty covers both) or for an unknown key.
     */
    public GiftsProduct getGiftsProductById(String id) {
        GiftsProduct productDetails = null;
        if (mGiftsProducts != null && !TextUtils.isEmpty(id)) {
            if (mGiftsProducts.containsKey(id)) {
                productDetails = mGiftsProducts.get(id);
            }
        }
        return productDetails;
    }

    /**
     * Returns the model's own map, not a copy, so callers that change it change the model.
     */
    public ConcurrentHashMap<String, GiftsProduct> getGiftsProducts() {
        return mGiftsProducts;
    }

    public String getId() {
        return mId;
    }

    /**
     * Returns the stored product's catalog id, not its gifts key, or null when nothing is stored
     * under the key.
     */
    public String getProductIdByGiftsProductId(String id) {
        String productId = null;
        if (mGiftsProducts != null && mGiftsProducts.get(id) != null) {
            productId = mGiftsProducts.get(id).getId();
        }
        return productId;
    }

    public ConcurrentHashMap<String, GiftsProduct> getProductsDetail() {
        return mGiftsProducts;
    }

    public int getShippingOption() {
        return shippingOption;
    }

    public int getTotalConfirm() {
        return totalConfirm;
    }

    public void setTotalConfirm(int totalConfirm) {
        this.totalConfirm = totalConfirm;
    }

    public boolean isCheckedForDelete() {
        return mIsCheckedForDelete;
    }

    public boolean isForSavedOrSendAnother() {
        return mIsForSavedOrSendAnother;
    }

    public boolean isGiftsRestored() {
        return mIsGiftsRestored;
    }

    public boolean isPopulated() {
        return mIsPopulated;
    }

    public boolean isUpdateOrder() {
        return mUpdateOrder;
    }

    /**
     * The two-argument remove drops the entry only while the key still maps to an equal product.
     * Another product stored under the same key stays.
     */
    public void removeProductDetail(GiftsProduct rec) {
        mGiftsProducts.remove(rec.getGiftsProductId(), rec);
    }

    public void setAddressbookId(String addressbookId) {
        this.addressbookId = addressbookId;
    }

    public void setCartTransactionHash(String cartTransactionHash) {
        this.cartTransactionHash = cartTransactionHash;
    }

    public void setDateSaved(Date dateSaved) {
        mDateSaved = dateSaved;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setGatewayMethod(String gatewayMethod) {
        this.gatewayMethod = gatewayMethod;
    }

    public void setGatewayToken(String gatewayToken) {
        this.gatewayToken = gatewayToken;
    }

    public void setGiftMessage(String giftMessage) {
        this.giftMessage = giftMessage;
    }

    public void setIsCheckedForDelete(boolean isCheckedForDelete) {
        this.mIsCheckedForDelete = isCheckedForDelete;
    }

    public void setIsForSavedOrSendAnother(boolean isForSavedOrSendAnother) {
        this.mIsForSavedOrSendAnother = isForSavedOrSendAnother;
    }

    public void setIsGiftsRestored(boolean isGiftsRestored) {
        this.mIsGiftsRestored = isGiftsRestored;
    }

    /**
     * One-way flag; nothing in this class clears it.
     */
    public void setIsPopulated() {
        mIsPopulated = true;
    }

    /**
     * Swaps in the caller's map itself, so maps handed out earlier by the getters are no longer
     * tied to this model.
     */
    public void setProductsDetail(ConcurrentHashMap<String, GiftsProduct> productsDetail) {
        this.mGiftsProducts = productsDetail;
    }

    public void setShippingOption(int shippingOption) {
        this.shippingOption = shippingOption;
    }

    public void setUpdateOrder(boolean isUpdateOrder) {
        mUpdateOrder = isUpdateOrder;
    }

    /**
     * Orders by saved date, earliest first; both models need a non-null date.
     */
    @Override
    public int compareTo(GiftsModel rec) {
        return mDateSaved.compareTo(rec.getDateSaved());
    }
}
