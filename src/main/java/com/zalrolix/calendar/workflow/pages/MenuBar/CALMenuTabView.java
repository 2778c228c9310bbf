/*
 * Shows a bottom tab bar, a header row of tab cells above a content area, and fills it from a
 * WDMenuTabViewAdapter. setMenuTabViewAdapter loads the adapter's heights (converted to pixels)
 * and its items, then rebuildTabs creates one clickable cell per item, attaches each content view
 * and selects index 0. A cell click passes its tag, the item index, to setSelectedIndex, which
 * recolors the cells, shows only the chosen content and notifies the listener. On a changed
 * layout, applyLayoutSizes sizes the view to header plus content height and places the cells side
 * by side.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewBase;
import com.zalrolix.fpie.R;

import java.util.ArrayList;

public class CALMenuTabView extends WDMenuViewBase {
    public static final int defaultIndex = 0;
    public ArrayList items;
    public OnTabChangeListener tabChangeListener;
    public ArrayList tabViews;
    /**
     * Kept so setSelectedIndex can reload from it when the tab cells are missing or their count
     * differs from items.
     */
    public WDMenuTabViewAdapter adapter = null;
    public int selectedIndex = 0;
    public int headerHeight = 0;
    public int contentHeight = 0;
    public int itemCount = 0;
    public FrameLayout headerLayout = null;
    public FrameLayout contentLayout = null;

    public interface OnTabChangeListener {
        void onTabChanged(int i);
    }

    public interface WDMenuTabViewAdapter {
        int getContentHeightDip();

        CALMenuTabViewItem getItem(int i);

        int getHeaderHeightDip();

        int getItemCount();
    }

    public CALMenuTabView(Context context) {
        super(context, null);
        this.items = new ArrayList();
        this.tabViews = new ArrayList();
        LayoutInflater.from(context).inflate(R.layout.cal_wd_menu_tab_view, this, true);
        this.headerLayout = (FrameLayout) findViewById(R.id.header_layout);
        this.contentLayout = (FrameLayout) findViewById(R.id.content_layout);
    }

    private WDMenuTabViewAdapter getAdapter() {
        return this.adapter;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Bottom strip of this view, full width and headerHeight + contentHeight tall. For example, a
     * 1920 px tall view with a 150 px header and 600 px of content gives a rect from y=1170 to
     * y=1920.
     */
    public Rect getMenuBarRect() {
        int i = this.headerHeight + this.contentHeight;
        return new Rect(0, getHeight() - i, getWidth(), getHeight());
    }

    public void setSelectedIndex(int i) {
        this.selectedIndex = i;
        // size is read before any reload, so the highlighting below uses the cell count from
        // before this call. The rebuild calls setSelectedIndex(0), where the counts already match,
        // so that nested call does not rebuild again.
        int size = this.tabViews.size();
        if (getAdapter() != null && (size < 1 || size != this.items.size())) {
            loadAdapter(getAdapter());
            if (size > 0 || !this.items.isEmpty()) {
                rebuildTabs();
            }
        }
        // An out-of-range index skips the recoloring but still triggers a relayout and still
        // reaches the listener.
        if (i >= 0 && i < size) {
            FrameLayout selectedContent = ((CALMenuTabViewItem) this.items.get(i)).contentView;
            for (int index = 0; index < this.tabViews.size(); index++) {
                View tabView = (View) this.tabViews.get(index);
                View contentView = ((CALMenuTabViewItem) this.items.get(index)).contentView;
                if (index == i) {
                    tabView.setBackgroundColor(getResources().getColor(R.color.clrBottomTabMenuSelectedColor));
                } else {
                    tabView.setBackgroundColor(getResources().getColor(R.color.clr_bottom_tab_menu_header_color));
                }
                // Visibility is only switched when the chosen item has content, so choosing a tab
                // with no content leaves the previous panel showing.
                if (selectedContent != null) {
                    if (index == i) {
                        if (contentView != null) {
                            contentView.setVisibility(View.VISIBLE);
                        }
                    } else if (contentView != null) {
                        contentView.setVisibility(View.GONE);
                    }
                }
            }
        }
        requestLayout();
        invalidate();
        // When this call triggered a rebuild, the listener has already been told 0 by the nested
        // call before it hears i.
        OnTabChangeListener onTabChangeListener = this.tabChangeListener;
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(i);
        }
    }

    public final void loadAdapter(WDMenuTabViewAdapter tabAdapter) {
        // A null adapter leaves the heights and items unchanged.
        if (tabAdapter != null) {
            this.headerHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), tabAdapter.getHeaderHeightDip());
            this.contentHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), tabAdapter.getContentHeightDip());
            // itemCount keeps the adapter's count even when null items are skipped. rebuildTabs
            // indexes only the items actually loaded.
            this.itemCount = tabAdapter.getItemCount();
            this.items = new ArrayList();
            for (int i = 0; i < this.itemCount; i++) {
                CALMenuTabViewItem item = tabAdapter.getItem(i);
                if (item != null) {
                    this.items.add(item);
                }
            }
        }
    }

    public final void rebuildTabs() {
        ViewGroup header = this.headerLayout;
        // Clearing both containers and the cell list keeps repeated rebuilds from stacking
        // duplicate cells or content views.
        header.removeAllViews();
        ViewGroup content = this.contentLayout;
        content.removeAllViews();
        this.tabViews = new ArrayList();
        int i = 0;
        while (i < this.items.size()) {
            CALMenuTabViewItem item = (CALMenuTabViewItem) this.items.get(i);
            FrameLayout tabView = new FrameLayout(getContext());
            // A disabled cell is dimmed to 30% opacity, and as a disabled Android view it does not
            // run its click listener.
            tabView.setEnabled(item.enabled);
            if (item.enabled) {
                tabView.setAlpha(1.0f);
            } else {
                tabView.setAlpha(0.3f);
            }
            // The tag holds the item index. The click handler reads it back, and applyLayoutSizes
            // multiplies it by the cell width to get the cell's left margin.
            tabView.setTag(Integer.valueOf(i));
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    int intValue = ((Integer) view.getTag()).intValue();
                    if (intValue >= 0) {
                        CALMenuTabView.this.setSelectedIndex(intValue);
                    }
                }
            });
            // The cell is added before its layout params are read, because addView gives it the
            // FrameLayout.LayoutParams that the cast below expects.
            header.addView(tabView);
            this.tabViews.add(tabView);
            // An icon takes precedence over the title, and a cell with neither stays empty.
            if (item.iconView != null) {
                FrameLayout.LayoutParams tabParams = (FrameLayout.LayoutParams) tabView.getLayoutParams();
                tabParams.gravity = Gravity.CENTER;
                tabView.setLayoutParams(tabParams);
                ViewGroup.LayoutParams iconParams = item.iconView.getLayoutParams();
                // WRAP_CONTENT is used when the icon has no size of its own.
                FrameLayout.LayoutParams params = iconParams != null ? new FrameLayout.LayoutParams(iconParams.width, iconParams.height) : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                tabView.addView(item.iconView, params);
            } else if (item.title.length() > 0) {
                TextView textView = new TextView(getContext());
                textView.setText(item.title);
                // -1 is the color int with every bit set, which is opaque white.
                textView.setTextColor(-1);
                tabView.addView(textView);
                textView.setGravity(Gravity.CENTER);
            }
            i++;
        }
        for (int index = 0; index < this.items.size(); index++) {
            FrameLayout contentView = ((CALMenuTabViewItem) this.items.get(index)).contentView;
            if (contentView != null) {
                // Content views are added in item order. setSelectedIndex(0) then leaves only the
                // first one visible, if it has content.
                content.addView(contentView);
            }
        }
        setSelectedIndex(defaultIndex);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are applied only when the bounds changed. The new layout params set there request
        // another layout pass.
        if (changed) {
            applyLayoutSizes();
        }
    }

    public final void applyLayoutSizes() {
        Rect menuBarRect = getMenuBarRect();
        // The cast requires this view's parent to be a FrameLayout. The header and content use
        // LinearLayout params, so the inflated layout must hold them in a LinearLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.width = menuBarRect.width();
        layoutParams.height = menuBarRect.height();
        setLayoutParams(layoutParams);
        FrameLayout header = this.headerLayout;
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();
        headerParams.width = menuBarRect.width();
        headerParams.height = this.headerHeight;
        header.setLayoutParams(headerParams);
        FrameLayout content = this.contentLayout;
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) content.getLayoutParams();
        contentParams.width = menuBarRect.width();
        contentParams.height = this.contentHeight;
        content.setLayoutParams(contentParams);
        int width = menuBarRect.width();
        // A zero itemCount is treated as one. For example, 1080/4
        // gives 270 px per tab, while 1080/7 gives 154 px and leaves 2 px unused.
        int tabWidth = width / Math.max(this.itemCount, 1);
        int tabHeight = this.headerHeight;
        for (int i = 0; i < this.tabViews.size(); i++) {
            FrameLayout tabView = (FrameLayout) this.tabViews.get(i);
            // Placement uses the tag rather than i, so each cell sits at its item index. With 270
            // px cells, the cell tagged 2 starts at 540 px.
            int intValue = ((Integer) tabView.getTag()).intValue();
            FrameLayout.LayoutParams tabParams = (FrameLayout.LayoutParams) tabView.getLayoutParams();
            // TOP|LEFT gravity lets the margins place each tab exactly.
            tabParams.gravity = Gravity.TOP | Gravity.LEFT;
            tabParams.width = tabWidth;
            tabParams.height = tabHeight;
            tabParams.leftMargin = intValue * tabWidth;
            tabView.setLayoutParams(tabParams);
        }
        for (int i = 0; i < this.items.size(); i++) {
            FrameLayout contentView = ((CALMenuTabViewItem) this.items.get(i)).contentView;
            if (contentView != null) {
                FrameLayout.LayoutParams itemParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                itemParams.gravity = Gravity.TOP | Gravity.LEFT;
                // Every content view gets the full width and the content height at the same spot,
                // and visibility decides which one shows.
                itemParams.width = width;
                itemParams.height = this.contentHeight;
                contentView.setLayoutParams(itemParams);
            }
        }
    }

    public void setMenuTabViewAdapter(WDMenuTabViewAdapter tabAdapter) {
        // loadAdapter must fill items and the heights before rebuildTabs creates cells from them.
        this.adapter = tabAdapter;
        loadAdapter(tabAdapter);
        rebuildTabs();
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.tabChangeListener = onTabChangeListener;
    }
}
