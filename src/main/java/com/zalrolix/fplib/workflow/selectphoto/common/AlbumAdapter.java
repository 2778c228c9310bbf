/*
 * Binds Album items to inflated album cells, loading each album's cover from its path through the
 * shared image loader. Call setupImageSize before cells are shown. getView sizes the cover from
 * width and height, and loadImageByPath uses them as the decode target; both start at zero. Each
 * bind creates a listener that shows the spinner and hides the title block while loading. When
 * loading ends it hides the spinner, shows the title block and fills in name and count. The
 * ImageView's tag holds the album it currently shows, so the completion callback can skip labels
 * for a cell that was rebound.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

/**
 * Adapter for album cells
 * 
 */
public class AlbumAdapter extends ArrayAdapter<Album> {
    protected FPDisplayImageOptions options;
    protected int                   width, height;

    public AlbumAdapter(Context context, boolean cacheThumb) {
        // -1 is passed as the text view id; getView is overridden, so the base adapter's own text
        // binding is never reached.
        super(context, R.layout.fplib_layout_album_cell, -1);

        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.resetViewBeforeLoading = true;
        builder.stubImageId = R.drawable.ic_empty;
        builder.imageOnFail = R.drawable.ic_error;
        builder.cacheInMemory = true;
        // Disk caching is off when cacheThumb is true and on otherwise; memory caching stays on in
        // both cases.
        builder.cacheOnDisk = !cacheThumb;
        builder.considerExifParams = true;
        builder.imageScaleType = FPImageScaleType.EXACTLY;
        // RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888, which suits opaque
        // thumbnails.
        builder.bitmapConfig = Bitmap.Config.RGB_565;
        
        options = builder.build();
    }

    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        final Album album = getItem(position);

        // A recycled view is reused as is; only the image, tag and listener below are rebound.
        if ( view == null ) {
            LayoutInflater li = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.fplib_layout_album_cell, parent, false);
        }

        final ImageView iv = view.findViewById(R.id.albumCover);
        // Params are reset on every bind so a recycled cell picks up the current size; this
        // assumes the cover's parent is a RelativeLayout.
        iv.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // The tag records which album this view now shows; onLoadingComplete reads it to tell
        // current loads from stale ones.
        iv.setTag(album);

        final ProgressBar spinner = view.findViewById(R.id.loading);
        FPSimpleImageLoadingListener listener = new FPSimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                spinner.setVisibility(View.VISIBLE);
                ((ImageView) view).setImageBitmap(null);
                // The title block is reached two parents above the image view, so the cell layout
                // must keep that nesting or this lookup fails.
                View vParent = (View)view.getParent().getParent();
                View layout = vParent.findViewById(R.id.text_layout);
                layout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                spinner.setVisibility(View.GONE);
                View vParent = (View)view.getParent().getParent();
                View layout = vParent.findViewById(R.id.text_layout);
                layout.setVisibility(View.VISIBLE);
                TextView album_name = layout.findViewById(R.id.albumTitle);
                TextView album_count = vParent.findViewById(R.id.albumCount);
                Album photo = (Album)view.getTag();
                // Labels are written only when the tagged album's path equals the loaded URI. A
                // late callback from the cell's earlier album then does not overwrite the current
                // name and count.
                if ( photo != null && photo.path != null && photo.path.equals(imageUri) ) {
                    album_name.setText(photo.name);
                    album_count.setText(String.valueOf(((Album) view.getTag()).count));
                }
            }
            @Override
            public void onResourceReady(String imageUri, @Nullable View view, Drawable loadedImage) {

            }
        };
        loadImageByPath(options, album.path, iv, listener);
        return view;
    }

    public void setupImageSize(int screenWidth, int screenHeight) {
        // Twenty pixels are taken off each dimension, e.g. 300x400 gives a 280x380 cover.
        width = screenWidth - 20;
        height = screenHeight - 20;
    }

    public void loadImageByPath(FPDisplayImageOptions opts, String uri, ImageView undoPlaceHolder, FPImageLoadingListener listener) {
        FPImageLoader.getInstance().getClass();
        // clear the previous image
        undoPlaceHolder.clearAnimation();
        // Clearing the drawable first keeps the previous album's cover from showing while the new
        // one loads.
        undoPlaceHolder.setImageDrawable(null);

        // The decode target is the current width and height from setupImageSize.
        FPImageSize targetSize = new FPImageSize(width, height);
        FPImageLoader.getInstance().displayImageFull(uri, undoPlaceHolder, targetSize, opts, null,
                listener);
    }

}
