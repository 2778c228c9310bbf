/*
 * Builds the overlay layout for previewing a user photo on a printed product: which overlay image
 * to draw, the rectangle inside it where the photo goes, the overlay's full pixel size and an
 * eight-value colors array per layout. createTemplate is the entry point when product JSON may
 * carry overlays; when it carries none, it hands off to createUpsellTemplate. createUpsellTemplate
 * turns the photo and size description into a size index and reads that index from the static
 * per-product tables further down. Most tables hold three entries per product, and the canvas
 * tables change with the region reported by Localize. Every call returns a new template and keeps
 * no state of its own.
 */
package com.zalrolix.screens.mydeals.upsell.template;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Template whose fields (bitmap, frame, originX, originY, colors, items) come from EaselTemplate.
 * The factory methods here set them from either JSON overlays or the fixed tables below.
 */
public class PhotoFrameTemplate  extends EaselTemplate {

    /**
     * Not read by any method in this class; its three constants are kept in declaration order.
     */
    public enum FrameType {
        BLACK,
        ESPRESSO,
        NATURAL,
    }

    public String imageUrl;
    /**
     * Both parsed JSON overlays are stored on the template, whichever of them was picked for the
     * frame; either may be null when the JSON lacks that key.
     */
    public DynamicOverlay verticalOverlay;
    public DynamicOverlay horizontalOverlay;
    /**
     * Starts as an empty list and is not filled by anything in this class.
     */
    public ArrayList<DynamicOverlay.FreeTransform> freeTransforms = new ArrayList<>();

    /**
     * The inherited items list is created empty so that a new template never carries a null list.
     */
    public PhotoFrameTemplate() {
        this.items = new ArrayList<>();
    }

    /**
     * Returns a template for a SKU, preferring the overlays in its raw JSON. The target size, when
     * given, picks the orientation; otherwise the photo's own dimensions decide. Chosen overlay
     * fields are copied directly: url into imageUrl, width and height into the origin,
     * left/top/right/bottom into frame, margins into colors.
     */
    public static PhotoFrameTemplate createTemplate(SizeF targetSize, MDProductFactory.MDSKUInfo skuInfo, Bitmap photoBitmap) {
        DynamicOverlay verticalOverlay = null;
        DynamicOverlay horizontalOverlay = null;

        // With no SKU, or no "overlays" object in its JSON, the static tables are used through
        // createUpsellTemplate instead.
        if (skuInfo == null || skuInfo.getRawJson().optJSONObject("overlays") == null) {
            BaseSizeTypesHelper.SizeTypeDescription description = null;
            if (targetSize != null) {
                // Each dimension of the target size is truncated to int before use, so the area
                // argument is the product of the truncated values. For example, a 1000.7 by 600.2
                // target gives 1000 * 600 = 600000, with 1000 and 600 passed for both width pairs.
                // A null target leaves description null, and the size index then depends on the
                // photo alone.
                description = BaseSizeTypesHelper.createSizeDescription("1*1", (int) targetSize.width * (int) targetSize.height, (int) targetSize.width, (int) targetSize.height, (int) targetSize.width, (int) targetSize.height, 105);
            }
            // The layout type comes from the upsell currently held by the MDUpsellManager
            // singleton. The result therefore depends on that global state, not on the SKU passed
            // in.
            return PhotoFrameTemplate.createUpsellTemplate(photoBitmap, description, MDUpsellManager.getInstance().getCurrentUpsell().getUpsellType());
        }

        PhotoFrameTemplate template = new PhotoFrameTemplate();

        // Each key is parsed only if present, so a JSON with just one of "horizontal" or
        // "vertical" leaves the other overlay null.
        JSONObject jsonObject = skuInfo.getRawJson().optJSONObject("overlays");
        if (jsonObject.optJSONObject("horizontal") != null) {
            horizontalOverlay = DynamicOverlay.fromJson(jsonObject.optJSONObject("horizontal"));
        }
        if (jsonObject.optJSONObject("vertical") != null) {
            verticalOverlay = DynamicOverlay.fromJson(jsonObject.optJSONObject("vertical"));
        }

        // Only strictly wider targets get the horizontal overlay. A square target such as 500 by
        // 500 fails width > height and takes the vertical one.
        DynamicOverlay matchedOverlay = null;
        if (targetSize != null) {
            if (targetSize.width > targetSize.height) {
                matchedOverlay = horizontalOverlay;
            } else {
                matchedOverlay = verticalOverlay;
            }

        } else {
            // Without a photo both dimensions stay 0, and ImageUtil.getImageShape decides the
            // shape from 0 by 0.
            float width =0, height = 0;
            if (photoBitmap != null) {
                width = photoBitmap.getWidth();
                height = photoBitmap.getHeight();
            }

            // the first image shape takes the horizontal overlay, every other shape the vertical one
            if (ImageUtil.getImageShape(width, height).ordinal() == 0) {
                matchedOverlay = horizontalOverlay;
            } else {
                matchedOverlay = verticalOverlay;
            }
        }

        // Reached when the orientation picked above has no overlay in the JSON. For example, a
        // square target with only "horizontal" present first picks the null vertical overlay. The
        // vertical check here then fails as well, and the horizontal overlay is used.
        if (matchedOverlay == null) {
            // fall back to the vertical overlay, then to the horizontal one
            if (verticalOverlay != null) {
                matchedOverlay = verticalOverlay;
            } else {
                if (horizontalOverlay != null) {
                    matchedOverlay = horizontalOverlay;
                }
            }
        }

        // From here on matchedOverlay is dereferenced, so at least one of the two overlays has to
        // have been parsed.
        template.imageUrl = matchedOverlay.url;
        template.bitmap = photoBitmap;

        template.horizontalOverlay = horizontalOverlay;
        template.verticalOverlay = verticalOverlay;
        // The overlay's float width and height are truncated to int to become the template's
        // origin size.
        template.originX = (int) matchedOverlay.width;
        template.originY = (int) matchedOverlay.height;
        // The frame keeps the overlay's float edges in left, top, right, bottom order.
        template.frame = new RectF(matchedOverlay.left, matchedOverlay.top, matchedOverlay.right, matchedOverlay.bottom);
        template.colors = matchedOverlay.margins;

        return template;
    }

    /**
     * Convenience form that passes -1 as overrideSizeType. The size index is then taken only from
     * the photo and description check.
     */
    public static PhotoFrameTemplate createUpsellTemplate(Bitmap bitmap, BaseSizeTypesHelper.SizeTypeDescription sizeDescription, MD_UPSELL_TYPE layoutType) {
        return createUpsellTemplate(bitmap, sizeDescription, layoutType, -1);
    }

    /**
     * Returns a template whose fields come from the static tables of the given layout type,
     * indexed by a size index. The index is the ordinal from EaselTemplate.checkPhotoSize unless
     * overrideSizeType is 0 or more. Layout types with no case here fall to default and yield a
     * template with only the photo set.
     */
    public static PhotoFrameTemplate createUpsellTemplate(Bitmap bitmap, BaseSizeTypesHelper.SizeTypeDescription sizeDescription, MD_UPSELL_TYPE layoutType, int overrideSizeType) {

        // Stays 0 when there is neither a photo nor a description, so the first table entry is
        // used.
        int sizeType = 0;
        PhotoFrameTemplate template = new PhotoFrameTemplate();
        // A template gets a photo only when one is passed; without one the size index comes from
        // the description alone.
        template.bitmap = null;

        if (bitmap != null) {
                sizeType = EaselTemplate.checkPhotoSize(sizeDescription, bitmap).ordinal();
                template.bitmap = bitmap;
        } else {
            if (sizeDescription != null) {
                sizeType = EaselTemplate.checkPhotoSize(sizeDescription).ordinal();
            }
        }

        // Any non-negative override replaces the computed index. Negative values, including the -1
        // from the shorter overload, leave it unchanged.
        if (overrideSizeType >= 0) {
            sizeType = overrideSizeType;
        }

        // product types are matched by their position in MD_UPSELL_TYPE
        switch (layoutType.ordinal()) {
            case 2: // easel
                template.imageUrl = "drawable://" + PhotoFrameTemplate.easelDrawables[sizeType];
                template.frame = PhotoFrameTemplate.easelRects[sizeType];
                template.originX = PhotoFrameTemplate.easelWidths[sizeType];
                template.originY = PhotoFrameTemplate.easelHeights[sizeType];
                template.colors =             PhotoFrameTemplate.easelMargins[sizeType];
                break;
            case 5: // canvas
                // The deluxe check on the McRibDeluxeDataHelper singleton chooses between the
                // fixed deluxe tables and the region-dependent canvas methods. Neither branch sets
                // imageUrl.
                if (McRibDeluxeDataHelper.getInstance().isDeluxeWorkFlow()) {
                    template.frame = PhotoFrameTemplate.mcRibRects[sizeType];
                    template.originX = PhotoFrameTemplate.mcRibWidths[sizeType];
                    template.originY = PhotoFrameTemplate.mcRibHeights[sizeType];
                    template.colors = PhotoFrameTemplate.mcRibMargins[sizeType];

                }else{
                    // Each of these four calls builds fresh arrays and checks the region again, so
                    // all four read the same region's values.
                    template.frame = PhotoFrameTemplate.sOriginalDrawableRects_Canvas()[sizeType];
                    template.originX = PhotoFrameTemplate.sOriginalWidth_Canvas()[sizeType];
                    template.originY = PhotoFrameTemplate.sOriginalHeight_Canvas()[sizeType];
                    template.colors = PhotoFrameTemplate.sOriginalMargins_Canvas()[sizeType];
                }
                break;
            case 9: // matte
                // Only the frame depends on the region here. Widths, heights and colors are
                // shared, and no drawable is set for this layout.
                if (Localize.isUS())
                    template.frame = PhotoFrameTemplate.matteRectsUs[sizeType];
                else
                    template.frame = PhotoFrameTemplate.matteRectsUk[sizeType];
                template.originX = PhotoFrameTemplate.matteWidths[sizeType];
                template.originY = PhotoFrameTemplate.matteHeights[sizeType];
                template.colors = PhotoFrameTemplate.matteMargins[sizeType];
                break;
            case 10: // plate
                template.imageUrl = "drawable://" + PhotoFrameTemplate.plateDrawables[sizeType];
                template.frame = PhotoFrameTemplate.plateRects[sizeType];
                template.originX = PhotoFrameTemplate.plateWidths[sizeType];
                template.originY = PhotoFrameTemplate.plateHeights[sizeType];
                template.colors = PhotoFrameTemplate.plateMargins[sizeType];
                break;
            case 11: // wrap
                template.frame = PhotoFrameTemplate.wrapRects[sizeType];
                template.originX = PhotoFrameTemplate.wrapWidths[sizeType];
                template.originY = PhotoFrameTemplate.wrapHeights[sizeType];
                template.colors = PhotoFrameTemplate.wrapMargins[sizeType];
                break;
            case 12: // poster
                template.imageUrl = "drawable://" + PhotoFrameTemplate.posterDrawables[sizeType];
                template.frame = PhotoFrameTemplate.posterRects[sizeType];
                template.originX = PhotoFrameTemplate.posterWidths[sizeType];
                template.originY = PhotoFrameTemplate.posterHeights[sizeType];
                template.colors = PhotoFrameTemplate.posterMargins[sizeType];
                break;
            case 13: // tote
                // Every field of this layout is picked per region, from the separate US and UK
                // table groups.
                template.imageUrl = "drawable://" + (Localize.isUS()?PhotoFrameTemplate.toteDrawablesUs[sizeType]:PhotoFrameTemplate.toteDrawablesUk[sizeType]);
                template.frame = Localize.isUS()?PhotoFrameTemplate.toteRectsUs[sizeType]:PhotoFrameTemplate.toteRectsUk[sizeType];

                template.originX = Localize.isUS()?PhotoFrameTemplate.toteWidthsUs[sizeType]:PhotoFrameTemplate.toteWidthsUk[sizeType];
                template.originY =Localize.isUS()? PhotoFrameTemplate.toteHeightsUs[sizeType]:PhotoFrameTemplate.toteHeightsUk[sizeType];
                template.colors = Localize.isUS()?PhotoFrameTemplate.toteMarginsUs[sizeType]: PhotoFrameTemplate.toteMarginsUk[sizeType];
                break;
            case 16: { // ornament
                template.imageUrl = "drawable://" + PhotoFrameTemplate.ornamentDrawables[sizeType];
                template.frame = PhotoFrameTemplate.ornamentRects[sizeType];
                template.originX = PhotoFrameTemplate.ornamentWidths[sizeType];
                template.originY = PhotoFrameTemplate.ornamentHeights[sizeType];
                template.colors = PhotoFrameTemplate.ornamentMargins[sizeType];
                break;
            }
            case 17: { // sheet
                template.frame = PhotoFrameTemplate.sheetRects[sizeType];
                template.originX = PhotoFrameTemplate.sheetWidths[sizeType];
                template.originY = PhotoFrameTemplate.sheetHeights[sizeType];
                template.colors = PhotoFrameTemplate.sheetMargins[sizeType];
                break;
            }
            case 18: { // grocery
                template.imageUrl = "drawable://" + PhotoFrameTemplate.groceryDrawables[sizeType];
                template.frame = PhotoFrameTemplate.groceryRects[sizeType];
                template.originX = PhotoFrameTemplate.groceryWidths[sizeType];
                template.originY = PhotoFrameTemplate.groceryHeights[sizeType];
                template.colors = PhotoFrameTemplate.groceryMargins[sizeType];
                break;
            }
            case 19: // puzzle
                // without a photo the first size falls back to the landscape layout
                if (bitmap == null && sizeType == 0)
                    sizeType = 2;
                // After the adjustment above, the drawable, frame, size and colors are all read at
                // the same index from either the US or the other group of puzzle tables.
                template.imageUrl = "drawable://" + (Localize.isUS()?PhotoFrameTemplate.puzzleDrawablesUs[sizeType]:PhotoFrameTemplate.puzzleDrawables[sizeType]);
                template.frame = Localize.isUS()?PhotoFrameTemplate.puzzleRectsUs[sizeType]:PhotoFrameTemplate.puzzleRects[sizeType];

                template.originX = Localize.isUS()?PhotoFrameTemplate.puzzleWidthsUs[sizeType]:PhotoFrameTemplate.puzzleWidths[sizeType];
                template.originY =Localize.isUS()? PhotoFrameTemplate.puzzleHeightsUs[sizeType]:PhotoFrameTemplate.puzzleHeights[sizeType];
                template.colors = Localize.isUS()?PhotoFrameTemplate.puzzleMarginsUs[sizeType]: PhotoFrameTemplate.puzzleMargins[sizeType];
                break;
            case 20: { // magnet
                template.imageUrl = "drawable://" + PhotoFrameTemplate.magnetDrawables[sizeType];
                template.frame = PhotoFrameTemplate.magnetRects[sizeType];
                template.originX = PhotoFrameTemplate.magnetWidths[sizeType];
                template.originY = PhotoFrameTemplate.magnetHeights[sizeType];
                template.colors = PhotoFrameTemplate.magnetMargins[sizeType];
                break;
            }
            case 24: { // wooden heart
                template.imageUrl = "drawable://" + (Localize.isUS()?PhotoFrameTemplate.woodenheartDrawablesUs[sizeType]:PhotoFrameTemplate.woodenheartDrawables[sizeType]);
                template.frame = Localize.isUS()?PhotoFrameTemplate.woodenheartRectsUs[sizeType]:PhotoFrameTemplate.woodenheartRects[sizeType];
                template.originX = PhotoFrameTemplate.woodenheartWidths[sizeType];
                template.originY = PhotoFrameTemplate.woodenheartHeights[sizeType];
                template.colors = Localize.isUS()?PhotoFrameTemplate.woodenheartMarginsUs[sizeType]: PhotoFrameTemplate.woodenheartMargins[sizeType];
                break;
            }
            case 25: {
                // a fresh template without the photo, sized only by the description
                PhotoFrameTemplate sizedTemplate = new PhotoFrameTemplate();
                // The template returned here is a new one, not the one built above. It has no
                // photo, frame, colors or imageUrl, and the description's width and height are
                // truncated to int. A null description gives 4 by 6.
                sizedTemplate.originX = (int) (sizeDescription == null ? 4 : sizeDescription.width);
                sizedTemplate.originY = (int) (sizeDescription == null ? 6 : sizeDescription.height);
                return sizedTemplate;
            }
            case 33: { // memory tile, a single layout
                // Index 0 is read directly, whatever sizeType was computed or overridden.
                template.imageUrl = "drawable://" + PhotoFrameTemplate.tileDrawables[0];
                template.frame = PhotoFrameTemplate.tileRects[0];
                template.originX = PhotoFrameTemplate.tileWidths[0];
                template.originY = PhotoFrameTemplate.tileHeights[0];
                template.colors = PhotoFrameTemplate.tileMargins[0];

                break;
            }
            default:
                break;
        }

        return template;
    }

    /**
     * Returns three origin widths for the canvas layout, indexed by size. US and UK share one set,
     * and every other region gets the second set. A new array is built on each call.
     */
    public static int[] sOriginalWidth_Canvas() {

        int[] ret = null;

        // Both regions get 1100 for every size; elsewhere the landscape entry, 650, is wider than
        // the other two, which are 600.
        if (Localize.isUS() || Localize.isUK()) {
            ret = new int[]{
                    1100,
                    1100,
                    1100
            };
        } else {
            ret = new int[]{
                    600,
                    600,
                    650
            };
        }
        return ret;
    }


    /**
     * Returns the heights that match sOriginalWidth_Canvas. US and UK use 1300 for every size,
     * while elsewhere the third entry, 522, is shorter than 560.
     */
    public static int[] sOriginalHeight_Canvas() {

        int[] ret = null;

        if (Localize.isUS() || Localize.isUK()) {
            ret = new int[]{
                    1300,
                    1300,
                    1300
            };
        } else {
            ret = new int[]{
                    560,
                    560,
                    522
            };
        }
        return ret;
    }


    /**
     * Returns one eight-value colors row per size for the canvas layout, chosen by the same region
     * test as the sizes. The first two rows are identical in both sets.
     */
    public static int[][] sOriginalMargins_Canvas() {

        int[][] ret = null;

        if (Localize.isUS() || Localize.isUK()) {
            ret = new int[][]{
                    {0, 0, -67,    25,    -67,    -30, 0, 0},
                    {0, 0, -67,    25,    -67,    -30, 0, 0},
                    {0, 0, -14,    34,    -10,     -37, 0, 0}
            };
        } else {
            ret = new int[][]{
                    {0, 0, -44,    0,     -44,    -30, 0, 0},
                    {0, 0, -44,    0,     -44,    -30, 0, 0},
                    {0, 0, -76,    0,     -76,     -21, 0, 0}
            };
        }
        return ret;
    }

    /**
     * Returns the photo frame per size for the canvas layout, by region. In the US/UK set the
     * third rectangle is wider than it is tall: 164 to 994 gives 830 across, and 315 to 983 gives
     * 668 down.
     */
    public static RectF[] sOriginalDrawableRects_Canvas() {

        RectF[] resultArray = null;

        if (Localize.isUS() || Localize.isUK() ) {
            resultArray = new RectF[]{
                    new RectF(267, 236, 934, 1065),
                    new RectF(267, 236, 934, 1065),
                    new RectF(164, 315, 994, 983)
            };
        } else {
            resultArray = new RectF[]{
                    new RectF(122, 23, 497, 544), new RectF(122, 23, 497, 544), new RectF(86, 41, 652, 491)
            };
        }

        return resultArray;

    }


    //easel

    public static final int[] easelDrawables = {
            R.drawable.pcu_overlay_easel_portrait, R.drawable.pcu_overlay_easel_portrait, R.drawable.pcu_overlay_easel_landscape
    };

    /**
     * Each rectangle lies inside the matching origin size below. Index 2, for example, spans 160
     * to 1232 across a 1256-wide origin and 137 to 905 down a 1034-high one.
     */
    public static final RectF[] easelRects = {new RectF(126, 19, 919, 1124), new RectF(126, 19, 919, 1124),
                                        new RectF(160, 137, 1232, 905)};

    /**
     * Indexes 0 and 1 share one row, and index 2 has its own values.
     */
    public static final int[][] easelMargins = {{0, 18, -50, 18, 0, -50, 31, -10}, {0, 18, -50, 18, 0, -50, 31, -10},
                                          {0, 0, -28, 0, 0, -15, 5, 0}};

    /**
     * Index 2 is wider than it is tall, 1256 by 1034, which matches its landscape drawable.
     */
    public static final int[] easelWidths = {1034,
                                        1034,
                                        1256};

    public static final int[] easelHeights = {  1142,
                                         1142,
                                         1034};

    //mc rib deluxe
    public static final RectF[] mcRibRects = {new RectF(230, 152, 912, 1148), new RectF(230, 152, 912, 1148),
                                        new RectF(116, 272, 1032, 1026)};

    /**
     * Deluxe colors rows are used only when the deluxe workflow is active. Indexes 0 and 1 share
     * one row.
     */
    public static final int[][] mcRibMargins = {{0, 0, -56, 27, -56, -30, 0, 0}, {0, 0, -56, 27, -56, -30, 0, 0},
                                          {0, 0, -70, 40, -70, -42, 0, 0}};

    /**
     * All three deluxe sizes share the 1100 by 1300 origin used by the US/UK canvas tables.
     */
    public static final int[] mcRibWidths = {1100, 1100, 1100};

    public static final int[] mcRibHeights = {1300, 1300, 1300};

    //matte
    public static final RectF[] matteRectsUs = {new RectF(345, 310, 760, 724), new RectF(345, 310, 760, 724),
                                          new RectF(345, 310, 760, 724)};

    /**
     * The UK rectangles differ from the US ones only in their bottom edge: 823 instead of 724.
     */
    public static final RectF[] matteRectsUk = {new RectF(345, 310, 760, 823), new RectF(345, 310, 760, 823),
                                          new RectF(345, 310, 760, 823)};


    /**
     * Every colors value is zero for this layout; plate, wrap, poster, ornament, sheet, grocery,
     * puzzle, magnet and tile use all-zero rows too.
     */
    public static final int[][] matteMargins = {{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0},
                                          {0, 0, 0, 0, 0, 0, 0, 0}};

    public static final int[] matteWidths = {1096, 1096, 1096};

    public static final int[] matteHeights = {1145, 1145, 1145};

    //plate

    public static final int[] plateDrawables = new int[] {
            R.drawable.pcu_overlay_plate, R.drawable.pcu_overlay_plate, R.drawable.pcu_overlay_plate
    };

    /**
     * The three plate sizes share one drawable, rectangle and square 1040 by 1040 origin.
     */
    public static final RectF[] plateRects = {new RectF(106, 105, 927, 925), new RectF(106, 105, 927, 925),
                                        new RectF(106, 105, 927, 925)};

    public static final int[][] plateMargins = {{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0},
                                          {0, 0, 0, 0, 0, 0, 0, 0}};

    public static final int[] plateWidths = {1040, 1040, 1040};

    public static final int[] plateHeights = {1040, 1040, 1040};

    //wrap

    public static final RectF[] wrapRects = {new RectF(118, 148, 407, 509), new RectF(118, 148, 407, 509),
                                       new RectF(163, 117, 526, 407)};

    public static final int[][] wrapMargins = {{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0},
                                         {0, 0, 0, 0, 0, 0, 0, 0}};

    /**
     * Entry 2 swaps the width and height of the first two entries: 663 by 533 versus 533 by 664.
     */
    public static final int[] wrapWidths = {533, 533, 663};

    public static final int[] wrapHeights = {664, 664, 533};

    //poster

    public static final int[] posterDrawables = {
            R.drawable.pcu_overlay_poster_portrait, R.drawable.pcu_overlay_poster_portrait, R.drawable.pcu_overlay_poster_landscape
    };
    //{LEFT, TOP, RIGHT, BOTTOM
    public static final RectF[] posterRects = {new RectF(158, 16, 748, 892), new RectF(158, 16, 748, 892),
                                        new RectF(15, 159, 892, 746)};

    public static final int[][] posterMargins = {{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0},
                                         {0, 0, 0, 0, 0, 0, 0, 0}};

    /**
     * All poster sizes use a square 900 by 900 origin. The rectangles alone carry the orientation:
     * 590 by 876 for the portrait entries and 877 by 587 for the landscape one.
     */
    public static final int[] posterWidths = {900, 900, 900};

    public static final int[] posterHeights = {900, 900, 900};

    // US tote
    public static final int[] toteDrawablesUs = {
            R.drawable.pcu_overlay_tote_us_16x16, R.drawable.pcu_overlay_tote_us_18x18,
    };

    /**
     * US tote tables hold two entries, one for each of the two US tote drawables.
     */
    public static final RectF[] toteRectsUs = {new RectF(32, 468, 615, 1048), new RectF(11, 424, 635, 1045)};

    /**
     * Each row mirrors its value by sign: the first and seventh entries are positive, the third
     * and fifth negative.
     */
    public static final int[][] toteMarginsUs = {{18, 0, -18, 0, -18, 0, 18, 0}, {17, 0, -17, 0, -17, 0, 17, 0}};

    public static final int[] toteWidthsUs = {648, 648};

    public static final int[] toteHeightsUs = {1080, 1080};

    // UK tote

    public static final int[] toteDrawablesUk = {
            R.drawable.pcu_overlay_tote_uk, R.drawable.pcu_overlay_tote_uk, R.drawable.pcu_overlay_tote_uk
    };

    /**
     * The UK tote uses one drawable and rectangle for all three indexes, and the two regions'
     * origins differ (648 by 1080 versus 840 by 1030).
     */
    public static final RectF[] toteRectsUk = {new RectF(8, 343, 830, 1082), new RectF(8, 343, 830, 1082),
                                          new RectF(8, 343, 830, 1082)};

    public static final int[][] toteMarginsUk = {{10, 0, 0, 0, 0, 0, 10, 0}, {10, 0, 0, 0, 0, 0, 10, 0},
                                           {10, 0, 0, 0, 0, 0, 10, 0}};

    /**
     * All three UK tote entries share the 840 by 1030 origin.
     */
    public static final int[] toteWidthsUk = {840, 840, 840};

    public static final int[] toteHeightsUk = {1030, 1030, 1030};

    //ornament

    public static final int[] ornamentDrawables = {
            R.drawable.pcu_overlay_ornament, R.drawable.pcu_overlay_ornament, R.drawable.pcu_overlay_ornament
    };
    //{LEFT, TOP, RIGHT, BOTTOM
    public static final RectF[] ornamentRects = {new RectF(344, 689, 752, 1097), new RectF(344, 689, 752, 1097),
                                        new RectF(344, 689, 752, 1097)};

    public static final int[][] ornamentMargins = {{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0},
                                           {0, 0, 0, 0, 0, 0, 0, 0}};

    public static final int[] ornamentWidths = {1100, 1100, 1100};

    public static final int[] ornamentHeights = {1300, 1300, 1300};


    //sheet
    //{LEFT, TOP, RIGHT, BOTTOM
    public static final RectF[] sheetRects = {new RectF(226, 206, 1980, 2644), new RectF(226, 206, 1980, 2644),
                                            new RectF(226, 206, 1980, 2644)};

    public static final int[][] sheetMargins = {{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0},
                                             {0, 0, 0, 0, 0, 0, 0, 0}};

    public static final int[] sheetWidths = {2180, 2180, 2180};

    public static final int[] sheetHeights = {2850, 2850, 2850};

    //grocery
    public static final int[] groceryDrawables = {
            R.drawable.pcu_overlay_grocery, R.drawable.pcu_overlay_grocery, R.drawable.pcu_overlay_grocery
    };

    public static final RectF[] groceryRects = {new RectF(57, 259, 851, 1139), new RectF(57, 259, 851, 1139),
                                            new RectF(57, 259, 851, 1139)};

    public static final int[][] groceryMargins = {{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0},
                                             {0, 0, 0, 0, 0, 0, 0, 0}};

    public static final int[] groceryWidths = {904, 904, 904};

    public static final int[] groceryHeights = {1200, 1200, 1200};

    //puzzle
    public static final int[] puzzleDrawables = {
            R.drawable.pcu_overlay_puzzle_landscape, R.drawable.pcu_overlay_puzzle_portrait, R.drawable.pcu_overlay_puzzle_landscape
    };
    //{LEFT, TOP, RIGHT, BOTTOM
    public static final RectF[] puzzleRects = {new RectF(17,-21, 1178, 893), new RectF(-22, 19, 891, 1179),
                                         new RectF(17,-21, 1178, 893)};

    /**
     * These colors rows belong to the non-US puzzle tables.
     */
    public static final int[][] puzzleMargins = {{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0},
                                           {0, 0, 0, 0, 0, 0, 0, 0}};

    /**
     * The portrait entry at index 1 swaps its width and height, 869 by 1200 against 1200 by 869.
     */
    public static final int[] puzzleWidths = {1200, 869, 1200};

    public static final int[] puzzleHeights = {869, 1200, 869};

    public static final Point anchorPoint = new Point(106,106);
    public static final Point[] anchorPoints = {

            new Point(1027, 818),
            new Point(1088, 692),
            new Point(1088, 817),

            new Point(1027, 561),
            new Point(1148, 563),
            new Point(1148, 499)
    };

    //US puzzle
    public static final int[] puzzleDrawablesUs = {
            R.drawable.pcu_overlay_puzzle_landscape_us, R.drawable.pcu_overlay_puzzle_portrait_us, R.drawable.pcu_overlay_puzzle_landscape_us
    };
    //{LEFT, TOP, RIGHT, BOTTOM
    public static final RectF[] puzzleRectsUs = { new RectF(11, 13, 1195, 890), new RectF(13, 11, 890, 1195), new RectF(11, 13, 1195, 890)};

    public static final int[][] puzzleMarginsUs = { {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}};

    /**
     * US puzzle origins are a little larger than the others: 1211 by 906 against 1200 by 869.
     */
    public static final int[] puzzleWidthsUs = {1211, 906, 1211};

    public static final int[] puzzleHeightsUs = {906, 1211, 906};

    //magnet

    public static final int[] magnetDrawables = {
            R.drawable.pcu_overlay_magnet_portrait, R.drawable.pcu_overlay_magnet_portrait, R.drawable.pcu_overlay_magnet_landscape
    };
    //{LEFT, TOP, RIGHT, BOTTOM
    public static final RectF[] magnetRects = {new RectF(40, 60, 695, 1046), new RectF(40, 60, 695, 1046),
                                        new RectF(60, 40, 1041, 684)};

    public static final int[][] magnetMargins = {{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0},
                                          {0, 0, 0, 0, 0, 0, 0, 0}};

    /**
     * Index 2 is the landscape magnet, with width and height swapped relative to indexes 0 and 1.
     */
    public static final int[] magnetWidths = {737, 737, 1100};

    public static final int[] magnetHeights = {1100, 1100, 737};


    //tile

    public static final int[] tileDrawables = {
            R.drawable.pcu_overlay_tile,
    };

    /**
     * The tile tables have a single entry, which case 33 always reads.
     */
    public static final RectF[] tileRects = {new RectF(56, 62, 437, 440), };

    public static final int[][] tileMargins = {{0, 0, 0, 0, 0, 0, 0, 0},
                                       };

    /**
     * The tile origin is 500 by 506, and its frame, 56 to 437 by 62 to 440, sits inside it.
     */
    public static final int[] tileWidths = {500};

    public static final int[] tileHeights = {506};

    //woodenheart

    public static final int[] woodenheartDrawables = {
            R.drawable.pcu_overlay_woodenheart,
            R.drawable.pcu_overlay_woodenheart,
            R.drawable.pcu_overlay_woodenheart
    };

    /**
     * The US wooden heart uses its own drawable, frame and colors rows. Widths and heights are
     * shared with the other region.
     */
    public static final int[] woodenheartDrawablesUs = {
            R.drawable.pcu_overlay_woodenheart_us,
            R.drawable.pcu_overlay_woodenheart_us,
            R.drawable.pcu_overlay_woodenheart_us
    };

    /**
     * This frame almost fills the 1242-wide origin, spanning 2 to 1192.
     */
    public static final RectF[] woodenheartRectsUs = {new RectF(2, 100, 1192, 1184),
                                                new RectF(2, 100, 1192, 1184),
                                                new RectF(2, 100, 1192, 1184)};

    public static final RectF[] woodenheartRects = {new RectF(53, 71, 1217, 1140),
                                                new RectF(53, 71, 1217, 1140),
                                                new RectF(53, 71, 1217, 1140)};


    public static final int[][] woodenheartMarginsUs = {{0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
    };

    /**
     * Only the non-US wooden heart rows hold non-zero colors, and all three sizes share the same
     * row.
     */
    public static final int[][] woodenheartMargins = {{-8, 8, -43, -81, 107, -55, 123, 100},
                                             {-8, 8, -43, -81, 107, -55, 123, 100},
                                             {-8, 8, -43, -81, 107, -55, 123, 100},
    };

    /**
     * Both regions use the same 1242 by 1216 origin at every index.
     */
    public static final int[] woodenheartWidths = {1242, 1242, 1242};

    public static final int[] woodenheartHeights = {1216, 1216, 1216};

}
