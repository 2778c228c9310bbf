/*
 * Scales a loaded bitmap to fill a target box of fixed size by setting an image matrix, then shows
 * the container and hides the progress bar. The constructor captures the target layout params, the
 * container, the progress bar and the image view, and the callback applies the result. Each mode
 * branch, 0 to 4 and the default, runs the same scaling steps. The branches differ only in which
 * fragment's constant they read into a local.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalrolix.common.MDResourceHelper;

public final class ImageMatrixListener implements MDResourceHelper.OnImageLoadedListener {
    /**
     * The width and height are the target size in pixels. The scale math assumes they hold
     * concrete sizes.
     */
    public final FrameLayout.LayoutParams params;
    public final ViewGroup group;
    public final ProgressBar progressBar;
    public final ImageView imageView;
    public final int mode;

    public ImageMatrixListener(FrameLayout.LayoutParams layoutParams, ViewGroup viewGroup, ProgressBar progressBar, ImageView imageView, int mode) {
        this.mode = mode;
        this.params = layoutParams;
        this.group = viewGroup;
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    @Override
    public final void onImageLoaded(String str, View view, Bitmap bitmap) {
        // The mode selects a branch, but every branch scales the same way.
        switch (mode) {
            case 0:
            {
                int firstIndex = EaselFragment.ZERO_INDEX;
                Matrix matrix = new Matrix();
                if (bitmap != null) {
                    // The two axes scale independently, so the aspect ratio is not kept. A 600x400
                    // target with a 1200x1600 bitmap gives a scale of 0.5 across and 0.25 down.
                    matrix.postScale(((float) params.width) * 1.0f / ((float) bitmap.getWidth()), ((float) params.height) * 1.0f / ((float) bitmap.getHeight()));
                    // Only a non-null bitmap reveals the container and hides the progress bar. If
                    // it is null, both keep their state and the identity matrix is applied.
                    group.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                // ImageView applies this matrix only when its scale type is MATRIX.
                imageView.setImageMatrix(matrix);
                break;
            }
            case 1:
            {
                int firstIndex = PosterFragment.DEFAULT_SELECTION;
                Matrix matrix = new Matrix();
                if (bitmap != null) {
                    // Same scale and reveal as mode 0.
                    matrix.postScale(((float) params.width) * 1.0f / ((float) bitmap.getWidth()), (((float) params.height) * 1.0f) / ((float) bitmap.getHeight()));
                    group.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                imageView.setImageMatrix(matrix);
                break;
            }
            case 2:
            {
                int firstIndex = PuzzleFragment.ZERO;
                Matrix matrix = new Matrix();
                if (bitmap != null) {
                    matrix.postScale(((float) params.width) * 1.0f / ((float) bitmap.getWidth()), (((float) params.height) * 1.0f) / ((float) bitmap.getHeight()));
                    group.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                imageView.setImageMatrix(matrix);
                break;
            }
            case 3:
            {
                int firstIndex = TileFragment.NO_SELECTION;
                Matrix matrix = new Matrix();
                if (bitmap != null) {
                    matrix.postScale(((float) params.width) * 1.0f / ((float) bitmap.getWidth()), (((float) params.height) * 1.0f) / ((float) bitmap.getHeight()));
                    group.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                imageView.setImageMatrix(matrix);
                break;
            }

            // Same steps again.
            case 4:
            {
                int firstIndex = WallFrameFragment.DEFAULT_INDEX;
                Matrix matrix = new Matrix();
                if (bitmap != null) {
                    matrix.postScale(((float) params.width) * 1.0f / ((float) bitmap.getWidth()), (((float) params.height) * 1.0f) / ((float) bitmap.getHeight()));
                    group.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                imageView.setImageMatrix(matrix);
                break;
            }
            // Catches mode 5 and any other value.
            default:
            {
                int firstIndex = WoodenHeartFragment.INITIAL_INDEX;
                Matrix matrix = new Matrix();
                if (bitmap != null) {
                    matrix.postScale(((float) params.width) * 1.0f / ((float) bitmap.getWidth()), (((float) params.height) * 1.0f) / ((float) bitmap.getHeight()));
                    group.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                imageView.setImageMatrix(matrix);
                break;
            }
        }
    }
}
