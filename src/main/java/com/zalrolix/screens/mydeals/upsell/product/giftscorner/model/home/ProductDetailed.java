/*
 * Holds a product's full detail record, adding to what Product already carries: images, purchase
 * flags, variants, subproducts, free-gift banners and source tags. Gson fills it from JSON using
 * the @SerializedName keys. It also moves between Android components as a Parcelable. A few
 * getters derive values rather than return a field: they choose between overlapping image fields,
 * find a variant by identifier, or classify the product from its type code. writeToParcel, the
 * Parcel constructor used by CREATOR and readFromParcel must keep one identical field order, after
 * the superclass data. The nested MapImageInfo parcels its three strings the same way.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.GiftsItem;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.livebanner.ProductDefaultFreeGiftBanners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailed extends Product {
    /**
     * TYPE_PERSONAL_CREATIONS and TYPE_HYBRID_CREATIONS hold the same strings that
     * isExternalVendor compares as literals, so changing a value here does not change that check.
     */
    public static final String TYPE_CALENDAR = "54";
    public static final String TYPE_PERSONAL_CREATIONS = "18";
    public static final String TYPE_HYBRID_CREATIONS = "1000";
    public static final String PRODUCT_LOCAL_SOURCE_DEEPLINK = "Deeplink";
    public static final String PRODUCT_LOCAL_SOURCE_DEALS = "Deals";
    public static final String PRODUCT_LOCAL_SOURCE_SEARCH = "Search";
    public static final String PRODUCT_LOCAL_SOURCE_RECOMMENDATION = "recommend";
    public static final String PRODUCT_LOCAL_SOURCE_RELATED_GIFT = "Related Gift";
    public static final String PRODUCT_LOCAL_SOURCE_CART = "Cart";
    public static final String PRODUCT_LOCAL_SOURCE_FAVORITES = "Favorites";
    public static final String PRODUCT_LOCAL_SOURCE_ORDER_HISTORY = "Order History";
    public static final String PRODUCT_LOCAL_SOURCE_SHOP = "Shop";
    public static final String PRODUCT_LOCAL_SOURCE_POPULAR_GIFT = "Home Popular Deals";
    public static final String RECOMMEND_SOURCE_AWS = "AWS";

    /**
     * One entry of the additional_images_map JSON array: an identify key, an image URL and a
     * swatch name, all optional strings that may stay null.
     */
    public static class MapImageInfo implements Parcelable {
        /**
         * Android finds this by the field name CREATOR when unparcelling a MapImageInfo;
         * createFromParcel delegates to the Parcel constructor so the read order lives in one
         * place.
         */
        public static final Parcelable.Creator<MapImageInfo> CREATOR = new Parcelable.Creator<MapImageInfo>() {
            @Override
            public MapImageInfo createFromParcel(Parcel parcel) {
                return new MapImageInfo(parcel);
            }

            @Override
            public MapImageInfo[] newArray(int size) {
                return new MapImageInfo[size];
            }
        };

        @SerializedName("identify")
        private String identify;

        @SerializedName("image_url")
        private String imageUrl;

        @SerializedName("swatch_name")
        private String swatchName;

        public MapImageInfo() {
        }

        /**
         * Reads identify, imageUrl, swatchName in exactly the order writeToParcel writes them;
         * reordering either side swaps the values on the receiving end.
         */
        public MapImageInfo(Parcel parcel) {
            this.identify = parcel.readString();
            this.imageUrl = parcel.readString();
            this.swatchName = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getIdentify() {
            return this.identify;
        }

        public String getImageUrl() {
            return this.imageUrl;
        }

        public String getSwatchName() {
            return this.swatchName;
        }

        /**
         * Repeats the Parcel constructor's read order for an already built instance, overwriting
         * all three fields; it must change together with writeToParcel.
         */
        public void readFromParcel(Parcel parcel) {
            this.identify = parcel.readString();
            this.imageUrl = parcel.readString();
            this.swatchName = parcel.readString();
        }

        public void setIdentify(String identify) {
            this.identify = identify;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSwatchName(String swatchName) {
            this.swatchName = swatchName;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.identify);
            parcel.writeString(this.imageUrl);
            parcel.writeString(this.swatchName);
        }
    }

    /**
     * Built with an instance initializer inside an anonymous ArrayList subclass; holds 13 product
     * type codes, among them "54", the same value as TYPE_CALENDAR. The list is public and
     * mutable, so any caller's add or remove affects every later reader.
     */
    public static final ArrayList<String> SUPPORTED_FREE_GIFTS_PRODUCT_TYPES = new ArrayList<String>() {
        {
            this.add("19");
            this.add("20");
            this.add("21");
            this.add("23");
            this.add("24");
            this.add("25");
            this.add("26");
            this.add("28");
            this.add("29");
            this.add("54");
            this.add("58");
            this.add("66");
            this.add("62");
        }
    };
    /**
     * Same construction as the list above, holding the single code "42" for a separate group of
     * product types.
     */
    public static final ArrayList<String> SUPPORTED_FC_FREE_GIFTS_PRODUCT_TYPES = new ArrayList<String>() {
        {
            this.add("42");
        }
    };
    public static final String PRICE_TEXT_EXTENSION = "and up";
    /**
     * Android looks up this static field by name when recreating a ProductDetailed;
     * createFromParcel goes through the Parcel constructor, which reads the superclass part first.
     */
    public static final Creator<ProductDetailed> CREATOR = new Creator<ProductDetailed>() {
        @Override
        public ProductDetailed createFromParcel(Parcel parcel) {
            return new ProductDetailed(parcel);
        }

        @Override
        public ProductDetailed[] newArray(int size) {
            return new ProductDetailed[size];
        }
    };
    /**
     * Fallback URL: getAddOtherDialogUrl returns this only when overlayPhotoUrl is empty.
     */
    @SerializedName("add_another_image_url")
    protected String addOtherDialogUrl;
    /**
     * Read by addAndUpToPrice; setStartAtText also overwrites it, setting it true exactly when the
     * start-at text is non-empty.
     */
    @SerializedName("price_and_up")
    protected boolean addAndUp;
    @SerializedName("additional_images")
    protected List<String> additionalImages;
    /**
     * When non-empty, this takes priority over additionalImages in getAdditionalImages, which
     * turns each entry into a URL string.
     */
    @SerializedName("additional_images_enhanced")
    protected List<ProductUrl> additionalImagesEnhanced;
    @SerializedName("additional_images_map")
    protected List<MapImageInfo> additionalImagesMap;
    @Expose
    @SerializedName("alert_message")
    protected String alertMessage;
    @SerializedName("brand_image")
    protected String brandImage;
    @SerializedName("brand_name")
    protected String brandName;
    @SerializedName("can_preview")
    protected boolean canPreview;
    @SerializedName("can_purchase")
    protected boolean canPurchase;
    @SerializedName("can_purchase_message")
    protected String canPurchaseMessage;
    @SerializedName("category_id")
    private String categoryId;
    /**
     * getOptions reads straight through this object, so it must be set before getOptions is
     * called.
     */
    @SerializedName("configuration_options")
    protected ConfigurationOptions configurationOptions;
    @SerializedName("deal_ends")
    protected String dealEnds;
    @SerializedName("description")
    protected List<String> description;
    @Expose
    @SerializedName("external_photo_url")
    private String externalPhotoUrl;
    /**
     * A non-empty value makes isPcProduct return true.
     */
    @SerializedName("free_product_id")
    protected String freeProductId;
    private String groupCategoryId;
    private String groupName;
    @SerializedName("images")
    protected List<String> images;
    @SerializedName("is_favorite")
    protected boolean isFavorite;
    @SerializedName("is_free_gift")
    protected boolean isFreeGift;
    @SerializedName("is_free_product")
    protected boolean isFreeProduct;
    @SerializedName("options_text")
    protected String optionsText;
    /**
     * When non-empty, getAddOtherDialogUrl returns this instead of addOtherDialogUrl.
     */
    @SerializedName("overlay_photo_url")
    protected String overlayPhotoUrl;
    @SerializedName("page_type")
    protected String pageType;
    @SerializedName("personalization_options")
    protected List<PersonalizedOption> personalizedOptions;
    @SerializedName("preview_front_url")
    protected String previewFrontUrl;
    @SerializedName("product_info")
    protected String productInfo;
    @SerializedName("product_info_listed")
    protected String productInfoListed;
    @SerializedName("product_type")
    protected String productType;
    @Expose
    @SerializedName("recommend_source")
    protected String recommendSource;
    @SerializedName("reviews_data")
    protected ReviewsData reviewsData;
    @Expose
    @SerializedName("source")
    protected String source;
    /**
     * Both display flags start true in every constructor, so a JSON payload without these keys
     * leaves them on.
     */
    @SerializedName("subproducts_display_all")
    protected boolean showSubproducts;
    @SerializedName("variants_display_all")
    protected boolean showVariants;
    /**
     * Package-private and without a JSON key; defaults to false and is changed through
     * setShowViewAll or unparcelling.
     */
    boolean showViewAll;
    @SerializedName("styleTitle")
    protected String styleTitle;
    @SerializedName("subprodcutTitle")
    protected String subprodcutTitle;
    /**
     * Maps a key to a list of strings. It starts null and stays null after JSON without the key.
     * After a parcel round trip it is never null: a null map is written as size 0 and read back as
     * an empty HashMap.
     */
    @SerializedName("subproduct_group_by_variant")
    protected Map<String, List<String>> mSubProductGroupByVariant;
    @SerializedName("subproduct_2nd_group_name")
    protected String subproduct2ndGroupName;
    @SerializedName("subproduct_group_name")
    protected String subproductGroupName;
    @SerializedName("subproduct_ids_all")
    protected List<String> subproductIdsAll;
    @SerializedName("subproduct_ids_carousel")
    protected List<String> subproductIdsCarousel;
    @SerializedName("subproducts")
    protected List<Subproduct> subproducts;
    @SerializedName("subscription")
    protected int subscription;
    @SerializedName("type")
    protected String type;
    @SerializedName("variantTitle")
    protected String variantTitle;
    @SerializedName("variants")
    protected List<Variant> variants;
    @SerializedName("default_free_gift_banners")
    protected ProductDefaultFreeGiftBanners productDefaultFreeGiftBanners;

    /**
     * Gson can use this no-argument constructor, so these defaults stay for any key missing from
     * the JSON. Example: a payload without variants_display_all leaves showVariants true, and one
     * without styleTitle leaves styleTitle as "" rather than null.
     */
    public ProductDetailed() {
        subproductIdsAll = null;
        subproductIdsCarousel = null;
        mSubProductGroupByVariant = null;
        showVariants = true;
        showSubproducts = true;
        subprodcutTitle = "";
        styleTitle = "";
        variantTitle = "";
        addOtherDialogUrl = "";
        overlayPhotoUrl = "";
        showViewAll = false;
    }

    /**
     * Returns the stored flag only; it does not check startAtText or the price itself.
     */
    public boolean addAndUpToPrice() {
        return this.addAndUp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prefers the overlay URL. Example: overlayPhotoUrl "" and addOtherDialogUrl "u" gives "u";
     * overlayPhotoUrl "o" gives "o" whatever addOtherDialogUrl holds. TextUtils.isEmpty treats
     * null like "", so a null overlay also falls through.
     */
    public String getAddOtherDialogUrl() {
        return TextUtils.isEmpty(this.overlayPhotoUrl) ? this.addOtherDialogUrl : this.overlayPhotoUrl;
    }

    /**
     * With a non-empty enhanced list, builds a new list with one string per entry in the same
     * order; otherwise returns the additionalImages field itself, which may be null, and changes
     * to it then reach this object.
     */
    public List<String> getAdditionalImages() {
        if (this.additionalImagesEnhanced != null && !this.additionalImagesEnhanced.isEmpty()) {
            ArrayList<String> urls = new ArrayList<>();

            for (ProductUrl productUrl : this.additionalImagesEnhanced) {
                // Animated entries get ".gif" appended to their animated URL. Example: an animated
                // URL "a/b" becomes "a/b.gif", while a still entry passes its url field through
                // unchanged.
                if (productUrl.isAnimated()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(productUrl.getAnimatedUrl());
                    builder.append(".gif");
                    urls.add(builder.toString());
                } else {
                    urls.add(productUrl.url);
                }
            }

            return urls;
        } else {
            return this.additionalImages;
        }
    }

    public List<MapImageInfo> getAdditionalImagesMap() {
        return this.additionalImagesMap;
    }

    public String getAlertMessage() {
        return this.alertMessage;
    }

    public String getBrandImage() {
        return this.brandImage;
    }

    public String getBrandName() {
        return this.brandName;
    }

    public String getCanPurchaseMessage() {
        return this.canPurchaseMessage;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public ConfigurationOptions getConfigOptions() {
        return this.configurationOptions;
    }

    public String getDealEnds() {
        return this.dealEnds;
    }

    public List<String> getDescription() {
        return this.description;
    }

    public String getExternalPhotoUrl() {
        return this.externalPhotoUrl;
    }

    public String getFreeProductId() {
        return this.freeProductId;
    }

    public String getGroupCategoryId() {
        return this.groupCategoryId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public List<String> getImages() {
        return this.images;
    }

    /**
     * Dereferences configurationOptions with no null check, so a product whose JSON lacked
     * configuration_options throws NullPointerException here.
     */
    public List<Option> getOptions() {
        return this.configurationOptions.getOptions();
    }

    public String getOptionsText() {
        return this.optionsText;
    }

    public String getPageType() {
        return this.pageType;
    }

    public List<PersonalizedOption> getPersonalizedOptions() {
        return this.personalizedOptions;
    }

    public String getPreviewFrontUrl() {
        return this.previewFrontUrl;
    }

    public ProductDefaultFreeGiftBanners getProductDefaultFreeGiftBanners() {
        return productDefaultFreeGiftBanners;
    }

    /**
     * Never returns null: a missing product_info yields "".
     */
    public String getProductInfo() {
        String info = this.productInfo;
        return info != null ? info : "";
    }

    public String getProductInfoListed() {
        return this.productInfoListed;
    }

    public String getProductType() {
        return this.productType;
    }

    public String getRecommendSource() {
        return this.recommendSource;
    }

    public ReviewsData getReviewsData() {
        return this.reviewsData;
    }

    public String getSource() {
        return this.source;
    }

    /**
     * startAtText is not declared here; it is the superclass field that setStartAtText writes.
     */
    public String getStartAtText() {
        return this.startAtText;
    }

    public String getStyleTitle() {
        return this.styleTitle;
    }

    public String getSubprodcutTitle() {
        return this.subprodcutTitle;
    }

    public String getSubproduct2ndGroupName() {
        return this.subproduct2ndGroupName;
    }

    public String getSubproductGroupName() {
        return this.subproductGroupName;
    }

    public List<String> getSubproductIdsAll() {
        return this.subproductIdsAll;
    }

    public List<String> getSubproductIdsCarousel() {
        return this.subproductIdsCarousel;
    }

    public List<Subproduct> getSubproducts() {
        return this.subproducts;
    }

    public int getSubscription() {
        return this.subscription;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Linear scan that returns the first variant whose identifier equals the argument. Returns
     * null when variants is null, when the identifier is null or "", or when nothing matches.
     * Example: identifier "v2" against variants "v1","v2" returns the second one.
     */
    public Variant getVariant(String identifier) {
        List<Variant> variantList = this.variants;
        if (variantList != null && !TextUtils.isEmpty(identifier)) {
            for (Variant variant : variantList) {
                if (identifier.equals(variant.getIdentifier())) {
                    return variant;
                }
            }
        }

        return null;
    }

    public String getVariantTitle() {
        return this.variantTitle;
    }

    public List<Variant> getVariants() {
        return this.variants;
    }

    public Map<String, List<String>> getmSubproductGroupByVariant() {
        return mSubProductGroupByVariant;
    }

    public boolean isCanPreview() {
        return this.canPreview;
    }

    public boolean isCanPurchase() {
        return this.canPurchase;
    }

    /**
     * Returns false only for type codes "18" and "1000"; every other value, including null, counts
     * as external. Example: productType "54" gives true, "1000" gives false, null gives true
     * because the null check fails first.
     */
    public boolean isExternalVendor() {
        String type = this.productType;
        boolean external;
        if (type != null && (type.equals("18") || this.productType.equals("1000"))) {
            external = false;
        } else {
            external = true;
        }

        return external;
    }

    public boolean isFavorite() {
        return this.isFavorite;
    }

    public boolean isFreeGift() {
        return this.isFreeGift;
    }

    public boolean isFreeProduct() {
        return this.isFreeProduct;
    }

    /**
     * Uses the type field, not productType, and leaves the decision to GiftsItem.
     */
    public boolean isHomeABProduct() {
        return GiftsItem.isHomeABProduct(getType());
    }

    /**
     * True when freeProductId is neither null nor "".
     */
    public boolean isPcProduct() {
        return !TextUtils.isEmpty(this.freeProductId);
    }

    public boolean isShowViewAll() {
        return this.showViewAll;
    }

    /**
     * Refills an existing instance from a parcel, reading the superclass part first and then every
     * field in the same order the Parcel constructor uses. Any field added to writeToParcel must
     * be added at the same position here and in that constructor.
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        byte addAndUpByte = parcel.readByte();
        // viewAll starts true and is cleared only if the last flag byte read below is 0, which
        // gives the same result as the != 0 checks used elsewhere.
        boolean viewAll = true;
        this.addAndUp = addAndUpByte != 0;
        this.productInfo = parcel.readString();
        this.isFavorite = parcel.readByte() != 0;
        this.optionsText = parcel.readString();
        this.canPurchase = parcel.readByte() != 0;
        this.canPurchaseMessage = parcel.readString();
        this.images = parcel.createStringArrayList();
        this.dealEnds = parcel.readString();
        this.productType = parcel.readString();
        this.canPreview = parcel.readByte() != 0;
        this.description = parcel.createStringArrayList();
        // readList appends into the list it is given, so a fresh list is created first; a null
        // list written by writeList comes back empty here, not null.
        this.personalizedOptions = new ArrayList();
        parcel.readList(this.personalizedOptions, PersonalizedOption.class.getClassLoader());
        this.configurationOptions = parcel.readParcelable(ConfigurationOptions.class.getClassLoader());
        this.reviewsData = parcel.readParcelable(ReviewsData.class.getClassLoader());
        this.pageType = parcel.readString();
        this.additionalImages = parcel.createStringArrayList();
        // Same reason as above: the target list must exist before readList fills it, and a written
        // null comes back as an empty list.
        this.additionalImagesMap = new ArrayList();
        parcel.readList(this.additionalImagesMap, MapImageInfo.class.getClassLoader());
        // Uses ProductUrl.CREATOR directly, matching writeTypedList on the write side; a plain
        // readList here would not match that format.
        this.additionalImagesEnhanced = parcel.createTypedArrayList(ProductUrl.CREATOR);
        this.isFreeGift = parcel.readByte() != 0;
        this.isFreeProduct = parcel.readByte() != 0;
        this.previewFrontUrl = parcel.readString();
        // writeToParcel writes the variants list and then the subproducts list. These reads must
        // consume those two blocks in the same order, variants first.
        this.variants = new ArrayList();
        this.subproducts = ViewUtils2.readParcelList(Variant.class, parcel, (ArrayList<?>) this.variants);
        parcel.readList(this.subproducts, Subproduct.class.getClassLoader());
        this.subproductIdsAll = parcel.createStringArrayList();
        this.subproductIdsCarousel = parcel.createStringArrayList();
        // The count written by writeToParcel, which is 0 when the map was null, so the loop reads
        // nothing and the field ends up an empty map.
        int subProductVariantSize = parcel.readInt();
        final Map<String, List<String>> subproductGroupByVariant = new HashMap<String, List<String>>(subProductVariantSize);
        // Each entry is read as a key string followed by its string list, mirroring the write
        // loop; entries come back in the sender's iteration order, which a HashMap does not
        // preserve.
        for (int i = 0; i < subProductVariantSize; ++i) {
            String key = parcel.readString();
            ArrayList<String> value = parcel.createStringArrayList();
            subproductGroupByVariant.put(key, value);
        }
        this.mSubProductGroupByVariant = subproductGroupByVariant;
        this.productInfoListed = parcel.readString();
        this.freeProductId = parcel.readString();
        this.showVariants = parcel.readByte() != 0;
        this.showSubproducts = parcel.readByte() != 0;
        this.subprodcutTitle = parcel.readString();
        this.styleTitle = parcel.readString();
        this.variantTitle = parcel.readString();
        this.addOtherDialogUrl = parcel.readString();
        this.overlayPhotoUrl = parcel.readString();
        this.subproductGroupName = parcel.readString();
        this.subproduct2ndGroupName = parcel.readString();
        // The banner object is written with writeParcelable, so it is read with a class loader for
        // its own type; a null object written there comes back null.
        this.productDefaultFreeGiftBanners = parcel.readParcelable(ProductDefaultFreeGiftBanners.class.getClassLoader());
        this.brandName = parcel.readString();
        this.subscription = parcel.readInt();
        this.brandImage = parcel.readString();
        this.categoryId = parcel.readString();
        this.externalPhotoUrl = parcel.readString();
        this.source = parcel.readString();
        this.recommendSource = parcel.readString();
        this.alertMessage = parcel.readString();
        this.type = parcel.readString();
        // The showViewAll flag comes right after type and before groupName; moving it breaks both
        // strings that follow.
        if (parcel.readByte() == 0) {
            viewAll = false;
        }

        this.showViewAll = viewAll;
        this.groupName = parcel.readString();
        this.groupCategoryId = parcel.readString();
    }

    public void setAdditionalImages(List<String> additionalImages) {
        this.additionalImages = additionalImages;
    }

    public void setAdditionalImagesMap(List<MapImageInfo> additionalImagesMap) {
        this.additionalImagesMap = additionalImagesMap;
    }

    public void setBrandImage(String brandImage) {
        this.brandImage = brandImage;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCanPreview(boolean canPreview) {
        this.canPreview = canPreview;
    }

    public void setCanPurchase(boolean canPurchase) {
        this.canPurchase = canPurchase;
    }

    public void setCanPurchaseMessage(String canPurchaseMessage) {
        this.canPurchaseMessage = canPurchaseMessage;
    }

    public void setDescription(List<String> description) {
        this.description = description;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setFreeProductId(String freeProductId) {
        this.freeProductId = freeProductId;
    }

    public void setGroupCategoryId(String groupCategoryId) {
        this.groupCategoryId = groupCategoryId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setOptionsText(String optionsText) {
        this.optionsText = optionsText;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setPersonalizedOptions(List<PersonalizedOption> personalizedOptions) {
        this.personalizedOptions = personalizedOptions;
    }

    public void setProductInfoListed(String productInfoListed) {
        this.productInfoListed = productInfoListed;
    }

    public void setRecommendSource(String recommendSource) {
        this.recommendSource = recommendSource;
    }

    public void setReviewsData(ReviewsData reviewsData) {
        this.reviewsData = reviewsData;
    }

    public void setShowViewAll(boolean showViewAll) {
        this.showViewAll = showViewAll;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Keeps addAndUp tied to the text: any non-empty value sets it true, and null or "" sets it
     * false. This overwrites whatever price_and_up set from JSON.
     */
    public void setStartAtText(String startAtText) {
        boolean hasStartAtText;
        if (!TextUtils.isEmpty(startAtText)) {
            hasStartAtText = true;
        } else {
            hasStartAtText = false;
        }

        this.addAndUp = hasStartAtText;
        this.startAtText = startAtText;
    }

    public void setSubscription(int subscription) {
        this.subscription = subscription;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Always true, whatever the title fields hold.
     */
    public boolean showSubproductTitle() {
        return true;
    }

    public boolean showSubproducts() {
        return this.showSubproducts;
    }

    public boolean showVariants() {
        return this.showVariants;
    }

    /**
     * Lists only a subset of fields, both local and inherited (id, title, msrp, price,
     * thumbnailUrl, dealText); variants, subproducts and most URLs are left out.
     */
    @Override
    @NonNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ProductDetailed{, isFavorite=");
        builder.append(this.isFavorite);
        builder.append(", optionsText='");
        builder.append(this.optionsText);
        builder.append('\'');
        builder.append(", canPurchase=");
        builder.append(this.canPurchase);
        builder.append(", canPurchaseMessage='");
        builder.append(this.canPurchaseMessage);
        builder.append('\'');
        builder.append(", images=");
        builder.append(this.images);
        builder.append(", dealEnds=");
        builder.append(this.dealEnds);
        builder.append(", productType=");
        builder.append(this.productType);
        builder.append(", canPreview=");
        builder.append(this.canPreview);
        builder.append(", description=");
        builder.append(this.description);
        builder.append(", configurationOptions=");
        builder.append(this.configurationOptions);
        builder.append(", pageType='");
        builder.append(this.pageType);
        builder.append('\'');
        builder.append(", id=");
        builder.append(this.id);
        builder.append(", title='");
        builder.append(this.title);
        builder.append('\'');
        builder.append(", msrp=");
        builder.append(this.msrp);
        builder.append(", price=");
        builder.append(this.price);
        builder.append(", thumbnailUrl='");
        builder.append(this.thumbnailUrl);
        builder.append('\'');
        builder.append(", dealText='");
        builder.append(this.dealText);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }

    /**
     * Writes the superclass part first, then every field in a fixed order. The Parcel constructor
     * and readFromParcel read in exactly this order, so a field moved or added here must move the
     * same way in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeByte((byte) (this.addAndUp ? 1 : 0));
        parcel.writeString(this.productInfo);
        parcel.writeByte((byte) (this.isFavorite ? 1 : 0));
        parcel.writeString(this.optionsText);
        parcel.writeByte((byte) (this.canPurchase ? 1 : 0));
        parcel.writeString(this.canPurchaseMessage);
        // writeStringList accepts null, and createStringArrayList reads it back as null, so these
        // string lists keep their null state across the parcel.
        parcel.writeStringList(this.images);
        parcel.writeString(this.dealEnds);
        parcel.writeString(this.productType);
        parcel.writeByte((byte) (this.canPreview ? 1 : 0));
        parcel.writeStringList(this.description);
        parcel.writeList(this.personalizedOptions);
        parcel.writeParcelable(this.configurationOptions, flags);
        parcel.writeParcelable(this.reviewsData, flags);
        parcel.writeString(this.pageType);
        parcel.writeStringList(this.additionalImages);
        parcel.writeList(this.additionalImagesMap);
        // A typed list written without per-item class names; the reader must use
        // ProductUrl.CREATOR to decode it.
        parcel.writeTypedList(this.additionalImagesEnhanced);
        parcel.writeByte((byte) (this.isFreeGift ? 1 : 0));
        parcel.writeByte((byte) (this.isFreeProduct ? 1 : 0));
        parcel.writeString(this.previewFrontUrl);
        // Variants and then subproducts are written as plain lists. The reading side consumes them
        // in this same order.
        parcel.writeList(this.variants);
        parcel.writeList(this.subproducts);
        parcel.writeStringList(this.subproductIdsAll);
        parcel.writeStringList(this.subproductIdsCarousel);
        // Written as a count followed by key and list pairs, because Parcel has no direct write
        // for a map of string lists. Example: a map with 2 keys writes 2, then key1, list1, key2,
        // list2.
        if (this.mSubProductGroupByVariant != null) {
            parcel.writeInt(this.mSubProductGroupByVariant.size());
            for (Map.Entry<String, List<String>> entry : this.mSubProductGroupByVariant.entrySet()) {
                parcel.writeString(entry.getKey());
                parcel.writeStringList(entry.getValue());
            }
        } else {
            // the reader always expects a size
            parcel.writeInt(0);
        }
        parcel.writeString(this.productInfoListed);
        parcel.writeString(this.freeProductId);
        parcel.writeByte((byte) (this.showVariants ? 1 : 0));
        parcel.writeByte((byte) (this.showSubproducts ? 1 : 0));
        parcel.writeString(this.subprodcutTitle);
        parcel.writeString(this.styleTitle);
        parcel.writeString(this.variantTitle);
        parcel.writeString(this.addOtherDialogUrl);
        parcel.writeString(this.overlayPhotoUrl);
        parcel.writeString(this.subproductGroupName);
        parcel.writeString(this.subproduct2ndGroupName);
        // writeParcelable records the class name before the data, so a null banner object is
        // written as a null marker that reads back as null.
        parcel.writeParcelable(this.productDefaultFreeGiftBanners, flags);
        parcel.writeString(this.brandName);
        parcel.writeInt(this.subscription);
        parcel.writeString(this.brandImage);
        parcel.writeString(this.categoryId);
        parcel.writeString(this.externalPhotoUrl);
        parcel.writeString(this.source);
        parcel.writeString(this.recommendSource);
        parcel.writeString(this.alertMessage);
        parcel.writeString(this.type);
        // Kept after type and before the two group strings to match the position both readers
        // expect.
        parcel.writeByte((byte) (this.showViewAll ? 1 : 0));
        parcel.writeString(this.groupName);
        parcel.writeString(this.groupCategoryId);
    }

    /**
     * Used by CREATOR. The defaults assigned first are all overwritten by the reads that follow,
     * so after this runs every field reflects the parcel, not the defaults. For example, a null
     * subprodcutTitle in the parcel stays null rather than "".
     */
    public ProductDetailed(Parcel parcel) {
        super(parcel);
        this.subproductIdsAll = null;
        this.subproductIdsCarousel = null;
        this.mSubProductGroupByVariant = null;

        this.showVariants = true;
        this.showSubproducts = true;
        this.subprodcutTitle = "";
        this.styleTitle = "";
        this.variantTitle = "";
        this.addOtherDialogUrl = "";
        this.overlayPhotoUrl = "";
        this.showViewAll = false;
        // The reads from here on mirror writeToParcel field by field and must stay in step with
        // readFromParcel too.
        this.addAndUp = parcel.readByte() != 0;
        this.productInfo = parcel.readString();
        this.isFavorite = parcel.readByte() != 0;
        this.optionsText = parcel.readString();
        this.canPurchase = parcel.readByte() != 0;
        this.canPurchaseMessage = parcel.readString();
        this.images = parcel.createStringArrayList();
        this.dealEnds = parcel.readString();
        this.productType = parcel.readString();
        this.canPreview = parcel.readByte() != 0;
        this.description = parcel.createStringArrayList();
        this.personalizedOptions = new ArrayList();
        parcel.readList(this.personalizedOptions, PersonalizedOption.class.getClassLoader());
        this.configurationOptions = parcel.readParcelable(ConfigurationOptions.class.getClassLoader());
        this.reviewsData = parcel.readParcelable(ReviewsData.class.getClassLoader());
        this.pageType = parcel.readString();
        this.additionalImages = parcel.createStringArrayList();
        this.additionalImagesMap = new ArrayList();
        parcel.readList(this.additionalImagesMap, MapImageInfo.class.getClassLoader());
        this.additionalImagesEnhanced = parcel.createTypedArrayList(ProductUrl.CREATOR);
        this.isFreeGift = parcel.readByte() != 0;
        this.isFreeProduct = parcel.readByte() != 0;
        this.previewFrontUrl = parcel.readString();
        this.variants = new ArrayList();
        // Consumes the variants block and then the subproducts block, in the order writeToParcel
        // wrote them.
        this.subproducts = ViewUtils2.readParcelList(Variant.class, parcel, (ArrayList<?>) this.variants);
        parcel.readList(this.subproducts, Subproduct.class.getClassLoader());
        this.subproductIdsAll = parcel.createStringArrayList();
        this.subproductIdsCarousel = parcel.createStringArrayList();
        // Count of map entries; the loop below reads that many key and list pairs, and a count of
        // 0 leaves an empty map.
        int groupCount = parcel.readInt();
        final Map<String, List<String>> subproductGroupByVariant = new HashMap<String, List<String>>(groupCount);
        for (int i = 0; i < groupCount; ++i) {
            String key = parcel.readString();
            ArrayList<String> value = parcel.createStringArrayList();
            subproductGroupByVariant.put(key, value);
        }
        this.mSubProductGroupByVariant = subproductGroupByVariant;
        this.productInfoListed = parcel.readString();
        this.freeProductId = parcel.readString();
        this.showVariants = parcel.readByte() != 0;
        this.showSubproducts = parcel.readByte() != 0;
        this.subprodcutTitle = parcel.readString();
        this.styleTitle = parcel.readString();
        this.variantTitle = parcel.readString();
        this.addOtherDialogUrl = parcel.readString();
        this.overlayPhotoUrl = parcel.readString();
        this.subproductGroupName = parcel.readString();
        this.subproduct2ndGroupName = parcel.readString();
        this.productDefaultFreeGiftBanners = parcel.readParcelable(ProductDefaultFreeGiftBanners.class.getClassLoader());
        this.brandName = parcel.readString();
        this.subscription = parcel.readInt();
        this.brandImage = parcel.readString();
        this.categoryId = parcel.readString();
        this.externalPhotoUrl = parcel.readString();
        this.source = parcel.readString();
        this.recommendSource = parcel.readString();
        this.alertMessage = parcel.readString();
        this.type = parcel.readString();
        // Same rule as readFromParcel: any non-zero byte counts as true.
        this.showViewAll = parcel.readByte() != 0;
        this.groupName = parcel.readString();
        this.groupCategoryId = parcel.readString();
    }

    /**
     * Calls the superclass no-argument constructor implicitly, applies the usual defaults, then
     * copies the arguments. mSubProductGroupByVariant stays null, and fields with no parameter,
     * such as brandName, source, type and freeProductId, stay null.
     */
    public ProductDetailed(String id, int msrp, String title, int price, String dealEnds, boolean addAndUp, boolean isFavorite, Boolean canPreview, Boolean canPurchase, String optionsText, String thumbnailUrl, List<String> additionalImages, String canPurchaseMessage, String productType, ConfigurationOptions configurationOptions, List<PersonalizedOption> personalizedOptions, String pageType, String dealText, List<String> images, List<String> description, List<Variant> variants, List<Subproduct> subproducts, List<String> subproductIdsAll, List<String> subproductIdsCarousel, String productInfoListed, ProductDefaultFreeGiftBanners productDefaultFreeGiftBanners) {
        this.subproductIdsAll = null;
        this.subproductIdsCarousel = null;
        this.mSubProductGroupByVariant = null;
        this.showVariants = true;
        this.showSubproducts = true;
        this.subprodcutTitle = "";
        this.styleTitle = "";
        this.variantTitle = "";
        this.addOtherDialogUrl = "";
        this.overlayPhotoUrl = "";
        this.showViewAll = false;
        // These assign inherited fields of Product directly rather than going through a superclass
        // constructor.
        this.id = id;
        this.msrp = msrp;
        this.title = title;
        this.price = price;
        this.dealEnds = dealEnds;
        this.addAndUp = addAndUp;
        this.isFavorite = isFavorite;
        // canPreview and canPurchase are boxed Booleans unboxed into primitive fields, so passing
        // null for either throws NullPointerException.
        this.canPreview = canPreview;
        this.canPurchase = canPurchase;
        this.optionsText = optionsText;
        this.thumbnailUrl = thumbnailUrl;
        this.additionalImages = additionalImages;
        this.canPurchaseMessage = canPurchaseMessage;
        this.productType = productType;
        this.configurationOptions = configurationOptions;
        this.personalizedOptions = personalizedOptions;
        this.pageType = pageType;
        this.dealText = dealText;
        this.images = images;
        this.description = description;
        this.variants = variants;
        this.subproducts = subproducts;
        // The null defaults above are replaced by whatever the caller passes here, including null.
        this.subproductIdsAll = subproductIdsAll;
        this.subproductIdsCarousel = subproductIdsCarousel;
        this.productInfoListed = productInfoListed;
        this.productDefaultFreeGiftBanners = productDefaultFreeGiftBanners;
    }
}
