/*
 * Holds one gift subproduct parsed from JSON through Gson annotations: its raw media areas,
 * styles, variant style filters and groups of linked areas. Image and text slots are derived
 * lazily from mediaAreas on first access, numbered per type as image_slot_N or text_slot_N, and
 * normalized to values from 0 to 1 against MAX_WIDTH and MAX_HEIGHT, so those sizes must be set
 * before any slot getter runs. Link groups, either plain id lists or typed LinkPair entries, are
 * resolved to partner slot names and, through linkTypes, to LinkType flags that say what linked
 * slots share. Instances are Parcelable and carry the built caches along with the parsed fields in
 * one fixed field order.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Subproduct implements PcItemPageAdapterInfo, Parcelable {
    /**
     * Position codes returned by getTextIndicatorPositionType and
     * getTextIndicatorPositionTypeIgnorePortrait; both return -1 instead when the name does not
     * match a text slot, and the ignore-portrait variant only ever returns LEFT or RIGHT.
     */
    public static final int TEXT_CORNER_LEFT = 0x83;
    public static final int TEXT_CORNER_RIGHT = 0x17b;
    public static final int TEXT_CORNER_BOTTOM = 0x1c9;
    public static final int TEXT_CORNER_TOP = 0x392;

    /**
     * Slot names are this prefix plus a zero-based running index over areas of one type, so the
     * third image area becomes image_slot_2; getRealSlotNameFromLinkedSlot strips this prefix to
     * compare two slots by number.
     */
    static final public String PREFIX_PHOTOSLOT = "image_slot_";
    static final public String PREFIX_PHOTO_FIRST_SLOT = PREFIX_PHOTOSLOT + "0";
    static final public String PREFIX_PHOTO_SECOND_SLOT = PREFIX_PHOTOSLOT + "1";
    /**
     * Text slots are numbered separately from image slots, so the first text area is text_slot_0
     * even when image areas come before it in mediaAreas.
     */
    static final public String PREFIX_TEXTSLOT = "text_slot_";
    static final public String MAGNET_OVERLAY = "magnet_overlay_";
    static final public String KEY_AREA_LINKED_PRODUCT_ID = "key_area_linked_product_id";
    static final public boolean JUST_FIRST_ITEM_HAS_LINK = true;

    /**
     * NOT_LINKED is what every link type lookup returns for a slot with no entry in linkTypes;
     * CLASSIC_LINK is given to every slot in the plain mediaAreasLinked groups and, inside
     * LinkType, turns on every should...Link test.
     */
    static final public int NOT_LINKED = -1;
    static final public int CLASSIC_LINK = 0;


    @SerializedName("subproduct_id")
    protected String subproductId;

    @SerializedName("parent_subproduct_id")
    protected String parentSubproductId;

    @SerializedName("default_variant_id")
    protected String defaultVariantId;

    /**
     * Portrait swaps the reference width and height during normalization when MAX_WIDTH exceeds
     * MAX_HEIGHT, and makes getTextIndicatorPositionType compare along the horizontal axis.
     */
    @SerializedName("portrait")
    protected boolean portrait;

    @SerializedName("preview_url")
    protected String previewUrl;


    /**
     * Raw areas from JSON, image and text mixed, each with an id and absolute geometry; every
     * derived slot list is built from this list, and while it is null those builders return null.
     */
    @SerializedName("media_areas")
    protected List<MediaArea> mediaAreas;

    ///是否展示style
    @SerializedName("styles_display_all")
    protected boolean showStyle = true;


    /**
     * Plain link groups: each inner list holds media area ids. A two-element group links exactly
     * one pair and a longer group links all its members. Lookups use this only while
     * mediaAreasLinkedAdvanced is null or empty.
     */
    @SerializedName("media_areas_linked")
    private List<List<Integer>> mediaAreasLinked = null;

    /**
     * Typed link groups; when non-empty they take precedence over mediaAreasLinked in
     * getLinkedMediaAreas, getLinkedSlotNames and initLinkTypes.
     */
    @SerializedName("media_areas_linked_advanced")
    private List<LinkPair> mediaAreasLinkedAdvanced = null;

    /**
     * Only the value 1 makes isMediaAreaAlwaysLink true; 0 stays when the JSON omits the key.
     */
    @SerializedName("media_area_always_link")
    private int mediaAreaAlwaysLink = 0;

    @SerializedName("subproducts_linked")
    private List<String> subproductsLinked = null;

    @SerializedName("variant_linked")
    private List<String> variantLinked = null;

    @SerializedName("shape_linked")
    private List<List<String>> shapeLinked = null;

    @SerializedName("styles")
    protected List<GiftsStyle> styles;


    @SerializedName("subproduct_title")
    protected String subproductTitle;

    @SerializedName("thumbnail_url")
    protected String thumbnailUrl;


    @SerializedName("thumbnail_small_url")
    protected String thumbnaiSmalllUrl;

    @SerializedName("preview_overlay_url")
    protected String mPreviewOverlayUrl;


    @SerializedName("default_variant_identifier")
    protected String defaultVariantIdentifier;

    /**
     * Integer flags where only 1 counts as true. Change-layout support together with plain link
     * groups switches image slot numbering to the ordering built in putSortedImageSlotIntoMap.
     */
    @SerializedName("is_support_change_layout")
    protected int supportChangeLayout;

    @SerializedName("is_support_draggable")
    protected int supportDraggable;

    @SerializedName("orientations")
    protected SubproductOrientation orientations;

    @SerializedName("margin")
    protected int margin;

    @SerializedName("type_detail")
    protected VariantTypeDetail typeDetail;

    @SerializedName("support_slazzer")
    protected boolean isSupportSlazzer;

    /**
     * Maps a variant identifier to the style ids allowed for it; getStylesFilterVariant reads it
     * and supportStyleFilter reports whether it has any entry.
     */
    @SerializedName("variant_style_map")
    protected Map<String, List<String>> variantStyleMap;

    ///linkedarea 类型
    ///like mediaAreasLinked 相对应，每个数值与其对应
    /// 在initLinkTypes()中赋值
    protected Map<String, Integer> linkTypes;


    /**
     * Lazily built caches where an empty list means not yet built, so getImageMediaAreas and
     * getTextMediaAreas fill them on first call. imageMediaAreas holds renamed clones, while
     * textMediaAreas holds the raw text entries of mediaAreas themselves after they are renamed
     * and normalized.
     */
    ArrayList<MediaArea> imageMediaAreas = new ArrayList<MediaArea>();

    /**
     * Built the same way as imageMediaAreas but into separate clones and without filling an index
     * map, so edits to one image list do not reach the other.
     */
    ArrayList<MediaArea> imageOriginalMediaAreas = new ArrayList<>();

    ArrayList<MediaArea> textMediaAreas = new ArrayList<MediaArea>();

    /**
     * Filled while imageMediaAreas is built and read by getImageSlotByArrayIndex. In the sorted
     * layout path the key is the image's position in mediaAreas order, not its slot index.
     */
    public HashMap<Integer, MediaArea> imageArrayIndexSlotNameMap = new HashMap<>();

    /**
     * Text counterpart keyed by text slot index, filled by getTextMediaAreas and read by
     * getTextSlotByArrayIndex.
     */
    HashMap<Integer, MediaArea> textArrayIndexSlotNameMap = new HashMap<>();


    /**
     * Reference canvas size that absolute positions are divided by to get slot values. Set it
     * before the first slot list is built, because built lists are cached and are not recomputed
     * when these values change.
     */
    private int MAX_WIDTH = 0;
    private int MAX_HEIGHT = 0;

    /**
     * Goes through getImageMediaAreas, so it builds the image slots if needed, and returns true at
     * the first slot whose containMask reports a mask; a null or empty slot list gives false.
     */
    public boolean containMaskImageSlot() {

        List<MediaArea> mediaAreaList = getImageMediaAreas();
        if (mediaAreaList != null && !mediaAreaList.isEmpty()) {
            for (MediaArea mediaArea : mediaAreaList) {
                if (mediaArea.containMask()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adapter info shows the small thumbnail and the title; there is no bottom text, and both
     * price values are fixed at 0.
     */
    @Override
    public String getImageUrl() {
        return thumbnaiSmalllUrl;
    }

    @Override
    public String getTopText() {
        return subproductTitle;
    }

    @Override
    public String getBottomText() {
        return null;
    }

    @Override
    public int getAdapterInfoPrice() {
        return 0;
    }

    @Override
    public int getAdapterInfoMsrp() {
        return 0;
    }

    /**
     * The style at index 0 is the default and null means there are no styles; getStyle and
     * getStyleIndexByStyleId fall back to this same first entry.
     */
    public GiftsStyle getDefaultStyle() {
        if (styles != null && !styles.isEmpty()) {
            return styles.get(0);
        }
        return null;
    }

    public String getDefaultVariantId() {
        return defaultVariantId;
    }

    public String getDefaultVariantIdentifier() {
        return defaultVariantIdentifier;
    }

    /**
     * Returns the named image slot first, then one image lookup per linked slot name. Linked names
     * can be text slots, for which getImageMediaArea gives null, so entries after the first can be
     * null. An unknown name gives an empty list.
     */
    public List<MediaArea> getImageLinkedSlotContainItSelf(String slotName) {
        List<MediaArea> mediaAreaList = new ArrayList<>();

        MediaArea mediaArea = getImageMediaArea(slotName);

        if (mediaArea != null) {
            mediaAreaList.add(mediaArea);

            List<String> linkedSlots = getLinkedSlotNames(slotName);
            if (linkedSlots != null) {

                for (String s : linkedSlots) {
                    mediaAreaList.add(getImageMediaArea(s));
                }
            }
        }

        return mediaAreaList;
    }

    /**
     * Matches built slot names case-insensitively. With links present and the cache still empty it
     * builds the cache first; without links it searches whatever the cache holds, which is nothing
     * until getImageMediaAreas has run.
     */
    public MediaArea getImageMediaArea(String slotName) {
        if (TextUtils.isEmpty(slotName) || imageMediaAreas == null) {
            return null;
        }
        if (hasLinkSlot() && imageMediaAreas.isEmpty()) {
            getImageMediaAreas();
        }
        for (int i = 0; i < imageMediaAreas.size(); i++) {
            MediaArea mediaArea = imageMediaAreas.get(i);
            if (slotName.equalsIgnoreCase(mediaArea.getSlotName())) {
                return mediaArea;
            }
        }
        return null;
    }

    /**
     * Matches by media area id and never builds the cache, so it finds nothing until
     * imageMediaAreas has been filled; negative ids give null at once.
     */
    public MediaArea getImageMediaArea(int pId) {
        if (pId < 0 || imageMediaAreas == null) {
            return null;
        }
        for (int i = 0; i < imageMediaAreas.size(); i++) {
            MediaArea mediaArea = imageMediaAreas.get(i);
            if (pId == mediaArea.getId()) {
                return mediaArea;
            }
        }
        return null;
    }

    /**
     * On first call builds the named, normalized image clones and fills imageArrayIndexSlotNameMap
     * with them. Later calls return the same cached list; after resetImageMediaAreas empties it,
     * the next call rebuilds from the current MAX_WIDTH and MAX_HEIGHT.
     */
    public ArrayList<MediaArea> getImageMediaAreas() {
        if (mediaAreas == null) {
            return null;
        }

        /////计算过图片区域
        if (imageMediaAreas != null && imageMediaAreas.isEmpty()) {
            getImageOriginalMediaAreas(imageMediaAreas, imageArrayIndexSlotNameMap);
        }

        return imageMediaAreas;
    }

    /**
     * Same build as getImageMediaAreas into imageOriginalMediaAreas, with no index map; because
     * the build clones again, this list shares no slot objects with imageMediaAreas.
     */
    public ArrayList<MediaArea> getImageOriginalMediaAreas() {
        if (mediaAreas == null) {
            return null;
        }

        if (imageOriginalMediaAreas != null && imageOriginalMediaAreas.isEmpty()) {
            getImageOriginalMediaAreas(imageOriginalMediaAreas, null);
        }

        return imageOriginalMediaAreas;
    }


    /**
     * Reads the map only and triggers no build, so it returns null until getImageMediaAreas has
     * filled imageArrayIndexSlotNameMap, and for any index without an entry.
     */
    public MediaArea getImageSlotByArrayIndex(int arrayIndex) {
        if (arrayIndex < 0) {
            return null;
        }

        if (imageArrayIndexSlotNameMap != null && imageArrayIndexSlotNameMap.size() != 0) {
            return imageArrayIndexSlotNameMap.get(arrayIndex);
        }
        return null;
    }

    /**
     * With typed groups present, returns a new list of their id lists with the link types dropped;
     * otherwise returns the mediaAreasLinked list itself, which may be null.
     */
    public List<List<Integer>> getLinkedMediaAreas() {
        if (mediaAreasLinkedAdvanced != null && !mediaAreasLinkedAdvanced.isEmpty()) {
            ArrayList<List<Integer>> linkedMediaAreas = new ArrayList<>();
            for (LinkPair linkPair : mediaAreasLinkedAdvanced) {
                linkedMediaAreas.add(linkPair.linkIds);
            }
            return linkedMediaAreas;
        }
        return mediaAreasLinked;
    }

    /**
     * Resolves the name to an area, image slots first then text slots, and returns the other slot
     * names of the first group that yields a result. Example: with mediaAreasLinked [[3,7]] and
     * the slot whose id is 7, the pair branch gets min 3 and max 7, picks 3 and returns that
     * area's slot name alone. Null means no links, an unknown name, or no group containing the
     * slot.
     */
    public List<String> getLinkedSlotNames(String slotName) {
        if (mediaAreasLinkedAdvanced != null && !mediaAreasLinkedAdvanced.isEmpty()) {
            return getLinkedSlotNamesFromLinkedAdvanced(slotName);
        }

        if (TextUtils.isEmpty(slotName)) {
            return null;
        }

        if(!hasLinkSlot()){
            return null;
        }

        MediaArea mediaArea = getImageMediaArea(slotName);

        if (mediaArea == null) {
            mediaArea = getTextMediaArea(slotName);
        }

        if (mediaArea == null) {
            return null;
        }

        if (mediaAreasLinked != null && mediaAreasLinked.size() > 0) {

            for (List<Integer> intArr : mediaAreasLinked) {
                if (intArr == null || intArr.isEmpty()) {
                    continue;
                }

                // Pair groups: the partner is whichever id is not the slot's. A pair without the
                // slot leaves linkedId at 0 and the loop goes on, and so does a partner that
                // resolves to no slot; a partner id of 0 or below is never returned.
                if (intArr.size() == 2) {

                    int id1 = intArr.get(0).intValue();
                    int id2 = intArr.get(1).intValue();

                    int minId = Math.min(id1, id2);
                    int maxId = Math.max(id1, id2);

                    int linkedId = 0;
                    if (minId == mediaArea.getId()) {
                        linkedId = maxId;
                    } else if (maxId == mediaArea.getId()) {
                        linkedId = minId;
                    }

                    if (linkedId > 0) {
                        MediaArea mediaArea1 = getImageMediaArea(linkedId);

                        if (mediaArea1 == null) {
                            mediaArea1 = getTextMediaArea(linkedId);
                        }

                        if (mediaArea1 != null) {
                            List<String> list = new ArrayList<>();
                            list.add(mediaArea1.getSlotName());
                            return list;
                        }
                    }
                } else if (intArr.contains(mediaArea.getId())) {

                    // Groups of any other size that contain the slot return every other member
                    // that resolves to an image or text slot; ids that resolve to neither are
                    // dropped, and a one-element group gives an empty list.
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < intArr.size(); i++) {
                        Integer integer = intArr.get(i);

                        if (integer.intValue() != mediaArea.getId()) {
                            MediaArea mediaArea1 = getImageMediaArea(integer.intValue());

                            if (mediaArea1 == null) {
                                mediaArea1 = getTextMediaArea(integer.intValue());
                            }

                            if (mediaArea1 != null) {
                                list.add(mediaArea1.getSlotName());
                            }
                        }
                    }

                    return list;
                }
            }
        }

        return null;
    }

    /**
     * Returns whichever of two image slot names has the lower index, after removing the image
     * prefix and parsing the rest. Example: image_slot_2 and image_slot_0 parse to 2 and 0, so
     * image_slot_0 comes back; equal indexes return the second name. A remainder that is not an
     * integer, such as a text slot name, is logged and gives null.
     */
    public static String getRealSlotNameFromLinkedSlot(String slotName1, String slotName2) {
        if (TextUtils.isEmpty(slotName1) || TextUtils.isEmpty(slotName2)) {
            return null;
        }

        int slot1;
        int slot2;
        try {
            slot1 = Integer.parseInt(slotName1.replace(PREFIX_PHOTOSLOT, ""));
            slot2 = Integer.parseInt(slotName2.replace(PREFIX_PHOTOSLOT, ""));
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            return null;
        }

        if (slot1 < slot2) {
            return slotName1;
        } else {
            return slotName2;
        }
    }

    @Deprecated
    public int getMAX_HEIGHT() {
        return MAX_HEIGHT;
    }

    @Deprecated
    public int getMAX_WIDTH() {
        return MAX_WIDTH;
    }

    public int getMargin() {
        return margin;
    }

    /**
     * Searches the raw mediaAreas by id across both types, so unlike the slot lookups it works
     * before any slot list is built; initLinkTypes and getUniqueLinkedMediaArea use it.
     */
    public MediaArea getMediaArea(int pId) {
        if (pId < 0 || mediaAreas == null) {
            return null;
        }
        for (int i = 0; i < mediaAreas.size(); i++) {
            MediaArea mediaArea = mediaAreas.get(i);
            if (pId == mediaArea.getId()) {
                return mediaArea;
            }
        }
        return null;
    }

    public List<MediaArea> getMediaAreas() {
        return mediaAreas;
    }

    public List<LinkPair> getMediaAreasLinkedAdvanced() {
        return mediaAreasLinkedAdvanced;
    }

    public SubproductOrientation getOrientations() {
        return orientations;
    }

    public String getParentSubproductId() {
        return parentSubproductId;
    }

    public boolean getPortrait() {
        return portrait;
    }

    //<url> previewOverlayUrl	One preview overlay UR
    public String getPreviewOverlayUrl() {
        return mPreviewOverlayUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public List<List<String>> getShapeLinked() {
        return shapeLinked;
    }

    /**
     * Returns the recorded type for this slot name, or NOT_LINKED. linkTypes is built only while
     * it is null; any non-null map, including the one an unparceled copy always gets, is kept as
     * it is even if slot names change later.
     */
    public LinkType getSlotsLinkType(String slotName) {
        if ((mediaAreasLinkedAdvanced == null || mediaAreasLinkedAdvanced.isEmpty()) &&
                (mediaAreasLinked == null || mediaAreasLinked.isEmpty())) {
            return new LinkType(NOT_LINKED);
        }

        if (linkTypes == null) {
            initLinkTypes();
        }

        if (linkTypes == null || linkTypes.isEmpty()) {
            return new LinkType(NOT_LINKED);
        }
        Integer type = linkTypes.get(slotName);
        if (type == null) {
            return new LinkType(NOT_LINKED);
        } else {
            return new LinkType(type.intValue());
        }
    }

    /**
     * Out-of-range indexes, negative ones included, fall back to the first style; null only when
     * there are no styles.
     */
    public GiftsStyle getStyle(int index) {
        if (styles != null && !styles.isEmpty()) {
            if (index >= 0 && index < styles.size()) {
                return styles.get(index);
            }

            return styles.get(0);
        }
        return null;
    }

    /**
     * Index of the first style whose id equals the argument, or 0 when nothing matches or styles
     * is null, so a miss looks the same as a match on the first style.
     */
    public int getStyleIndexByStyleId(String id) {

        if (styles != null) {
            for (int i = 0; i < styles.size(); ++i) {
                GiftsStyle giftsStyle = styles.get(i);

                if (giftsStyle.id != null && giftsStyle.id.equals(id)) {
                    return i;
                }
            }
        }

        return 0;
    }

    public List<GiftsStyle> getStyles() {
        return styles;
    }


    /**
     * Keeps the styles whose id is listed under the variant's identifier, in the styles' own
     * order, skipping null entries. A missing map, variant, identifier or entry returns the full
     * styles list itself. Example: entry [s2, s5] with styles s1, s2, s3 gives a new list with
     * only s2; an empty entry gives an empty list.
     */
    public List<GiftsStyle> getStylesFilterVariant(Variant variant) {
        if(this.variantStyleMap == null || variant==null){
            return styles;
        }
        final String variantIdentifier = variant.getIdentifier();

        if(TextUtils.isEmpty(variantIdentifier)){
            return styles;
        }

        List<String> list = this.variantStyleMap.get(variantIdentifier);

        if(list == null){
            return styles;
        }


        ArrayList<GiftsStyle> giftsStyles = new ArrayList<>();

        for(GiftsStyle giftsStyle : styles){
            if(giftsStyle == null){
                continue;
            }

            if(list.contains(giftsStyle.getId())){
                giftsStyles.add(giftsStyle);
            }
        }
        return giftsStyles;
    }

    public String getSubproductId() {
        return subproductId;
    }

    public String getSubproductTitle() {
        return subproductTitle;
    }

    public List<String> getSubproductsLinked() {
        return subproductsLinked;
    }

    /**
     * Uses the normalized values, so the slot must have been built with the right reference size.
     * Portrait compares the horizontal centre with the middle: xslot 0.1 and wslot 0.3 give 0.1 +
     * 0.15 = 0.25, below 0.5, so LEFT. Landscape does the same vertically for TOP or BOTTOM; a
     * centre of exactly 0.5 gives RIGHT or BOTTOM.
     */
    public int getTextIndicatorPositionType(String slotName) {

        MediaArea mediaArea = getTextMediaArea(slotName);
        if (mediaArea == null) {
            return -1;
        }

        if (getPortrait()) {
            float left = mediaArea.getXslot();
            float mean_x = mediaArea.getWslot() / 2.0f + left;

            if (mean_x < 0.5f) {
                return TEXT_CORNER_LEFT;
            } else {
                return TEXT_CORNER_RIGHT;
            }
        } else {
            float top = mediaArea.getYslot();
            float mean_y = mediaArea.getHslot() / 2.0f + top;

            if (mean_y < 0.5f) {
                return TEXT_CORNER_TOP;
            } else {
                return TEXT_CORNER_BOTTOM;
            }
        }
    }

    /**
     * Compares the absolute centre with half the given page width, with a margin of 3 units.
     * Example: pageWidth 1000 gives 500; a slot at x 300 with width 200 has centre 400, and 500 -
     * 400 = 100 is at least 3, so LEFT; a centre of 498 leaves 2 and gives RIGHT.
     */
    public int getTextIndicatorPositionTypeIgnorePortrait(String slotName, int pageWidth) {
        MediaArea mediaArea = getTextMediaArea(slotName);
        if (mediaArea == null) {
            return -1;
        }
        final float textLeftPosition = mediaArea.getPositionX();
        final float centerX = pageWidth * 0.5f;

        if (centerX - (textLeftPosition + mediaArea.getWidth() / 2.0f) >= 3) {
            return TEXT_CORNER_LEFT;
        } else {
            return TEXT_CORNER_RIGHT;
        }
    }

    /**
     * Text counterpart of getImageLinkedSlotContainItSelf; getTextMediaArea yields null for linked
     * names that are image slots, so those entries are null.
     */
    public List<MediaArea> getTextLinkedSlotContainItSelf(String slotName) {
        List<MediaArea> mediaAreaList = new ArrayList<>();

        MediaArea mediaArea = getTextMediaArea(slotName);

        if (mediaArea != null) {
            mediaAreaList.add(mediaArea);

            List<String> linkedSlots = getLinkedSlotNames(slotName);
            if (linkedSlots != null) {

                for (String s : linkedSlots) {
                    mediaAreaList.add(getTextMediaArea(s));
                }
            }
        }

        return mediaAreaList;
    }

    /**
     * Builds the text cache while it is empty, then matches names case-insensitively. A subproduct
     * without text areas keeps an empty cache, so each call repeats the scan of mediaAreas.
     */
    public MediaArea getTextMediaArea(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            return null;
        }
        if (textMediaAreas == null || textMediaAreas.isEmpty()) {
            getTextMediaAreas();
        }

        if (textMediaAreas == null) {
            return null;
        }

        for (int i = 0; i < textMediaAreas.size(); i++) {
            MediaArea mediaArea = textMediaAreas.get(i);
            if (slotName.equalsIgnoreCase(mediaArea.getSlotName())) {
                return mediaArea;
            }
        }
        return null;
    }

    /**
     * Matches by id and, unlike the name lookup, never builds the cache, so it returns null until
     * getTextMediaAreas has run.
     */
    public MediaArea getTextMediaArea(int pId) {
        if (pId < 0 || textMediaAreas == null) {
            return null;
        }
        for (int i = 0; i < textMediaAreas.size(); i++) {
            MediaArea mediaArea = textMediaAreas.get(i);
            if (pId == mediaArea.getId()) {
                return mediaArea;
            }
        }
        return null;
    }

    /**
     * Builds text slots in place: each text entry of mediaAreas is numbered, named and given
     * relative geometry, then added, so the raw entries themselves change. Example: landscape,
     * MAX_WIDTH 1000 and MAX_HEIGHT 1500, positionX 250 and width 500 give xslot 0.25 and wslot
     * 0.5.
     */
    public ArrayList<MediaArea> getTextMediaAreas() {
        if (mediaAreas == null) {
            return null;
        }

        /////计算过文字区域
        if (textMediaAreas != null && textMediaAreas.isEmpty()) {
            int width;
            int height;

            ///使用slot相对的值
            ///所以已经考虑过了横竖屏情况下的唯一最大高宽了
            width = MAX_WIDTH;
            height = MAX_HEIGHT;

            // Portrait with a wider reference swaps the pair, so MAX_WIDTH 1500 and MAX_HEIGHT
            // 1000 normalize against width 1000 and height 1500; landscape keeps the values as
            // set.
            if (getPortrait()) {
                if (MAX_WIDTH > MAX_HEIGHT) {
                    width = MAX_HEIGHT;
                    height = MAX_WIDTH;
                }
            }
            int index = 0;
            for (int i = 0; i < mediaAreas.size(); i++) {
                MediaArea mediaArea = mediaAreas.get(i);
                // getType is called on the entry, so every media area must carry a type here.
                if (mediaArea.getType().equalsIgnoreCase("text")) {
                    mediaArea.setArrayIndex(index);
                    final String slotName = PREFIX_TEXTSLOT + index;
                    index++;
                    mediaArea.setSlotName(slotName);
                    mediaArea.setXslot(mediaArea.getPositionX() / (float) width);
                    mediaArea.setYslot(mediaArea.getPositionY() / (float) height);
                    mediaArea.setWslot(mediaArea.getWidth() / (float) width);
                    mediaArea.setHslot(mediaArea.getHeight() / (float) height);

                    // Font scale is size per line over the reference height: size 120 on 2 lines
                    // with height 1500 gives 60 / 1500 = 0.04. Tracking and letter spacing are
                    // scaled by the width instead.
                    mediaArea.setFontSizeScale((mediaArea.getSize() / mediaArea.getNumberOfLines()) / (float) height);

                    mediaArea.setTextTrackingScale(mediaArea.getTextTracking() / (float) width);
                    mediaArea.setLetterSpacingScale(mediaArea.getLetterSpacing() / (float) width);

                    textMediaAreas.add(mediaArea);
                    textArrayIndexSlotNameMap.put(mediaArea.getArrayIndex(), mediaArea);
                }
            }

            // Linked names are resolved after the loop so every text slot already has its name;
            // the lookups inside getLinkedSlotNames find this cache non-empty and do not restart
            // the text build, though they may build the image cache.
            if (hasLinkSlot() && textMediaAreas != null) {

                for (int i = 0; i < textMediaAreas.size(); i++) {
                    MediaArea textMediaArea = textMediaAreas.get(i);

                    textMediaArea.setLinkedSlotNames(getLinkedSlotNames(textMediaArea.getSlotName()));

                }
            }
        }

        return textMediaAreas;
    }

    /**
     * Reads textArrayIndexSlotNameMap only, which getTextMediaAreas fills; null before that and
     * for indexes without an entry.
     */
    public MediaArea getTextSlotByArrayIndex(int arrayIndex) {
        if (arrayIndex < 0) {
            return null;
        }

        if (textArrayIndexSlotNameMap == null || textArrayIndexSlotNameMap.size() == 0) {
            return null;
        }
        return textArrayIndexSlotNameMap.get(arrayIndex);
    }

    public VariantTypeDetail getTypeDetail() {
        return typeDetail;
    }

    public List<String> getVariantLinked() {
        return variantLinked;
    }

    /**
     * Reads the raw mediaAreas, so no slot build is needed; with the literal first, an area whose
     * type is null is simply not counted.
     */
    public boolean hasFlexText() {
        if (mediaAreas != null && mediaAreas.size() > 0) {

            for (MediaArea mediaArea : mediaAreas) {
                if (mediaArea.isFlex() && "text".equalsIgnoreCase(mediaArea.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty but non-null typed list does not count here, unlike in
     * supportMediaAreasLinkedAdvanced.
     */
    public boolean hasLinkSlot() {
        return (mediaAreasLinked != null && mediaAreasLinked.size() > 0) ? true : (mediaAreasLinkedAdvanced != null && mediaAreasLinkedAdvanced.size() > 0);
    }

    /**
     * With links present, true when any image slot starts left of x 100 and is wider than 1000 in
     * absolute units; x 50 with width 1200 qualifies. The image slots are built first if needed.
     */
    public boolean hasWiderLinkPhotoSlot() {
        if (!hasLinkSlot()) {
            return false;
        }

        List<MediaArea> mediaAreaList = getImageMediaAreas();

        if (mediaAreaList == null || mediaAreaList.isEmpty()) {
            return false;
        }

        for (MediaArea mediaArea : mediaAreaList) {
            if (mediaArea.getPositionX() < 100 && mediaArea.getWidth() > 1000) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares the area's integer centre with half of MAX_WIDTH, without the portrait swap.
     * Example: MAX_WIDTH 1000 gives 500; x 0 with width 400 has centre 200 and is front, while x
     * 100 with width 800 has centre 500, which is not below 500, so it is not.
     */
    public boolean isFront(MediaArea mArea) {
        int xCenter = MAX_WIDTH / 2;
        int xStart = mArea.getPositionX();
        int xTmpCenter = mArea.getWidth() / 2 + xStart;
        return (xCenter > xTmpCenter);
    }

    public boolean isMediaAreaAlwaysLink() {
        return mediaAreaAlwaysLink == 1;
    }

    /**
     * Checks only the plain groups and only against built image slots: true when any id in them is
     * the id of a slot in imageMediaAreas, so it stays false until that cache is filled.
     */
    public boolean isPhotoSlotLinked() {
        if (mediaAreasLinked != null && !mediaAreasLinked.isEmpty()) {
            for (List<Integer> intArr : mediaAreasLinked) {
                if (intArr != null) {
                    for (Integer integer : intArr) {
                        if (getImageMediaArea(integer.intValue()) != null) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isSupportChangeLayout() {
        return supportChangeLayout == 1;
    }

    public boolean isSupportDraggable() {
        return supportDraggable == 1;
    }

    public boolean isSupportSlazzer() {
        return isSupportSlazzer;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them and the Parcel constructor reads
     * them; all three must change together, or every later field is read from the wrong position.
     */
    public void readFromParcel(Parcel source) {
        subproductId = source.readString();
        parentSubproductId = source.readString();
        defaultVariantId = source.readString();
        portrait = source.readByte() != 0;
        previewUrl = source.readString();
        mediaAreas = source.createTypedArrayList(MediaArea.CREATOR);
        showStyle = source.readByte() != 0;
        mediaAreasLinked = new ArrayList<List<Integer>>();
        mediaAreasLinkedAdvanced = ViewUtils2.readParcelList(List.class,source,(ArrayList<?>) mediaAreasLinked);
        source.readList(mediaAreasLinkedAdvanced, LinkPair.class.getClassLoader());
        mediaAreaAlwaysLink = source.readInt();
        subproductsLinked = source.createStringArrayList();
        variantLinked = source.createStringArrayList();


        shapeLinked = new ArrayList<List<String>>();
        source.readList(shapeLinked, List.class.getClassLoader());

        styles = source.createTypedArrayList(GiftsStyle.CREATOR);
        subproductTitle = source.readString();
        thumbnailUrl = source.readString();
        thumbnaiSmalllUrl = source.readString();
        mPreviewOverlayUrl = source.readString();
        defaultVariantIdentifier = source.readString();
        supportChangeLayout = source.readInt();
        supportDraggable = source.readInt();
        orientations = source.readParcelable(SubproductOrientation.class.getClassLoader());
        margin = source.readInt();
        typeDetail = source.readParcelable(VariantTypeDetail.class.getClassLoader());
        isSupportSlazzer = (source.readByte() != 0);
        // The count is always written, so it is present even when the source map was null; that
        // case comes back as an empty map, which keeps supportStyleFilter false.
        int size = source.readInt();
        variantStyleMap = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = source.readString();
            List<String> value = source.createStringArrayList();
            variantStyleMap.put(key, value);
        }
        // linkTypes always comes back non-null, so link type lookups on an unparceled copy never
        // call initLinkTypes.
        size = source.readInt();
        linkTypes = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = source.readString();
            Integer value = (Integer) source.readValue(Integer.class.getClassLoader());
            linkTypes.put(key, value);
        }
        // The built caches are restored as well, so a copy whose lists were built does not rebuild
        // them. The maps are read through Java serialization, apart from the lists, so their
        // values are separate objects from the list entries after reading.
        imageMediaAreas = source.createTypedArrayList(MediaArea.CREATOR);
        imageOriginalMediaAreas = source.createTypedArrayList(MediaArea.CREATOR);
        textMediaAreas = source.createTypedArrayList(MediaArea.CREATOR);
        imageArrayIndexSlotNameMap = (HashMap<Integer, MediaArea>) source.readSerializable();
        textArrayIndexSlotNameMap = (HashMap<Integer, MediaArea>) source.readSerializable();
        MAX_WIDTH = source.readInt();
        MAX_HEIGHT = source.readInt();
    }

    /**
     * Empties the image cache so the next getImageMediaAreas call rebuilds it, for example after
     * the reference size changes. imageArrayIndexSlotNameMap is not cleared: the rebuild
     * overwrites keys from 0 upward and keeps any higher keys.
     */
    public void resetImageMediaAreas() {
        imageMediaAreas.clear();
    }

    public void setDefaultVariantIdentifier(String defaultVariantIdentifier) {
        this.defaultVariantIdentifier = defaultVariantIdentifier;
    }

    /**
     * Replaces the map read by getImageSlotByArrayIndex; with null there that lookup returns null.
     */
    public void setImageArrayIndexSlotNameMap(
            HashMap<Integer, MediaArea> imageArrayIndexSlotNameMap) {
        this.imageArrayIndexSlotNameMap = imageArrayIndexSlotNameMap;
    }

    /**
     * Replaces the cache object itself: a non-empty list counts as already built, and null makes
     * getImageMediaAreas and the image lookups return null.
     */
    public void setImageMediaAreas(ArrayList<MediaArea> imageMediaAreas) {
        this.imageMediaAreas = imageMediaAreas;
    }

    /**
     * Affects only slot lists built afterwards; cached lists keep the relative values computed
     * from the old size.
     */
    public void setMAX_HEIGHT(int mAX_HEIGHT) {
        MAX_HEIGHT = mAX_HEIGHT;
    }

    public void setMAX_WIDTH(int mAX_WIDTH) {
        MAX_WIDTH = mAX_WIDTH;
    }

    public void setMediaAreas(List<MediaArea> mediaAreas) {
        this.mediaAreas = mediaAreas;
    }


    public void setOrientations(SubproductOrientation orientations) {
        this.orientations = orientations;
    }

    /**
     * Null or empty input is ignored and the current value stays; otherwise a shallow copy of the
     * outer list is stored.
     */
    public void setShapeLinked(List<List<String>> shapeLinked) {
        if (shapeLinked == null || shapeLinked.isEmpty()) {
            return;
        }
        this.shapeLinked = new ArrayList<>(shapeLinked);
    }

    public void setSupportChangeLayout(int supportChangeLayout) {
        this.supportChangeLayout = supportChangeLayout;
    }

    public void setSupportDraggable(int supportDraggable) {
        this.supportDraggable = supportDraggable;
    }

    /**
     * True only for exactly one text slot that is flexible. The cache is read without building it,
     * so before getTextMediaAreas runs both counts are 0 and the result is false.
     */
    public boolean shouldHideTextIndicator() {
        if (textMediaAreas == null) {
            return false;
        }
        int flexCount = 0;
        int fixCount = 0;

        for (int i = 0; i < textMediaAreas.size(); i++) {
            if (textMediaAreas.get(i).isFlex()) {
                ++flexCount;
            } else {
                ++fixCount;
            }
        }

        return flexCount == 1 && fixCount == 0;
    }

    public boolean showStyle() {
        return showStyle;
    }

    /**
     * Non-null is enough here, even an empty list, whereas hasLinkSlot and the link lookups ignore
     * an empty typed list.
     */
    public boolean supportMediaAreasLinkedAdvanced() {
        return mediaAreasLinkedAdvanced != null;
    }

    public boolean supportStyleFilter() {
        return variantStyleMap != null && !variantStyleMap.isEmpty();
    }

    /**
     * Copies absolute geometry from originalAreas into dstAreas position by position and
     * recomputes the relative values with the same portrait swap as the builders. A null list or
     * lists of different lengths leave dstAreas unchanged. Example: width 1000 and source x 300
     * give xslot 0.3.
     */
    public void updateImageMediaAreas(List<MediaArea> dstAreas, ArrayList<MediaArea> originalAreas) {
        if (dstAreas == null || originalAreas == null || dstAreas.size() != originalAreas.size()) {
            return;
        }
        int width;
        int height;

        width = MAX_WIDTH;
        height = MAX_HEIGHT;

        if (getPortrait()) {
            if (MAX_WIDTH > MAX_HEIGHT) {
                width = MAX_HEIGHT;
                height = MAX_WIDTH;
            }
        }

        for (int i = 0; i < dstAreas.size(); i++) {
            MediaArea dst = dstAreas.get(i);
            MediaArea src = originalAreas.get(i);
            dst.setPositionX(src.getPositionX());
            dst.setPositionY(src.getPositionY());
            dst.setWidth(src.getWidth());
            dst.setHeight(src.getHeight());

            dst.setXslot(src.getPositionX() / (float) width);
            dst.setYslot(src.getPositionY() / (float) height);
            dst.setWslot(src.getWidth() / (float) width);
            dst.setHslot(src.getHeight() / (float) height);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor and readFromParcel read; each map section is a
     * count followed by that many key and value pairs.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subproductId);
        dest.writeString(this.parentSubproductId);
        dest.writeString(this.defaultVariantId);
        dest.writeByte(this.portrait ? (byte) 1 : (byte) 0);
        dest.writeString(this.previewUrl);
        dest.writeTypedList(this.mediaAreas);
        dest.writeByte(this.showStyle ? (byte) 1 : (byte) 0);
        dest.writeList(this.mediaAreasLinked);
        dest.writeList(this.mediaAreasLinkedAdvanced);
        dest.writeInt(this.mediaAreaAlwaysLink);
        dest.writeStringList(this.subproductsLinked);
        dest.writeStringList(this.variantLinked);
        dest.writeList(this.shapeLinked);
        dest.writeTypedList(this.styles);
        dest.writeString(this.subproductTitle);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.thumbnaiSmalllUrl);
        dest.writeString(this.mPreviewOverlayUrl);
        dest.writeString(this.defaultVariantIdentifier);
        dest.writeInt(this.supportChangeLayout);
        dest.writeInt(this.supportDraggable);
        dest.writeParcelable(this.orientations, flags);
        dest.writeInt(this.margin);
        dest.writeParcelable(this.typeDetail, flags);
        dest.writeByte(this.isSupportSlazzer ? (byte) 1 : (byte) 0);
        dest.writeInt(this.variantStyleMap != null ? this.variantStyleMap.size() : 0);
        if (variantStyleMap != null) {
            for (Map.Entry<String, List<String>> entry : variantStyleMap.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeStringList(entry.getValue());
            }
        }
        if (linkTypes != null) {
            dest.writeInt(linkTypes.size());
            for (Map.Entry<String, Integer> entry : linkTypes.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeValue(entry.getValue());
            }
        } else {
            // the reader always expects a count
            dest.writeInt(0);
        }
        dest.writeTypedList(this.imageMediaAreas);
        dest.writeTypedList(this.imageOriginalMediaAreas);
        dest.writeTypedList(this.textMediaAreas);
        dest.writeSerializable(this.imageArrayIndexSlotNameMap);
        dest.writeSerializable(this.textArrayIndexSlotNameMap);
        dest.writeInt(this.MAX_WIDTH);
        dest.writeInt(this.MAX_HEIGHT);
    }

    /**
     * Field initializers give empty slot lists and maps and leave linkTypes null, so the first
     * getters build the caches and link types.
     */
    public Subproduct() {
    }

    public Subproduct(Parcel in) {
        this.subproductId = in.readString();
        this.parentSubproductId = in.readString();
        this.defaultVariantId = in.readString();
        this.portrait = in.readByte() != 0;
        this.previewUrl = in.readString();
        this.mediaAreas = in.createTypedArrayList(MediaArea.CREATOR);
        this.showStyle = in.readByte() != 0;
        this.mediaAreasLinked = new ArrayList<List<Integer>>();
        this.mediaAreasLinkedAdvanced = ViewUtils2.readParcelList(List.class,in,(ArrayList<?>) mediaAreasLinked);
        in.readList(this.mediaAreasLinkedAdvanced, LinkPair.class.getClassLoader());
        this.mediaAreaAlwaysLink = in.readInt();
        this.subproductsLinked = in.createStringArrayList();
        this.variantLinked = in.createStringArrayList();
        this.shapeLinked = new ArrayList<List<String>>();
        in.readList(this.shapeLinked, List.class.getClassLoader());

        this.styles = in.createTypedArrayList(GiftsStyle.CREATOR);
        this.subproductTitle = in.readString();
        this.thumbnailUrl = in.readString();
        this.thumbnaiSmalllUrl = in.readString();
        this.mPreviewOverlayUrl = in.readString();
        this.defaultVariantIdentifier = in.readString();
        this.supportChangeLayout = in.readInt();
        this.supportDraggable = in.readInt();
        this.orientations = in.readParcelable(SubproductOrientation.class.getClassLoader());
        this.margin = in.readInt();
        this.typeDetail = in.readParcelable(VariantTypeDetail.class.getClassLoader());
        this.isSupportSlazzer = in.readByte() != 0;
        int size = in.readInt();

        variantStyleMap = new HashMap<>(size);
        for (int i=0; i<size; i++) {
            String key = in.readString();
            List<String> value = in.createStringArrayList();
            variantStyleMap.put(key, value);
        }

        int linkTypesSize = in.readInt();
        this.linkTypes = new HashMap<>(linkTypesSize);
        for (int i = 0; i < linkTypesSize; i++) {
            String key = in.readString();
            Integer value = (Integer) in.readValue(Integer.class.getClassLoader());
            this.linkTypes.put(key, value);
        }
        this.imageMediaAreas = in.createTypedArrayList(MediaArea.CREATOR);
        this.imageOriginalMediaAreas = in.createTypedArrayList(MediaArea.CREATOR);
        this.textMediaAreas = in.createTypedArrayList(MediaArea.CREATOR);
        this.imageArrayIndexSlotNameMap = (HashMap<Integer, MediaArea>) in.readSerializable();
        this.textArrayIndexSlotNameMap = (HashMap<Integer, MediaArea>) in.readSerializable();
        this.MAX_WIDTH = in.readInt();
        this.MAX_HEIGHT = in.readInt();
    }

    /**
     * Rebuilds instances through the Parcel constructor, so its read order governs unparceling.
     */
    public static final Creator<Subproduct> CREATOR = new Creator<Subproduct>() {
        @Override
        public Subproduct createFromParcel(Parcel source) {
            return new Subproduct(source);
        }

        @Override
        public Subproduct[] newArray(int size) {
            return new Subproduct[size];
        }
    };

    /**
     * Same resolution as the plain branch of getLinkedSlotNames, applied to each LinkPair's ids;
     * null pairs and pairs without ids are skipped, and the first group that yields a result
     * decides it.
     */
    private List<String> getLinkedSlotNamesFromLinkedAdvanced(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            return null;
        }

        if(!hasLinkSlot()){
            return null;
        }

        MediaArea mediaArea = getImageMediaArea(slotName);

        if (mediaArea == null) {
            mediaArea = getTextMediaArea(slotName);
        }
        if (mediaArea == null) {
            return null;
        }

        if (mediaAreasLinkedAdvanced != null && mediaAreasLinkedAdvanced.size() > 0) {

            for (LinkPair linkPair : mediaAreasLinkedAdvanced) {
                if (linkPair == null) {
                    continue;
                }

                List<Integer> intArr = linkPair.getLinkIds();
                if (intArr == null || intArr.isEmpty()) {
                    continue;
                }

                if (intArr.size() == 2) {

                    int id1 = intArr.get(0).intValue();
                    int id2 = intArr.get(1).intValue();

                    int minId = Math.min(id1, id2);
                    int maxId = Math.max(id1, id2);

                    int linkedId = 0;
                    if (minId == mediaArea.getId()) {
                        linkedId = maxId;
                    } else if (maxId == mediaArea.getId()) {
                        linkedId = minId;
                    }

                    if (linkedId > 0) {
                        MediaArea mediaArea1 = getImageMediaArea(linkedId);

                        if (mediaArea1 == null) {
                            mediaArea1 = getTextMediaArea(linkedId);
                        }

                        if (mediaArea1 != null) {
                            List<String> list = new ArrayList<>();
                            list.add(mediaArea1.getSlotName());
                            return list;
                        }
                    }
                } else if (intArr.contains(mediaArea.getId())) {

                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < intArr.size(); i++) {
                        Integer integer = intArr.get(i);

                        if (integer.intValue() != mediaArea.getId()) {
                            MediaArea linkArea = getImageMediaArea(integer.intValue());

                            if (linkArea == null) {
                                linkArea = getTextMediaArea(integer.intValue());
                            }
                            if (linkArea != null) {
                                list.add(linkArea.getSlotName());
                            }
                        }
                    }

                    return list;
                }

            }
        }

        return null;
    }

    /**
     * Returns the partner of a two-element plain group containing this area, found in the raw
     * mediaAreas; groups of other sizes are ignored, and null means no such pair.
     */
    private MediaArea getUniqueLinkedMediaArea(MediaArea mediaArea) {
        if (this.mediaAreasLinked == null) {
            return null;
        }

        int mediaAreaId = mediaArea.getId();

        for (List<Integer> intArr : this.mediaAreasLinked) {
            if (intArr == null || intArr.size() != 2) {
                continue;
            }

            if (intArr.get(0).equals(mediaAreaId)) {
                return getMediaArea(intArr.get(1));

            } else if (intArr.get(1).equals(mediaAreaId)) {
                return getMediaArea(intArr.get(0));
            }
        }

        return null;
    }

    /**
     * Fills linkTypes with slot name to type for every member of every group. Typed groups win
     * when present; otherwise all plain members get CLASSIC_LINK. Areas are found in the raw
     * mediaAreas and keyed by their current slot name, and one with an empty name is skipped;
     * getTextMediaAreas names the raw text entries, while image names are set on clones. A slot in
     * two groups keeps the later group's type.
     */
    private void initLinkTypes() {
        if (linkTypes == null) {
            linkTypes = new HashMap<>();
        }

        if (mediaAreasLinkedAdvanced != null && !mediaAreasLinkedAdvanced.isEmpty()) {
            for (LinkPair linkPair : mediaAreasLinkedAdvanced) {
                if (linkPair == null) {
                    continue;
                }

                int linkType = linkPair.linkType;
                List<Integer> linkIds = linkPair.linkIds;

                if (linkIds == null) {
                    continue;
                }

                for (Integer id : linkIds) {
                    MediaArea mediaArea = getMediaArea(id);
                    if (mediaArea == null) {
                        continue;
                    }

                    String name = mediaArea.getSlotName();

                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    linkTypes.put(name, linkType);
                }
            }
        } else if (mediaAreasLinked != null && !mediaAreasLinked.isEmpty()) {
            for (List<Integer> linkIds : mediaAreasLinked) {
                for (Integer id : linkIds) {
                    MediaArea mediaArea = getMediaArea(id);
                    if (mediaArea == null) {
                        continue;
                    }

                    String name = mediaArea.getSlotName();

                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }

                    linkTypes.put(name, CLASSIC_LINK);
                }
            }
        }
    }

    /**
     * Appends named, normalized image clones to originalMediaAreas and, when a map is given, fills
     * it. With change-layout support and plain groups the order comes from
     * putSortedImageSlotIntoMap; otherwise clones follow mediaAreas order. Each clone then gets
     * its linked slot names. The list is appended to, so it should be empty on entry.
     */
    public void getImageOriginalMediaAreas(ArrayList<MediaArea> originalMediaAreas, HashMap<Integer, MediaArea> indexSlotNameMap) {
        if (mediaAreas == null) {
            return;
        }

        int width;
        int height;

        ///使用slot相对的值
        ///所以已经考虑过了横竖屏情况下的唯一最大高宽了
        width = MAX_WIDTH;
        height = MAX_HEIGHT;

        if (getPortrait()) {
            if (MAX_WIDTH > MAX_HEIGHT) {
                width = MAX_HEIGHT;
                height = MAX_WIDTH;
            }
        }

        if (isSupportChangeLayout() && mediaAreasLinked != null && !mediaAreasLinked.isEmpty()) {

            putSortedImageSlotIntoMap(originalMediaAreas);

            //////处理list中的index
            if (indexSlotNameMap != null) {
                // Keys count images in mediaAreas order and point at the clone with the same id
                // string, which may carry another slot index after sorting. Example: A then B in
                // mediaAreas, sorted as B then A, put A's clone, named image_slot_1, under key 0.
                int index = 0;

                for (int i = 0; i < mediaAreas.size(); i++) {
                    MediaArea mMediaArea = mediaAreas.get(i);
                    if (mMediaArea.getType().equalsIgnoreCase("image")) {
                        for (int j = 0; j < originalMediaAreas.size(); j++) {
                            MediaArea mediaArea = originalMediaAreas.get(j);

                            if (TextUtils.equals(mediaAreas.get(i).getIdString(), mediaArea.getIdString())) {
                                indexSlotNameMap.put(index, mediaArea);
                                ++index;
                            }
                        }
                    }
                }
            }
        } else {
            int index = 0;

            for (int i = 0; i < mediaAreas.size(); i++) {
                try {
                    // Cloning lets the slots be renamed and normalized without touching
                    // mediaAreas; a failed clone is logged and that area is skipped without using
                    // up an index.
                    MediaArea mMediaArea = mediaAreas.get(i).clone();

                    if (mMediaArea.getType().equalsIgnoreCase("image")) {

                        mMediaArea.setArrayIndex(index);
                        final String slotName = PREFIX_PHOTOSLOT + index;
                        index++;
                        mMediaArea.setSlotName(slotName);
                        mMediaArea.setXslot(mMediaArea.getPositionX() / (float) width);
                        mMediaArea.setYslot(mMediaArea.getPositionY() / (float) height);
                        mMediaArea.setWslot(mMediaArea.getWidth() / (float) width);
                        mMediaArea.setHslot(mMediaArea.getHeight() / (float) height);

                        originalMediaAreas.add(mMediaArea);

                        if (indexSlotNameMap != null) {
                            indexSlotNameMap.put(mMediaArea.getArrayIndex(), mMediaArea);
                        }
                    }
                } catch (CloneNotSupportedException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        }

        // This pass runs after all slots are added, so partner lookups see complete lists. The
        // lookups go through imageMediaAreas, so partner names come from that cache even while
        // imageOriginalMediaAreas is being built.
        if (hasLinkSlot() && originalMediaAreas != null) {

            for (int i = 0; i < originalMediaAreas.size(); i++) {
                MediaArea imageMediaArea = originalMediaAreas.get(i);

                imageMediaArea.setLinkedSlotNames(getLinkedSlotNames(imageMediaArea.getSlotName()));

            }
        }
    }

    /**
     * Gathers image areas whose centre lies left of the middle, lets resortImageAreas place each
     * one's pair partner right after it, then clones, numbers and normalizes them in that order.
     * Example: MAX_WIDTH 1000, A at x 0 width 400, B at x 600 width 400, group [A, B]; A is front
     * and B follows, so A becomes image_slot_0 and B image_slot_1.
     */
    private void putSortedImageSlotIntoMap(ArrayList<MediaArea> originalMediaAreas) {
        if (mediaAreas == null) {
            return;
        }
        int width;
        int height;

        ///使用slot相对的值
        ///所以已经考虑过了横竖屏情况下的唯一最大高宽了
        width = MAX_WIDTH;
        height = MAX_HEIGHT;

        if (getPortrait()) {
            if (MAX_WIDTH > MAX_HEIGHT) {
                width = MAX_HEIGHT;
                height = MAX_WIDTH;
            }
        }

        ArrayList<MediaArea> list = new ArrayList<>();

        for (int i = 0; i < mediaAreas.size(); i++) {
            MediaArea mediaArea = mediaAreas.get(i);

            if (mediaArea.getType().equalsIgnoreCase("image")) {
                if (isFront(mediaArea)) {
                    list.add(mediaArea);
                }
            }
        }

        List<MediaArea> mSlots = resortImageAreas(list, mediaAreas);

        int index = 0;
        for (int i = 0; i < mSlots.size(); i++) {
            try {
                MediaArea mMediaArea = mSlots.get(i).clone();

                // resortImageAreas can hand back every media area, text ones included, so this
                // check keeps only images.
                if (mMediaArea.getType().equalsIgnoreCase("image")) {

                    mMediaArea.setArrayIndex(index);
                    final String slotName = PREFIX_PHOTOSLOT + index;
                    index++;
                    mMediaArea.setSlotName(slotName);
                    mMediaArea.setXslot(mMediaArea.getPositionX() / (float) width);
                    mMediaArea.setYslot(mMediaArea.getPositionY() / (float) height);
                    mMediaArea.setWslot(mMediaArea.getWidth() / (float) width);
                    mMediaArea.setHslot(mMediaArea.getHeight() / (float) height);

                    originalMediaAreas.add(mMediaArea);
                }
            } catch (CloneNotSupportedException e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    /**
     * Returns allAreas unchanged when there are no plain groups or any group is not a pair.
     * Otherwise the result is each front area followed by its partner, without repeats, so an
     * image area that is neither front nor paired with a front area is left out.
     */
    private List<MediaArea> resortImageAreas(List<MediaArea> outArea, List<MediaArea> allAreas) {
        if (this.mediaAreasLinked == null || this.mediaAreasLinked.isEmpty()) {
            return allAreas;
        }

        for (List<Integer> intArr : this.mediaAreasLinked) {
            if (intArr == null || intArr.size() != 2) {
                return allAreas;
            }
        }

        List<MediaArea> sortedArea = new ArrayList<>();

        for (MediaArea outMediaArea : outArea) {
            if (outMediaArea != null && !sortedArea.contains((outMediaArea))) {
                sortedArea.add(outMediaArea);
            }

            MediaArea linkedInArea = getUniqueLinkedMediaArea(outMediaArea);

            if (linkedInArea != null && !sortedArea.contains(linkedInArea)) {
                sortedArea.add(linkedInArea);
            }
        }

        return sortedArea;
    }


    // Both slots must share the same link type, otherwise they count as not linked
    public LinkType getSlotsLinkType(String slot1, String slot2) {
        // Example: both slots recorded as 9 give LinkType(9); 9 and 1, or a slot missing from
        // linkTypes, give NOT_LINKED. An empty map needs no separate check, since every lookup
        // then misses.
        if ((mediaAreasLinkedAdvanced == null || mediaAreasLinkedAdvanced.isEmpty()) &&
                (mediaAreasLinked == null || mediaAreasLinked.isEmpty())) {
            return new LinkType(NOT_LINKED);
        }

        if (linkTypes == null) {
            initLinkTypes();
        }

        if (linkTypes == null) {
            return new LinkType(NOT_LINKED);
        }

        Integer type1 = linkTypes.get(slot1);
        Integer type2 = linkTypes.get(slot2);

        if (type1 == null || !type1.equals(type2)) {
            return new LinkType(NOT_LINKED);
        } else {
            return new LinkType(type1.intValue());
        }

    }


    /**
     * A typed link group: link_ids lists media area ids and link_type is the value read through
     * LinkType. It parcels as the int followed by the id list.
     */
    public static class LinkPair implements Parcelable {

        @SerializedName("link_type")
        protected int linkType;

        @SerializedName("link_ids")
        protected List<Integer> linkIds;

        public LinkPair() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public List<Integer> getLinkIds() {
            return linkIds;
        }

        public int getLinkType() {
            return linkType;
        }

        /**
         * Reads in the order writeToParcel writes; the id list is always recreated, so it is
         * non-null after reading.
         */
        public void readFromParcel(Parcel source) {
            linkType = source.readInt();
            linkIds = new ArrayList<Integer>();
            source.readList(linkIds, Integer.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(linkType);
            dest.writeList(linkIds);
        }

        public LinkPair(Parcel in) {
            this.linkType = in.readInt();
            this.linkIds = new ArrayList<Integer>();
            in.readList(this.linkIds, Integer.class.getClassLoader());
        }

        public static final Creator<LinkPair> CREATOR = new Creator<LinkPair>() {
            @Override
            public LinkPair createFromParcel(Parcel source) {
                return new LinkPair(source);
            }

            @Override
            public LinkPair[] newArray(int size) {
                return new LinkPair[size];
            }
        };
    }


    /**
     * Wraps one link type value and answers which properties linked slots share. CLASSIC_LINK
     * turns on every test; otherwise text follows bit 0x0001 and colour bit 0x0008, so value 9
     * links both and 1 links text only. Font and text size tests return true for every value.
     */
    public static class LinkType implements Parcelable {


        private int linkTypeValue;

        public LinkType(int linkTypeValue) {
            this.linkTypeValue = linkTypeValue;
        }

        public boolean shouldTextLink() {
            return isClassicLink() || (linkTypeValue & 0x0001) != 0;
        }

        public boolean shouldFontLink() {
            return true;
        }

        public boolean shouldColorLink() {
            return isClassicLink() || (linkTypeValue & 0x0008) != 0;
        }

        public boolean shouldTextSizeLink() {
            return true;
        }

        public boolean isClassicLink() {
            return linkTypeValue == CLASSIC_LINK;
        }

        /**
         * Only NOT_LINKED counts as unlinked; the bit tests above return true for it too, since -1
         * has every bit set, so this is the test that separates it.
         */
        public boolean isLinked(){
            return linkTypeValue != NOT_LINKED;
        }
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcels only the int value, in step with the Parcel constructor.
         */
        public void readFromParcel(Parcel source) {
            linkTypeValue = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(linkTypeValue);
        }

        public LinkType(Parcel in) {
            this.linkTypeValue = in.readInt();
        }

        public static final Creator<LinkType> CREATOR = new Creator<LinkType>() {
            @Override
            public LinkType createFromParcel(Parcel source) {
                return new LinkType(source);
            }

            @Override
            public LinkType[] newArray(int size) {
                return new LinkType[size];
            }
        };
    }
}
