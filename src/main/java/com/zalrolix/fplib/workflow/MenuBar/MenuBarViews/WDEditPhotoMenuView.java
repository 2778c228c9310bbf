/*
 * Builds a menu bar of photo edit actions (replace, rotate, vertical flip, horizontal flip,
 * filter) and passes taps on to an OnPhotoEditListener. Each action appears only when its
 * MenuShowInfo flag is set. createInstance is the entry point: it inflates the shared menu layout,
 * builds the item list from the flags, installs an adapter that reads the count and items back
 * from this view, and then attaches the listener. Each item's click handler reads mListener at tap
 * time, so the listener can be set or replaced after the items exist, and a tap with no listener
 * does nothing.
 */
package com.zalrolix.fplib.workflow.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.workflow.MenuBar.WDMenuView;
import com.zalrolix.fplib.workflow.MenuBar.WDMenuViewItem;

import java.util.ArrayList;

public class WDEditPhotoMenuView extends WDMenuView {
    /**
     * One callback per menu action, each called from the click handler of the matching item.
     */
    public interface OnPhotoEditListener {
        void onReplace();
        void onRotate();
        void onVerticalFlip();
        void onHorizontalFlip();
        void onFilter();
    }

    /**
     * Static constructor for creating WDEditPhotoMenuView instance.
     */
    public static WDEditPhotoMenuView createInstance(Context context, MenuShowInfo info, final OnPhotoEditListener listener) {
        // No attributes are passed because the view is built in code rather than from XML.
        final WDEditPhotoMenuView view = new WDEditPhotoMenuView(context, null);

        // reset the base menu state before building the items
        view.adapter = null;
        view.viewItemButtons = new ArrayList<>();

        view.inflateView();
        // initMenuItems must run before the adapter is installed, because getCount and getItem
        // read the menuItems and itemCount5 that it fills.
        view.initMenuItems(info);

        view.setMenuViewAdapter(new WDMenuView.WDMenuViewAdapter() {
            @Override
            public void prepare() {}

            @Override
            public int getCount() {
                // After initMenuItems this equals menuItems.size(); a default MenuShowInfo gives
                // 4, since the filter button is off.
                return view.itemCount5;
            }

            @Override
            public WDMenuViewItem getItem(int position) {
                WDMenuViewItem item = null;
                // A position outside the list yields null instead of throwing.
                if (position >= 0 && position < view.menuItems.size()) {
                    item = (WDMenuViewItem) view.menuItems.get(position);
                }
                return item;
            }
        });

        // The listener is attached last; this is enough because click handlers look up mListener
        // only when tapped.
        view.setmListener(listener);

        return view;
    }

    public OnPhotoEditListener mListener;
    public OnPhotoEditListener getmListener() { return mListener; }
    public void setmListener(OnPhotoEditListener listener) { mListener = listener; }

    public static final int DEFAULT_INDEX = 0;

    /**
     * Constructor.
     */
    public WDEditPhotoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflate view.
     */
    private void inflateView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the layout's children are added directly under this view.
        inflater.inflate(R.layout.fplib_wd_menu_view, this, true);
    }

    /**
     * Init menu items.
     */
    public ArrayList menuItems = null;
    /**
     * Starts at 4 and is overwritten with the real item count at the end of initMenuItems.
     */
    public int itemCount5 = 4;
    /**
     * Items are added in a fixed order: replace, rotate, vertical flip, horizontal flip, filter.
     * Positions shift when one is hidden; for example, with replace off, rotate is position 0.
     */
    private void initMenuItems(final MenuShowInfo info) {
        menuItems = new ArrayList<WDMenuViewItem>();
        WDMenuViewItem item = null;

            // Each enabled action gets a normal icon and a pressed icon decoded from drawables, a
            // localized title and a click handler that forwards to the listener.
            if (info.showReplaceButton) {
                item = new WDMenuViewItem();
                item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_replace_normal);
                item.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_replace_highlight);
                item.title = FPLocalize.getString(R.string.strReplace);
                item.clickListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                    @Override
                    public void onClick() {
                        // Taps before a listener is set, or after it is cleared, are ignored.
                        if (mListener != null) {
                            mListener.onReplace();
                        }
                    }
                };
                menuItems.add(item);
            }

            if (info.showRotateButton) {
                item = new WDMenuViewItem();
                item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_rotate);
                item.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_rotate_h);
                item.title = FPLocalize.getString(R.string.strRotate);
                item.clickListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                    @Override
                    public void onClick() {
                        if (mListener != null) {
                            mListener.onRotate();
                        }
                    }
                };
                menuItems.add(item);
            }

            if (info.showVerticalButton) {
                item = new WDMenuViewItem();
                item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_flipv);
                item.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_flipv_h);
                item.title = FPLocalize.getString(R.string.TXT_VERTICAL_FLIP);
                item.clickListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                    @Override
                    public void onClick() {
                        if (mListener != null) {
                            mListener.onVerticalFlip();
                        }
                    }
                };
                menuItems.add(item);
            }

            if (info.showHorizontalButton) {
                item = new WDMenuViewItem();
                item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_fliph);
                item.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_fliph_h);
                // This title is read from the library context's resources instead of through
                // FPLocalize.
                item.title = FPLib.getInstance().context.getResources().getString(R.string.TXT_HORIXONTAL_FLIP);
                item.clickListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                    @Override
                    public void onClick() {
                        if (mListener != null) {
                            mListener.onHorizontalFlip();
                        }
                    }
                };
                menuItems.add(item);
            }

            if (info.showFilterButton){
                item = new WDMenuViewItem();
                item.icon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_filter);
                item.pressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.menu_icon_filter_h);
                item.title = FPLocalize.getString(com.zalrolix.fpie.R.string.TXT_Filter);
                item.clickListener = new WDMenuViewItem.WDMenuViewItemClickListener() {
                    @Override
                    public void onClick() {
                        if (mListener != null) {
                            mListener.onFilter();
                        }
                    }
                };
                menuItems.add(item);
            }
        // Keeps the adapter's count in step with the items actually built.
        itemCount5 = menuItems.size();
    }

    @Override
    public int getMenuTotalHeightInPixels() {
        Context context = FPLib.getInstance().context;
        // The height is a fixed 60dp converted to pixels with the library context, whatever the
        // number of items.
        int menuTotalHeight = DeviceUtil.dipToPixels(context, 60);

        return menuTotalHeight;
    }

    /**
     * By default every button except the filter is shown.
     */
    public static class MenuShowInfo {
        public boolean showReplaceButton = true;
        public boolean showRotateButton = true;
        public boolean showVerticalButton = true;
        public boolean showHorizontalButton = true;
        public boolean showFilterButton = false;
    }
}
