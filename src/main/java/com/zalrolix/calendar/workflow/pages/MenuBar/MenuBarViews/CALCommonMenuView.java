/*
 * Menu bar of calendar page actions whose items depend on a menu type and on whether the
 * gift-calendar UI is on. Both static factories first call applyMenuType, which rewrites the
 * shared static index and count fields. They then construct the view, whose constructor builds its
 * own list of CALMenuViewItem entries, and finally call reload so the base class can read the list
 * through getNumberOfMenuItems and createItem. In the standard layout, clicks reach the page
 * fragment through a weak reference set by setPhotoBookFragmentObj. Gift-layout items instead use
 * CommonMenuItemClickListener with their position.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.fpie.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CALCommonMenuView extends CALMenuView {

    /**
     * Static, so shared by every instance and rewritten by applyMenuType; the last type applied
     * wins, and the constructor reads menuItemCount when choosing the delete label.
     */
    public static int firstItemIndex, secondItemIndex, menuItemCount;

    static {
        // These defaults hold only until the first applyMenuType call; no menu type sets the count
        // back to 4.
        firstItemIndex = 2;
        secondItemIndex = 3;
        menuItemCount = 4;
    }

    /**
     * Weak, so the menu does not keep the fragment alive; it stays null until
     * setPhotoBookFragmentObj runs, and every listener checks both cases.
     */
    public WeakReference fragmentRef;

    /**
     * Statics are set first because the constructor reads menuItemCount; reload runs last so it
     * sees the finished item list.
     */
    public static CALCommonMenuView createInstance(final Context context, int menuType) {
        applyMenuType(menuType);
        CALCommonMenuView view = new CALCommonMenuView(context, menuType);
        view.reload();

        return view;
    }

    /**
     * Type 1 gives indexes 3 and 4 with count 5, type 0 gives 2, 3 and 3, and any other value
     * gives 2, 3 and 2.
     */
    public static void applyMenuType(int menuType) {
        if (menuType == 1) {
            CALCommonMenuView.firstItemIndex = 3;
            CALCommonMenuView.secondItemIndex = 4;
            CALCommonMenuView.menuItemCount = 5;
        } else {
            CALCommonMenuView.firstItemIndex = 2;
            CALCommonMenuView.secondItemIndex = 3;
            if (menuType == 0) {
                CALCommonMenuView.menuItemCount = 3;
            } else {
                CALCommonMenuView.menuItemCount = 2;
            }
        }
    }

    /**
     * Raw list of CALMenuViewItem in display order, filled once by the constructor.
     */
    public ArrayList menuItems;

    /**
     * Type this instance was built with; unlike the statics, it cannot be overwritten when another
     * instance is created.
     */
    public final int menuType;

    public CALCommonMenuView(Context context, int type) {
        super(context);

        this.menuItems = null;
        this.menuType = type;

        // Gift layout always has theme and options, and adds arrange pages unless the type is 2,
        // so it holds 2 or 3 items.
        if (CALConstants.useGiftCalendarUI()) {

            this.menuItems = new ArrayList();
            CALMenuViewItem textItem_ = new CALMenuViewItem();
            textItem_.view = null;
            textItem_.normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_my_calendar);
            textItem_.pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_my_calendar_h);
            textItem_.text = Localize.getString(R.string.cal_TXT_MENU_THEME);
            // Each gift item passes its own list position, 0 to 2, to CommonMenuItemClickListener.
            textItem_.clickListener = new CommonMenuItemClickListener(this, 0);
            menuItems.add(textItem_);

            CALMenuViewItem textItem = new CALMenuViewItem();
            textItem.view = null;
            textItem.normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_calendar_option);
            textItem.pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_calendar_option);
            textItem.text = Localize.getString(R.string.cal_TXT_MENU_OPTIONS);
            textItem.clickListener = new CommonMenuItemClickListener(this, 1);
            menuItems.add(textItem);

            // Returning here keeps the two-item list; type 2 is what the CALPhotoBook factory
            // picks when preferenceStatus is set.
            if (menuType == 2) {
                return;
            } else {
                CALMenuViewItem arrageItem = new CALMenuViewItem();
                arrageItem.view = null;
                arrageItem.normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wd_menu_icon_arrange_pages);
                arrageItem.pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wd_menu_icon_arrange_pages_h);
                arrageItem.text = Localize.getString(R.string.cal_TXT_MENU_ARRANGEPAGES);
                arrageItem.clickListener = new CommonMenuItemClickListener(this, 2);
                menuItems.add(arrageItem);
            }

        } else {

            // Standard layout order is theme, arrange, a metadata item only for type 1, options,
            // then the page item, giving 4 or 5 items.
            this.menuItems = new ArrayList();
            CALMenuViewItem textItem = new CALMenuViewItem();
            textItem.view = null;
            textItem.normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wd_menu_icon_choose_theme);
            textItem.pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wd_menu_icon_choose_theme_h);
            textItem.text = Localize.getString(R.string.cal_TXT_MENU_THEME);
            textItem.clickListener = new CALCommonMenuView$1(this);
            menuItems.add(textItem);

            CALMenuViewItem arrageItem = new CALMenuViewItem();
            arrageItem.view = null;
            arrageItem.normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wd_menu_icon_arrange_pages);
            arrageItem.pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wd_menu_icon_arrange_pages_h);
            arrageItem.text = Localize.getString(R.string.cal_TXT_MENU_ARRANGEPAGES);
            arrageItem.clickListener = new CALCommonMenuView$2(this);
            menuItems.add(arrageItem);

            if (menuType == 1) {
                CALMenuViewItem addItem = new CALMenuViewItem();
                addItem.view = null;
                addItem.normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wd_menu_icon_addmetadata);
                addItem.pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wd_menu_icon_addmetadata);
                addItem.text = Localize.getString(R.string.cal_TXT_MENU_METADATA);
                addItem.clickListener = new CALCommonMenuView$3(this);
                menuItems.add(addItem);
            }

            CALMenuViewItem optionItem = new CALMenuViewItem();
            optionItem.view = null;
            optionItem.normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_my_calendar);
            optionItem.pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cal_menu_icon_my_calendar_h);
            optionItem.text = Localize.getString(R.string.cal_TXT_MENU_OPTIONS);
            optionItem.clickListener = new CALCommonMenuView$4(this);
            menuItems.add(optionItem);

            CALMenuViewItem addItem_ = new CALMenuViewItem();
            addItem_.view = null;
            addItem_.normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wd_menu_icon_addpage);
            addItem_.pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wd_menu_icon_addpage_h);
            // Short delete label for US, UK or IE on a screen under 4.3, for FR when the static
            // count is 5, and for any NL or BE locale. Because && binds tighter than ||, the
            // screen test applies only to the first group. For example, FR after type 1 gets the
            // short label, while FR after type 0 (count 3) gets the long one.
            if ((Localize.isUS() || Localize.isUK() || Localize.isIE()) && AppInfo.getApplication().getRealScreenSize() < 4.3D || Localize.isFR() && CALCommonMenuView.menuItemCount == 5 || Localize.isNL() || Localize.isBE()) {
                addItem_.text = Localize.getString(R.string.cal_TXT_MENU_DELETEPG);
            } else {
                addItem_.text = Localize.getString(R.string.cal_TXT_MENU_DELETEPAGE);
            }
            addItem_.clickListener = new CALCommonMenuView$5(this);
            menuItems.add(addItem_);
        }
    }

    /**
     * Type is 2 only for a non-null book with preferenceStatus true, otherwise 0; type 1 is
     * reachable only through the int factory.
     */
    public static CALCommonMenuView createInstance(final Context context, CALPhotoBook photoBook) {
        int menuType = 0;
        if (photoBook != null && photoBook.preferenceStatus) {
            menuType = 2;
        } else {
            menuType = 0;
        }
        applyMenuType(menuType);
        CALCommonMenuView view = new CALCommonMenuView(context, menuType);
        view.reload();

        return view;
    }

    @Override
    public int getMenuLineHeight() {
        // Height of one row, 60dp.
        return DeviceUtil.dp2px(60);
    }

    @Override
    public int getMenuTotalHeightInPixels() {
        // Whole bar height, also 60dp, which is a single row.
        return DeviceUtil.dipToPixels(AppInfo.getApplication(), 60);
    }

    public int getMenuType() {
        return this.menuType;
    }

    @Override
    public int getNumberOfMenuItems() {
        // Returns the number of items this instance built.
        return menuItems.size();
    }

    @Override
    public final CALMenuViewItem createItem(final int n) {
        // An out-of-range index returns null instead of throwing.
        if (n >= 0 && n < menuItems.size()) {
            return (CALMenuViewItem) menuItems.get(n);
        }
        return null;
    }

    public void setPhotoBookFragmentObj(CALPageBaseFragment fragment) {
        // Each call replaces the earlier reference; until the first call, clicks in the standard
        // layout do nothing.
        this.fragmentRef = new WeakReference(fragment);
    }

    public final void markItemVisited(final int index, final boolean isVisited) {
        // The size check skips indexes past the end; a negative index makes get throw, and the
        // catch only logs it.
        if (this.menuItems != null && this.menuItems.size() > index) {
            try {
                final CALMenuViewItem wdMenuViewItem = (CALMenuViewItem) this.menuItems.get(index);
                if (wdMenuViewItem != null) {
                    // Enables the item at that index whenever it exists and is non-null.
                    wdMenuViewItem.enabled = true;
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

}
