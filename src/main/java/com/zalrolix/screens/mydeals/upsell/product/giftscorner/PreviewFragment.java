/*
 * Shows a product's images as a swipeable, zoomable pager above a horizontal strip of thumbnails,
 * keeping the two in step through selectedIndex. Arguments built by newInstance are read in
 * onCreate. onCreateView builds the views once and caches rootView, adding one thumbnail per URL
 * in the same order as the pager pages. When paging comes to a stop, the matching thumbnail is
 * centered and enlarged, while fling and tap handlers on the strip move the pager. The enlarged
 * thumbnail is tracked through each view's tag, which holds its current scale.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.github.chrisbanes.photoview.PhotoView;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.MDBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PreviewFragment extends MDBaseFragment {

    /**
     * Holds the strip's ImageViews in the same order as thumbnailUrls, so an index here equals a
     * pager position.
     */
    public final ArrayList thumbnailViews = new ArrayList<>();
    /**
     * Index of the page and thumbnail currently selected, shared by the page callback and the
     * gesture handlers.
     */
    public int selectedIndex = 0;
    public View rootView;
    public HorizontalScrollView thumbnailScroll;//下端预览缩略图滚动view
    public ViewGroup thumbnailContainer;//下端预览缩略图滚动view中的缩略图元素存放容器
    public ViewPager2 pager;//上端预览view
    public ArrayList thumbnailUrls;//缩略图url列表
    public int thumbnailMargin;//下端缩略图边长
    public int initialIndex;//初次显示
    public GestureDetectorCompat gestureDetector;

    public PreviewFragment() {
    }

    /**
     * initialIndex is the first shown index into thumbnailUrls and must be a valid index.
     */
    public static PreviewFragment newInstance(String productId, String productItemName, boolean isFavorite, int initialIndex, ArrayList<String> thumbnailUrls) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("extra_thumbnails", thumbnailUrls);
        bundle.putString("extra_productId", productId);
        bundle.putString("extra_product_item_name", productItemName);
        bundle.putBoolean("extra_favorite", isFavorite);
        bundle.putInt("extra_index", initialIndex);
        PreviewFragment previewFragment = new PreviewFragment();
        previewFragment.setArguments(bundle);
        return previewFragment;
    }

    /**
     * Scans for the first child whose tag is 1.3 and shrinks it back to 1.0 unless it is the
     * target itself, then enlarges the target. If the target is already enlarged, it returns
     * without animating. Every child's tag must be a Float, or the unboxing throws.
     */
    public final void highlightThumbnail(View view) {
        int i = 0;
        while (true) {
            if (i >= thumbnailContainer.getChildCount()) {
                break;
            }
            View childAt = thumbnailContainer.getChildAt(i);
            // Exact float comparison works because the tags only hold the literals 1.0f and 1.3f,
            // set here and in onCreateView.
            if (((Float) childAt.getTag()).floatValue() == 1.3f) {
                if (childAt != view) {
                    childAt.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300L).setStartDelay(100L).start();
                    childAt.setTag(Float.valueOf(1.0f));
                    break;
                }
                return;
            }
            i++;
        }
        view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(300L).setStartDelay(100L).start();
        view.setTag(Float.valueOf(1.3f));
    }

    public final void scrollToThumbnail(View view) {
        // The scroll distance is the thumbnail's center minus half the screen width. Example: with
        // a width of 1080 px, a side of 240 px and the left edge at 900, the center is 1020, so
        // the strip scrolls right by 480 and the thumbnail sits in the middle.
        int thumbnailSize = DeviceUtil.dipToPixels(getContext(), 80.0f);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        thumbnailScroll.smoothScrollBy(-((DeviceUtil.getScreenWidth(getActivity()) / 2) - (location[0] + (thumbnailSize / 2))), 0);
        highlightThumbnail(view);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        startOnCreateTrace();
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        thumbnailUrls = arguments.getStringArrayList("extra_thumbnails");
        String productId = arguments.getString("extra_productId", "");
        String productItemName = arguments.getString("extra_product_item_name", "");
        boolean isFavorite = arguments.getBoolean("extra_favorite", false);
        initialIndex = arguments.getInt("extra_index", 0);
        // thumbnailMargin is the side of each square thumbnail, 80 dp in pixels, the same size
        // scrollToThumbnail uses to find a thumbnail's center.
        thumbnailMargin = DeviceUtil.dipToPixels(getContext(), 80.0f);
        stopOnCreateTrace();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        startOnCreateViewTrace(bundle);
        // The inflated view is cached, so later onCreateView calls return the same hierarchy and
        // do not add the thumbnails twice.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.md_layout_fragment_product_preview, null);
            pager = (ViewPager2) rootView.findViewById(R.id.ViewPagerPreview);
            thumbnailScroll = (HorizontalScrollView) rootView.findViewById(R.id.HScrollViewSelect);
            thumbnailContainer = (ViewGroup) rootView.findViewById(R.id.container);
            // Padding of half the screen on both sides, less half a thumbnail on the left, gives
            // the first and last thumbnails room to scroll to the screen's center.
            thumbnailContainer.setPadding((DeviceUtil.getScreenWidth(getActivity()) / 2) - (thumbnailMargin / 2), 0, DeviceUtil.getScreenWidth(getActivity()) / 2, 0);
            DeviceUtil.hideSoftKeyboard(requireActivity(), requireActivity().findViewById(android.R.id.content));

            //设置上端预览图片适配器
            PageAdapter pageAdapter = new PageAdapter(thumbnailUrls);
            pager.setAdapter(pageAdapter);
            // Set before the callback is registered, so showing the initial page does not pass
            // through onPageScrollStateChanged.
            pager.setCurrentItem(initialIndex);
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // Acting only on IDLE syncs the strip once a swipe settles rather than on each
                    // intermediate page; it relies on the container holding only thumbnails, so a
                    // child index matches a page index.
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        selectedIndex = pager.getCurrentItem();
                        scrollToThumbnail(thumbnailContainer.getChildAt(selectedIndex));
                    }
                }
            });

            //设置下端缩略图列表
            int thumbnailSpacing = DeviceUtil.dipToPixels(getContext(), 10.0f);
            for (int i = 0; i < thumbnailUrls.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailMargin, thumbnailMargin);
                layoutParams.setMargins(thumbnailSpacing, thumbnailSpacing, thumbnailSpacing, thumbnailSpacing);
                imageView.setLayoutParams(layoutParams);
                MDResourceHelper.getInstance().loadImageForDensity((String) thumbnailUrls.get(i), new FPImageSize(900, 900), imageView, -1, null);
                thumbnailContainer.addView(imageView);
                // The 1.0 tag is required by highlightThumbnail, which unboxes every child's tag.
                imageView.setTag(Float.valueOf(1.0f));
                thumbnailViews.add(imageView);
            }

            scrollToThumbnail(thumbnailContainer.getChildAt(initialIndex));
            // gestureDetector is built around FlingGestureDetector, while the strip's touch events
            // go to KeyboardDismissTouchListener with this fragment and mode 1.
            gestureDetector = new GestureDetectorCompat(thumbnailScroll.getContext(), new FlingGestureDetector());
            thumbnailScroll.setOnTouchListener(new KeyboardDismissTouchListener(this, 1));
        }
        stopOnCreateViewTrace();
        return rootView;
    }

    @Override
    public final void onResume() {
        // These lifecycle overrides only bracket the super call with the base class's start and
        // stop trace methods.
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    /**
     * No page view is recorded for this screen.
     */
    @Override
    public final void trackPageView() {
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        startOnViewCreatedTrace(bundle);
        super.onViewCreated(view, bundle);
        stopOnViewCreatedTrace();
    }

    @Override
    public final void release() {
    }

    public class PageAdapter extends RecyclerView.Adapter<PageAdapter.ThumbnailViewHolder> {

        /**
         * Refers to the list passed in, the fragment's thumbnailUrls, rather than to a copy.
         */
        public final List items;
        public final PreviewFragment fragment = PreviewFragment.this;

        public PageAdapter(ArrayList list) {
            items = list;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ThumbnailViewHolder thumbnailViewHolder, int position) {
            String url = (String) items.get(position);
            ImageView imageView = (ImageView) thumbnailViewHolder.itemView;
            // A fresh PageClickListener is attached on every bind because RecyclerView may reuse a
            // holder for a different position.
            imageView.setOnClickListener(new PageClickListener(this, position));
            MDResourceHelper.getInstance().loadImageForDensity(url, new FPImageSize(900, 900), imageView, -1, null);
        }

        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // PhotoView gives each page pinch zoom.
            View photoView = new PhotoView(viewGroup.getContext(), null);
            // ViewPager2 requires each page to fill it.
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new ThumbnailViewHolder(photoView);
        }

        public static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
            public ThumbnailViewHolder(View view) {
                super(view);
            }
        }
    }

    public class FlingGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
            int newIndex;
            ArrayList thumbnails = thumbnailViews;
            // A finger moving right goes to the previous image, and any other direction goes to
            // the next; velocity is not used. With 5 thumbnails, a next-fling from index 4 yields
            // 5, which is clamped to 4, and a previous-fling from 0 yields -1, which is clamped to
            // 0.
            if (startEvent.getX() < endEvent.getX()) {
                newIndex = selectedIndex - 1;
                selectedIndex = newIndex;
            } else {
                newIndex = selectedIndex + 1;
                selectedIndex = newIndex;
            }
            if (newIndex <= 0) {
                selectedIndex = 0;
            } else if (newIndex >= thumbnails.size()) {
                selectedIndex = thumbnails.size() - 1;
            }
            scrollToThumbnail((View) thumbnails.get(selectedIndex));
            pager.setCurrentItem(selectedIndex);
            // Returning true consumes the fling.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            ArrayList thumbnails = thumbnailViews;
            int size = thumbnails.size();
            int i = 0;
            while (true) {
                if (i >= size) {
                    break;
                }
                View view = (View) thumbnails.get(i);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The rectangle and the tap both use raw screen coordinates, so the test does not
                // depend on the strip's scroll offset; the first hit wins.
                if (new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()).contains(motionEvent.getRawX(), motionEvent.getRawY())) {
                    selectedIndex = i;
                    highlightThumbnail(view);
                    pager.setCurrentItem(i);
                    break;
                }
                i++;
            }
            return super.onSingleTapConfirmed(motionEvent);
        }
    }
}
