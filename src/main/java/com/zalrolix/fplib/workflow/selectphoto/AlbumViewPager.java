/*
 * ViewPager that pages through a list of image paths, inflating one layout per page and loading
 * its image only after that page has laid out at least screen-wide. Each page gets a play button
 * when its path contains "video", and taps on it go to the play-video listener. The pager
 * implements MatrixImageView.OnMovingListener: while a child image reports a drag,
 * onInterceptTouchEvent stops intercepting, so the image pans instead of the pager swiping. The
 * single-tap listener is read when a page is created, so it must be set before pages exist.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import com.zalrolix.utils.ClarityUtil;

import java.util.List;

/**
 * Description : ViewPager实现的图片浏览器
 */

public class AlbumViewPager extends ViewPager implements MatrixImageView.OnMovingListener{

	public static final String TAG = "AlbumViewPager";
	/**
	 * Set by startDrag and cleared by stopDrag; these are called by the MatrixImageView pages, and
	 * while the flag is true the pager never intercepts touches.
	 */
	private boolean mChildIsBeingDragged = false;
	private FPImageLoader mImageLoader;
	private MatrixImageView.OnSingleTapListener onSingleTapListener;
	/**
	 * Used for normal pages: cached in memory and on disk and decoded with power-of-2 sampling.
	 */
	private FPDisplayImageOptions mOptions;
	/**
	 * Used when the adapter's mIsLocalPhotoPreview is true: cached in memory only, not on disk,
	 * and decoded with integer sampling.
	 */
	private FPDisplayImageOptions mOptionsLocal;
	public static interface OnPlayVideoListener {
		void onPlay(String tag);
	}
	private OnPlayVideoListener onPlayVideoListener;

	public AlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImageLoader = FPImageLoader.getInstance();

		FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
		builder.stubImageId = R.drawable.ic_empty;
		builder.imageOnFail = R.drawable.ic_error;
		builder.cacheInMemory = true;
		builder.cacheOnDisk = true;
		builder.considerExifParams = true;
		builder.bitmapConfig = Bitmap.Config.ARGB_8888;
		builder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
		mOptions = builder.build();

		FPDisplayImageOptions.Builder builder2 = new FPDisplayImageOptions.Builder();
		builder2.stubImageId = R.drawable.ic_empty;
		builder2.imageOnFail = R.drawable.ic_error;
		builder2.cacheInMemory = true;
		builder2.cacheOnDisk = false;
		builder2.considerExifParams = true;
		builder2.bitmapConfig = Bitmap.Config.ARGB_8888;
		builder2.imageScaleType = FPImageScaleType.IN_SAMPLE_INT;
		mOptionsLocal = builder2.build();
	}

	public class ViewPagerAdapter extends PagerAdapter {

		/**
		 * The list is held by reference, and getCount reads its size on every call.
		 */
		private List<String> paths;
		/**
		 * Chooses between mOptionsLocal and mOptions. It is read inside the layout callback, so it
		 * must be set before the pages lay out.
		 */
		public boolean mIsLocalPhotoPreview = false;

		public ViewPagerAdapter(List<String> paths) {
			this.paths = paths;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public int getCount() {
			return paths.size();
		}

		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page
			// instead of keeping existing ones.
			return POSITION_NONE;
		}

		@SuppressLint("InlinedApi")
		public Object instantiateItem(ViewGroup container, int position) {
			final View imageLayout = View.inflate(getContext(), R.layout.fplib_item_album_pager, null);
			container.addView(imageLayout);

			final MatrixImageView imageView = (MatrixImageView) imageLayout.findViewById(R.id.image);
			ClarityUtil.maskViewClarity(imageView);
			imageView.setOnMovingListener(AlbumViewPager.this);
			// The current single-tap listener is captured here, so pages created before
			// setOnSingleTapListener keep the earlier value.
			imageView.setOnSingleTapListener(onSingleTapListener);
			final String path = paths.get(position);
			ImageButton videoIcon = (ImageButton) imageLayout.findViewById(R.id.videoicon);
			// Any path containing the substring "video" shows the play icon; a null path hides it.
			if (path != null && path.contains("video")) {
				videoIcon.setVisibility(View.VISIBLE);
			} else {
				videoIcon.setVisibility(View.GONE);
			}
			// The path is stored as the tag so the click handler can pass it to onPlay. Clicks are
			// ignored while no play-video listener is set.
			videoIcon.setTag(path);
			videoIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onPlayVideoListener != null) {
						onPlayVideoListener.onPlay((String) v.getTag());
					}
				}
			});
			imageLayout.setTag(path);
			
			// In both orientations the load target is the full screen width by height, not the
			// image view's own size.
			final Size screenSize = DeviceUtil.getScreenSize(getContext());
			final FPNonViewAware imageViewAware;
			// The cast requires the pager's context to be a FragmentActivity, otherwise it throws
			// ClassCastException.
			if(DeviceUtil.isScreenLandscape((FragmentActivity) getContext())) {
				imageViewAware = new FPNonViewAware(new FPImageSize(screenSize.getWidth(), screenSize.getHeight()), FPViewScaleType.fromImageView(imageView));
			} else {
				imageViewAware = new FPNonViewAware(new FPImageSize(screenSize.getWidth(), screenSize.getHeight()), FPViewScaleType.fromImageView(imageView));
			}
			imageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// wait until the image view has been laid out at least as wide as the screen
					if (imageView.getWidth() < screenSize.getWidth()) {
						Log.d(TAG, "onGlobalLayout: with < screenWidth");
						return;
					}

					// The listener removes itself after the first wide-enough layout, so each page
					// starts its image load only once.
					imageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					mImageLoader.displayAwareImage(path, imageViewAware,
							mIsLocalPhotoPreview ? mOptionsLocal : mOptions, new FPSimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
									Log.d(TAG, "onLoadingComplete: imageview width == " + imageView.getWidth());
									// The bitmap goes straight onto the MatrixImageView, which is
									// not the view the loader targeted, so it is relaid out and
									// redrawn by hand.
									imageView.setImageBitmap(loadedImage);
									imageView.requestLayout();
									imageView.invalidate();
								}

								@Override
								public void onResourceReady(String imageUri, @Nullable View view, Drawable drawable) {
								}

							});
				}
			});
			return imageLayout;
		}

		public boolean isViewFromObject(View view, Object object) {
			// This works because instantiateItem returns the inflated layout itself as the page
			// key.
			return view == object;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While a child image is being dragged the pager never intercepts, so the child keeps
		// receiving the move events.
		if (mChildIsBeingDragged) {
			return false;
		}
		// An exception thrown by the superclass is logged and handled as no interception, so the
		// touch goes on to the child.
		try {
			return super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			LoggerUtil.logException("exception:", e);
			return false;
		}
	}


	public void setOnPlayVideoListener(OnPlayVideoListener onPlayVideoListener) {
		this.onPlayVideoListener = onPlayVideoListener;
	}

	public void setOnSingleTapListener(MatrixImageView.OnSingleTapListener onSingleTapListener) {
		this.onSingleTapListener = onSingleTapListener;
	}
	
	@Override
	public void stopDrag() {
		mChildIsBeingDragged = false;
		
	}

	@Override
	public void startDrag() {
		mChildIsBeingDragged = true;
		
	}

}
