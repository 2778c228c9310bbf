/*
 * A bottom menu bar for shape editing that sizes its header and content areas from the screen
 * orientation and reports tab selections to one menu listener. onSizeChanged recomputes the
 * headerHeight and contentHeight fields it inherits from WDMenuTabView, then lays out its
 * children. getMenuBarRect uses those fields to place the bar flush with the view's bottom edge
 * across the full screen width. The last configuration passed to onConfigurationChanged is kept,
 * so later size changes use it instead of the resources' configuration.
 */
package com.zalrolix.screens.mydeals.upsell.menu.shapemenu;

import android.content.res.Configuration;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuTabView;

public class MDShapeMenuTabView extends WDMenuTabView implements WDMenuTabView.OnTabChangeListener {
    /**
     * Null until the first configuration change; until then onSizeChanged reads
     * getResources().getConfiguration().
     */
    public Configuration configuration;
    public OnMenuSelectListener menuSelectListener;
    public static final int none = 0;

    protected MDShapeMenuTabView() {
        super(null, null);
    }

    public interface OnShapeChangeListener {
    }

    public interface OnMenuSelectListener {
        void onMenuSelected();
    }

    public void setOnMenuListener(OnMenuSelectListener onMenuListener) {
        this.menuSelectListener = onMenuListener;
    }

    public void setCurrentShapeStyle(String style) {
        throw null;
    }

    public int getMenuHeaderHeightInPixels() {
        return DeviceUtil.dipToPixels(AppInfo.getApplication(), 36);
    }

    /**
     * The content part adds zero pixels, so the total height reported is just the 36 dp header.
     */
    public int getMenuContentHeightInPixels() {
        return DeviceUtil.dipToPixels(AppInfo.getApplication(), 0);
    }

    @Override
    public int getMenuTotalHeightInPixels() {
        return getMenuHeaderHeightInPixels() + getMenuContentHeightInPixels();
    }

    @Override
    public final void onTabSelected(int index) {
        // The tab index is not passed on; any selection only notifies the listener, if one is set.
        if (this.menuSelectListener != null) {
            this.menuSelectListener.onMenuSelected();
        }
    }

    @Override
    @NonNull
    public Rect getMenuBarRect() {
        // Example: a view 1000 px tall with headerHeight 100, contentHeight 400 and
        // preHeaderHeight 0 gives a rect from top 500 to bottom 1000, as wide as the screen.
        return new Rect(0, getHeight() - (this.headerHeight + this.contentHeight + this.preHeaderHeight), DeviceUtil.getScreenWidth(getContext()), getHeight());
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.configuration = newConfig;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Configuration config = this.configuration != null ? this.configuration : getResources().getConfiguration();
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. Portrait uses a 36 dp header and
        // 170 dp content; landscape uses 28 dp and 145 dp.
        if (config.orientation == 1) {
            this.headerHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 36);
            // Content height is rescaled only when it is non-zero, so a collapsed content area
            // stays collapsed across rotation.
            if (this.contentHeight != 0) {
                this.contentHeight = DeviceUtil.dipToPixels(170);
            }
        } else {
            this.headerHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 28);
            if (this.contentHeight != 0) {
                this.contentHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 145);
            }
        }
        // Layout runs after both heights are updated, so children are placed with the new values.
        layoutChildren();
        Log.i("MDShapeMenuTabView", " w = " + w + " h = " + h + " oldW = " + oldw + " oldH = " + oldh);
    }

    public void setColorMenuColor(int color) {
    }
}
