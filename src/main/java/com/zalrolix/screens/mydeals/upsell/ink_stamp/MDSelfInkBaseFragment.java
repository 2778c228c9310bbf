/*
 * A fragment base that holds stamp text and a content view, and whose constructor sets up image
 * display options with memory and disk caching, EXIF handling and 32-bit bitmaps. Page-view
 * tracking is final and empty, and release does nothing unless a subclass overrides it.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.screens.MDBaseFragment;

public class MDSelfInkBaseFragment extends MDBaseFragment
{
    public String stampText;
    public View contentView;
    
    public MDSelfInkBaseFragment()
    {
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.cacheInMemory = true;
        builder.cacheOnDisk = true;
        builder.considerExifParams = true;
        builder.imageScaleType = FPImageScaleType.IN_SAMPLE_INT;
        // ARGB_8888 stores four bytes per pixel.
        builder.bitmapConfig = Bitmap.Config.ARGB_8888;
        builder.build();
    }
    
    @Override
    public final void trackPageView()
    {
    
    }
    
    @Override
    public void release()
    {
    
    }
}
