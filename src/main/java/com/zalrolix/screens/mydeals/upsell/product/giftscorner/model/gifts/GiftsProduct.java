/*
 * A catalog product extended with cart-line data: quantity, discount, configuration,
 * personalizations, external gifting ids and a gifts product id that serves as its key in
 * GiftsModel's map. Each constructor copies every field a ProductDetailed passes to its parent
 * constructor. The key then comes from one of three places: a fresh random hash, a caller-supplied
 * value, or a cart Item via setGiftsProductFromItem. A product whose key stays null is skipped by
 * GiftsModel.addProductDetail.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts;

import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart.Item;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart.Personalization;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart.SelectedConfiguration;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.ProductDetailed;

import java.util.List;
import java.util.UUID;

public class GiftsProduct extends ProductDetailed {

    private String configurationId;
    private int discountAmount;
    private List<String> giftingExternalMessagePhotoIds;
    private List<String> giftingExternalMessages;
    private List<String> giftingExternalPhotoIds;
    private String giftingExternalSubproductId;
    private String giftingExternalSubproductOptionId;
    private String giftingExternalVariantId;
    // Key of this product in GiftsModel's product map, so the same product
    // can appear more than once
    private String giftsProductId;
    private List<Personalization> personalizations;
    private int quantity;
    private List<SelectedConfiguration> selectedConfigurations;

    /**
     * With distinguishIds false the key stays null, so the product cannot be added to a GiftsModel
     * until setGiftsProductId gives it one. Unlike the other constructor, this one does not copy
     * source.
     */
    public GiftsProduct(ProductDetailed rec, boolean distinguishIds) {
        super(rec.getId(), rec.getMsrp(), rec.getTitle(), rec.getPrice(), rec.getDealEnds(),
                rec.addAndUpToPrice(), rec.isFavorite(), rec.isCanPreview(), rec.isCanPurchase(), rec.getOptionsText(),
                rec.getThumbnailUrl(), rec.getAdditionalImages(), rec.getCanPurchaseMessage(), rec.getProductType(),
                rec.getConfigOptions(), rec.getPersonalizedOptions(), rec.getPageType(), rec.getDealText(),
                rec.getImages(), rec.getDescription(), rec.getVariants(), rec.getSubproducts(),
                rec.getSubproductIdsAll(), rec.getSubproductIdsCarousel(), rec.getProductInfoListed(),
                rec.getProductDefaultFreeGiftBanners());
        // Two products built from the same ProductDetailed with true get different keys. Both can
        // then sit in one GiftsModel map, where the same product added twice would otherwise
        // collide.
        if (distinguishIds)
            giftsProductId = generateRandomGiftsProductId();
    }

    /**
     * Takes the key as given, with no check for null or duplicates, and also copies the inherited
     * source field.
     */
    public GiftsProduct(ProductDetailed rec, String giftsProductId) {
        super(rec.getId(), rec.getMsrp(), rec.getTitle(), rec.getPrice(), rec.getDealEnds(),
                rec.addAndUpToPrice(), rec.isFavorite(), rec.isCanPreview(), rec.isCanPurchase(), rec.getOptionsText(),
                rec.getThumbnailUrl(), rec.getAdditionalImages(), rec.getCanPurchaseMessage(), rec.getProductType(),
                rec.getConfigOptions(), rec.getPersonalizedOptions(), rec.getPageType(), rec.getDealText(),
                rec.getImages(), rec.getDescription(), rec.getVariants(), rec.getSubproducts(),
                rec.getSubproductIdsAll(), rec.getSubproductIdsCarousel(), rec.getProductInfoListed(),
                rec.getProductDefaultFreeGiftBanners());
        this.giftsProductId = giftsProductId;
        this.source = rec.getSource();
    }

    private String generateRandomGiftsProductId() {
        // The key is a hash of a random UUID. Its value does not depend on the product, and
        // each call yields a different key.
        String generatedId = FBYMD5Utils.getStringHash(UUID.randomUUID().toString());
        return generatedId;
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public List<String> getGiftingExternalMessagePhotoIds() {
        return giftingExternalMessagePhotoIds;
    }

    public List<String> getGiftingExternalMessages() {
        return giftingExternalMessages;
    }

    public List<String> getGiftingExternalPhotoIds() {
        return giftingExternalPhotoIds;
    }

    public String getGiftingExternalSubproductId() {
        return giftingExternalSubproductId;
    }

    public String getGiftingExternalSubproductOptionId() {
        return giftingExternalSubproductOptionId;
    }

    public String getGiftingExternalVariantId() {
        return giftingExternalVariantId;
    }

    public String getGiftsProductId() {
        return giftsProductId;
    }

    public List<Personalization> getPersonalizations() {
        return personalizations;
    }

    public int getQuantity() {
        return quantity;
    }

    public List<SelectedConfiguration> getSelectedConfigurations() {
        return selectedConfigurations;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setGiftingExternalMessagePhotoIds(List<String> giftingExternalMessagePhotoIds) {
        this.giftingExternalMessagePhotoIds = giftingExternalMessagePhotoIds;
    }

    public void setGiftingExternalMessages(List<String> giftingExternalMessages) {
        this.giftingExternalMessages = giftingExternalMessages;
    }

    public void setGiftingExternalPhotoIds(List<String> giftingExternalPhotoIds) {
        this.giftingExternalPhotoIds = giftingExternalPhotoIds;
    }

    public void setGiftingExternalSubproductId(String giftingExternalSubproductId) {
        this.giftingExternalSubproductId = giftingExternalSubproductId;
    }

    public void setGiftingExternalSubproductOptionId(String giftingExternalSubproductOptionId) {
        this.giftingExternalSubproductOptionId = giftingExternalSubproductOptionId;
    }

    public void setGiftingExternalVariantId(String giftingExternalVariantId) {
        this.giftingExternalVariantId = giftingExternalVariantId;
    }

    /**
     * Overwrites the key, the quantity, the cart fields and a subset of the inherited fields from
     * a cart Item. Inherited fields not listed here, such as images and description, keep their
     * earlier values. Lists are assigned as the Item returns them.
     */
    public void setGiftsProductFromItem(Item item) {
        // If this product is already in a GiftsModel map, it stays under its old key. Remove it
        // first and add it again after this call, or lookups by the new key miss it.
        giftsProductId = item.getCartItemIdDistinguishClass();
        title = item.getTitle();
        thumbnailUrl = item.getThumbnailUrl();
        msrp = item.getBaseMsrp();
        // price takes the per-unit amount, so it does not reflect quantity.
        price = item.getPricePerUnit();
        quantity = item.getQuantity();
        id = item.getProductId();
        productType = item.getProductType();
        personalizations = item.getPersonalizations();
        selectedConfigurations = item.getSelectedConfigurations();
        discountAmount = item.getDiscountAmount();
        configurationId = item.getConfigurationId();
    }

    /**
     * The same rule as setGiftsProductFromItem applies: changing the key does not move the entry
     * in a GiftsModel map that already holds this product.
     */
    public void setGiftsProductId(String giftsProductId) {
        this.giftsProductId = giftsProductId;
    }

    public void setPersonalizations(List<Personalization> personalizations) {
        this.personalizations = personalizations;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSelectedConfigurations(List<SelectedConfiguration> selectedConfigurations) {
        this.selectedConfigurations = selectedConfigurations;
    }

}
