/*
 * Abstract base for photo-grid adapters. Subclasses supply the display options and the URI to load
 * for each Photo, and getView binds a BorderImageView cell to that URI through the shared image
 * loader. setupImageSize sets both the cell size and the decode size and should be called before
 * binding. When a load completes, the callback checks the cell's tag against the loaded URI. It
 * then records squareness, fills in or reorients the photo's stored dimensions, and resets the
 * border's selection state according to enableSelect.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayAbsListView;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

/**
 * Adapter for photos grid view
 * 
 */
public abstract class BasePhotoAdapter extends ArrayAdapter<Photo> {
    protected int                   width, height;
    FPDisplayImageOptions           options;
    protected boolean enableSelect = true;

    public BasePhotoAdapter(Context context) {
        super(context, R.layout.fplib_layout_photo_cell, -1);
        // The abstract hook runs inside the base constructor, before the subclass constructor
        // body, so implementations cannot rely on fields the subclass sets there.
        options = createDiaplayImageOptions();
    }

    public abstract FPDisplayImageOptions createDiaplayImageOptions();

    /**
     * The result is used both as the load URI and in the case-insensitive check in
     * onLoadingComplete, so it must return the same string for a photo on each call.
     */
    public abstract String getDisplayImage(Photo photo);

    public void enableSelect(boolean enable) {
        enableSelect = enable;
    }

    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        if (view == null) {
            LayoutInflater li = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.fplib_layout_photo_cell, parent, false);
            // Grid params are set only on first inflation, so a later size change reaches recycled
            // cells only through the ImageView params below.
            view.setLayoutParams(new TwoWayAbsListView.LayoutParams(width, height));
        }

        final ImageView iv = view.findViewById(R.id.photoThumb);
        iv.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        iv.setTag(getItem(position));

        final ProgressBar loading_bar = view.findViewById(R.id.loading);

        // The photoThumb view must be a BorderImageView; reset clears border state left by the
        // item this cell showed before.
        BorderImageView borderView = (BorderImageView) iv;
        borderView.reset();

        FPSimpleImageLoadingListener listener = new FPSimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The cell layout may lack a loading view, so each spinner update is guarded.
                if ( loading_bar != null ) {
                    loading_bar.setVisibility(View.VISIBLE);
                }
                ((ImageView) view).setImageBitmap(null);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                if ( loading_bar != null ) {
                    loading_bar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if ( loading_bar != null ) {
                    loading_bar.setVisibility(View.GONE);
                }
                Photo photo = (Photo) view.getTag();
                // Nothing is recorded when there is no tag, no URI or no bitmap.
                if ( photo == null || imageUri == null || loadedImage == null) {
                    return;
                }
                // A mismatch means the cell was rebound to another photo, so this result must not
                // change the new photo's fields.
                if (!imageUri.equalsIgnoreCase(getDisplayImage(photo))) {
                    Log.d("PhotoAdapter", "need not show!");
                    return;
                }

                // record whether the loaded image is square
                photo.isSquare = (loadedImage.getWidth() == loadedImage.getHeight());
                // Stored dimensions below 1.5, meaning 0, 1 or negative, count as unknown and are
                // replaced by the bitmap's size.
                if ( photo.width < 1.5 || photo.height < 1.5 ) {
                    photo.width = loadedImage.getWidth();
                    photo.height = loadedImage.getHeight();
                } else {
                    float aspectRatio = (float)photo.width / (float)photo.height;
                    float realAspectRatio = (float)loadedImage.getWidth() / (float)loadedImage.getHeight();
                    // swap stored dimensions when the loaded image is rotated relative to them
                    if ( Math.abs(aspectRatio - 1.f / realAspectRatio) < 0.05f ) {
                        int temp = photo.width;
                        photo.width = photo.height;
                        photo.height = temp;
                    }
                }

                BorderImageView.BORDER_IMAGE_STATUS status = BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED;

                BorderImageView borderView = (BorderImageView) view;
                // The border's selection is reset only after a successful load; enableSelect
                // decides whether the cell accepts selection, and width is passed for the border
                // drawing.
                if(enableSelect){
                    borderView.setCanSelected(true);
                    if(status == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED){
                        borderView.setSelection(BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED, false, width);
                    }else{
                        borderView.setSelection(status, false, width);
                    }
                }else{
                    borderView.setCanSelected(false);
                    borderView.setSelection(status, false, width);
                }
            }

            @Override
            public void onResourceReady(String imageUri, @Nullable View view, Drawable loadedImage) {

            }
        };

        Photo p = getItem(position);
        loadImageByPath(options, getDisplayImage(p), iv, listener);

        return view;
    }

    public void setupImageSize(int w, int h) {
        // Unlike AlbumAdapter, the values are used as given with no margin removed.
        width = w;
        height = h;
    }

    public void loadImageByPath(FPDisplayImageOptions opts, String uri, ImageView undoPlaceHolder, FPImageLoadingListener listener) {
        FPImageLoader.getInstance().getClass();
        // clear the previous image
        undoPlaceHolder.clearAnimation();
        undoPlaceHolder.setImageDrawable(null);

        // The decode target equals the cell size, so bitmaps are loaded at grid-cell resolution.
        FPImageSize targetSize = new FPImageSize(width, height);
        FPImageLoader.getInstance().displayImageFull(uri, undoPlaceHolder, targetSize, opts, null,
                listener);
    }
    
}
