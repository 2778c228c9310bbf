/*
 * Bottom menu of round swatches for choosing a page background from color, pattern and theme
 * entries. createMenuItems builds one circle button per background and counts the colors and
 * patterns. clearRows empties the rows and rebuilds them through loadItems, then layoutButtons,
 * which puts each button into a row and creates the row titles, then relayoutButtons, which works
 * out the spacing and posts a pass that places every button and title. Portrait stacks three
 * titled rows, and landscape puts every item in colorRow with the titles hidden. A click selects
 * only that button and reports its background to colorListener, and showMenu preselects the
 * current book's background.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.app.Activity;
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
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALSyncHorizontalScrollView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.fpie.R;

import java.util.ArrayList;
import java.util.Iterator;

public class CALBackgroundColorAndPatternMenuView extends CALMenuView {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Measured height of the first row title, set only in portrait by layoutButtons.
     * getMenuBarRect, layoutRows and relayoutButtons read it, so it must be measured before they
     * run.
     */
    public int titleHeight;
    /**
     * Number of backgrounds read by the last createMenuItems call that found data, returned as the
     * menu's item count.
     */
    public int itemCount2;
    /**
     * Colors and patterns are counted by createMenuItems; themes are whatever indexes come after
     * colorCount + patternCount.
     */
    public int colorCount;
    public int patternCount;
    public CALDeskRootView colorRow;
    public CALDeskRootView patternRow;
    public CALDeskRootView themeRow;
    public FrameLayout titleLayout;
    public CALSyncHorizontalScrollView colorScroll;
    public CALSyncHorizontalScrollView patternScroll;
    public CALSyncHorizontalScrollView themeScroll;
    /**
     * CALMenuViewItem entries built by createMenuItems, in the same order as the backgrounds;
     * createItem serves items from this list.
     */
    public ArrayList menuItems;
    /**
     * The three row title TextViews, indexed by row, which layoutButtons rebuilds in portrait.
     */
    public ArrayList titleViews;
    /**
     * String resources for the three row titles, read at indexes 0 to 2.
     */
    public int[] titleResIds;


    public CALBackgroundColorAndPatternMenuView(Context context) {
        super(context);
    }

    /**
     * Landscape returns itemCount, since all items share one line; portrait returns itemCount / 3
     * rounded up, e.g. 10 items gives (3 - 1 + 10) / 3 = 4.
     */
    private int getLineCount() {
        int lineCount;
        if (DeviceUtil.isScreenLandscape(getContext())) {
            lineCount = itemCount;
        } else {
            if (itemCount % 3 == 0) {
                lineCount = itemCount / 3;
            } else {
                lineCount = (3 - itemCount % 3 + itemCount) / 3;
            }
        }
        return lineCount;
    }

    @Override
    public int getNumberOfMenuItems() {
        return itemCount2;
    }

    @Override
    public int getLines() {
        if (DeviceUtil.isScreenLandscape(getContext())) {
            return 1;
        }
        return 3;
    }

    @Override
    public int getMenuTotalHeightInPixels() {
        return DeviceUtil.dipToPixels(AppInfo.getApplication(), 60);
    }

    @Override
    public int getMenuLineHeight() {
        return DeviceUtil.dp2px(70);
    }

    /**
     * In portrait the top edge is raised by titleHeight to leave room for the row titles above the
     * icons.
     */
    @Override
    public Rect getMenuBarRect() {
        if(DeviceUtil.isScreenLandscape(getContext())){
            return super.getMenuBarRect();
        }else{
            Rect rect = super.getMenuBarRect();
            rect.top -= titleHeight;
            return rect;
        }
    }

    /**
     * Caches the scroll views, rows and title layout; clearRows and layoutButtons use these
     * fields, so this must run first.
     */
    @Override
    public void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cal_wd_menu_view_page_bg, this, true);
        LinearLayout scrollLayout = (LinearLayout) findViewById(R.id.layout_scrolls);
        colorScroll = (CALSyncHorizontalScrollView) findViewById(R.id.scroll_color);
        patternScroll = (CALSyncHorizontalScrollView) findViewById(R.id.scroll_pattern);
        themeScroll = (CALSyncHorizontalScrollView) findViewById(R.id.scroll_theme);

        colorRow = (CALDeskRootView) findViewById(R.id.row_color);
        patternRow = (CALDeskRootView) findViewById(R.id.row_pattern);
        themeRow = (CALDeskRootView) findViewById(R.id.row_theme);

        titleLayout = (FrameLayout) findViewById(R.id.layout_title);
    }

    /**
     * The menu view passed in must be an instance of this class at run time, or the cast throws
     * ClassCastException.
     */
    public static void selectButtonInMenu(CALCoverColorMenuView menuView, CALCircleButton button) {
        ((CALBackgroundColorAndPatternMenuView)menuView).setSelected(button);
    }

    /**
     * Keeps a single selection: the given button is selected and every other item view in
     * menuItems is cleared, each cast to CALCircleButton.
     */
    private void setSelected(CALCircleButton button) {
        button.setSelected(true);

        Iterator iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            CALCircleButton b = (CALCircleButton) ((CALMenuViewItem) iterator.next()).view;
            if (b != button){
                b.setSelected(false);
            }
        }
    }

    /**
     * Number of icon slots across the menu width; relayoutButtons divides the width into this
     * count minus one gaps, e.g. 3.5 in portrait.
     */
    private float getVisibleCountOneLine() {
        if (DeviceUtil.isScreenLandscape(getContext())) {
            return 9.5f;
        } else {
            return 4.5f;
        }
    }

    /**
     * Rows are emptied before items are reloaded, so an item view never gets added to a row while
     * it still has a parent.
     */
    public final void clearRows() {
        colorRow.removeAllViews();
        patternRow.removeAllViews();
        themeRow.removeAllViews();
        titleLayout.removeAllViews();
        viewItemButtons.clear();

        colorScroll.scrollTo(0,0);
        patternScroll.scrollTo(0,0);
        themeScroll.scrollTo(0,0);

        // layoutButtons must run before relayoutButtons: it fills viewItemButtons and measures
        // titleHeight, and both of these drive the positions.
        loadItems();
        layoutButtons();
        relayoutButtons();
    }

    @Override
    public final void layoutButtons() {
        ArrayList views = titleViews;
        // Stops with nothing added when fewer items are loaded than itemCount.
        if (items == null || itemCount > items.size()) {
            Log.e("WDBackgroundColorAndPattern", "addItemsToUI: view items is null");
            return;
        }

        // In portrait, getRowIndex picks the row from the index range. In landscape every item
        // goes into colorRow.
        for (int i = 0; i < itemCount; i++) {
            if (!DeviceUtil.isScreenLandscape(getContext())) {
                int row = getRowIndex(i);
                CALMenuViewItem menuViewItem = (CALMenuViewItem) items.get(i);
                View object = menuViewItem.view;
                if (object != null) {
                    if(row == 0){
                        colorRow.addView(object);
                    } else if(row == 1){
                        patternRow.addView(object);
                    } else if(row == 2){
                        themeRow.addView(object);
                    }
                }

                viewItemButtons.add(menuViewItem.view);
            } else {
                CALMenuViewItem viewItem = (CALMenuViewItem) items.get(i);
                View object = viewItem.view;
                if (object != null) {
                    colorRow.addView(object);
                    viewItemButtons.add(viewItem.view);
                }
            }
        }

        // Titles are recreated in portrait only, one per row, pinned to the top left until
        // relayoutButtons places them.
        if (!DeviceUtil.isScreenLandscape(getContext())) {
            views.clear();
            for (int j = 0; j < 3; j++) {
                TextView title = new TextView(getContext());
                title.setText(titleResIds[j]);
                title.setTextSize(11);
                title.setTextColor(getResources().getColor(R.color.clrWhite));
                FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                titleLp.gravity = Gravity.LEFT | Gravity.TOP;
                titleLp.leftMargin = 0;
                titleLp.topMargin = 0;
                titleLayout.addView(title, titleLp);
                views.add(title);
            }
            // The title is measured with UNSPECIFIED specs so its height is known before any
            // layout pass has run.
            TextView titleView = (TextView) views.get(0);
            titleView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            titleHeight = ((TextView) views.get(0)).getMeasuredHeight();
        }
    }

    /**
     * Items are centered at marginX + lineIndex * spacing inside each row, and a posted pass then
     * sets the final margins of every button and title.
     */
    @Override
    public final void relayoutButtons() {
        double itemMargin = 0.5F * getIconOrViewWidth();
        int lines = getLines();
        final int rowsCount = lines;
        final double rowSpacing;
        int viewsPerColumn = itemCount / rowsCount;
        double width;
        // Example with width 1080 and icon width 150: margin 120 gives (1080 - 240) / 3.5 = 240,
        // and 240 / 120 is not below 2, so the loop goes on; margin 121 gives 239.4, and the ratio
        // 1.98 stops it. If getWidth() is still 0, the width is negative and the loop exits at
        // once.
        while (true) {
            double widthLeft = getWidth() - itemMargin * 2;
            width = widthLeft / (getVisibleCountOneLine() - 1);
            // widen the margin until the spacing no longer exceeds the icon width or twice the margin
            boolean ok = width <= getIconOrViewWidth() || width * 1 / itemMargin < 2;

            if (ok) {
                break;
            }
            itemMargin += 1f;
        }
        final double marginX = itemMargin;
        rowSpacing = width;
        final Rect rect = getMenuBarRect();
        layoutRows();
        // Right padding equals marginX minus half the last item's width, which mirrors the gap
        // before the first item, whose left edge is at marginX - iconWidth / 2.
        if(viewItemButtons.size() > 0){
            colorRow.setPadding(0,0,(int)(marginX - getItemWidth(viewItemButtons.size()-1)*0.5f),0);
            patternRow.setPadding(0,0,(int)(marginX - getItemWidth(viewItemButtons.size()-1)*0.5f),0);
            themeRow.setPadding(0,0,(int)(marginX - getItemWidth(viewItemButtons.size()-1)*0.5f),0);
        }

        final CALBackgroundColorAndPatternMenuView menuView = this ;
        // Posted so that it runs on the UI thread after the queued layout work. rect and the
        // spacing are captured now.
        colorRow.post(new Runnable() {
            @Override
            public void run() {
                ArrayList views = titleViews;

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                // With no layout params, for example before the menu is attached to a parent,
                // nothing is positioned.
                if (params == null) {
                    Log.e("WDBackgroundColorAndPattern", "menu param is null");
                    return;
                }
                params.height = rect.height();
                setLayoutParams(params);

                int lastPageIndex = DEFAULT_INDEX;
                int itemLineHeight = getMenuButtonHeight();

                TextView view;
                FrameLayout.LayoutParams iconLayoutParam;
                FrameLayout.LayoutParams titleLayoutParams;
                TextView titleText;
                int iconWidth;
                float rectOffsetX;
                float rectOffsetY;
                float halfItemLH;
                int lineIndex;

                for (int i = 0; i < viewItemButtons.size(); i++) {
                    iconWidth = menuView.getItemWidth(i);
                    if(!DeviceUtil.isScreenLandscape(getContext())){
                        // lineIndex is the position within the item's own row. With 5 colors and 4
                        // patterns, index 7 is pattern slot 2 and index 10 is theme slot 1.
                        int colorRows = colorCount;
                        if(i >= colorRows && i < colorRows+patternCount){
                            lineIndex = i - colorRows;
                        } else if(i >= colorRows + patternCount){
                            lineIndex = i - (colorRows + patternCount);
                        } else {
                            lineIndex = i;
                        }
                    } else {
                        lineIndex = i;
                    }
                    int rowIndex = (!DeviceUtil.isScreenLandscape(getContext())) ? getRowIndex(i) : 0;

                    // Continuing the example, lineIndex 2, spacing 239.4, margin 121 and icon
                    // width 150 give 478.8 + 121 - 75 = 524.8, truncated to 524.
                    double offsetX = lineIndex * rowSpacing + marginX - iconWidth * 0.5;

                    Rect itemRect = getItemRect(i);

                    // Despite the X in its name, this is a vertical offset; y1 centers an item of
                    // height itemLineHeight on the item's strip.
                    rectOffsetX = itemRect.top - rect.top;
                    rectOffsetY = itemRect.height() * 0.5F + rectOffsetX;
                    halfItemLH = itemLineHeight * 0.5F;

                    double y1 = rectOffsetY - halfItemLH;

                    // With titleHeight 30, row 0 is shifted by +30, row 1 by 30 - 10 - 15 = +5,
                    // and row 2 by 30 - 20 - 15 = -5 (integer arithmetic).
                    if (!DeviceUtil.isScreenLandscape(getContext())) {
                        double y = (titleHeight - rowIndex*titleHeight / 3) + y1;
                        if(rowIndex > 0){
                            y -= titleHeight/2;
                        }
                        y1 = y;
                    }

                    // y2 uses the row's own strip, stacked rowIndex * itemHeight down, and the
                    // title is later placed so that it ends at y2.
                    Rect realRect = getRowRect(i);
                    float realRectOffsetX = realRect.top - rect.top;
                    float realRectOffsetY = realRect.height() * 0.5F + realRectOffsetX;
                    float realHalfItemLH = itemLineHeight * 0.5F;
                    double y2 = realRectOffsetY - realHalfItemLH;

                    if(!DeviceUtil.isScreenLandscape(getContext())){
                        y2 += titleHeight;
                    }

                    View itemView = (View) viewItemButtons.get(i);
                    if (itemView.getVisibility() != View.VISIBLE) {
                        itemView.setVisibility(View.VISIBLE);
                    }
                    // Pattern and theme buttons redraw their background on each relayout; color
                    // buttons do not.
                    if(itemView instanceof CALCirclePatternButton){
                        ((CALCirclePatternButton)itemView).refreshBackground();
                    } else if(itemView instanceof CALCircleThemeButton){
                        ((CALCircleThemeButton)itemView).refreshBackground();
                    }
                    // The layout is applied through whichever row holds the view, so margins are
                    // relative to that row.
                    iconLayoutParam = (FrameLayout.LayoutParams) itemView.getLayoutParams();
                    iconLayoutParam.gravity = Gravity.LEFT | Gravity.TOP;
                    iconLayoutParam.leftMargin = (int) offsetX;
                    iconLayoutParam.topMargin = (int) y1;
                    iconLayoutParam.width = iconWidth;
                    iconLayoutParam.height = itemLineHeight;
                    if(colorRow.equals(itemView.getParent())){
                        colorRow.updateViewLayout(itemView, iconLayoutParam);
                    } else if(patternRow.equals(itemView.getParent())) {
                        patternRow.updateViewLayout(itemView, iconLayoutParam);
                    } else if(themeRow.equals(itemView.getParent())) {
                        themeRow.updateViewLayout(itemView, iconLayoutParam);
                    }

                    if (!DeviceUtil.isScreenLandscape(getContext())) {
                        // Each row's title is placed once, against the row's first item, with the
                        // same width as the icon.
                        if (lineIndex == 0 && views.size() > rowIndex) {
                            view = (TextView) views.get(rowIndex);
                            titleLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                            int padding = DeviceUtil.dipToPixels(AppInfo.getApplication(), 7);
                            // The padding is rounded up to an even number so that halving it is
                            // exact, e.g. 11 px becomes 12, giving a 6 px shift.
                            int paddingPixel = padding%2 == 0 ? padding : padding+1;
                            titleLayoutParams.leftMargin = iconLayoutParam.leftMargin + paddingPixel / 2;
                            titleLayoutParams.width = iconLayoutParam.width;
                            // The title's height is set to titleHeight inside this expression, and
                            // its top edge sits titleHeight above y2.
                            titleLayoutParams.topMargin = (int) y2 - (titleLayoutParams.height = titleHeight);
                            view.setVisibility(View.VISIBLE);
                            view.setLayoutParams(titleLayoutParams);
                            view.bringToFront();
                        }
                    } else {
                        if (views != null && views.size() > rowIndex) {
                            if (views.get(rowIndex) != null) {
                                titleText = (TextView) views.get(rowIndex);
                                titleText.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The visible argument is ignored; the base class is always told to show the menu.
     */
    @Override
    public void showMenu(Activity activity, ViewGroup parentLayout, boolean visible, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        super.showMenu(activity, parentLayout, true, listener);
        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        CALBackgroundBase bg = book != null ? book.background : null;
        Iterator iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            View itemView = ((CALMenuViewItem) iterator.next()).view;
            if (itemView instanceof CALCircleButton) {
                CALCircleButton b = (CALCircleButton) itemView;
                // When there is no current book, bg is null, and a non-null background's
                // equals(null) is false under the equals contract, so every button is cleared.
                if (b.getWDBackground() != null && b.getWDBackground().equals(bg)) {
                    b.setSelected(true);
                } else {
                    b.setSelected(false);
                }
            }
        }
    }

    /**
     * An index outside menuItems returns null instead of throwing.
     */
    @Override
    public final CALMenuViewItem createItem(int index) {
        if (index < 0 || index >= menuItems.size()) {
            return null;
        }

        return (CALMenuViewItem) menuItems.get(index);
    }

    /**
     * itemIndex is not read: whenever itemCount exceeds getLineCount, every index gets the same
     * full-width strip of height itemHeight at the menu top. Otherwise the whole menu rect is
     * returned.
     */
    @Override
    public final Rect getItemRect(int itemIndex) {
        double itemView = itemHeight;
        Rect menuRect = getMenuBarRect();
        int count = getLineCount();
        if (itemCount > count) {
            double left = 0.0;
            double top = 0.0 + (double) menuRect.top;
            double width = 0.0 + menuRect.width();

            Rect rect = new Rect((int)left, (int)top, (int)(left + width), (int)(top + itemView));
            return rect;
        } else {
            return menuRect;
        }
    }

    /**
     * Same as getItemRect, but the strip moves down by rowIndex * itemHeight, e.g. row 2 with
     * itemHeight 70 starts 140 px lower.
     */
    public final Rect getRowRect(int itemIndex) {
        double itemView = itemHeight;
        Rect menuRect = getMenuBarRect();
        int count = getLineCount();
        if (itemCount > count) {
            int y = getRowIndex(itemIndex);
            int stacks = y;
            double left = 0.0 + stacks * 0;
            double top = 0.0 + (double) menuRect.top + stacks * itemView;
            double width = 0.0 + menuRect.width();

            Rect rect = new Rect((int)left, (int)top, (int)(left + width), (int)(top + itemView));
            return rect;
        } else {
            return menuRect;
        }
    }

    /**
     * The row is chosen by index range, not by the item's type, so rows match types only when
     * backgrounds come grouped as colors, then patterns, then themes.
     */
    public final int getRowIndex(int itemIndex){
        if(DeviceUtil.isScreenLandscape(getContext())){
            return 0;
        }
        int rowIndex;
        if(itemIndex < colorCount){
            rowIndex = 0;
        } else if(itemIndex < colorCount + patternCount){
            rowIndex = 1;
        } else {
            rowIndex = 2;
        }

        return rowIndex;
    }

    /**
     * The rows are sized to the menu rect, and the title layout covers the whole rect as an
     * overlay.
     */
    public void layoutRows() {
        Rect rect = getMenuBarRect();
        FrameLayout.LayoutParams colorRowLayoutParam = (FrameLayout.LayoutParams) colorRow.getLayoutParams();
        if(!DeviceUtil.isScreenLandscape(getContext())){
            FrameLayout.LayoutParams deskRootViewLp = (FrameLayout.LayoutParams) colorRow.getLayoutParams();
            FrameLayout.LayoutParams deskRootViewLp1 = (FrameLayout.LayoutParams) patternRow.getLayoutParams();
            FrameLayout.LayoutParams deskRootViewLp2 = (FrameLayout.LayoutParams) themeRow.getLayoutParams();
            // Each row gets a third of the height, and the color row gets an extra titleHeight /
            // 2; e.g. height 240 and titleHeight 30 give 95, 80 and 80.
            int rowHeight = rect.height()/3;
            deskRootViewLp.height = rowHeight + titleHeight/2;
            deskRootViewLp1.height = rowHeight;
            deskRootViewLp2.height = rowHeight;
            deskRootViewLp.width = rect.width();
            deskRootViewLp1.width = rect.width();
            deskRootViewLp2.width = rect.width();
            colorRow.setLayoutParams(deskRootViewLp);
            patternRow.setLayoutParams(deskRootViewLp1);
            themeRow.setLayoutParams(deskRootViewLp2);

        } else {
            colorRowLayoutParam.height = rect.height();
            colorRowLayoutParam.width = rect.width();
            colorRow.setLayoutParams(colorRowLayoutParam);
        }
        FrameLayout.LayoutParams titleLtParam = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
        titleLtParam.height = rect.height();
        titleLtParam.width = rect.width();
        titleLayout.setLayoutParams(titleLtParam);
    }

    /**
     * Each call replaces menuItems with a new list.
     */
    public final void createMenuItems(Context context, CALPhotoBook.CALBookType bookType) {
        menuItems = new ArrayList();
        CALBackgroundBase[] backgrounds = getBackgrounds(bookType);

        // With no backgrounds, menuItems stays empty, and itemCount2, colorCount and patternCount
        // keep their earlier values.
        if (backgrounds == null || backgrounds.length <= 0) {
            Log.e("WDBackgroundColorAndPattern", "createMenuViewItems: menu data init error, no colors data");
            return;
        }
        // Create the Background swatches
        final CALCoverColorMenuView menuView = (CALCoverColorMenuView) this;
        itemCount2 = backgrounds.length;
        int bgAmount = itemCount2;
        int colorCounts = 0;
        int patternCounts = 0;
        int itemIndex = 0;

        while (itemIndex < bgAmount) {
            CALBackgroundBase background = backgrounds[itemIndex];
            CALCircleButton view = null;
            // Theme buttons are not counted here; getRowIndex treats every index past colors and
            // patterns as a theme.
            if (background.type == CALBackgroundBase.Type.COLOR) {
                view = new CALCircleBgColorButton(context, (CALBackgroundColor) background);
                colorCounts++;
            } else if (background.type == CALBackgroundBase.Type.PATTERN) {
                view = new CALCirclePatternButton(context, (CALBackgroundPattern) background);
                patternCounts++;
            }else if(background.type == CALBackgroundBase.Type.THEME){
                view = new CALCircleThemeButton(context, (CALBackgroundTheme)background);
            }

            // A click updates the single selection first, then reports the button's background to
            // the listener, if one is set.
            view.clickListener = new CALCircleButton.WDCircleButtonClickListener() {
                @Override
                public void onClick(CALCircleButton button) {
                    selectButtonInMenu(menuView, button);

                    if (menuView.colorListener != null) {
                        menuView.colorListener.onColorSelected(button.getWDBackground());
                    }
                }
            };

            // This 60 dp square is only a starting size; relayoutButtons overwrites the gravity,
            // margins, width and height.
            int iconWidthPx = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconWidthPx, iconWidthPx);
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin = 0;
            view.setLayoutParams(layoutParams);

            CALMenuViewItem menuViewItem = new CALMenuViewItem();
            menuViewItem.view = view;
            menuViewItem.normalBitmap = null;
            menuViewItem.text = "";
            // The item's own listener does nothing; clicks are handled by the circle button's
            // listener above.
            menuViewItem.clickListener = new CALMenuViewItem.WDMenuViewItemClickListener() {
                @Override
                public void onItemClicked() {
                }
            };

            menuItems.add(menuViewItem);
            ++itemIndex;
        }
        // The counts are stored only after every button is built, and getRowIndex and
        // relayoutButtons read them.
        this.colorCount = colorCounts;
        patternCount = patternCounts;
    }

    /**
     * Receives the background of the swatch the user clicked.
     */
    public interface BackgroundColorMenuListener {
        void onColorSelected(CALBackgroundBase background);
    }

    /**
     * Backgrounds come from the developer preferences for the given book type, which may return
     * null or an empty array.
     */
    public CALBackgroundBase[] getBackgrounds(CALPhotoBook.CALBookType bookType) {
        return CALDeveloperPreferences.getMenuList(bookType);
    }

    public BackgroundColorMenuListener colorListener;

    /**
     * Only one listener is held; setting a new one replaces the old one.
     */
    public void setOnColorSelectedListener(BackgroundColorMenuListener listener) {
        colorListener = listener;
    }
}
