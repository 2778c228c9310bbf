/*
 * Lays out a bottom menu bar from items that a subclass supplies through getNumberOfMenuItems,
 * getMenuLineHeight and createItem. reload runs loadItems to build the item list and then
 * layoutButtons. layoutButtons adds a CALMenuViewButton for each bitmap item, or the item's own
 * view, to the main layout and positions the buttons in rows. Later size changes go through
 * relayoutButtons, which repositions the views already collected in viewItemButtons. Each row is
 * spread across the width using a side margin grown until the spacing is balanced, while a
 * two-item menu instead places its buttons by their label text.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCommonMenuView;
import com.zalrolix.fpie.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CALMenuView extends WDMenuViewBase {
    public ArrayList items;
    public int itemCount = 0;
    public int itemHeight = 0;
    /**
     * Holds the placed views in item order, buttons and custom views alike. relayoutButtons and
     * getItemWidth index it by item position.
     */
    public List viewItemButtons = new ArrayList();

    public interface WDMenuViewAdapter {
    }

    public abstract CALMenuViewItem createItem(int i);

    public abstract int getMenuLineHeight();

    public abstract int getNumberOfMenuItems();

    public List<View> getViewItemButtons() {
        return this.viewItemButtons;
    }

    public void setViewItemButtons(List<View> list) {
        this.viewItemButtons = list;
    }

    public CALMenuView(Context context) {
        super(context, null);
        this.items = null;
        inflateLayout(context);
    }

    /**
     * Every item is sized like the first one: a custom view's layout height, or else its normal
     * bitmap's height. That view must already have layout params.
     */
    public int getIconOrViewHeight() {
        int i;
        if (this.itemCount > 0 && this.items != null) {
            if (this.items.size() > 0) {
                CALMenuViewItem item = (CALMenuViewItem) this.items.get(0);
                View view = item.view;
                if (view != null) {
                    i = view.getLayoutParams().height;
                } else {
                    i = item.normalBitmap.getHeight();
                }
                return i;
            }
            return 0;
        }
        return 0;
    }

    public int getIconOrViewWidth() {
        int i;
        if (this.itemCount > 0 && this.items != null) {
            if (this.items.size() > 0) {
                CALMenuViewItem item = (CALMenuViewItem) this.items.get(0);
                View view = item.view;
                if (view != null) {
                    // The first item's view must carry FrameLayout params here, while the height
                    // getter accepts any params.
                    i = ((FrameLayout.LayoutParams) view.getLayoutParams()).width;
                } else {
                    i = item.normalBitmap.getWidth();
                }
                return i;
            }
            return 0;
        }
        return 0;
    }

    public int getLimitCountEachLine() {
        if (DeviceUtil.isScreenLandscape(getContext())) {
            return 10;
        }
        return 5;
    }

    public int getLines() {
        // Adding 0.99 rounds the quotient up. For example, 7 items in portrait give 1.4 + 0.99 =
        // 2.39, so 2 rows; 5 items give exactly 1 row, and 0 items give 0 rows.
        return (int) ((this.itemCount * 1.0d) / getLimitCountEachLine() + 0.99d);
    }

    public void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cal_wd_menu_view, this, true);
    }

    public Rect getMenuBarRect() {
        return new Rect(0, getHeight() - (getLines() * this.itemHeight), getWidth(), getHeight());
    }

    public int getMenuButtonHeight() {
        // With no items the height is 1. Otherwise the first item decides between its view height
        // and the line height.
        if (this.itemCount <= 0) {
            return 1;
        }
        if (((CALMenuViewItem) this.items.get(0)).view != null) {
            return getIconOrViewHeight();
        }
        return this.itemHeight;
    }

    public Rect getItemRect(int i) {
        int limitCountEachLine = getLimitCountEachLine();
        double d = this.itemHeight;
        Rect menuBarRect = getMenuBarRect();
        // When the items overflow one row, the row index is i divided by the per-row count
        // ceil(itemCount / lines). For example, 7 items in portrait give 2 rows of 4, so item 5
        // lands in row 1, one itemHeight below the bar top. With a single row, the whole bar rect
        // is returned.
        if (this.itemCount > limitCountEachLine) {
            int lines = getLines();
            double top = (i / ((this.itemCount + lines - 1) / lines)) * d + menuBarRect.top;
            return new Rect((int) 0.0d, (int) top, (int) (menuBarRect.width() + 0.0d), (int) (top + d));
        }
        return menuBarRect;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change repositions the existing views without recreating them.
        relayoutButtons();
    }

    /**
     * itemCount is the number of items actually created; indices for which createItem returns null
     * are skipped. Later code indexes items up to itemCount.
     */
    public final void loadItems() {
        this.itemHeight = getMenuLineHeight();
        this.itemCount = getNumberOfMenuItems();
        this.items = new ArrayList();
        for (int i = 0; i < this.itemCount; i++) {
            CALMenuViewItem item = createItem(i);
            if (item != null) {
                this.items.add(item);
            }
        }
        this.itemCount = this.items.size();
    }

    public final void reload() {
        // loadItems must come first, because layoutButtons reads the itemCount, items and
        // itemHeight that it sets.
        loadItems();
        layoutButtons();
    }

    public void relayoutButtons() {
        // A menu with exactly two items skips the row spacing and uses the label-based placement
        // in the else branch.
        if (this.itemCount != 2) {
            double iconWidth = getIconOrViewWidth();
            int lines = getLines();
            if (lines == 0) {
                return;
            }
            int perLine = (this.itemCount + lines - 1) / lines;
            // With one item per row the margin starts at half the width, which centers that item.
            double margin = perLine > 1 ? iconWidth * 0.5d : getWidth() * 0.5d;
            // Widen the side margin until the spacing no longer exceeds the icon width or falls below twice the margin
            while (true) {
                // For example, with width 1080, icon width 100 and 5 per row, the margin starts at
                // 50 with spacing 245. The loop stops at margin 109, where the spacing (1080 -
                // 218) / 4 = 215.5 is under twice the margin, so the centers fall at 109, 324.5,
                // 540, 755.5 and 971.
                double spacing = perLine > 1 ? (getWidth() - (margin * 2.0d)) / (perLine - 1) : 0;
                if (spacing <= iconWidth || (spacing * 1.0d) / margin < 2.0d) {
                    Rect menuBarRect = getMenuBarRect();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                    // The view is shrunk to the bar height, and the offsets below are taken
                    // relative to the bar top so they match that shrunken view.
                    layoutParams.height = menuBarRect.height();
                    setLayoutParams(layoutParams);
                    int menuButtonHeight = getMenuButtonHeight();
                    for (int i = 0; i < this.viewItemButtons.size(); i++) {
                        int itemWidth = getItemWidth(i);
                        double left = i % perLine * spacing + margin - itemWidth * 0.5d;
                        if ((this instanceof CALCommonMenuView) && ((CALCommonMenuView) this).getMenuType() == 1) {
                            left -= DeviceUtil.dipToPixels(AppInfo.getApplication(), 5.0f);
                        }
                        Rect itemRect = getItemRect(i);
                        int offsetTop = itemRect.top - menuBarRect.top;
                        // Centers the button vertically in its row: the row's midpoint relative to
                        // the bar top, minus half the button height.
                        double top = itemRect.height() * 0.5d + offsetTop - menuButtonHeight * 0.5d;
                        View view = (View) this.viewItemButtons.get(i);
                        if (view.getVisibility() != View.VISIBLE) {
                            view.setVisibility(View.VISIBLE);
                        }
                        // updateViewLayout needs the view to be a child of main_layout already,
                        // which layoutButtons ensures for every entry it collects.
                        FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        buttonParams.gravity = Gravity.TOP | Gravity.LEFT;
                        buttonParams.leftMargin = (int) left;
                        buttonParams.topMargin = (int) top;
                        buttonParams.width = itemWidth;
                        buttonParams.height = menuButtonHeight;
                        ((ViewGroup) findViewById(R.id.main_layout)).updateViewLayout(view, buttonParams);
                    }
                    return;
                }
                margin += 1.0d;
            }
        } else {
            Rect menuBarRect = getMenuBarRect();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.height = menuBarRect.height();
            setLayoutParams(layoutParams);
            int menuButtonHeight = getMenuButtonHeight();
            for (int i = 0; i < this.viewItemButtons.size(); i++) {
                int itemWidth = getItemWidth(i);
                View view = (View) this.viewItemButtons.get(i);
                // Every entry must be a CALMenuViewButton here. Only buttons whose label matches
                // one of the two strings below are moved, and others keep their current place.
                String text = ((CALMenuViewButton) view).descText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    Rect itemRect = getItemRect(i);
                    double offsetTop = itemRect.top - menuBarRect.top;
                    double top = itemRect.height() * 0.5d + offsetTop - menuButtonHeight * 0.5d;
                    FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    buttonParams.topMargin = (int) top;
                    buttonParams.width = itemWidth;
                    buttonParams.height = menuButtonHeight;
                    if (text.equals(getContext().getString(R.string.cal_MENU_TXT_SOCIAL_LOGO))) {
                        // Centers the button at 37.5% of the width. For example, width 1080 and
                        // item width 100 give a left margin of 405 - 50 = 355.
                        buttonParams.leftMargin = (int) (getWidth() * 0.375d - itemWidth * 0.5d);
                        ((ViewGroup) findViewById(R.id.main_layout)).updateViewLayout(view, buttonParams);
                    } else if (text.equals(getContext().getString(R.string.cal_MENU_TXT_SOCIAL_PROFILE_PHOTO))) {
                        // When the item is narrower than a quarter of the width, this centers it
                        // at 62.5%. For example, width 1080 and item width 100 give an offset of
                        // 85 and a left margin of 625, so the center is at 675.
                        double offset = Math.abs(getWidth() * 0.25d - itemWidth) * 0.5d;
                        buttonParams.leftMargin = (int) (getWidth() * 0.5d + offset);
                        ((ViewGroup) findViewById(R.id.main_layout)).updateViewLayout(view, buttonParams);
                    }
                }
            }
        }
    }

    public final int getItemWidth(int i) {
        if (i >= this.itemCount) {
            return 0;
        }
        // Custom views all take the first item's width. Buttons report their own horizontal space,
        // so viewItemButtons must already hold a button at i.
        if (((CALMenuViewItem) this.items.get(i)).view != null) {
            return getIconOrViewWidth();
        }
        return (int) (((CALMenuViewButton) this.viewItemButtons.get(i)).getButtonHorzontalSpace() * 1.0d);
    }

    /**
     * Uses the same row and margin search as relayoutButtons, but this version also creates, fills
     * and attaches the views.
     */
    public void layoutButtons() {
        double iconWidth = getIconOrViewWidth();
        int lines = getLines();
        if (lines == 0) {
            return;
        }
        int perLine = (this.itemCount + lines - 1) / lines;
        double margin = perLine > 1 ? iconWidth * 0.5d : getWidth() * 0.5d;
        // Widen the side margin until the spacing no longer exceeds the icon width or falls below twice the margin
        while (true) {
            double spacing = perLine > 1 ? (getWidth() - (margin * 2.0d)) / (perLine - 1) : 0;
            if (spacing <= iconWidth || (spacing * 1.0d) / margin < 2.0d) {
                Rect menuBarRect = getMenuBarRect();
                int menuButtonHeight = getMenuButtonHeight();
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.main_layout);
                for (int i = 0; i < this.itemCount; i++) {
                    final CALMenuViewItem item = (CALMenuViewItem) this.items.get(i);
                    View view = item.view;
                    if (view == null) {
                        // A button already at this position is reused, so a reload refreshes it in
                        // place. A new one is created only past the end of the list.
                        final CALMenuViewButton button = this.viewItemButtons.size() > i ? (CALMenuViewButton) this.viewItemButtons.get(i) : new CALMenuViewButton(getContext());
                        button.setContent(item.normalBitmap, item.pressedBitmap, item.text, new CALMenuViewButton.WDMenuViewButtonClickListener() {
                            @Override // com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewButton.WDMenuViewButtonClickListener
                            public final void onButtonClicked() {
                                // The listener is read from the item at click time, so a
                                // clickListener set on the item later is still used.
                                CALMenuViewItem.WDMenuViewItemClickListener itemClickListener = item.clickListener;
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClicked();
                                }
                            }
                        });
                        button.setEnable(item.enabled);
                        button.updateLayout();
                        boolean found = false;
                        Iterator it = this.viewItemButtons.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            } else if (((View) it.next()).equals(button)) {
                                found = true;
                                break;
                            }
                        }
                        // The button is appended before getItemWidth(i) reads
                        // viewItemButtons.get(i), which keeps list positions equal to item indexes
                        // when the list starts empty or in step.
                        if (!found) {
                            this.viewItemButtons.add(button);
                        }
                        int itemWidth = getItemWidth(i);
                        double left = i % perLine * spacing + margin - itemWidth * 0.5d;
                        if ((this instanceof CALCommonMenuView) && ((CALCommonMenuView) this).getMenuType() == 1) {
                            left -= DeviceUtil.dipToPixels(AppInfo.getApplication(), 5.0f);
                        }
                        Rect itemRect = getItemRect(i);
                        double offsetTop = itemRect.top - menuBarRect.top;
                        int height = itemRect.height();
                        // WRAP_CONTENT is replaced right away by the item width and button height.
                        // TOP|LEFT gravity makes the margins absolute positions.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                        layoutParams.leftMargin = (int) left;
                        layoutParams.topMargin = (int) (height * 0.5d + offsetTop - menuButtonHeight * 0.5d);
                        layoutParams.width = itemWidth;
                        layoutParams.height = menuButtonHeight;
                        // A reused button already in the layout is updated in place, and a new one
                        // is added with these params.
                        if (button.getParent() == null) {
                            frameLayout.addView(button, layoutParams);
                        } else {
                            frameLayout.updateViewLayout(button, layoutParams);
                        }
                        frameLayout.bringChildToFront(button);
                    } else {
                        // Custom views are attached here without a position. relayoutButtons
                        // places them along with the buttons on the next size change.
                        if (view.getParent() == null) {
                            frameLayout.addView(view);
                        }
                        if (!this.viewItemButtons.contains(view)) {
                            this.viewItemButtons.add(item.view);
                        }
                    }
                }
                return;
            }
            margin += 1.0d;
        }
    }
}
