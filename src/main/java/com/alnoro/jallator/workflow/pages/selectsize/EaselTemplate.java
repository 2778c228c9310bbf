/*
 * Classifies a photo as square, vertical or horizontal and builds an EaselTemplate from parallel
 * static tables indexed by that orientation's ordinal. checkPhotoSize decides the orientation from
 * the selected size type and the image dimensions. createEaselTemplate then picks the 8x10 tables
 * or the standard ones by template name and fetches the matching background from
 * EaselResourceManager. The tables and the enum have to keep the same order: square, vertical,
 * horizontal.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;

public class EaselTemplate {
    /**
     * Every table here has three entries: index 0 is square, 1 is vertical and 2 is horizontal.
     * Each insets row has eight values.
     */
    public static final RectF pageRects[] = { new RectF( 125.0f, 34.0f, 1626.0f, 1535.0f ), new RectF( 89.0f, 29.0f, 1129.0f, 1465.0f ), new RectF( 76.0f, 23.0f, 1442.0f, 1012.0f ) };
    public static final int pageInsets[][] = {{66, 0, -129, 61, -88, -118, 108, 0}, {51, 0, -78, 56, -46, -124, 90, 0}, {50, 0, -68, 38, -46, -109, 80, 0}};

    public static final RectF pageRects8x10[] = { new RectF( 65.0f, 20.0f, 1315.0f, 1582.0f ), new RectF( 65.0f, 20.0f, 1315.0f, 1582.0f ), new RectF( 65.0f, 22.0f, 1556.0f, 1215.0f ) };
    public static final int pageInsets8x10[][] = {{70, 0, -103, 103, -74, -192, 112, 0}, {70, 0, -103, 103, -74, -192, 112, 0}, {76, 0, -101, 84, -80, -153, 110, 0}};

    public static final int contentWidths[] = { 1698, 1200, 1500 };
    public static final int contentHeights[] = { 1568, 1500, 1033 };

    public static final int contentWidths8x10[] = { 1361, 1361, 1600 };
    public static final int contentHeights8x10[] = { 1600, 1600, 1237 };

    /**
     * These fields are filled by createEaselTemplate. bounds and insets point to the shared static
     * objects, so changing them on one template changes them for every template and later call.
     */
    public Bitmap background;
    public RectF bounds;
    public int contentWidth, contentHeight;
    public int insets[];

    public static PHOTO_SIZE checkPhotoSize(BaseSizeTypesHelper.SizeTypeDescription selectedSizeType, Bitmap image) {
        return checkPhotoSize( selectedSizeType, image.getWidth(), image.getHeight() );
    }

    public static EaselTemplate createEaselTemplate(Bitmap image, BaseSizeTypesHelper.SizeTypeDescription template) {
        return createEaselTemplate( template, image.getWidth(), image.getHeight() );
    }

    /**
     * With no size type, an almost-square image is square, a taller one is vertical and anything
     * else is horizontal. With a size type, a width equal to its height (within 1e-5) forces
     * square. For example, a 4x6 size type with a 1000x1500 image is vertical, provided
     * isAlmostSquare rejects that image.
     */
    public static PHOTO_SIZE checkPhotoSize(BaseSizeTypesHelper.SizeTypeDescription selectedSizeType, int imgWidth, int imgHeight) {
        if ( selectedSizeType == null ) {
            if ( PhotoEditHelperBase.isAlmostSquare( imgWidth, imgHeight ) )
                return PHOTO_SIZE.PHOTO_SQUARE;
            else if ( imgHeight > imgWidth )
                return PHOTO_SIZE.PHOTO_VERTICAL;
        } else if ( Math.abs( selectedSizeType.width - selectedSizeType.height ) < 0.00001
                || PhotoEditHelperBase.isAlmostSquare( imgWidth, imgHeight ) )
            return PHOTO_SIZE.PHOTO_SQUARE;
        else if ( imgHeight > imgWidth )
            return PHOTO_SIZE.PHOTO_VERTICAL;
        return PHOTO_SIZE.PHOTO_HORIZONTAL;
    }

    /**
     * template must not be null here, because its name is read after classification, even though
     * checkPhotoSize itself accepts null. background can be null when the resource manager hit an
     * OutOfMemoryError.
     */
    public static EaselTemplate createEaselTemplate(BaseSizeTypesHelper.SizeTypeDescription template,  int imgWidth, int imgHeight) {
        EaselTemplate easel = new EaselTemplate();
        PHOTO_SIZE type = EaselTemplate.checkPhotoSize( template, imgWidth, imgHeight );
        int sizeIndex = type.ordinal();
        if ( template.name.equalsIgnoreCase( "easel_8x10" ) ) {
            easel.background = EaselResourceManager.getEaselBGImage8x10( type );
            easel.bounds = pageRects8x10[ sizeIndex ];
            easel.contentWidth = contentWidths8x10[ sizeIndex ];
            easel.contentHeight = contentHeights8x10[ sizeIndex ];
            easel.insets = pageInsets8x10[ sizeIndex ];
        } else {
            easel.background = EaselResourceManager.getEaselBGImage( type );
            easel.bounds = pageRects[ sizeIndex ];
            easel.contentWidth = contentWidths[ sizeIndex ];
            easel.contentHeight = contentHeights[ sizeIndex ];
            easel.insets = pageInsets[ sizeIndex ];
        }
        return easel;
    }

    /**
     * The ordinals index every table in EaselTemplate and both cache arrays, so reordering or
     * adding constants shifts all of those lookups.
     */
    public enum PHOTO_SIZE {
        PHOTO_SQUARE, PHOTO_VERTICAL, PHOTO_HORIZONTAL,
    }
}
