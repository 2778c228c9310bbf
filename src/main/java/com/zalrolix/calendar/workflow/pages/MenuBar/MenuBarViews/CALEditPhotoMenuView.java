/*
 * Builds a photo-editing menu with five entries in a fixed order: Replace, Rotate, Vertical flip,
 * Horizontal flip and Filter. createInstance fills menuItems and calls reload(). Menu code can
 * then fetch each entry through createItem by index. Every entry's click handler reads
 * photoEditListener at click time rather than capturing it, so the listener can be set or replaced
 * later through setmListener. While the listener is null, clicks do nothing.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.fpie.R;

import java.util.ArrayList;

public class CALEditPhotoMenuView extends CALMenuView {
    public static final int INITIAL_INDEX = 0;
    /**
     * Raw list of CALMenuViewItem entries in display order; createItem casts entries back by
     * index, so only CALMenuViewItem objects may be added.
     */
    public ArrayList menuItems;
    /**
     * Read fresh on every click, so a listener assigned after the items are built still receives
     * the events.
     */
    public OnPhotoEditListener photoEditListener;

    /** Interface for Edit Photo Menu Actions */
    public interface OnPhotoEditListener {

        /** called when user clicks on Replace Photo */
        void onReplacePhoto();

        /** called when user clicks on Rotate Photo */
        void onRotatePhoto();

        /** called when user clicks on Filter */
        void onFilterPhoto();
        /*
         * called when user clicks on Flip Vertical
         */
        void onFlipVertical();
        /**
         * called when user clicks on Flip Horizontal
         */
        void onFlipHorizontal();

    }

    /**
     * The display order differs from the interface's method order, so index 4 is Filter and not
     * Flip Horizontal; code that selects entries by index must follow the order used here.
     */
    public static CALEditPhotoMenuView createInstance(Context context,CALEditPhotoMenuView.OnPhotoEditListener listener){
        CALEditPhotoMenuView view = new CALEditPhotoMenuView(context);
        view.menuItems = null;
        view.menuItems = new ArrayList();
        CALMenuViewItem item;
        item = new CALMenuViewItem();
        // No view is attached yet; only the two state bitmaps, the localized label and the click
        // handler are supplied.
        item.view = null;
        // Each entry decodes two drawables, one for the normal state and one for the pressed
        // state.
        item.normalBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.cal_menu_icon_replace_normal);
        item.pressedBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.cal_menu_icon_replace_highlight);
        item.text = Localize.getString(R.string.cal_strReplace);
        item.clickListener = new CALMenuViewItem.WDMenuViewItemClickListener(){

            @Override
            public final void onItemClicked() {
                // The null check is needed because the listener is assigned only after the items
                // are built, and setmListener may clear it later.
                if (view.photoEditListener != null) {
                    view.photoEditListener.onReplacePhoto();
                }

            }
        };
        view.menuItems.add(item);


        item = new CALMenuViewItem();
        item.view = null;
        item.normalBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.cal_menu_icon_rotate);
        item.pressedBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.cal_menu_icon_rotate_h);
        item.text = Localize.getString(R.string.cal_strRotate);
        item.clickListener = new CALMenuViewItem.WDMenuViewItemClickListener(){

            @Override
            public final void onItemClicked() {
                if (view.photoEditListener != null) {
                    view.photoEditListener.onRotatePhoto();
                }

            }
        };
        view.menuItems.add(item);


        item = new CALMenuViewItem();
        item.view = null;
        item.normalBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.cal_menu_icon_flipv);
        item.pressedBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.cal_menu_icon_flipv_h);
        item.text = Localize.getString(R.string.cal_TXT_VERTICAL_FLIP);
        item.clickListener = new CALMenuViewItem.WDMenuViewItemClickListener(){

            @Override
            public final void onItemClicked() {

                if (view.photoEditListener != null) {
                    view.photoEditListener.onFlipVertical();
                }

            }
        };
        view.menuItems.add(item);


        item = new CALMenuViewItem();
        item.view = null;
        item.normalBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.cal_menu_icon_fliph);
        item.pressedBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.cal_menu_icon_fliph_h);
        item.text = Localize.getString(R.string.cal_TXT_HORIXONTAL_FLIP);
        item.clickListener = new CALMenuViewItem.WDMenuViewItemClickListener(){

            @Override
            public final void onItemClicked() {
                if (view.photoEditListener != null) {
                    view.photoEditListener.onFlipHorizontal();
                }

            }
        };
        view.menuItems.add(item);


        item = new CALMenuViewItem();
        item.view = null;
        item.normalBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.cal_menu_icon_filter);
        item.pressedBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.cal_menu_icon_filter_h);
        item.text = Localize.getString(R.string.cal_TXT_Filter);
        item.clickListener = new CALMenuViewItem.WDMenuViewItemClickListener(){

            @Override
            public final void onItemClicked() {
                if (view.photoEditListener != null) {
                    view.photoEditListener.onFilterPhoto();
                }

            }
        };
        view.menuItems.add(item);


        // menuItems must be fully filled before this point, because createItem reads the list
        // directly.
        view.reload();
        // The listener is stored after reload(), which is harmless because every handler looks up
        // the field only when it is clicked.
        view.photoEditListener = listener;
        return view;
    }

    public CALEditPhotoMenuView(Context context) {
        super(context);
    }

    @Override
    public int getNumberOfMenuItems() {
        // Hard-coded to match the five items added in createInstance; if an entry is added or
        // removed there, this count must change with it.
        return 5;
    }

    @Override
    public int getMenuLineHeight() {
        // The menu line height is 60 dp converted to pixels.
        return DeviceUtil.dp2px(60);
    }

    @Override
    public int getMenuTotalHeightInPixels() {
        // This is also 60 dp, converted through the application context, so the total height
        // equals one line's height.
        return DeviceUtil.dipToPixels(AppInfo.getApplication(), 60);
    }

    @Override
    public final CALMenuViewItem createItem(int index) {
        // Out-of-range indices return null instead of throwing; for example, index 5 or -1 yields
        // null, while index 4 returns the Filter item.
        return index >= 0 && index < this.menuItems.size() ? (CALMenuViewItem)this.menuItems.get(index) : null;
    }

    public OnPhotoEditListener getmListener() {
        return this.photoEditListener;
    }

    public void setmListener(OnPhotoEditListener listener) {
        this.photoEditListener = listener;
    }
}
