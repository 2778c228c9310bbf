/*
 * Builds a one-line menu of theme buttons for a calendar book type and positions them inside a row
 * view, with a single title text above the row in portrait. createInstance reads the background
 * entries for the book type, wraps each THEME entry in a vertical item that holds an image button
 * and the theme name, and stores the items in menuItems, which createItem then hands out by index.
 * Clicking a button marks it selected, clears the others and passes its background to
 * colorListener. Item sizes come from itemSize, computed in the constructor from the screen width.
 * titleHeight stays 0 until layoutButtons measures the title, and getMenuBarRect and
 * relayoutButtons both add that height in portrait.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.zalrolix.calendar.tools.CALSyncHorizontalScrollView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;

import java.util.ArrayList;

/**
 * The menu view to create themes menu.
 *
 */
public class CALBackgroundThemesView extends CALMenuView {
    /** The top offset of the item views. */
    public static final int DEFAULT_OFFSET = 0;

    /** The color listener. */
    public BackgroundColorMenuListener colorListener = null;

    /** The row control of the theme colors. */
    public CALDeskRootView themeRow;

    /* Scroll view for row layout */
    public CALSyncHorizontalScrollView scrollView;

    /** The Title layout */
    public FrameLayout titleLayout;

    /** Number of items visible on one line, others will be hidden in the horizontal scroll view. */
    public float visibleCount = 3f;

    /**  Total button count. */
    public int itemCount3 = 0;

    /** The margin item space. */
    public final float spacing = DeviceUtil.dp2px(15.0F);

    /** The item button size. */
    public float itemSize = DeviceUtil.dp2px(180.0F);

    /** The menu items. */
    public ArrayList<CALMenuViewItem> menuItems = null;

    /** The titles array for the titles menu. */
    public final ArrayList<TextView> titleViews = new ArrayList<>();

    /** The height of the title view. */
    public int titleHeight = 0;

    /** The titles text resource id array. */
    public final int[] titleResIds = {R.string.cal_TXT_MENU_BACKGROUND_THEME, R.string.cal_TXT_MENU_BACKGROUND_PATTERN, R.string.cal_TXT_MENU_BACKGROUND_THEME};

    /**
     * Create a CALBackgroundThemesView.
     *
     * @param context The context.
     * @param bookType The calendar book type.
     * @return the CALBackgroundThemesView.
     */
    public static CALBackgroundThemesView createInstance(Context context, CALPhotoBook.CALBookType bookType) {
        // The constructor computes itemSize from the screen width, so the item sizes set further
        // down already use it.
        CALBackgroundThemesView theView = new CALBackgroundThemesView(context);

        theView.menuItems = new ArrayList<>();

        // The list may be null or empty; that case is logged below and the view is still reloaded
        // with no items.
        CALBackgroundBase[] menus = CALDeveloperPreferences.getMenuList(bookType);

        if (menus != null && menus.length > 0) {
            // This counts every entry for the book type, including entries that are not THEME and
            // so get no item; getNumberOfMenuItems reports this count.
            theView.itemCount3 = menus.length;
            for (int i = 0; i < menus.length; i++) {
                CALBackgroundBase background = menus[i];
                // Only THEME entries become menu items; the cast below relies on this type check.
                if(background.type == CALBackgroundBase.Type.THEME) {
                    CALBackgroundTheme theme = (CALBackgroundTheme) background;
                    CALRectThemeWithTextButton themeRectItem = new CALRectThemeWithTextButton(context);
                    themeRectItem.clickListener = null;
                    CALRectThemeButton themeItem = new CALRectThemeButton(context);

                    // Display options for the theme image: a stub drawable while loading, an error
                    // drawable on failure, and caching in memory and on disk. RGB_565 uses 2 bytes
                    // per pixel instead of the 4 of ARGB_8888, but it has no alpha.
                    FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
                    builder.stubImageId = R.drawable.cal_ic_empty;
                    builder.imageOnFail = R.drawable.cal_ic_error;
                    builder.cacheInMemory = true;
                    builder.cacheOnDisk = true;
                    builder.considerExifParams = true;
                    builder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
                    builder.bitmapConfig = Bitmap.Config.RGB_565;
                    builder.shouldPreProcess = false;
                    themeItem.displayOptions = builder.build();

                    themeItem.theme = theme;
                    // Called only after theme and displayOptions are both assigned above, so the
                    // image is loaded for this theme with these options.
                    themeItem.loadThemeImage();
                    // The listener field is read at click time, not when the lambda is created, so
                    // an assignment made later still takes effect.
                    themeItem.setOnClickListener(v -> {
                        if (themeItem.clickListener != null) {
                            themeItem.clickListener.onClick(themeItem);
                        }
                    });
                    themeRectItem.themeButton = themeItem;
                    // The current value of the wrapper's listener is copied, which is null at this
                    // point; a listener assigned to the wrapper afterwards is not picked up by
                    // this copy.
                    themeItem.clickListener = themeRectItem.clickListener;
                    // Centres the theme name horizontally under the image in the vertical wrapper.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    TextView titleText = new TextView(context);
                    titleText.setText(theme.themeName);
                    titleText.setTextColor(Color.WHITE);
                    titleText.setLayoutParams(params);

                    themeRectItem.setOrientation(LinearLayout.VERTICAL);
                    themeRectItem.addView(themeItem);
                    themeRectItem.addView(titleText);
                    // Wrapper clicks go through the static handleButtonClick with the new view,
                    // which updates selection and notifies colorListener.
                    themeRectItem.setWDCircleButtonClickListener(button -> handleButtonClick(theView, button));
                    // itemSize is truncated to whole pixels; for example, 257.14 becomes 257.
                    int size = (int) theView.itemSize;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    // The left margin stays 0 because horizontal spacing is applied when the items
                    // are positioned in relayoutButtons.
                    layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    layoutParams.leftMargin = 0;

                    themeRectItem.setChildLayoutParams(layoutParams);

                    CALMenuViewItem item = new CALMenuViewItem();
                    item.view = themeRectItem;
                    item.normalBitmap = null;
                    item.text = "";
                    item.clickListener = new CALMenuViewItem.WDMenuViewItemClickListener() {
                        @Override
                        public void onItemClicked() {

                        }
                    };

                    theView.menuItems.add(item);
                }

            }
        } else {
            Log.e("WDBackgroundColorAndPattern", "createMenuViewItems: menu data init error, no colors data");
        }

        // Called only after menuItems is complete, so the reload sees the full list.
        theView.reload();

        return theView;
    }

    /**
     * Constructor with context.
     *
     * @param context : the context of the menu.
     */
    public CALBackgroundThemesView(Context context) {
        // itemSize keeps its default until the code below replaces it with a value derived from
        // the screen width.
        super(context);
        // 3.5 items display for portrait, others will be hidden in the scroll view.
        int screenWidth = DeviceUtil.getScreenWidth(context);
        // The count comes from the square-calendar list whatever book type createInstance gets,
        // because the constructor receives no book type.
        if (CALDeveloperPreferences.getMenuList(CALPhotoBook.CALBookType.SquareCalendar).length > 3) {
            // Example: a 1080 px screen at 3x density gives spacing 45 px. With 3 visible items,
            // itemSize is (1080 − 45·4) / 3 = 300; with 3.5, it is 900 / 3.5 ≈ 257.14.
            visibleCount = 3.5f;
        }

        // Four spacings are taken in both cases, because visibleCount is only ever 3 or 3.5, and
        // ceil(3.5) is 4; the rest of the screen width is shared by the visible items.
        itemSize = (screenWidth - spacing * (visibleCount <= 3.0F ? 4 : (int) Math.ceil(visibleCount))) / visibleCount;
    }

    /**
     * Show the menu.
     *
     * @param activity : the activity.
     * @param container : the container of the menu.
     * @param hasPlaceHolder : boolean value indicate if have placeholder or not.
     * @param listener : menu show listener
     */
    @Override
    public final void showMenu(Activity activity, ViewGroup container, boolean hasPlaceHolder, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        // The hasPlaceHolder argument is not passed on; the base always receives true.
        super.showMenu(activity, container, true, listener);

        post(() -> {
        });
    }

    /**
     * Inflate the menu layout.
     *
     * @param context : the context of the menu
     */
    @Override
    public final void inflateLayout(Context context) {
        // attachToRoot is true, so the inflated children become children of this view and the
        // lookups below search this view's own tree.
        LayoutInflater.from(context).inflate(R.layout.cal_wd_menu_view_calendar_themes, this, true);

        LinearLayout linkScrollView = (LinearLayout) this.findViewById(R.id.layout_scrolls);
        scrollView = (CALSyncHorizontalScrollView) this.findViewById(R.id.scroll_theme);

        // themeRow receives the item views in portrait; relayoutButtons sizes it and positions its
        // children.
        themeRow = (CALDeskRootView) this.findViewById(R.id.row_theme);
        titleLayout = (FrameLayout) this.findViewById(R.id.layout_title);
    }

    /**
     * Add background menu view items to UI.
     */
    @Override
    public final void layoutButtons() {
        // items and itemCount come from the base menu; if there are fewer items than itemCount,
        // nothing is laid out.
        if (items == null || itemCount > items.size()) {
            Log.e("WDBackgroundColorAndPattern", "addItemsToUI: view items is null");
            return;
        }

        for (int i = 0; i < itemCount; i++) {
            // In portrait, each item view is added to themeRow and recorded. In landscape, it is
            // only recorded, so relayoutButtons later skips the layout update for it.
            if (!DeviceUtil.isScreenLandscape(getContext())) {
                CALMenuViewItem viewItem = (CALMenuViewItem) items.get(i);
                if (viewItem.view != null) {

                    // Add item view
                    themeRow.addView(viewItem.view);

                }
                viewItemButtons.add(viewItem.view);
            } else {
                View itemView = ((CALMenuViewItem) items.get(i)).view;
                if (itemView != null) {
                    viewItemButtons.add(itemView);
                }
            }
        }

        // The title exists only in portrait, and only the first title resource is used.
        if (!DeviceUtil.isScreenLandscape(getContext())) {
            // Titles stuff out.
            titleViews.clear();

            // A new title view is created on every call; clearing titleViews only drops the
            // earlier reference.
            TextView theView = new TextView(getContext());
            theView.setText(titleResIds[0]);
            theView.setTextSize(14f);
            theView.setTextColor(getResources().getColor(R.color.clrWhite));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.leftMargin = 0;
            params.topMargin = 0;

            titleLayout.addView(theView, params);
            titleViews.add(theView);
            // Measuring with UNSPECIFIED gives the text's natural height before any layout pass.
            // That height becomes titleHeight, which moves the menu rect and the item positions.
            titleViews.get(0).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            titleHeight = titleViews.get(0).getMeasuredHeight();
        }
    }

    /**
     * Relayout the buttons.
     */
    @Override
    public final void relayoutButtons() {
        // Layout row/scroll layout
        Rect theRect = getMenuBarRect();

        // In portrait this rect already reaches titleHeight above and 10 dp below the base rect.
        Rect menuRect = getMenuBarRect();
        if (!DeviceUtil.isScreenLandscape(getContext())) {
            int height = menuRect.height();
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) themeRow.getLayoutParams();
            params2.height = height;
            params2.width = menuRect.width();
            themeRow.setLayoutParams(params2);
        } else {
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) themeRow.getLayoutParams();
            params2.height = menuRect.height();
            params2.width = menuRect.width();
            themeRow.setLayoutParams(params2);
        }

        // The title layer covers the same area as the row, so the title can be placed over the
        // items with margins.
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
        params1.height = menuRect.height();
        params1.width = menuRect.width();
        titleLayout.setLayoutParams(params1);

        double margin = spacing;
        double w = itemSize;

        // Right padding of one spacing leaves a gap after the last item when the row is scrolled
        // to its end.
        if (viewItemButtons.size() > 0) {
            themeRow.setPadding(0, 0, (int) margin, 0);
        }

        final double finalW = w;
        final double finalMargin = margin;

        Rect finalTheRect = theRect;
        // The positioning is posted so it runs on a later pass of the UI thread, after the size
        // changes above have been applied.
        themeRow.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<TextView> titles1 = titleViews;

                // Dynamically set the menu layout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                // The params are null if this view has no parent yet; nothing is positioned in
                // that case.
                if (params == null) {
                    Log.e("WDBackgroundColorAndPattern", "menu param is null");
                    return;
                }

                // In portrait the menu height includes the title and the extra 10 dp that
                // getMenuBarRect adds.
                params.height = finalTheRect.height();
                setLayoutParams(params);

                int margin = CALBackgroundThemesView.DEFAULT_OFFSET;

                // Each item takes the button height; the width comes per index from getItemWidth.
                int height = getMenuButtonHeight();

                // Layout each item and position them.
                for (int i = 0; i < viewItemButtons.size(); i++) {
                    // The item width.
                    int w = getItemWidth(i);
                    DeviceUtil.isScreenLandscape(getContext());
                    // The left side margin.
                    double x = (finalW + finalMargin) * i + finalMargin;
                    // The top spacing for the theme/color/pattern view.
                    double y = getItemRect(i).top - finalTheRect.top + getItemRect(i).height() * 0.5f - height * 0.5f + DeviceUtil.dp2px(5.0F);
                    // The 5 dp shift in y, plus titleHeight in portrait, places the items under
                    // the title. Example: a 200 px rect at the menu top and a 180 px button give
                    // 100 − 90 + 15 = 25 px at 3x density, before titleHeight is added.
                    if (!DeviceUtil.isScreenLandscape(getContext())) {
                        y += titleHeight - 0;
                    }

                    // y2 is the same centring as y without the 5 dp shift; the title's bottom edge
                    // sits at y2.
                    Rect subvitemRect = getItemRectAt(i);
                    double y2 = subvitemRect.top - finalTheRect.top + subvitemRect.height() * 0.5f - height * 0.5f;
                    if (!DeviceUtil.isScreenLandscape(getContext())) {
                        y2 += titleHeight;
                    }

                    // Position the view.
                    View view = (View) viewItemButtons.get(i);

                    // Views may be hidden beforehand, so each positioned view is made visible.
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }

                    // Refresh background
                    if (view instanceof CALCirclePatternButton) {
                        ((CALCirclePatternButton) view).refreshBackground();
                    } else if (view instanceof CALCircleThemeButton) {
                        ((CALCircleThemeButton) view).refreshBackground();
                    } else if (view instanceof CALRectThemeButton) {
                        ((CALRectThemeButton) view).loadThemeImage();
                    }
                    // Set the layouts.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    // A view without params gets new ones; the width, height and margins are set
                    // just below in either case.
                    if (layoutParams == null) {
                        layoutParams = new FrameLayout.LayoutParams(w, height);
                    }
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    // x = (itemSize + spacing)·i + spacing; with 300 and 45, item 2 starts at
                    // 345·2 + 45 = 735 px.
                    layoutParams.leftMargin = (int) x;
                    layoutParams.topMargin = (int) y;
                    layoutParams.width = w;
                    layoutParams.height = height;

                    // Only children of themeRow are updated, so views recorded in landscape keep
                    // their params.
                    if (themeRow.equals(view.getParent())) {
                        themeRow.updateViewLayout(view, layoutParams);
                    }

                    // Position the title text.
                    if (!DeviceUtil.isScreenLandscape(getContext())) {
                        // The single title follows the first item only.
                        if (i == 0 && titles1.size() > 0) {
                            TextView theTitleView = titles1.get(0);
                            FrameLayout.LayoutParams titleParam = (FrameLayout.LayoutParams) theTitleView.getLayoutParams();

                            // The margin is rounded up to an even number so that halving it is
                            // exact, for example 21 becomes 22 and half is 11.
                            int margin1 = DeviceUtil.dipToPixels(AppInfo.getApplication(), 7.0F);
                            if (margin1 % 2 != 0) {
                                margin1++;
                            }
                            double titleX = layoutParams.leftMargin + margin1 / 2;
                            titleParam.leftMargin = (int) titleX;
                            titleParam.width = layoutParams.width;
                            titleParam.height = titleHeight;
                            // The title ends at y2, so its top is titleHeight above that point.
                            titleParam.topMargin = (int) y2 - titleHeight;

                            theTitleView.setVisibility(View.VISIBLE);
                            theTitleView.setLayoutParams(titleParam);
                            // Brings the title to the front within its own parent, so it draws
                            // over its siblings there.
                            theTitleView.bringToFront();
                        }
                    } else {
                        // In landscape the title is hidden, not removed, so switching back to
                        // portrait can show it again.
                        if (titles1 != null && titles1.size() > 0 && titles1.get(0) != null) {
                            TextView title = titles1.get(0);
                            title.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * get item rect at
     *
     * @param index: index
     * @return the rect of the item.
     */
    public final Rect getItemRectAt(int index) {
        // The index is ignored. Because the line count is always 1, any itemCount above 1 gives a
        // rect of height itemHeight at the menu's top, spanning its width; 0 or 1 items give the
        // whole menu rect.
        int verItems = getLineCount();
        double h = itemHeight;

        Rect menuRect = getMenuBarRect();
        Rect theRect;
        if (itemCount > verItems) {
            double top = 0 * h + menuRect.top;
            theRect = new Rect((int) 0.0, (int) top, (int) (menuRect.width() + 0.0), (int) (top + h));
        } else {
            theRect = menuRect;
        }

        return theRect;
    }

    /**
     * In portrait the base rect grows by titleHeight at the top and 10 dp at the bottom. Example:
     * 1500..1700 with a 50 px title at 3x density becomes 1450..1730.
     */
    @Override
    public Rect getMenuBarRect() {
        if (!DeviceUtil.isScreenLandscape(getContext())) {
            Rect menuRect = super.getMenuBarRect();

            menuRect.top -= titleHeight;// Height of the title text.

            menuRect.bottom = DeviceUtil.dp2px(10.0F) + menuRect.bottom;

            return menuRect;
        } else {
            return super.getMenuBarRect();
        }
    }

    /**
     * Get the menu item rectangle.
     *
     * @param index : the index of the button.
     * @return the Rect.
     */
    @Override
    public final Rect getItemRect(int index) {
        // getItemRect returns the same rect for every index, so every item gets the same y in
        // relayoutButtons.
        int verItems = getLineCount(); // line count
        double h = itemHeight;

        Rect menuRect = getMenuBarRect();
        Rect theRect;
        if (itemCount > verItems) {
            double top = 0 * h + menuRect.top;
            theRect = new Rect((int) 0.0, (int) top, (int) (menuRect.width() + 0.0), (int) (top + h));
        } else {
            theRect = menuRect;
        }

        return theRect;
    }

    /**
     * Create the menu view item.
     *
     * @param index : the index of the item.
     * @return : the item.
     */
    @Override
    public final CALMenuViewItem createItem(int index) {
        // Indices outside menuItems give null rather than throwing.
        if (index < 0 || index >= menuItems.size()) {
            return null;
        } else {
            return menuItems.get(index);
        }
    }

    /**
     * @return : the total menu height in pixels.
     */
    @Override
    public int getMenuTotalHeightInPixels() {
        // A fixed 60 dp that does not depend on itemSize or the title.
        return DeviceUtil.dipToPixels(AppInfo.getApplication(), 60);
    }

    /**
     * @return : the number of the total menu items.
     */
    @Override
    public int getNumberOfMenuItems() {
        return itemCount3;
    }

    /**
     * @return The height of the menu view line.
     */
    @Override
    public int getMenuLineHeight() {
        // One line is the item size plus 45 dp; at 3x density with a 300 px item, that is 135 +
        // 300 = 435 px.
        int h = (int) (DeviceUtil.dp2px(45.0F) + itemSize);
        return h;
    }

    /**
     * @return The total menu height.
     */
    @Override
    public int getLines() {
        // The menu always has one line; the items scroll horizontally instead of wrapping.
        return 1;
    }

    /**
     * @return the available item count in one line.
     */
    private float getVisibleCountOneLine() {
        float c;
        // Landscape uses a fixed 9.5; portrait uses visibleCount from the constructor.
        if (DeviceUtil.isScreenLandscape(getContext())) {
            c = 9.5f;
        } else {
            c = visibleCount;
        }

        return c;
    }

    /**
     * @return: line count
     */
    private int getLineCount() {

        int c = 1;

        return c;
    }

    /**
     * @param button: color
     */
    private void setSelected(CALCircleButton button) {
        // The clicked button is marked, then every wrapper whose inner button is a different one
        // is cleared. The cast holds because createInstance adds only CALRectThemeWithTextButton
        // views.
        button.setSelected(true);
        for (CALMenuViewItem viewItem : menuItems) {
            // Set other items in the same line not selected.
            CALRectThemeWithTextButton theButton = (CALRectThemeWithTextButton) viewItem.view;
            if (theButton.themeButton != button) {
                theButton.setSelected(false);
            }
        }
    }

    /**
     * Handle the button click.
     *
     * @param colorMenuView : the menu
     * @param wdCircleButton : the button that be clicked.
     */
    public static void handleButtonClick(CALBackgroundThemesView colorMenuView, CALCircleButton wdCircleButton) {
        // Set other items not selected.
        colorMenuView.setSelected(wdCircleButton);

        // With no listener set, a click only changes the selection.
        if (colorMenuView.colorListener != null) {
            colorMenuView.colorListener.onColorSelected(wdCircleButton.getWDBackground());
        }
    }

    /**
     * Set on color selected listener.
     *
     * @param listener : the listener.
     */
    public void setOnColorSelectedListener(BackgroundColorMenuListener listener) {
        // Only one listener is kept; setting another one replaces it.
        this.colorListener = listener;
    }

    /**
     * Background color selected listener.
     */
    public interface BackgroundColorMenuListener {
        /**
         * Receives whatever getWDBackground returns for the clicked button.
         */
        void onColorSelected(CALBackgroundBase background);
    }
}
