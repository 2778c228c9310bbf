/*
 * Coordinates two caption tab bars over one caption editor. The primary bar is built with sub-menu
 * content; the secondary bar is built with zero content height and so carries only tab icons.
 * showMenu opens the secondary bar, picking the font, size, color or align tab swaps in the
 * primary bar, and picking the first tab swaps back. Edits from the sub-menus are written to the
 * ICALCaptionUpdated listener and mirrored into both bars.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewBase;
import com.zalrolix.calendar.CALDesignBaseActivity;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.ICALCaptionUpdated;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

public class CALCaptionMenuManager extends WDMenuViewBase implements CALCaptionMenuTabView.OnMenuListener,
        CALCaptionMenuTabView.OnCaptionChangeListener {
    public final Activity activity;
    public final ICALCaptionUpdated captionUpdatedListener;
    public CALCaptionMenuTabView primaryTabView = null;
    public CALCaptionMenuTabView secondaryTabView = null;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public OnLayoutChangedListener layoutChangedListener = null;

    public CALCaptionMenuManager(FragmentActivity fragmentActivity, int[] colors, ICALCaptionUpdated updated, CALCaptionMenuInfo menuInfo) {
        super(fragmentActivity, null);
        this.activity = fragmentActivity;
        this.captionUpdatedListener = updated;
        // Content height is 220 dp in portrait and 145 dp in landscape. createInstance chooses the
        // same pair from the orientation for any nonzero height, so both branches build an
        // equivalent primary bar.
        int height = 220;
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = 145;
            this.primaryTabView = CALCaptionMenuTabView.createInstance(this.activity, colors, height, this, menuInfo);
        } else {
            this.primaryTabView = CALCaptionMenuTabView.createInstance(this.activity, colors, height, this, menuInfo);
        }
        this.primaryTabView.setOnMenuListener(this);
        // A content height of zero makes createInstance leave every tab's content view null, so
        // this bar shows tabs without sub-menus.
        this.secondaryTabView = CALCaptionMenuTabView.createInstance(this.activity, colors, 0, this, menuInfo);
        this.secondaryTabView.setOnMenuListener(this);
        // Only the tab bars are displayed, inside the container from findMenuContainer; this class
        // never makes the manager view itself visible.
        this.setVisibility(View.GONE);
    }

    @Override
    public final void onMenuTabSelected(final int position) {
        // Positions index the visible tab list built by createInstance. They match basic, font,
        // size, color and align as 0 to 4 only when every MenuStatus is visible.
        if (position == 0) {
            if (secondaryTabView.isMenuShown()) {
                captionUpdatedListener.dismissEditor();
                if (secondaryTabView.getSelectedIndex() != 0) {
                    secondaryTabView.setSelectedIndex(0);
                }
            } else if (primaryTabView.isMenuShown()) {
                primaryTabView.hideMenu(true, null);
                // Showing the secondary bar is posted to the main looper, so it runs after the
                // primary bar's hide call has returned.
                handler.post(new Runnable() {
                    public void run() {
                        secondaryTabView.showMenu(activity, findMenuContainer(activity), true, null);
                    }
                });
                if (secondaryTabView.getSelectedIndex() != 0) {
                    secondaryTabView.setSelectedIndex(0);
                }
                captionUpdatedListener.dismissEditor();
            }
            // The primary bar leaves the layout on every first-tab selection, even when neither
            // bar was shown.
            this.primaryTabView.setVisibility(View.GONE);
        } else if (position == 1 || position == 2 || position == 3 || position == 4) {
            captionUpdatedListener.refresh();
            if (secondaryTabView.isMenuShown()) {
                // When the secondary bar is open, the swap to the primary bar waits 240 ms. The
                // primary bar's selection is synced at once, so it opens on the tapped tab.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        secondaryTabView.hideMenu(true, null);
                        primaryTabView.showMenu(activity, findMenuContainer(activity), true, null);
                    }
                }, 240L);
                if (primaryTabView.getSelectedIndex() != position) {
                    primaryTabView.setSelectedIndex(position);
                }
            } else if (primaryTabView.isMenuShown() && primaryTabView.getSelectedIndex() != position) {
                primaryTabView.setSelectedIndex(position);
            }
        }

        if (layoutChangedListener != null) {
            layoutChangedListener.onLayoutChanged(position);
        }

        // Each time the font tab is picked, the current font is reloaded into both bars.
        if (position == 1) {
            primaryTabView.setFontMenuFont(captionUpdatedListener.getFont());
            secondaryTabView.setFontMenuFont(captionUpdatedListener.getFont());
        }

    }

    @Override
    public final void onTextSizeChanged(CALCaption.Size size) {
        // Every change callback follows the same order: it writes the value to the caption
        // listener, then mirrors it into both bars so the hidden bar is current when it is swapped
        // in.
        captionUpdatedListener.setSize(size);
        primaryTabView.setSizeMenuSize(size);
        secondaryTabView.setSizeMenuSize(size);
    }

    @Override
    public final void onColorChanged(String color) {
        // The color arrives as a hex string. It is stored as given and parsed to an int with
        // ColorUtil for the bars.
        captionUpdatedListener.setText2(color);
        primaryTabView.setColorMenuColor(ColorUtil.colorWithHexString(color));
        secondaryTabView.setColorMenuColor(ColorUtil.colorWithHexString(color));
    }

    @Override
    public final void onAlignChanged(CALCaption.Algin align) {
        captionUpdatedListener.setAlign(align);
        this.primaryTabView.setAlignMenuText(align);
        this.secondaryTabView.setAlignMenuText(align);
    }

    @Override
    public final void hideMenu(boolean isAnimated, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        primaryTabView.hideMenu(isAnimated, listener);
        secondaryTabView.hideMenu(isAnimated, listener);
    }

    @Override
    public final void showMenu(Activity activity, ViewGroup container, boolean isAnimated, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
        // Opening always starts from the secondary bar. The primary bar is closed, the secondary
        // bar is reset to the first tab, and both bars are loaded with the caption's current
        // color, align, font and size.
        if (primaryTabView.isMenuShown()) {
            primaryTabView.hideMenu(true, null);
        }
        secondaryTabView.setSelectedIndex(0);
        primaryTabView.setColorMenuColor(ColorUtil.colorWithHexString(captionUpdatedListener.getText2()));
        secondaryTabView.setColorMenuColor(ColorUtil.colorWithHexString(captionUpdatedListener.getText2()));
        primaryTabView.setAlignMenuText(captionUpdatedListener.getAlign());
        secondaryTabView.setAlignMenuText(captionUpdatedListener.getAlign());
        primaryTabView.setFontMenuFont(captionUpdatedListener.getFont());
        secondaryTabView.setFontMenuFont(captionUpdatedListener.getFont());
        primaryTabView.setSizeMenuSize(captionUpdatedListener.getSize());
        secondaryTabView.setSizeMenuSize(captionUpdatedListener.getSize());
        // The container argument is not used; the secondary bar goes into the container found from
        // the activity.
        secondaryTabView.showMenu(activity, findMenuContainer(activity), isAnimated, listener);
    }

    /**
     * Returns null unless the activity is a CALDesignBaseActivity. In that case it prefers the
     * edit-page menu container when that container exists and is VISIBLE, and otherwise returns
     * R.id.container.
     */
    public static ViewGroup findMenuContainer(Activity activity) {
        ViewGroup container = null;
        if (activity instanceof CALDesignBaseActivity) {
            ViewGroup overlayMenuContainer = activity.findViewById(R.id.container_edit_page_menu);
            if (overlayMenuContainer != null && overlayMenuContainer.getVisibility() == View.VISIBLE) {
                container = overlayMenuContainer;
            } else {
                container = activity.findViewById(R.id.container);
            }
        }
        return container;
    }

    @Override
    public final void onFontChanged(WDFont font, WDFont selectFont) {
        captionUpdatedListener.setFonts(font, selectFont);
        primaryTabView.setFontMenuFont(font);
        secondaryTabView.setFontMenuFont(font);
    }

    public interface OnLayoutChangedListener {
        void onLayoutChanged(int idx);
    }

    public void setLayoutChangedListener(OnLayoutChangedListener listener) {
        this.layoutChangedListener = listener;
    }

    /**
     * The layout-inflation constructors leave activity, listener and both bars null; only the
     * FragmentActivity constructor builds the bars.
     */
    public CALCaptionMenuManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = null;
        captionUpdatedListener = null;
    }

    public CALCaptionMenuManager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = null;
        captionUpdatedListener = null;
    }
}
