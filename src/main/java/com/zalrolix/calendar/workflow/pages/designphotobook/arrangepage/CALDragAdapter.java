/*
 * Drives the drag grid of the arrange-pages screen over a list of soft page references shared with
 * the caller. A swap, move or removal changes that list in place and tells CALPageViewProvider the
 * matching page indices, which are one below the grid positions. It then posts messages 1003 and
 * 1002 to the handler and refreshes the grid. Cells are rebuilt on each getView. Page views are
 * cached by their page's toString and detached from any earlier parent before being placed in a
 * new cell. dragIndex marks the dragged position, whose page view stays invisible until the drag
 * state is cleared.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.collection.LruCache;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.fpie.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid adapter of the arrange-pages screen. Position 0 is the tip cell, the last position the
 * trash bin, and position p in between shows the book's page p - 1. The static sizes are those of
 * the page and cover artwork, in artwork pixels, that the page screens scale to their page width.
 */
public class CALDragAdapter extends BaseAdapter implements CALDragGridBaseAdapter {
    // calendar page artwork: the page area and its background frame
    public static final float pageBaseWidth = 1132f;
    public static final float pageBaseHeight = 877f;
    public static final float pageBgWidth = 1170f;
    public static final float pageBgHeight = 933f;
    public static final float pageBgTop = 38f;
    public static final float pageBgLeft = 19f;
    public static final float calendarBaseWidth = 1132f;
    public static final float calendarBaseHeight = 877f;
    public static final float calendarBgWidth = 1170f;
    public static final float calendarBgHeight = 933f;
    public static final float calendarBgTop = 38f;
    public static final float calendarBgLeft = 19f;
    // rectangle and square cover artwork, with the spine left of the cover
    public static final float coverBaseWidth = 1132f;
    /**
     * The cover frame is wider than the page frame by the spine: 1290 - 1170 = 120 artwork pixels.
     */
    public static final float coverBgWidth = 1290f;
    public static final float coverBgHeight = 933f;
    public static final float coverTop = 38f;
    public static final float coverBgLeft = 140f;
    public static final float coverSpineWidth = 118f;
    public static final float coverSpineGap = 103f;
    public static final float squareCoverBaseWidth = 385f;
    public static final float squareCoverBgWidth = 507f;
    public static final float squareCoverBgHeight = 442f;
    public static final float squareCoverTop = 28f;
    public static final float squareCoverBgLeft = 76f;
    public static final float squareCoverSpineWidth = 41f;
    public static final float squareCoverSpineGap = 35f;
    // instant book covers
    public static final float rectInstantCoverWidth = 385f;
    public static final float rectInstantBgWidth = 507f;
    public static final float rectInstantBgHeight = 348f;
    public static final float rectInstantBgTopInset = 30f;
    public static final float rectInstantBgLeftInset = 75f;
    public static final float rectInstantSpineWidth = 40f;
    public static final float rectInstantSpineGap = 35f;
    public static final float squareInstantCoverWidth = 385f;
    public static final float squareInstantBgWidth = 507f;
    public static final float squareInstantBgHeight = 442f;
    public static final float squareInstantBgTopInset = 28f;
    public static final float squareInstantBgLeftInset = 76f;
    public static final float squareInstantSpineWidth = 41f;
    public static final float squareInstantSpineGap = 35f;
    // front and rear covers without a spine
    public static final float frontCoverWidth = 388f;
    public static final float frontCoverHeight = 290f;
    public static final float frontCoverBgWidth = 465f;
    public static final float frontCoverBgHeight = 348f;
    public static final float frontCoverBgTopInset = 30f;
    public static final float frontCoverBgLeftInset = 38f;
    public static final float rearCoverWidth = 388f;
    public static final float rearCoverHeight = 290f;
    public static final float rearCoverBgWidth = 465f;
    public static final float rearCoverBgHeight = 348f;
    public static final float rearCoverBgTopInset = 30f;
    public static final float rearCoverBgLeftInset = 38f;
    // the cover foreground merged over a cover snapshot
    public static final float coverWidth = 1170f;
    public static final float coverHeight = 933f;
    public static final float foregroundWidth = 1132f;
    public static final float foregroundHeight = 877f;
    public static final float foregroundLeft = 19f;
    public static final float foregroundTop = 38f;
    // spine and left offsets as fractions of the page width
    public static final float spineWidthRatio = 40f / 385f;
    /**
     * Equal to rectInstantBgLeftInset / rectInstantCoverWidth. The square variant below uses
     * squareInstantBgLeftInset over the same 385.
     */
    public static final float leftOffsetRatio = 75f / 385f;
    public static final float squareLeftOffsetRatio = 76f / 385f;
    // screen paddings, in pixels
    public static final float topOffset = DeviceUtil.dipToPixels(AppInfo.getApplication(), 20.0f);
    public static final float itemMargin = DeviceUtil.dipToPixels(AppInfo.getApplication(), 15.0f);
    public static final float itemSpacing = DeviceUtil.dipToPixels(AppInfo.getApplication(), 4.0f);
    public static final float pagePaddingLeft = DeviceUtil.dipToPixels(AppInfo.getApplication(), 5.0f);
    public static final float pagePaddingRight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 5.0f);
    public static final float pagePaddingTop = DeviceUtil.dipToPixels(AppInfo.getApplication(), 5.0f);
    public static final float pagePaddingBottom = DeviceUtil.dipToPixels(AppInfo.getApplication(), 5.0f);
    public static final float pageShadowHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 5.0f);
    /**
     * Unlike its neighbours, this is a raw pixel value and is not converted from dp.
     */
    public static final float pageBgExtraHeight = 52f;
    public static final float coverPaddingLeft = DeviceUtil.dipToPixels(AppInfo.getApplication(), 4.0f);
    public static final float coverPaddingRight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 12.0f);
    public static final float coverPaddingTop = DeviceUtil.dipToPixels(AppInfo.getApplication(), 8.0f);
    public static final float coverPaddingBottom = DeviceUtil.dipToPixels(AppInfo.getApplication(), 8.0f);
    public static final float rearCoverPaddingBottom = DeviceUtil.dipToPixels(AppInfo.getApplication(), 8.0f);
    public static final float rearCoverBottomOffset = DeviceUtil.dipToPixels(AppInfo.getApplication(), 8.0f);

    /** What the arrange screen that shows the grid implements. */
    public interface IDragAdapterListner {
    }

    public final Context context;
    public final LayoutInflater inflater;
    public final Handler handler;
    public final IDragAdapterListner listener;
    /** The grid's cells; items and dataList are the same list, the fragment's page references. */
    public final ArrayList<SoftReference<CALPage>> items;
    public final ArrayList<SoftReference<CALPage>> dataList;
    /** Page views keyed by their page's toString, and the pages' rendered bitmaps. */
    public final LruCache<String, CALPageView> viewCache = new LruCache<>(32);
    public final LruCache<String, Bitmap> bitmapCache = new LruCache<>(32);
    /** 0 designs the book; 1 and 2 only add or remove pages. */
    public int mode;
    public boolean dragEnabled = true;
    public boolean deleteEnabled = true;
    public boolean isLandscape;
    public boolean mergeEnabled;
    public int itemWidth;
    /**
     * Position of the cell being dragged, or -1 when there is none. getView hides that cell's page
     * view.
     */
    public int dragIndex = -1;

    public CALDragAdapter(Context context, ArrayList<SoftReference<CALPage>> pages, Handler handler, IDragAdapterListner listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Both fields alias the caller's list, so moves and removals made here are seen by the
        // caller, and its changes are seen here.
        this.items = pages;
        this.dataList = pages;
        this.handler = handler;
        this.listener = listener;
    }

    public final boolean isDesignMode() {
        return mode == 0;
    }

    public final void setItemWidth(int width) {
        // A new width drops every cached page view, since they were sized for the old width, and
        // rebinds the grid. Setting the same width does nothing.
        if (itemWidth != width) {
            itemWidth = width;
            viewCache.evictAll();
            notifyDataSetChanged();
        }
    }

    /** The view of the page shown at adapter position, made and cached on first use. */
    public final CALPageView getPageViewAt(int position, boolean reload, boolean editable, boolean thumbnail) {
        // Gives null for the tip, for the trash bin and for a page neither the reference nor the
        // provider can supply.
        CALPage page = pageAt(position);
        if (page == null) {
            return null;
        }
        String key = page.toString();
        // reload skips the cache lookup. The new view then replaces the cached one under the same
        // key.
        CALPageView pageView = reload ? null : viewCache.get(key);
        if (pageView == null) {
            // The cell width less a margin on each side, at least 1 pixel. For example, itemWidth
            // 300 at 3x density (margin 45 px) gives 210, and an aspect ratio of 0.75 gives height
            // 157.
            int width = Math.max(1, itemWidth - (int) (itemMargin * 2));
            int height = (int) (width * CALDimensionHelper.getCurrentAspectRatio());
            // The provider counts pages from 0, one below the adapter position.
            pageView = CALPageViewProvider.instance().createPageView(context, position - 1, width, height);
            if (pageView == null) {
                return null;
            }
            viewCache.put(key, pageView);
        }
        pageView.setEditing(editable);
        return pageView;
    }

    public final CALPageView getDragPageView() {
        // With no drag in progress there is no view to return.
        return dragIndex < 0 ? null : getPageViewAt(dragIndex, false, false, false);
    }

    public final void clearDragIndex() {
        dragIndex = -1;
        notifyDataSetChanged();
    }

    private CALPage pageAt(int position) {
        // Positions 0 and size-1 never hold a page. A list of two or fewer items yields no page at
        // all.
        if (position <= 0 || position >= items.size() - 1) {
            return null;
        }
        SoftReference<CALPage> ref = items.get(position);
        CALPage page = ref == null ? null : ref.get();
        // When the slot is null or its soft reference has been cleared by the garbage collector,
        // the page is fetched from the provider by page index.
        return page != null ? page : CALPageViewProvider.instance().getPageAt(position - 1);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new cell and inflates its layout on each call, since convertView is not reused.
        CALDragGridItemView cell = new CALDragGridItemView(context, null);
        View content = inflater.inflate(R.layout.cal_wd_arrangepage_grid_item, cell, false);
        cell.addView(content);
        cell.index = position;
        boolean isTip = position == 0;
        boolean isTrash = position == items.size() - 1;
        // The tip shows only in design mode and the trash bin only while deletion is enabled. The
        // content area is hidden at both of those positions either way.
        content.findViewById(R.id.layout_tip).setVisibility(isTip && isDesignMode() ? View.VISIBLE : View.GONE);
        content.findViewById(R.id.layout_trashbin).setVisibility(isTrash && deleteEnabled ? View.VISIBLE : View.GONE);
        FrameLayout contentLayout = content.findViewById(R.id.layout_content);
        contentLayout.setVisibility(isTip || isTrash ? View.GONE : View.VISIBLE);
        if (!isTip && !isTrash) {
            LinearLayout pageContainer = content.findViewById(R.id.item_pageview);
            CALPageView pageView = getPageViewAt(position, false, false, true);
            if (pageView != null) {
                // A cached page view may still sit in an earlier cell. A View can have only one
                // parent, so addView would throw unless the view is detached first.
                if (pageView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) pageView.getParent()).removeView(pageView);
                }
                pageContainer.addView(pageView);
                // The dragged page keeps its slot in the layout but draws nothing.
                pageView.setVisibility(position == dragIndex ? View.INVISIBLE : View.VISIBLE);
                // the page's gestures, and the fragment's listener for them (CALArrangePageFragment's message 2001), as
                // CALDragAdapterV2 sets them up
                pageView.enableGestures(false);
                // arg1 carries the position and obj the page view.
                if (handler != null) handler.sendMessage(Message.obtain(handler, 2001, position, 0, pageView));
            }
        }
        return cell;
    }

    private void notifyOrderChanged() {
        if (handler != null) {
            // 1003 is posted before 1002, so the handler receives them in that order.
            handler.sendMessage(Message.obtain(handler, 1003));
            handler.sendMessage(Message.obtain(handler, 1002));
        }
    }

    @Override
    public void swapItems(int from, int to) {
        // The dragged item ends up at to, so the hidden slot follows it.
        dragIndex = to;
        // Exchanges only the two entries: from 1 to 3, [tip,A,B,C,trash] becomes
        // [tip,C,B,A,trash].
        Collections.swap(items, from, to);
        CALPageViewProvider.instance().movePage(from - 1, to - 1);
        notifyOrderChanged();
        notifyDataSetChanged();
    }

    @Override
    public void moveItem(int from, int to) {
        dragIndex = to;
        // Remove then insert shifts the entries in between: from 1 to 3, [tip,A,B,C,trash] becomes
        // [tip,B,C,A,trash].
        items.add(to, items.remove(from));
        CALPageViewProvider.instance().movePage(from - 1, to - 1);
        notifyOrderChanged();
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int position) {
        // The tip and trash positions are never removed, but the grid is refreshed in every case.
        if (position > 0 && position < items.size() - 1) {
            SoftReference<CALPage> ref = items.remove(position);
            CALPage page = ref == null ? null : ref.get();
            if (page != null) {
                // The view cache and bitmap cache share the page's toString key, so both entries
                // are dropped together. A cleared reference leaves them cached.
                viewCache.remove(page.toString());
                bitmapCache.remove(page.toString());
            }
            notifyOrderChanged();
        }
        notifyDataSetChanged();
    }

    @Override
    public void resetDragState() {
        // Unlike clearDragIndex, this does not refresh the grid, so the hidden cell stays hidden
        // until the next rebind.
        dragIndex = -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void setMergeEnabled(boolean enabled) {
        mergeEnabled = enabled;
    }

    @Override
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
