/*
 * Menu view that inflates the cal_wd_menu_view layout into itself and reports a 60 dp total height
 * and 60 dp line height, with its item count fixed at zero. It holds one
 * BackgroundColorMenuListener in colorListener, set through setOnColorSelectedListener. Its
 * showMenu passes the caller's visible flag to the base class before reading the current book's
 * background.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewItem;
import com.zalrolix.fpie.R;

public class CALBackgroundColorMenuView extends CALMenuView {
    public static final int DEFAULT_INDEX = 0;
    public BackgroundColorMenuListener colorListener;


    protected CALBackgroundColorMenuView() {
        super((Context) null);
    }

    @Override
    public int getNumberOfMenuItems() {
        return 0;
    }

    /**
     * Both heights work out to 60 dp, but they are converted through different DeviceUtil helpers.
     */
    @Override
    public int getMenuTotalHeightInPixels() {
        return DeviceUtil.dipToPixels(AppInfo.getApplication(), 60);
    }

    @Override
    public int getMenuLineHeight() {
        return DeviceUtil.dp2px(60);
    }


    /**
     * attachToRoot is true, so the layout's views become children of this menu instead of being
     * returned as a separate root.
     */
    @Override
    public final void inflateLayout(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.cal_wd_menu_view, this, true);
    }

    private void setSelected(CALCircleButton button) {
        button.setSelected(true);
        throw null;
    }

    @Override
    public final void showMenu(Activity activity, ViewGroup parentLayout, boolean visible, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        super.showMenu(activity, parentLayout, visible, listener);
        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        CALBackgroundBase bg = book.background;
        throw null;
    }

    /**
     * A negative index returns null.
     */
    @Override
    public final CALMenuViewItem createItem(int index) {
        if (index >= 0) {
            throw null;
        }
        return null;
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setOnColorSelectedListener(BackgroundColorMenuListener listener) {
        colorListener = listener;
    }

    /**
     * Declares no methods, so a listener of this type receives no callbacks.
     */
    public interface BackgroundColorMenuListener {

    }

}
