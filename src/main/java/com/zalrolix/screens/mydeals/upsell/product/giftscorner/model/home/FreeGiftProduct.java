/*
 * Extends a detailed product with two text lines, an add-more info object and a per-variant cache
 * of image-slot candidates, and answers lookups over the inherited subproduct list. Most lookups
 * resolve ids through getSubproduct, a linear scan of subproducts.
 * getSubproductIdsWithImageSlotCount picks candidate ids for a slot count and orientation,
 * optionally narrowed to one variant by getSubproductIdsCandidates, which builds the cache with
 * generateGroupSubProductIdsCandidatesByVariant when it is empty. Parcel writing and reading
 * handle superclass fields first, then the own fields, then the cache, so a restored object keeps
 * its grouping without rebuilding it.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FreeGiftProduct extends ProductDetailed {

    @SerializedName("text_1")
    protected String text1;
    @SerializedName("text_2")
    protected String text2;

    public FreeGiftProduct() {
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }
    @SerializedName("add_more_po")
    private MorePoInfo morePoInfo;
    /**
     * Cache keyed by VariantTypeDetail.toString(); each value lists per-slot-count candidates that
     * hold only that variant's ids. An empty map means the cache has not been built yet.
     */
    private Map<String, List<SubproductIdsCandidate>> groupSubProductIdsCandidatesByVariant = new HashMap<>();

    public MorePoInfo getMorePoInfo() {
        return morePoInfo;
    }

    public void setMorePoInfo(MorePoInfo morePoInfo) {
        this.morePoInfo = morePoInfo;
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        // The superclass reads its fields first, matching writeToParcel, where super writes first.
        super.readFromParcel(parcel);
        this.text1 = parcel.readString();
        this.text2 = parcel.readString();
        // readParcelable with MorePoInfo's class loader restores the object written by
        // writeParcelable, or null if null was written.
        this.morePoInfo = parcel.readParcelable(MorePoInfo.class.getClassLoader());


        // The map arrives as a count followed by that many key and typed-list pairs; the count
        // also sizes the new HashMap.
        int size = parcel.readInt();
        groupSubProductIdsCandidatesByVariant = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = parcel.readString();
            ArrayList<SubproductIdsCandidate> array = parcel.createTypedArrayList(SubproductIdsCandidate.CREATOR);
            groupSubProductIdsCandidatesByVariant.put(key, array);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.text1);
        dest.writeString(this.text2);
        dest.writeParcelable(this.morePoInfo, flags);

        // Each entry is written as its key and then a typed list, which the readers turn back into
        // ArrayLists using SubproductIdsCandidate.CREATOR.
        if (groupSubProductIdsCandidatesByVariant != null) {
            dest.writeInt(groupSubProductIdsCandidatesByVariant.size());
            for (Map.Entry<String, List<SubproductIdsCandidate>> entry : groupSubProductIdsCandidatesByVariant.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeTypedList(entry.getValue());
            }
        }
    }

    public FreeGiftProduct(Parcel in) {
        // Reads in the same order as readFromParcel; CREATOR builds instances through this
        // constructor.
        super(in);
        this.text1 = in.readString();
        this.text2 = in.readString();
        this.morePoInfo = in.readParcelable(MorePoInfo.class.getClassLoader());


        int size = in.readInt();
        groupSubProductIdsCandidatesByVariant = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            ArrayList<SubproductIdsCandidate> array = in.createTypedArrayList(SubproductIdsCandidate.CREATOR);
            groupSubProductIdsCandidatesByVariant.put(key, array);
        }
    }
    public static final Parcelable.Creator<FreeGiftProduct> CREATOR = new Parcelable.Creator<FreeGiftProduct>() {
        @Override
        public FreeGiftProduct createFromParcel(Parcel source) {
            return new FreeGiftProduct(source);
        }

        @Override
        public FreeGiftProduct[] newArray(int size) {
            return new FreeGiftProduct[size];
        }
    };

    /**
     * True as soon as any subproduct has at least one media area; null or empty subproducts give
     * false.
     */
    public boolean isSupportDesigner() {
        if (subproducts != null && subproducts.size() > 0) {
            for (Subproduct subproduct : subproducts) {
                if (subproduct.getMediaAreas() != null && subproduct.getMediaAreas().size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both ids must resolve to subproducts; if either is missing, the result is false without
     * comparing orientations.
     */
    public boolean isSamePortrait(String subproductIdA, String subproductIdB) {
        Subproduct subproductA = getSubproduct(subproductIdA);
        Subproduct subproductB = getSubproduct(subproductIdB);
        boolean ret = (subproductA != null && subproductB != null) &&
        (subproductA.getPortrait() == subproductB.getPortrait());

        return ret;
    }

    /**
     * Builds an id-to-subproduct map for the carousel ids; when two subproducts share an id, the
     * later one wins.
     */
    private Map<String, Subproduct> getSubProductsCarouselWithKey() {
        Map<String, Subproduct> subproductsCarouselWithKey = new HashMap<>();
        if (subproductIdsCarousel != null && subproducts != null) {
            for (int i = 0; i < subproducts.size(); i++) {
                Subproduct subproduct = subproducts.get(i);
                boolean carousel = subproductIdsCarousel.contains(subproduct.getSubproductId());
                if (carousel) {
                    subproductsCarouselWithKey.put(subproduct.getSubproductId(), subproduct);
                }
            }
        }
        return subproductsCarouselWithKey;
    }

    /**
     * Carousel subproducts in subproducts order, found through getSubproducts.
     */
    public List<Subproduct> getSubproductsCarousel() {
        return getSubproducts(subproductIdsCarousel);
    }

    /**
     * The result follows the order of subproducts, not of ids, and lists each subproduct once: ids
     * ["b","a","b"] over subproducts a, b, c gives [a, b]. A null ids list or null subproducts
     * gives an empty list.
     */
    public List<Subproduct> getSubproducts(List<String> ids) {
        List<Subproduct> subproductsCarousel = new ArrayList<>();
        if (ids != null && subproducts != null) {
            for (int i = 0; i < subproducts.size(); i++) {
                Subproduct subproduct = subproducts.get(i);
                boolean carousel = ids.contains(subproduct.getSubproductId());
                if (carousel) {
                    subproductsCarousel.add(subproduct);
                }
            }
        }
        return subproductsCarousel;
    }

    @Override
    public List<String> getSubproductIdsCarousel() {
        return subproductIdsCarousel;
    }


    @Override
    public List<String> getSubproductIdsAll() {
        return subproductIdsAll;
    }

    /**
     * A productId that is itself a group key is returned as is; otherwise the first group, in map
     * iteration order, whose list contains it supplies its key. With groups {"10": ["11","12"]},
     * "12" gives "10" and "99" gives "99".
     */
    public String getProductIdInCarousel(String productId) {
        if (mSubProductGroupByVariant != null && !mSubProductGroupByVariant.containsKey(productId)) {
            Iterator<Map.Entry<String, List<String>>> iterator = mSubProductGroupByVariant.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, List<String>> entry = iterator.next();
                for (String subproductId: entry.getValue()) {
                    if (subproductId.equals(productId)) {
                        return entry.getKey();
                    }
                }
            }
        }
        return productId;
    }

    /**
     * Finds a group whose list contains productId and returns the first member whose subproduct
     * has an equal VariantTypeDetail. variantTypeDetail must be non-null, since equals is called
     * on it. If nothing matches, productId comes back unchanged.
     */
    public String getRealSubProductId(VariantTypeDetail variantTypeDetail, String productId) {
        if (mSubProductGroupByVariant != null) {
            Iterator<String> iterator = mSubProductGroupByVariant.keySet().iterator();
            while(iterator.hasNext()) {
                String key = iterator.next();
                List<String> value = mSubProductGroupByVariant.get(key);
                if (value.contains(productId)) {
                    Iterator<String> iterator1 = value.iterator();
                    while(iterator1.hasNext()) {
                        String subproductIdGroup = iterator1.next();
                        Subproduct subproduct = getSubproduct(subproductIdGroup);
                        if (variantTypeDetail.equals(subproduct.getTypeDetail())) {
                            return subproductIdGroup;
                        }
                    }
                }
            }
        }
        return productId;
    }

    /**
     * Only when the subproduct has linked variants does it scan its linked subproduct ids,
     * returning the first one whose default variant identifier equals the given variant's;
     * otherwise productId is returned.
     */
    public String getRealSubProductIdByVariant(Variant variant, String productId) {
        Subproduct subproduct = getSubproduct(productId);
        if (variant != null && subproduct != null && subproduct.getVariantLinked() != null && subproduct.getVariantLinked().size() > 0) {
            for (String id: subproduct.getSubproductsLinked()) {
                Subproduct linked = getSubproduct(id);
                if (linked != null && TextUtils.equals(linked.getDefaultVariantIdentifier(), variant.getIdentifier())) {
                    return id;
                }
            }
        }
        return productId;
    }

    /**
     * Linear scan that returns the first subproduct with an equal id; a null or empty id, or null
     * subproducts, gives null.
     */
    public Subproduct getSubproduct(String subproductId) {
        if (subproducts != null && !TextUtils.isEmpty(subproductId)) {
            for (int i = 0; i < subproducts.size(); i++) {
                Subproduct subproduct = subproducts.get(i);
                boolean equal = subproductId.equals(subproduct.getSubproductId());
                if (equal) {
                    return subproduct;
                }
            }
        }
        return null;
    }

    /**
     * Builds the cache lazily, only when it is empty and candidates exist. A variant with no
     * cached entry falls back to the full, ungrouped candidate list.
     */
    private List<SubproductIdsCandidate> getSubproductIdsCandidates(VariantTypeDetail variantTypeDetail) {
        List<SubproductIdsCandidate> subproductIdsCandidates = getSubproductIdsCandidates();
        if (subproductIdsCandidates != null && subproductIdsCandidates.size() > 0 && groupSubProductIdsCandidatesByVariant.size() == 0) {
            generateGroupSubProductIdsCandidatesByVariant();
        }
        // The lookup key must be the detail's toString(), the same form the cache is built with.
        if (groupSubProductIdsCandidatesByVariant.containsKey(variantTypeDetail.toString())) {
            return groupSubProductIdsCandidatesByVariant.get(variantTypeDetail.toString());
        }
        return subproductIdsCandidates;
    }

    /**
     * Looks up the one-slot candidates with the same orientation as the given subproduct.
     *
     * @return the single candidate subproduct, or null if there is not exactly one
     */
    public Subproduct getOneSlotSubproductSupportChangeLayout(Subproduct subproduct) {
        if (subproduct == null) {
            return null;
        }
        // Uses slot count 1 with no variant, so the ungrouped candidates apply; if no 1-slot
        // candidate exists, the search tries 0 slots before returning an empty list.
        ArrayList<String> subproductsCandidate = getSubproductIdsWithImageSlotCount(1, subproduct.getPortrait(), null);

        if (subproductsCandidate != null && subproductsCandidate.size() == 1) {
            return getSubproduct(subproductsCandidate.get(0));
        }
        return null;
    }

    /**
     * Returns the ids of the first candidate whose slot count equals imageSlotCount, taking its
     * portrait or landscape list by isPortrait and converting it with changeIntList2StringList.
     * Retries stop at 0, after which an empty list is returned. Example: with candidates for 1 and
     * 3 slots, a request for 2 misses, then 1 matches, so the 1-slot ids come back.
     */
    public ArrayList<String> getSubproductIdsWithImageSlotCount(int imageSlotCount, boolean isPortrait, VariantTypeDetail variantTypeDetail)  {
        List<SubproductIdsCandidate> subproductIdsCandidates;
        if (variantTypeDetail != null) {
            subproductIdsCandidates = getSubproductIdsCandidates(variantTypeDetail);
        } else {
            subproductIdsCandidates = getSubproductIdsCandidates();
        }
        if (subproductIdsCandidates != null) {
            for (int i = 0; i < subproductIdsCandidates.size(); i++) {
                SubproductIdsCandidate subproductIdsCandidate = subproductIdsCandidates.get(i);
                if (imageSlotCount == subproductIdsCandidate.getSlotsCount())
                {
                    if (isPortrait) {
                        return changeIntList2StringList(subproductIdsCandidate.getPortrait());
                    } else {
                        return changeIntList2StringList(subproductIdsCandidate.getLandscape());
                    }
                }
            }
        }

        // no match: fall back to the next smaller slot count
        if (imageSlotCount > 0) {
            // Recursion depth is at most imageSlotCount plus one, since the count drops by one on
            // each call.
            return getSubproductIdsWithImageSlotCount(imageSlotCount - 1, isPortrait, variantTypeDetail);
        }

        return new ArrayList<>();
    }

    /**
     * Splits each slot-count candidate into per-variant candidates, grouped by the variant type detail.
     */
    private void generateGroupSubProductIdsCandidatesByVariant() {
        // Clearing first keeps a rebuild from appending duplicate entries to lists already in the
        // cache.
        groupSubProductIdsCandidatesByVariant.clear();
        List<SubproductIdsCandidate> subproductIdsCandidates = getSubproductIdsCandidates();
        for (int i = 0; i < subproductIdsCandidates.size(); i++) {
            SubproductIdsCandidate subproductIdsCandidate = subproductIdsCandidates.get(i);
            /**
             * note: key variant
             */
            Map<String, SubproductIdsCandidate> stringSubproductIdsCandidateMap = new HashMap<>();
            // Portrait ids are bucketed by the type detail of their subproduct. Each id must
            // resolve to a subproduct, because its type detail is read without a null check, and
            // ids whose detail is null are dropped.
            if (subproductIdsCandidate.getPortrait().size() > 0) {
                List<Integer> portrait = subproductIdsCandidate.getPortrait();
                for (int j = 0; j < portrait.size(); j++) {
                    // Candidate ids are Integers, so they are turned into strings to match
                    // subproduct ids.
                    Subproduct subproduct = getSubproduct(String.valueOf(portrait.get(j)));
                    VariantTypeDetail variantTypeDetail = subproduct.getTypeDetail();
                    if (variantTypeDetail != null) {
                        if (stringSubproductIdsCandidateMap.get(variantTypeDetail.toString()) == null) {
                            /**
                             * note: Portrait
                             */
                            SubproductIdsCandidate subproductIdsCandidate1 = new SubproductIdsCandidate();
                            subproductIdsCandidate1.setSlotsCount(subproductIdsCandidate.getSlotsCount());
                            subproductIdsCandidate1.getPortrait().add(portrait.get(j));

                            stringSubproductIdsCandidateMap.put(variantTypeDetail.toString(), subproductIdsCandidate1);
                        } else {
                            SubproductIdsCandidate subproductIdsCandidate1 = stringSubproductIdsCandidateMap.get(variantTypeDetail.toString());
                            if (subproductIdsCandidate1 != null) {
                                /**
                                 * note: Portrait
                                 */
                                subproductIdsCandidate1.getPortrait().add(portrait.get(j));
                            }
                        }
                    }
                }
            }

            // Landscape ids go into the same per-variant buckets, so one bucket can hold both
            // orientations for this slot count.
            if (subproductIdsCandidate.getLandscape().size() > 0) {
                List<Integer> portrait = subproductIdsCandidate.getLandscape();
                for (int j = 0; j < portrait.size(); j++) {
                    Subproduct subproduct = getSubproduct(String.valueOf(portrait.get(j)));
                    VariantTypeDetail variantTypeDetail = subproduct.getTypeDetail();
                    if (variantTypeDetail != null) {
                        if (stringSubproductIdsCandidateMap.get(variantTypeDetail.toString()) == null) {
                            /**
                             * note: Landscape
                             */
                            SubproductIdsCandidate subproductIdsCandidate1 = new SubproductIdsCandidate();
                            subproductIdsCandidate1.setSlotsCount(subproductIdsCandidate.getSlotsCount());
                            subproductIdsCandidate1.getLandscape().add(portrait.get(j));

                            stringSubproductIdsCandidateMap.put(variantTypeDetail.toString(), subproductIdsCandidate1);
                        } else {
                            SubproductIdsCandidate subproductIdsCandidate1 = stringSubproductIdsCandidateMap.get(variantTypeDetail.toString());
                            if (subproductIdsCandidate1 != null) {
                                /**
                                 * note: Landscape
                                 */
                                subproductIdsCandidate1.getLandscape().add(portrait.get(j));
                            }
                        }
                    }
                }
            }

            // Each bucket is appended to its variant's list, so the lists follow candidate order.
            // Example: a 2-slot candidate with portrait [10, 11] and landscape [12], where 10 and
            // 12 are type A and 11 is type B, adds a 2-slot candidate with portrait [10] and
            // landscape [12] to A, and one with portrait [11] to B.
            for(Map.Entry<String, SubproductIdsCandidate> entry : stringSubproductIdsCandidateMap.entrySet()) {
                if (groupSubProductIdsCandidatesByVariant.get(entry.getKey()) == null) {
                    List<SubproductIdsCandidate> subproductIdsCandidates2 = new ArrayList<>();
                    subproductIdsCandidates2.add(entry.getValue());

                    groupSubProductIdsCandidatesByVariant.put(entry.getKey(), subproductIdsCandidates2);
                } else {
                    List<SubproductIdsCandidate> subproductIdsCandidates1 = groupSubProductIdsCandidatesByVariant.get(entry.getKey());
                    if (subproductIdsCandidates1 != null) {
                        subproductIdsCandidates1.add(entry.getValue());
                    }
                }
            }
        }
    }
}
