/*
 * Holds one gifts-corner cart line: ids, int prices, quantity, personalization and configuration
 * choices, gifting photo and message ids, and optional gift bag and mailer add-ons. Instances come
 * from Gson through the @SerializedName keys, from the constructors using a GiftsProduct or
 * explicit values, or from a Parcel. writeToParcel, the Parcel constructor and readFromParcel
 * share one fixed field order, so all three must change together. exportJSONObject pairs this
 * item's Gson form with the free gift product held by the MDUpsellManager singleton. The nested
 * GiftMailer and GiftBag types carry an add-on's type, value and prices through the same JSON and
 * Parcel paths.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts.GiftsProduct;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.MediaArea;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable model: every setter writes straight into its field with no validation, and list setters
 * and getters hand over the list reference itself, so callers that change a returned list change
 * this item.
 */
public class Item implements Parcelable {
    /**
     * The three values isSlazzerUsed holds per the setIsSlazzerUsed doc; the field defaults to
     * SLAZZER_USED_TYPE_CHANGE_LAYOUT_MODE (0), and nothing here rejects other ints.
     */
    public static final int SLAZZER_USED_TYPE_CHANGE_LAYOUT_MODE = 0;
    public static final int SLAZZER_USED_TYPE_SLAZZER_MODE_NOT_APLLY = 1;
    public static final int SLAZZER_USED_TYPE_SLAZZER_MODE_APLLY_SLAZZER = 2;
    /**
     * Parcelable entry point that rebuilds an Item through the Parcel constructor, so that
     * constructor's read order must match writeToParcel.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    /**
     * getCartCachedItemId falls back to this id when cart_item_id is empty, and setItem copies it
     * from the source item through getCartItemIdDistinguishClass.
     */
    @Expose
    @SerializedName("item_id")
    protected String itemId;
    @SerializedName("from_store_item_id")
    String cart_item_id;
    @Expose
    @SerializedName("title")
    protected String title;
    @Expose
    @SerializedName("short_name")
    private String shortName;
    @Expose
    @SerializedName("thumbnail_url")
    protected String thumbnailUrl;
    @Expose
    @SerializedName("base_msrp")
    protected int baseMsrp;
    /**
     * When built from a GiftsProduct this is the line total (unit price times quantity), while
     * pricePerUnit keeps the single-unit figure.
     */
    @Expose
    @SerializedName("price")
    protected int price;
    @Expose
    @SerializedName("price_per_unit")
    protected int pricePerUnit;
    @Expose
    @SerializedName("discount_amount")
    protected int discountAmount;
    @Expose
    @SerializedName("free_product_id")
    protected String freeProductId;
    @Expose
    @SerializedName("quantity")
    protected int quantity;
    /**
     * Mapped from the JSON key disable_quantity_change, so the field name and the wire name
     * differ.
     */
    @Expose
    @SerializedName("disable_quantity_change")
    protected boolean disableQuantityPicker;
    @Expose
    @SerializedName("product_id")
    protected String productId;
    @Expose
    @SerializedName("product_type")
    protected String productType;
    @Expose
    @SerializedName("configuration_id")
    protected String configurationId;
    @Expose
    @SerializedName("personalizations")
    protected List<Personalization> personalizations = null;
    @Expose
    @SerializedName("selected_configurations")
    protected List<SelectedConfiguration> selectedConfigurations = null;
    @Expose
    @SerializedName("gifting_external_subproduct_id")
    protected String giftingExternalSubproductId;
    /**
     * Has no JSON annotation; it is filled by setGiftingExternalSubproductId or lazily by
     * getOriginalGiftingExternalSubproductId, and it travels through the parcel right after
     * giftingExternalSubproductId.
     */
    protected String originalGiftingExternalSubproductId;
    @Expose
    @SerializedName("gifting_external_subproduct_option_id")
    protected String giftingExternalSubproductOptionId;
    @Expose
    @SerializedName("gifting_external_variant_id")
    protected String giftingExternalVariantId;
    @Expose
    @SerializedName("gifting_category_id")
    protected String giftingCategoryId;
    /**
     * Starts as an empty list for items built in code; Gson or a setter may replace it, and the
     * parcel path rebuilds it with createStringArrayList, which yields null when null was written.
     */
    @Expose
    @SerializedName("photo_ids")
    protected List<String> giftingExternalPhotoIds = new ArrayList<>();
    @Expose
    @SerializedName("thumbnail_photo_id")
    protected String thumbnailPhotoId;
    @Expose
    @SerializedName("thumbnail_photo_ids")
    protected List<String> thumbnailPhotoIds;
    @Expose
    @SerializedName("message_photo_ids")
    protected List<String> giftingExternalMessagePhotoIds;
    @Expose
    @SerializedName("messages")
    protected List<String> giftingExternalMessages;

    @Expose
    @SerializedName("media_areas")
    protected List<MediaArea> mediaAreas = null;
    @Expose
    @SerializedName("messages_params")
    protected List<FlexTextMessageParam> messageParams = null;
    @Expose
    @SerializedName("photo_ids_params")
    protected List<DragImageParam> dragImageParams = null;
    @Expose
    @SerializedName("item_type")
    protected String itemType = null;
    @Expose
    @SerializedName("identifier")
    protected String variantIdentifier;
    @Expose
    @SerializedName("template_name")
    protected String templateName;
    @Expose
    @SerializedName("is_editable")
    protected boolean isEditable;
    /**
     * Holds one of the SLAZZER_USED_TYPE_* values; 0 is the default for new items.
     */
    @Expose
    @SerializedName("is_slazzer_used")
    protected int isSlazzerUsed = 0;
    @Expose
    @SerializedName("additional_params_for_client")
    protected String additionalParamsForClient;
    @Expose
    @SerializedName("mydeals_cart_data")
    protected String mydealsCartData;
    @Expose
    @SerializedName("update_type")
    protected String updateType;
    @Expose
    @SerializedName("source")
    protected String source;
    @Expose
    @SerializedName("recommend_source")
    protected String recommendSource;
    @Expose
    @SerializedName("gift_bag")
    protected GiftBag giftBag;
    @Expose
    @SerializedName("gift_mailer")
    protected GiftMailer giftMailer;
    /**
     * These three fields carry no JSON annotations and move only through the parcel;
     * selectedPhotos is parcelled as its JSON text.
     */
    protected boolean isFavorite;
    protected boolean isSavedForLaterItem;
    protected JSONArray selectedPhotos = null;
    /**
     * 用于标注是否是赠品
     */
    @Expose
    @SerializedName("is_the_free_gift")
    protected boolean isTheFreeGift;

    /**
     * Gson uses a no-argument constructor when one exists, so deserialized items start editable
     * unless the JSON supplies is_editable.
     */
    public Item() {
        isEditable = true;
    }


    /**
     * Stores the given values as-is, including the list references; price is taken as passed and
     * is not derived from pricePerUnit and quantity here.
     */
    public Item(String itemId, String title, String thumbnailUrl, int baseMsrp, int price,int pricePerUnit, int discountAmount, int quantity, boolean disableQuantityPicker, String productId, String productType, String configurationId, List<Personalization> personalizations, List<SelectedConfiguration> selectedConfigurations, boolean isFavorite) {
        isEditable = true;
        this.itemId = itemId;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.baseMsrp = baseMsrp;
        this.price = price;
        this.pricePerUnit = pricePerUnit;
        this.discountAmount = discountAmount;
        this.quantity = quantity;
        this.disableQuantityPicker = disableQuantityPicker;
        this.productId = productId;
        this.productType = productType;
        this.configurationId = configurationId;
        this.personalizations = personalizations;
        this.selectedConfigurations = selectedConfigurations;
        this.isFavorite = isFavorite;
    }

    /**
     * With a null giftsProduct only isEditable and the two lists are set, leaving ids null and all
     * prices and quantity at 0.
     */
    public Item(List<Personalization> personalizations,
                List<SelectedConfiguration> selectedConfigurations,
                GiftsProduct giftsProduct) {
        isEditable = true;
        if (giftsProduct != null) {
            this.itemId = giftsProduct.getGiftsProductId();
            this.title = giftsProduct.getTitle();
            this.thumbnailUrl = giftsProduct.getThumbnailUrl();
            this.baseMsrp = giftsProduct.getMsrp();
            // Line total from unit price times quantity, e.g. price 500 and quantity 3 give price
            // 1500 and pricePerUnit 500; int multiplication wraps silently if the product exceeds
            // the int range.
            this.price = giftsProduct.getPrice() * giftsProduct.getQuantity();
            this.pricePerUnit = giftsProduct.getPrice();
            this.discountAmount = giftsProduct.getDiscountAmount();
            this.quantity = giftsProduct.getQuantity();
            this.productId = giftsProduct.getId();
            this.productType = giftsProduct.getProductType();
            this.isFavorite = giftsProduct.isFavorite();
            this.configurationId = giftsProduct.getConfigurationId();
            this.source = giftsProduct.getSource();
            this.recommendSource = giftsProduct.getRecommendSource();
        }
        this.personalizations = personalizations;
        this.selectedConfigurations = selectedConfigurations;
    }

    /**
     * Builds a gifting variant line from the product plus the three external ids.
     */
    public Item(String giftingExternalSubproductId,
                String giftingExternalSubproductOptionId,
                String giftingExternalVariantId,
                GiftsProduct giftsProduct) {
        // Passing null lists leaves personalizations and selectedConfigurations null; the ids
        // below are assigned directly, bypassing the setter, so
        // originalGiftingExternalSubproductId stays null until the getter fills it.
        this(null, null, giftsProduct);
        this.giftingExternalSubproductId = giftingExternalSubproductId;
        this.giftingExternalSubproductOptionId = giftingExternalSubproductOptionId;
        this.giftingExternalVariantId = giftingExternalVariantId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
     * read and corrupts the rest of the item.
     */
    public Item(Parcel in) {
        // Overwritten by the parcelled flag further down; the parcel value wins.
        isEditable = true;
        itemId = in.readString();
        cart_item_id = in.readString();
        title = in.readString();
        shortName = in.readString();
        thumbnailUrl = in.readString();
        baseMsrp = in.readInt();
        price = in.readInt();
        pricePerUnit = in.readInt();
        discountAmount = in.readInt();
        freeProductId = in.readString();
        quantity = in.readInt();
        disableQuantityPicker = in.readByte() != 0;
        productId = in.readString();
        productType = in.readString();
        configurationId = in.readString();
        // These two reads must stay paired with the writeList calls for personalizations and
        // selectedConfigurations in writeToParcel, in that order.
        ArrayList<Personalization> personalizationList = new ArrayList<>();
        personalizations = personalizationList;
        selectedConfigurations = ViewUtils2.readParcelList(Personalization.class, in, personalizationList);
        in.readList(selectedConfigurations, SelectedConfiguration.class.getClassLoader());
        giftingExternalSubproductId = in.readString();
        originalGiftingExternalSubproductId = in.readString();
        giftingExternalSubproductOptionId = in.readString();
        giftingExternalVariantId = in.readString();
        giftingExternalPhotoIds = in.createStringArrayList();
        thumbnailPhotoId = in.readString();
        thumbnailPhotoIds = in.createStringArrayList();
        giftingExternalMessagePhotoIds = in.createStringArrayList();
        giftingExternalMessages = in.createStringArrayList();
        // Matches writeTypedList in writeToParcel, so it needs MediaArea's CREATOR rather than a
        // class loader.
        mediaAreas = in.createTypedArrayList(MediaArea.CREATOR);
        // These two reads must stay paired with the writeList calls for messageParams and
        // dragImageParams in writeToParcel, in that order.
        ArrayList<FlexTextMessageParam> messageParamList = new ArrayList<>();
        messageParams = messageParamList;
        dragImageParams = ViewUtils2.readParcelList(FlexTextMessageParam.class, in, messageParamList);
        in.readList(dragImageParams, DragImageParam.class.getClassLoader());
        itemType = in.readString();
        templateName = in.readString();
        isSlazzerUsed = in.readInt();
        isEditable = in.readByte() != 0;
        variantIdentifier = in.readString();
        isTheFreeGift = in.readByte() != 0;
        giftingCategoryId = in.readString();
        additionalParamsForClient = in.readString();
        mydealsCartData = in.readString();
        updateType = in.readString();
        source = in.readString();
        recommendSource = in.readString();
        // readParcelable resolves the concrete class that writeParcelable recorded, so a GiftBag
        // stored here comes back as a GiftBag; a null that was written comes back as null.
        giftBag = in.readParcelable(GiftBag.class.getClassLoader());
        giftMailer = in.readParcelable(GiftMailer.class.getClassLoader());
        isSavedForLaterItem = in.readByte() != 0;
        isFavorite = in.readByte() != 0;

        // Read last because writeToParcel writes it last; a null or empty string leaves
        // selectedPhotos null, and unparsable text is logged and also leaves it null.
        String strJSON = in.readString();
        if(!TextUtils.isEmpty(strJSON)) {
            try {
                selectedPhotos = new JSONArray(strJSON);
            } catch (Exception e) {
                LoggerUtil.logException(e);
            }
        }

    }

    /**
     * Returns an object of the form {"item": ..., "gift_product": ...}, with each part produced by
     * the shared Gson instance and reparsed into org.json; a JSONException is rethrown unchecked
     * instead of yielding a partial result.
     */
    public JSONObject exportJSONObject(){
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject giftItem = new JSONObject(GSONUtil.getGsonInstance().toJson(this));
            // Reads the free gift product from the MDUpsellManager singleton at call time, so the
            // export reflects whatever product is set there when this runs.
            JSONObject giftProduct = new JSONObject(GSONUtil.getGsonInstance().toJson(MDUpsellManager.getInstance().freeGiftProduct));
            jsonObject.put("item", giftItem);
            jsonObject.put("gift_product",giftProduct);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return jsonObject;
    }

    public String getAdditionalParamsForClient() {
        return additionalParamsForClient;
    }

    public int getBaseMsrp() {
        return baseMsrp;
    }

    /**
     * Prefers the cart id and falls back to itemId when it is null or empty, e.g. cart_item_id ""
     * and itemId "42" give "42".
     */
    public String getCartCachedItemId(){
        if (TextUtils.isEmpty(cart_item_id))return itemId;
        return cart_item_id;
    }

    /**
     * Returns the raw cart id without the itemId fallback, so it may be null or empty.
     */
    public String getCartItemIdDirectly(){
        return cart_item_id;
    }

    /**
     * Returns itemId, not the cart id; setItem relies on this to copy the source's item id.
     */
    public String getCartItemIdDistinguishClass(){
        return itemId;
    }


    public void setCartItemId(String cart_item_id) {
        this.cart_item_id = cart_item_id;
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public List<DragImageParam> getDragImageParams() {
        return dragImageParams;
    }

    public String getFreeProductId() {
        return freeProductId;
    }

    public GiftBag getGiftBag() {
        return giftBag;
    }

    public GiftMailer getGiftMailer() {
        return giftMailer;
    }

    public String getGiftingCategoryId() {
        return giftingCategoryId;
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

    /**
     * Delegates to getItemId, so a subclass that overrides getItemId changes this result too.
     */
    public String getId() {
        return getItemId();
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public List<MediaArea> getMediaAreas() {
        return mediaAreas;
    }

    public List<FlexTextMessageParam> getMessageParams() {
        return messageParams;
    }

    public String getMyDealsData() {
        return mydealsCartData;
    }

    /**
     * The first call with no recorded original stores the current subproduct id, so later calls
     * keep returning that id even after the current one changes.
     */
    public String getOriginalGiftingExternalSubproductId() {
        if (originalGiftingExternalSubproductId == null) {
            originalGiftingExternalSubproductId = giftingExternalSubproductId;
        }
        return originalGiftingExternalSubproductId;
    }

    public List<Personalization> getPersonalizations() {
        return personalizations;
    }

    public int getPrice() {
        return price;
    }

    public int getPricePerUnit(){
        return pricePerUnit;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getRecommendSource() {
        return recommendSource;
    }

    public List<SelectedConfiguration> getSelectedConfigurations() {
        return selectedConfigurations;
    }

    public JSONArray getSelectedPhotos() {
        return selectedPhotos;
    }


    public String getShortName() {
        return shortName;
    }

    public String getSource() {
        return source;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getVariantIdentifier() {
        return variantIdentifier;
    }

    public boolean isDisableQuantityPicker() {
        return disableQuantityPicker;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * Compares productType with the literal "18"; putting the constant first makes a null
     * productType return false instead of throwing.
     */
    public boolean isPcItem() {
        return "18".equals(productType);
    }

    public boolean isSavedForLaterItem() {
        return isSavedForLaterItem;
    }

    public boolean isTheFreeGift() {
        return isTheFreeGift;
    }

    public void setAdditionalParamsForClient(String additionalParamsForClient) {
        this.additionalParamsForClient = additionalParamsForClient;
    }

    public void setBaseMsrp(int baseMsrp) {
        this.baseMsrp = baseMsrp;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDragImageParams(List<DragImageParam> dragImageParams) {
        this.dragImageParams = dragImageParams;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setFreeProductId(String freeProductId) {
        this.freeProductId = freeProductId;
    }

    public void setGiftingCategoryId(String giftingCategoryId) {
        this.giftingCategoryId = giftingCategoryId;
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

    /**
     * Records the previous id only while no original exists, e.g. id "A", set "B" gives original
     * "A", and a later set "C" keeps "A"; if the previous id was null, null is stored and the next
     * change records again.
     */
    public void setGiftingExternalSubproductId(String giftingExternalSubproductId) {
        if (originalGiftingExternalSubproductId == null) {
            originalGiftingExternalSubproductId = this.giftingExternalSubproductId;
        }
        this.giftingExternalSubproductId = giftingExternalSubproductId;
    }

    public void setGiftingExternalSubproductOptionId(String giftingExternalSubproductOptionId) {
        this.giftingExternalSubproductOptionId = giftingExternalSubproductOptionId;
    }

    public void setGiftingExternalVariantId(String giftingExternalVariantId) {
        this.giftingExternalVariantId = giftingExternalVariantId;
    }


    /**
     *
     * @param isSlazzerUsed
     * 0 changeLayout mode
     * 1 slazzerMode notApply
     * 2 slazzerModeapply
     */
    public void setIsSlazzerUsed(int isSlazzerUsed) {
        // Stored as given without a range check, and it is written to and read from the parcel as
        // a plain int.
        this.isSlazzerUsed = isSlazzerUsed;
    }

    /**
     * Copies fifteen core fields from another item; the cart id, gifting ids, photo and message
     * data, add-ons, flags and JSON-only fields are left as they were, and the lists are assigned
     * as returned rather than copied.
     */
    public void setItem(Item item) {
        // Uses the source's itemId, not its cart id, so this item's cart_item_id is untouched.
        itemId = item.getCartItemIdDistinguishClass();
        title = item.getTitle();
        thumbnailUrl = item.getThumbnailUrl();
        baseMsrp = item.getBaseMsrp();
        price = item.getPrice();
        pricePerUnit = item.getPricePerUnit();
        discountAmount = item.getDiscountAmount();
        quantity = item.getQuantity();
        disableQuantityPicker = item.isDisableQuantityPicker();
        productId = item.getProductId();
        productType = item.getProductType();
        configurationId = item.getConfigurationId();
        personalizations = item.getPersonalizations();
        selectedConfigurations = item.getSelectedConfigurations();
        isFavorite = item.isFavorite();
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setMessageParams(List<FlexTextMessageParam> messageParams) {
        this.messageParams = messageParams;
    }

    public void setMyDealsCartData(String mydealsCartData) {
        this.mydealsCartData = mydealsCartData;
    }

    public void setPersonalizations(List<Personalization> personalizations) {
        this.personalizations = personalizations;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPricePerUnit(int pricePerUnit){
        this.pricePerUnit = pricePerUnit;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }


    public void setSavedForLaterItem(boolean savedForLaterItem) {
        isSavedForLaterItem = savedForLaterItem;
    }

    public void setSelectedConfigurations(List<SelectedConfiguration> selectedConfigurations) {
        this.selectedConfigurations = selectedConfigurations;
    }

    public void setSelectedPhotos(JSONArray selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTheFreeGift(boolean theFreeGift) {
        this.isTheFreeGift = theFreeGift;
    }

    public void setThumbnailPhotoId(String thumbnailPhotoId) {
        this.thumbnailPhotoId = thumbnailPhotoId;
    }

    public void setThumbnailPhotoIds(List<String> thumbnailPhotoIds) {
        this.thumbnailPhotoIds = thumbnailPhotoIds;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public void setVariantIdentifier(String variantIdentifier) {
        this.variantIdentifier = variantIdentifier;
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills an existing instance using the same field order as writeToParcel; unlike the
     * constructor it does not reset isEditable first, but that flag is read from the parcel
     * anyway.
     */
    public void readFromParcel(Parcel in){
        itemId = in.readString();
        cart_item_id = in.readString();
        title = in.readString();
        shortName = in.readString();
        thumbnailUrl = in.readString();
        baseMsrp = in.readInt();
        price = in.readInt();
        pricePerUnit = in.readInt();
        discountAmount = in.readInt();
        freeProductId = in.readString();
        quantity = in.readInt();
        disableQuantityPicker = in.readByte() != 0;
        productId = in.readString();
        productType = in.readString();
        configurationId = in.readString();
        ArrayList<Personalization> personalizationList = new ArrayList<>();
        personalizations = personalizationList;
        selectedConfigurations = ViewUtils2.readParcelList(Personalization.class, in, personalizationList);
        in.readList(selectedConfigurations, SelectedConfiguration.class.getClassLoader());
        giftingExternalSubproductId = in.readString();
        originalGiftingExternalSubproductId = in.readString();
        giftingExternalSubproductOptionId = in.readString();
        giftingExternalVariantId = in.readString();
        giftingExternalPhotoIds = in.createStringArrayList();
        thumbnailPhotoId = in.readString();
        thumbnailPhotoIds = in.createStringArrayList();
        giftingExternalMessagePhotoIds = in.createStringArrayList();
        giftingExternalMessages = in.createStringArrayList();
        mediaAreas = in.createTypedArrayList(MediaArea.CREATOR);
        ArrayList<FlexTextMessageParam> messageParamList = new ArrayList<>();
        messageParams = messageParamList;
        dragImageParams = ViewUtils2.readParcelList(FlexTextMessageParam.class, in, messageParamList);
        in.readList(dragImageParams, DragImageParam.class.getClassLoader());
        itemType = in.readString();
        templateName = in.readString();
        isSlazzerUsed = in.readInt();
        isEditable = in.readByte() != 0;
        variantIdentifier = in.readString();
        isTheFreeGift = in.readByte() != 0;
        giftingCategoryId = in.readString();
        additionalParamsForClient = in.readString();
        mydealsCartData = in.readString();
        updateType = in.readString();
        source = in.readString();
        recommendSource = in.readString();
        giftBag = in.readParcelable(GiftBag.class.getClassLoader());
        giftMailer = in.readParcelable(GiftMailer.class.getClassLoader());
        isSavedForLaterItem = in.readByte() != 0;
        isFavorite = in.readByte() != 0;

        // A null or empty string keeps whatever selectedPhotos this instance already held instead
        // of clearing it, and a parse failure is only logged.
        String strJSON = in.readString();
        if(!TextUtils.isEmpty(strJSON)) {
            try {
                selectedPhotos = new JSONArray(strJSON);
            } catch (Exception e) {
                LoggerUtil.logException(e);
            }
        }

    }
    /**
     * Field order here defines the wire format shared by the Parcel constructor and
     * readFromParcel; add or move a field in all three places at once.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(itemId);
        dest.writeString(cart_item_id);
        dest.writeString(title);
        dest.writeString(shortName);
        dest.writeString(thumbnailUrl);
        dest.writeInt(baseMsrp);
        dest.writeInt(price);
        dest.writeInt(pricePerUnit);
        dest.writeInt(discountAmount);
        dest.writeString(freeProductId);
        dest.writeInt(quantity);
        dest.writeByte((byte) (disableQuantityPicker ? 1 : 0));
        dest.writeString(productId);
        dest.writeString(productType);
        dest.writeString(configurationId);
        // Generic writeList calls; each of these four lists is read back as a pair of reads in the
        // constructor and readFromParcel.
        dest.writeList(personalizations);
        dest.writeList(selectedConfigurations);
        dest.writeString(giftingExternalSubproductId);
        dest.writeString(originalGiftingExternalSubproductId);
        dest.writeString(giftingExternalSubproductOptionId);
        dest.writeString(giftingExternalVariantId);
        dest.writeStringList(giftingExternalPhotoIds);
        dest.writeString(thumbnailPhotoId);
        dest.writeStringList(thumbnailPhotoIds);
        dest.writeStringList(giftingExternalMessagePhotoIds);
        dest.writeStringList(giftingExternalMessages);
        dest.writeTypedList(mediaAreas);
        dest.writeList(messageParams);
        dest.writeList(dragImageParams);
        dest.writeString(itemType);
        dest.writeString(templateName);
        dest.writeInt(isSlazzerUsed);
        dest.writeByte((byte) (isEditable ? 1 : 0));
        dest.writeString(variantIdentifier);
        dest.writeByte((byte) (isTheFreeGift ? 1 : 0));
        dest.writeString(giftingCategoryId);
        dest.writeString(additionalParamsForClient);
        dest.writeString(mydealsCartData);
        dest.writeString(updateType);
        dest.writeString(source);
        dest.writeString(recommendSource);
        // writeParcelable records the concrete class, so a GiftBag or GiftMailer is restored as
        // the same type.
        dest.writeParcelable(giftBag, flags);
        dest.writeParcelable(giftMailer, flags);
        dest.writeByte((byte) (isSavedForLaterItem ? 1 : 0));
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        // The JSON array goes out as its text form, or null when absent, which the readers treat
        // like an empty string.
        dest.writeString(selectedPhotos != null ? selectedPhotos.toString() : null);
    }
    @Override
    @NonNull
    public String toString() {
        // Lists only part of the fields; cart id, short name, gifting category, add-ons, flags and
        // selectedPhotos are omitted.
        return "Item{" +
                "itemId='" + itemId + '\'' +
                ", title='" + title + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", baseMsrp=" + baseMsrp +
                ", price=" + price +
                ", pricePerUnit=" + pricePerUnit +
                ", discountAmount=" + discountAmount +
                ", quantity=" + quantity +
                ", productId='" + productId + '\'' +
                ", productType='" + productType + '\'' +
                ", configurationId='" + configurationId + '\'' +
                ", personalizations=" + personalizations +
                ", selectedConfigurations=" + selectedConfigurations +
                ", giftingExternalSubproductId='" + giftingExternalSubproductId + '\'' +
                ", giftingExternalSubproductOptionId='" + giftingExternalSubproductOptionId + '\'' +
                ", giftingExternalVariantId='" + giftingExternalVariantId + '\'' +
                ", giftingExternalPhotoIds=" + giftingExternalPhotoIds +
                ", giftingExternalMessagePhotoIds=" + giftingExternalMessagePhotoIds +
                ", giftingExternalMessages=" + giftingExternalMessages +
                ", isFavorite=" + isFavorite +
                "', mediaAreas=" + mediaAreas +
                '}';
    }

    /** The gift bag add-on: priced and parcelled like the mailer, with the type "gift_bag". */
    public static class GiftBag extends GiftMailer {

        /**
         * Needed so that a parcel holding a GiftBag rebuilds a GiftBag and not a GiftMailer.
         */
        public static final Creator<GiftBag> CREATOR = new Creator<GiftBag>() {
            @Override
            public GiftBag createFromParcel(Parcel in) {
                return new GiftBag(in);
            }

            @Override
            public GiftBag[] newArray(int size) {
                return new GiftBag[size];
            }
        };

        /**
         * The implicit super() runs first and sets type "gift_mailer" and the mailer's default
         * value, then only the type is replaced, so the value stays the mailer default.
         */
        public GiftBag() {
            setType("gift_bag");
        }

        /**
         * Takes type and value from the parcel, so a restored bag keeps whatever type was written
         * rather than re-applying "gift_bag".
         */
        public GiftBag(Parcel in) {
            super(in);
        }
    }

    /**
     * Add-on line described by a type and value pair plus msrp, unit price, total and title; in
     * this code the prices and title are set only by Gson or a parcel, since no setters exist for
     * them.
     */
    public static class GiftMailer implements Parcelable {

        public static final Creator<GiftMailer> CREATOR = new Creator<GiftMailer>() {
            @Override
            public GiftMailer createFromParcel(Parcel in) {
                return new GiftMailer(in);
            }

            @Override
            public GiftMailer[] newArray(int size) {
                return new GiftMailer[size];
            }
        };

        @Expose
        @SerializedName("property_type")
        private String type;
        @Expose
        @SerializedName("property_value")
        private String value;

        @SerializedName("msrp")
        protected int msrp;
        @SerializedName("price")
        protected int price;
        @SerializedName("total_amount")
        protected int totalPrice;
        @SerializedName("title")
        protected String title;

        /**
         * Defaults to the mailer type with a fixed value string, leaving prices at 0 and the title
         * null.
         */
        public GiftMailer(){
            type = "gift_mailer";
            value = "384";
        }

        /**
         * Parcel order is type, value, totalPrice, price, msrp, title; writeToParcel and
         * readFromParcel use the same order, which GiftBag inherits.
         */
        public GiftMailer(Parcel in) {
            type = in.readString();
            value = in.readString();
            totalPrice = in.readInt();
            price = in.readInt();
            msrp = in.readInt();
            title = in.readString();
        }

        /**
         * Must stay in step with the Parcel constructor and readFromParcel, or the prices come
         * back swapped.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(value);
            dest.writeInt(totalPrice);
            dest.writeInt(price);
            dest.writeInt(msrp);
            dest.writeString(title);
        }

        /**
         * Refills an existing add-on in place, using the same order as the Parcel constructor.
         */
        public void readFromParcel(Parcel in){
            type = in.readString();
            value = in.readString();
            totalPrice = in.readInt();
            price = in.readInt();
            msrp = in.readInt();
            title = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getMsrp() {
            return msrp;
        }

        public int getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

        public int getTotalPrice() {
            return totalPrice;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        /**
         * GiftBag's constructor uses this to replace the default mailer type.
         */
        public void setType(String type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
