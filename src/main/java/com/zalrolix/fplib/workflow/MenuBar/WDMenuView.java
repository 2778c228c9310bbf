/*
 * Lays out a menu bar of icon-and-caption buttons anchored to the bottom of this view, inside its
 * child layout main_layout. setViewItemButtons must supply the button list before
 * setMenuViewAdapter runs. setMenuViewAdapter then loads the adapter's items, reuses buttons by
 * index or inflates new ones, and places each button in a grid. Each row holds up to 5 items in
 * portrait or 10 in landscape, and is one rowHeight tall. Columns are spaced by a loop that grows
 * the side margin. onSizeChanged repeats the placement for the new width and sets this view's
 * height to the bar height, with fixed quarter positions when there are exactly two items.
 */
package com.zalrolix.fplib.workflow.MenuBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewBase;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLib;

import java.util.ArrayList;
import java.util.List;

public class WDMenuView extends WDMenuViewBase {

    /**
     * Set only by setMenuViewAdapter.
     */
    public WDMenuViewAdapter adapter;
    /**
     * Holds only the non-null items the adapter returned, and itemCount is their number after
     * filtering; every layout method reads these two.
     */
    public ArrayList items;
    /**
     * Entry i is the button for items entry i. The list must be non-null before setMenuViewAdapter
     * runs, and that method appends new buttons in index order.
     */
    public List viewItemButtons;
    public int itemCount;
    /**
     * Set by setMenuViewAdapter from DeviceUtil.dipToPixels of 60; until then it is 0, so the bar
     * has no height.
     */
    public int rowHeight;
    public WDMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setViewItemButtons(List<View> viewItemButtons_) {
        this.viewItemButtons = viewItemButtons_;
    }


    public interface WDMenuViewAdapter {
        void prepare();
        WDMenuViewItem getItem(int index);
        int getCount();
    }

    private WDMenuViewAdapter getAdapter() {
        return adapter;
    }

    /**
     * Uses the first item's icon width as the icon width for all spacing; gives 0 when there are
     * no items.
     */
    public int getIconOrViewWidth() {
        int iconOrViewWidth = 0;
        if (this.itemCount > 0 && this.items != null && this.items.size() > 0) {
            iconOrViewWidth = ((WDMenuViewItem) this.items.get(0)).icon.getWidth();
        }

        return iconOrViewWidth;
    }

    /**
     * Sets the most buttons allowed per row.
     */
    public int getLimitCountEachLine() {
        if (DeviceUtil.isScreenLandscape(this.getContext())) {
            return 10;
        } else {
            return 5;
        }
    }

    public int getLines() {
        int limitCountEachLine = getLimitCountEachLine();
        // Rounds itemCount / cap up. In portrait, 7 items give 1.4 + 0.99 = 2.39, so 2 lines; 10
        // items give 2.99, so 2 lines. 0 items give 0 lines, which callers treat as nothing to lay
        // out.
        int lineCount = (int) (itemCount * 1.0 / limitCountEachLine + 0.99);

        return lineCount;
    }

    /**
     * A full-width band at the bottom of this view, lines * rowHeight tall; with 2 lines and a 180
     * px row it spans the bottom 360 px.
     */
    public Rect getMenuBarRect() {
        int height = getLines() * rowHeight;

        Rect result = new Rect(0, this.getHeight() - height, this.getWidth(), this.getHeight());
        return result;
    }

    /**
     * The argument is an item index. Its row is index / (itemCount / rows, rounded up). With 10 items in
     * portrait, item 7 is in row 1, one rowHeight below the bar top. Up to one full row uses the
     * whole bar rect.
     */
    public final Rect getItemRect(int rowIndex) {
        int numOfGroupsEachLine = getLimitCountEachLine();

        double usableRowHeight = (double) this.rowHeight;
        Rect menuRect = getMenuBarRect();

        Rect result;

        if (this.itemCount > numOfGroupsEachLine) {
            int numOfLines = getLines();
            // Items per row is itemCount / lines rounded up, the same groupCount the placement
            // code uses.
            int groupsCountEachLine = (itemCount + numOfLines - 1) / numOfLines;
            double top = menuRect.top + rowIndex / groupsCountEachLine * usableRowHeight;
            result = new Rect((int) 0.0, (int) top, (int) (menuRect.width() + 0.0), (int) (top + usableRowHeight));

        } else {
            result = menuRect;


        }
        return result;
    }

    public int getMenuButtonHeight() {
        // Equals rowHeight once any item exists; 1 otherwise.
        int menuButtonHeight = 1;
        if (this.itemCount > 0) {
            WDMenuViewItem item = (WDMenuViewItem) this.items.get(0);
            if (item != null) {
                menuButtonHeight = rowHeight;
            }
        }
        return menuButtonHeight;
    }

    /**
     * Takes the matching button's getButtonHorzontalSpace, the wider of icon and caption. Indices
     * at or past itemCount give 1. The button at that index must already be in viewItemButtons.
     */
    public final int getButtonWidth(int index) {
        int width = 1;
        if (index < itemCount) {
            WDMenuViewItem item = (WDMenuViewItem) this.items.get(index);
            if (item != null) {
                width = (int) (((WDMenuViewButton) viewItemButtons.get(index)).getButtonHorzontalSpace() * 1.0);
            }
        }
        return width;
    }

    /**
     * Scans with equals; this keeps a reused button from being appended a second time.
     */
    private boolean findView(WDMenuViewButton v, List<View> arrs) {
        for (View view : arrs) {
            if (view.equals(v)) {
                return true;
            }
        }
        return false;
    }


    /**
     * With a null adapter the reload is skipped and the current items are laid out again.
     */
    public void setMenuViewAdapter(WDMenuViewAdapter menuViewAdapter) {
        adapter = menuViewAdapter;

        if (menuViewAdapter != null) {
            Context context = FPLib.getInstance().context;

            menuViewAdapter.prepare();
            rowHeight = DeviceUtil.dipToPixels(context, 60);
            itemCount = menuViewAdapter.getCount();
            items = new ArrayList();

            for (int i = 0; i < itemCount; i ++) {
                WDMenuViewItem item = menuViewAdapter.getItem(i);
                if (item != null) {
                    items.add(item);
                }
            }
            // Null items are dropped, so itemCount is recounted and later indices shift down: from
            // [a, null, b], b becomes index 1.
            itemCount = items.size();
        }


        double iconOrViewWidth = this.getIconOrViewWidth();

        int lineCount = this.getLines();
        // No items means zero lines; returning here also avoids the division by lineCount below.
        if (lineCount == 0) {
            return;
        }

        // Items per row: 7 items on 2 lines give 4, so row 0 holds indices 0-3 and row 1 holds
        // 4-6.
        int groupCount = (itemCount + lineCount - 1) / lineCount;
        // With a single column the margin is half the width, so the lone button is centered and
        // space stays 0.
        double margin = groupCount > 1 ? iconOrViewWidth * 0.5 : this.getWidth() * 0.5;
        double space = 0;

        // Grow the side margin while the button spacing is wider than an icon and at least twice the margin
        while (groupCount > 1) {
            // Example: width 1000, icon 100, 5 columns. The margin starts at 50 with space 225. It
            // stops growing at margin 101, with space 199.5, which gives centers at 101, 300.5,
            // 500, 699.5 and 899.
            space = (this.getWidth() - margin * 2.0) / (groupCount - 1);
            if (space <= iconOrViewWidth || space * 1.0 / margin < 2.0) {
                break;
            }
            margin++;
        }

        Rect menuRect = getMenuBarRect();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        int menuItemHeight = getMenuButtonHeight();
        FrameLayout layout = (FrameLayout) findViewById(R.id.main_layout);

        for (int i = 0; i < this.itemCount; ++i) {
            WDMenuViewItem item = (WDMenuViewItem) this.items.get(i);
            WDMenuViewButton mvb = null;
            // Buttons are reused by index. Past the end of the list, a new button is inflated from
            // fplib_wd_menu_view_button into itself, and its image and caption views are wired up.
            if (this.viewItemButtons.size() > i) {
                mvb = (WDMenuViewButton) this.viewItemButtons.get(i);
            } else {
                mvb = new WDMenuViewButton(this.getContext());
                mvb.imageButton = null;
                mvb.descriptionView = null;
                mvb.normalBitmap = null;
                mvb.pressedBitmap = null;
                mvb.imageWidth = 0;
                mvb.imageHeight = 0;
                LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.fplib_wd_menu_view_button, mvb, true);
                ImageButton mb = (ImageButton) mvb.findViewById(R.id.mainButton);
                TextView tv = (TextView) mvb.findViewById(R.id.descText);
                mvb.imageButton = mb;
                mvb.descriptionView = tv;
            }
            // The holder carries the item, so the button's click handler can reach
            // item.clickListener.
            WDMenuViewButtonItemHolder itemHolder = new WDMenuViewButtonItemHolder(item);
            Bitmap icon = item.icon;
            Bitmap pressedIcon = item.pressedIcon;
            mvb.imageWidth = icon.getWidth();
            mvb.imageHeight = icon.getHeight();
            mvb.imageButton.setImageBitmap(icon);
            mvb.descriptionView.setText(item.title);
            mvb.normalBitmap = icon;
            mvb.pressedBitmap = pressedIcon;
            mvb.clickListener = itemHolder;
            // setEnabled is the View flag; setEnable installs the touch and click listeners.
            mvb.setEnabled(true);
            mvb.setEnable(true);
            // Places the icon and caption from the button's measured height; the button's
            // onSizeChanged runs this again once it has a size.
            mvb.layoutContents();
            // Appending keeps each button paired with the item at the same index, because a new
            // button is only made when the list size equals i.
            if (!findView(mvb, viewItemButtons)) {
                this.viewItemButtons.add(mvb);
            }

            int horzontalSpace = this.getButtonWidth(i);
            // The column is i % groupCount: with 4 per row, item 5 sits in column 1, at margin +
            // space.
            double centerX = margin + i % groupCount * space;

            Rect itemRect = getItemRect(i);
            // topMargin is measured from the bar top. Because itemRect and the button are both
            // rowHeight tall, this works out to row * rowHeight, which is 0 for every item when
            // all of them fit on one row.
            double centerY = itemRect.top + itemRect.height() * 0.5 - menuRect.top - menuItemHeight * 0.5;
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Turns the center into a left edge: a 130 px button centered at 300 starts at 235.
            params.leftMargin = (int) (centerX - horzontalSpace * 0.5);
            params.topMargin = (int) (centerY);
            params.width = horzontalSpace;
            params.height = menuItemHeight;
            // The first placement attaches the button; later calls only move it.
            if (null == mvb.getParent()) {
                layout.addView(mvb, params);
            } else {
                layout.updateViewLayout(mvb, params);
            }
            // Keeps the buttons above the other children of main_layout.
            layout.bringChildToFront(mvb);

        }


    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A resize, such as a rotation that changes the row cap, places every button again.
        super.onSizeChanged(w, h, oldw, oldh);

        // Exactly two items get fixed quarter positions instead of the margin loop.
        if(itemCount == 2) {

            Rect menuRect = getMenuBarRect();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
            // This view is set to the bar height; its layout params must be FrameLayout params.
            int menuViewHeight = menuRect.height();
            params.height = menuViewHeight;
            this.setLayoutParams(params);
            int menuItemHeight = getMenuButtonHeight();
            int width = this.getWidth();
            for (int i = 0; i < viewItemButtons.size(); i ++) {

                int horzontalSpace = this.getButtonWidth(i);
                View mvb = (View) viewItemButtons.get(i);
                // A hidden button is shown again on resize.
                if (mvb.getVisibility() != View.VISIBLE) {
                    mvb.setVisibility(View.VISIBLE);
                }

                Rect itemRect = getItemRect(i);
                double centerY = itemRect.top + itemRect.height() * 0.5 - menuRect.top - menuItemHeight * 0.5;
                double centerX;
                // Two buttons sit centered on the left and right quarters of the bar
                if (i == 0) {
                    // With width 1080 and a 100 px button, the left edges are 220 and 760, so the
                    // centers land at 270 and 810.
                    centerX = width * 0.25 - horzontalSpace * 0.5;
                } else {
                    centerX = width * 0.75 - horzontalSpace * 0.5;
                }
                // Reuses the params set when the button was attached.
                params = (FrameLayout.LayoutParams) mvb.getLayoutParams();
                params.leftMargin = (int) centerX;
                params.topMargin = (int) centerY;
                params.width = horzontalSpace;
                params.height = menuItemHeight;

                ((ViewGroup) this.findViewById(R.id.main_layout)).updateViewLayout(mvb, params);

            }


        } else {
            // The same spacing as in setMenuViewAdapter, recomputed for the new width.
            double iconOrViewWidth = this.getIconOrViewWidth();

            int lineCount = this.getLines();
            if (lineCount == 0) {
                return;
            }

            int groupCount = (itemCount + lineCount - 1) / lineCount;
            double margin = groupCount > 1 ? iconOrViewWidth * 0.5 : this.getWidth() * 0.5;
            double space = 0;

            // Grow the side margin while the button spacing is wider than an icon and at least twice the margin
            while (groupCount > 1) {
                space = (this.getWidth() - margin * 2.0) / (groupCount - 1);
                if (space <= iconOrViewWidth || space * 1.0 / margin < 2.0) {
                    break;
                }
                margin++;
            }

            Rect menuRect = getMenuBarRect();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
            int menuViewHeight = menuRect.height();
            params.height = menuViewHeight;
            this.setLayoutParams(params);
            int menuItemHeight = getMenuButtonHeight();

            // Loops over every stored button rather than itemCount; a button at an index past
            // itemCount gets width 1 from getButtonWidth.
            for (int i = 0; i < viewItemButtons.size(); i++) {
                int horzontalSpace = this.getButtonWidth(i);
                double centerX = margin + i % groupCount * space;

                Rect itemRect = getItemRect(i);
                double centerY = itemRect.top + itemRect.height() * 0.5 - menuRect.top - menuItemHeight * 0.5;
                View mvb = (View) viewItemButtons.get(i);
                if (mvb.getVisibility() != View.VISIBLE) {
                    mvb.setVisibility(View.VISIBLE);
                }

                params = (FrameLayout.LayoutParams) mvb.getLayoutParams();
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.leftMargin = (int) (centerX - horzontalSpace * 0.5);
                params.topMargin = (int) (centerY);
                params.width = horzontalSpace;
                params.height = menuItemHeight;

                ((ViewGroup) this.findViewById(R.id.main_layout)).updateViewLayout(mvb, params);
            }
        }
    }

    /**
     * Returns the field itself, so callers see and can change the buttons the bar uses.
     */
    public List<View> getViewItemButtons () {
        return this.viewItemButtons;
    }
}
