/*
 * Shows a grid of layout-template thumbnails. onTemplatesChanged runs the template query again on
 * the view's main thread, replaces the adapter's list and gives the grid one column per template.
 * LayoutThumbnailPhotoAdapter then builds a new bordered cell for each position and highlights the
 * one whose key matches the parent tab's current template. It also records each cell in
 * borderImageViews. The fields are public and set from outside. The refresh is skipped while
 * photoAdapter or pageType is null, so gridView must already be set once both of those are.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayGridView;
import com.zalrolix.imagelib.imageloader.FPImageLoader;

import java.util.ArrayList;

/**
 * One tab of the layout menu: a grid of the thumbnails of the templates for photoCount photos.
 * CALLayoutMenuTabView fills its fields; a tap on a thumbnail (CALLayoutView$1) tells the listener.
 */
public class CALLayoutView extends FrameLayout implements CALLayoutTemplateManager.IWDLayoutTemplateObserver {
    public CALPage.LayoutMode layoutMode;
    public int photoCount;
    public CALPage.PageType pageType;
    public View selectedView;
    public ArrayList<CALLayoutBorderImageView> borderImageViews = new ArrayList<>();
    public TwoWayGridView gridView;
    public DisplayMetrics displayMetrics;
    public LayoutThumbnailPhotoAdapter photoAdapter;
    public ICALLayoutTemplateUpdate listener;
    public CALLayoutMenuTabView parentTabView;

    public CALLayoutView(Context context) {
        super(context);
    }

    public void setListener(ICALLayoutTemplateUpdate listener) {
        this.listener = listener;
    }

    public void setParentTabView(CALLayoutMenuTabView parentTabView) {
        this.parentTabView = parentTabView;
    }

    /** The templates were updated from the server (maybe off the main thread): query them again. */
    @Override
    public void onTemplatesChanged() {
        // post runs the refresh on the thread that owns the view, because views may only be
        // changed there. The manager may call this from another thread.
        post(() -> {
            if (photoAdapter == null || pageType == null) return;
            CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
            // A square book queries with 1 as the first argument. Any other book, or no current
            // book, queries with 0.
            int isPremium = book != null && book.isSquareBook() ? 1 : 0;
            CALLayoutTemplateManager manager = CALLayoutTemplateManager.getInstance();
            // Non-Page types query by type: CoverFront passes 1 and every other non-Page type
            // passes 2. A Page queries by photo count with 0 as its third argument.
            photoAdapter.templates = pageType != CALPage.PageType.Page
                    ? manager.queryTemplatesByType(isPremium, pageType == CALPage.PageType.CoverFront ? 1 : 2, photoCount, layoutMode)
                    : manager.queryTemplatesByPhotoCount(isPremium, photoCount, 0, layoutMode);
            // getView refills this list as cells are bound again, so old cells must not stay in
            // it.
            borderImageViews.clear();
            // One column per template puts every thumbnail in a single row. With 5 templates the
            // grid has 5 columns.
            gridView.setNumColumns(photoAdapter.templates.size());
            photoAdapter.notifyDataSetChanged();
        });
    }

    /** One bordered thumbnail a template; the one the tab view has selected is highlighted. */
    public class LayoutThumbnailPhotoAdapter extends BaseAdapter {
        public final Context context;
        public int cellWidth;
        public int cellHeight;
        public ArrayList<CALLayoutTemplate> templates = new ArrayList<>();
        public CALPage.LayoutMode layoutMode;

        public LayoutThumbnailPhotoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return templates.size();
        }

        @Override
        public CALLayoutTemplate getItem(int position) {
            return templates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CALLayoutTemplate template = templates.get(position);
            // A new cell is built on each call because convertView is not reused, so every bind
            // requests its thumbnail again.
            CALLayoutBorderImageView view = new CALLayoutBorderImageView(context, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(cellWidth, cellHeight));
            view.setTag(template);
            view.setCanSelected(true);
            // Keys are compared without regard to case. Without a parent tab no cell is
            // highlighted.
            boolean selected = parentTabView != null && template.getTemplateKey().equalsIgnoreCase(parentTabView.currentTemplateUID);
            view.setSelection(selected);
            view.setFocusEffect(selected);
            // The light thumbnail is preferred. The dark one is used only when the light one is
            // empty, and if both are empty no image is requested.
            String thumbnail = !TextUtils.isEmpty(template.thumbnailLight) ? template.thumbnailLight : template.thumbnailDark;
            if (!TextUtils.isEmpty(thumbnail))
                FPImageLoader.getInstance().displayImage(view, "templatethumbnail:\\" + thumbnail);
            // An existing slot is overwritten. Otherwise the cell is added at the end, whatever
            // its position.
            if (position < borderImageViews.size())
                borderImageViews.set(position, view);
            else
                borderImageViews.add(view);
            return view;
        }
    }
}
