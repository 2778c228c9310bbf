/*
 * Caches the decoded easel overlay bitmaps and supplies fixed mask rectangles, each keyed by photo
 * orientation. Two static arrays of soft references, one for the standard easel and one for the
 * 8x10 easel, hold one bitmap per PHOTO_SIZE ordinal. The getters decode on a miss through
 * decodeBitmapResource and store the result. recycleEaselBitmaps frees one orientation's bitmaps
 * and empties the slots, so the next getter call decodes again. getEaselMaskImageCommon sends the
 * "easel_8x10" code to getEaselMaskImage and answers every other code with its own dimensions.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;

import java.lang.ref.SoftReference;

public class EaselResourceManager {
    /**
     * The arrays have three slots, one for each PHOTO_SIZE constant, indexed by ordinal. The soft
     * references let the garbage collector drop a bitmap under memory pressure, and the getters
     * treat a cleared reference the same as an empty slot.
     */
    public static final SoftReference easelBGCache[] = new SoftReference[3];
    public static final SoftReference easelBGCache8x10[] = new SoftReference[3];

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, only fills the size fields of
     * options and allocates no pixels. The second decodes at full resolution with sample size 1.
     * Any Exception is logged and null is returned. OutOfMemoryError is an Error rather than an
     * Exception, so it passes through to the callers, which catch it.
     */
    public static Bitmap decodeBitmapResource ( int resID ) {
        Bitmap b = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource( PurpleRainApp.getLastInstance().getResources(), resID, options );
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;

            b = BitmapFactory.decodeResource( PurpleRainApp.getLastInstance().getResources(), resID, options );
        } catch ( Exception e ) {
            LoggerUtil.logException("exception", e);
        }

        return b;
    }

    /**
     * A slot is emptied only when its bitmap was still present. A slot whose reference was already
     * cleared stays as it is, and the getters treat it as a miss either way.
     */
    public static void recycleEaselBitmaps ( EaselTemplate.PHOTO_SIZE orientation ) {
        if ( easelBGCache[ orientation.ordinal() ] != null ) {
            Bitmap bmp = (Bitmap) easelBGCache[ orientation.ordinal() ].get();
            if ( bmp != null ) {
                bmp.recycle();
                easelBGCache[ orientation.ordinal() ] = null;
            }
        }
        if ( easelBGCache8x10[ orientation.ordinal() ] != null ) {
            Bitmap bmp = (Bitmap) easelBGCache8x10[ orientation.ordinal() ].get();
            if ( bmp != null ) {
                bmp.recycle();
                easelBGCache8x10[ orientation.ordinal() ] = null;
            }
        }
    }

    /**
     * The cache misses when the slot is null or its reference has been cleared. PHOTO_HORIZONTAL
     * takes the default branch. For example, PHOTO_VERTICAL uses slot 1 and the port overlay. If
     * decoding returned null, a reference to null is stored, so the next call tries the decode
     * again. An OutOfMemoryError yields null.
     */
    public static Bitmap getEaselBGImage ( EaselTemplate.PHOTO_SIZE orientation ) {
        try {
            if ( easelBGCache[ orientation.ordinal() ] == null || easelBGCache[ orientation.ordinal() ].get() == null ) {
                int resID;
                switch ( orientation ) {
                    case PHOTO_SQUARE:
                        resID = R.drawable.easel_panel_55_square_overlay;
                        break;
                    case PHOTO_VERTICAL:
                        resID = R.drawable.easel_panel_57_port_overlay;
                        break;
                    default:
                        resID = R.drawable.easel_panel_57_land_overlay;
                        break;
                }
                easelBGCache[ orientation.ordinal() ] = new SoftReference( decodeBitmapResource( resID ) );
            }
            return (Bitmap) easelBGCache[ orientation.ordinal() ].get();

        } catch ( OutOfMemoryError e ) {
        }
        return null;
    }

    /**
     * Square and vertical map to the same portrait resource but use separate slots, 0 and 1, so
     * that resource can be decoded and held twice.
     */
    public static Bitmap getEaselBGImage8x10 ( EaselTemplate.PHOTO_SIZE orientation ) {
        try {
            if ( easelBGCache8x10[ orientation.ordinal() ] == null || easelBGCache8x10[ orientation.ordinal() ].get() == null ) {
                int resID;
                switch ( orientation ) {
                    case PHOTO_SQUARE:
                    case PHOTO_VERTICAL:
                        resID = R.drawable.easel_panel_810_port_overlay;
                        break;
                    default:
                        resID = R.drawable.easel_panel_810_land_overlay;
                        break;
                }
                easelBGCache8x10[ orientation.ordinal() ] = new SoftReference( decodeBitmapResource( resID ) );
            }
            return (Bitmap) easelBGCache8x10[ orientation.ordinal() ].get();

        } catch ( OutOfMemoryError e ) {
        }
        return null;
    }

    /**
     * Each call builds a new Rect anchored at 0,0, so callers may change it freely. For example,
     * PHOTO_VERTICAL gives 780x1069 and PHOTO_HORIZONTAL gives 1058x764. Because default is
     * stacked on the square case, any other value gets the square size, 768x722.
     */
    public static Rect getEaselMaskImage(EaselTemplate.PHOTO_SIZE orientation ) {
        try {
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            switch ( orientation ) {
                case PHOTO_VERTICAL: {
                    rect.right = 780;
                    rect.bottom = 1069;
                    return rect;
                }
                case PHOTO_HORIZONTAL: {
                    rect.right = 1058;
                    rect.bottom = 764;
                    return rect;
                }
                default:
                case PHOTO_SQUARE: {
                    rect.right = 768;
                    rect.bottom = 722;
                    return rect;
                }
            }

        } catch ( OutOfMemoryError e ) {
        }
        return null;
    }

    /**
     * The code is compared ignoring case, so "EASEL_8X10" also takes the first path, and a null
     * code throws before anything else runs. For other codes, vertical and square share 866x1069
     * and horizontal gets 1061x846.
     */
    public static Rect getEaselMaskImageCommon(EaselTemplate.PHOTO_SIZE orientation, String code ) {
        if ( code.equalsIgnoreCase( "easel_8x10" ) ) return EaselResourceManager.getEaselMaskImage( orientation );

        try {
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            switch ( orientation ) {
                case PHOTO_VERTICAL:
                case PHOTO_SQUARE: {
                    rect.right = 866;
                    rect.bottom = 1069;
                    return rect;
                }
                case PHOTO_HORIZONTAL:
                default: {
                    rect.right = 1061;
                    rect.bottom = 846;
                    return rect;
                }
            }
        } catch ( OutOfMemoryError e ) {
        }
        return null;
    }
}
