/*
 * Coordinates two caption menu tab views built from the same icons and config: a primary view
 * sized by orientation, and a caption view of height 0 that showMenu opens. Tab, text, emoji and
 * font events from either view are forwarded to the ICaptionUpdated target. Color and font changes
 * are pushed into both views so they stay in step. The XML constructors set activity,
 * captionUpdated and menuConfig to null and create no tab views.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewBase;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.base.model.MenuEmojiItem;
import com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated;

import java.util.List;

public class WDCaptionMenuManager extends WDMenuViewBase implements WDCaptionMenuTabView.OnMenuListener, WDCaptionMenuTabView.OnCaptionChangeListener {

    /**
     * Passed by the short constructor as the initial tab index, so both views start on tab 0.
     */
    public static final int     NO_FLAGS=0;	
	
    public interface OnLayoutChangedListener {
        void onLayoutChanged(int screenType);
    }

	public final Activity activity;
    public WDCaptionMenuTabView primaryMenuView = null;
    public WDCaptionMenuTabView captionMenuView = null;
    public final ICaptionUpdated captionUpdated;

    public RetroMenuListener     retroMenuListener=null;
    public final CaptionMenuConfig menuConfig;

	public OnLayoutChangedListener layoutChangedListener=null;
	/**
	 * Delay before the caption view follows a tab change from 1 to 5 or 1000, which leaves time
	 * for the tab animation.
	 */
	public int tabAnimDelayMillis=240;


	public WDCaptionMenuManager(FragmentActivity activity, int[] iconResIds, ICaptionUpdated captionUpdated, boolean enableColor, boolean enableRetro) {
		// Builds the config from a fixed true, the caller's color and retro flags and two false
		// values.
		this(activity, iconResIds, captionUpdated, NO_FLAGS, new CaptionMenuConfig(true, enableColor, enableRetro, false, false));
	}

	public WDCaptionMenuManager(Activity activity, int[] iconResIds, ICaptionUpdated captionUpdated, final int initTabIndex, CaptionMenuConfig menuConfig) {
        super(activity, null);
        this.activity = activity;
        
        this.captionUpdated = captionUpdated;
        this.menuConfig = menuConfig;
		// Landscape gets a 145dp primary menu and portrait 220dp; the caption view is created with
		// 0.
		final int menuHeightDp = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 145 : 220;
		primaryMenuView = WDCaptionMenuTabView.createInstance(activity, iconResIds, menuHeightDp, this, initTabIndex, menuConfig);
		captionMenuView = WDCaptionMenuTabView.createInstance(activity, iconResIds, 0, this, initTabIndex, menuConfig);

		primaryMenuView.setOnMenuListener(this);
		captionMenuView.setOnMenuListener(this);
		// The manager view itself stays GONE; the menus are shown and hidden through the tab
		// views' own showMenu and hideMenu.
		this.setVisibility(View.GONE);

		if (menuConfig.isShowSentiment()) {
			primaryMenuView.setupSentiment(captionUpdated);
			captionMenuView.setupSentiment(captionUpdated);
		}
    }

	public WDCaptionMenuManager(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = null;
		captionUpdated = null;
		menuConfig = null;
	}

	public WDCaptionMenuManager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		activity = null;
		captionUpdated = null;
		menuConfig = null;
	}
    
	@Override
	public final void onTabSelected(int oldPosition) {
		// For tab 0: if the caption view is open, the caption is refreshed and its index reset to
		// 0; otherwise, if the primary view is open, it is hidden and the caption view's sentiment
		// and index are reset before the refresh.
		if (oldPosition == 0) {
			if (captionMenuView.isMenuShown()) {
				captionUpdated.refreshCaption();
				if (captionMenuView.getSelectedIndex() != 0) {
					captionMenuView.setSelectedIndex(0);
				}
			} else if (primaryMenuView.isMenuShown()) {
				primaryMenuView.hideMenu(true, null);
				AppInfo.getApplication().postInMainQuery(new DeferredUpdateTask(0, this));
				captionMenuView.selectDefaultSentiment();
				if (captionMenuView.getSelectedIndex() != 0) {
					captionMenuView.setSelectedIndex(0);
				}
				captionUpdated.refreshCaption();
			}
			// The primary view is set GONE for tab 0 whichever branch ran.
			primaryMenuView.setVisibility(View.GONE);
        }else if (oldPosition == 1 || oldPosition == 2 || oldPosition == 3 ||
                oldPosition == 4 || oldPosition == 5 || oldPosition == 1000) {
			// Tabs 1 to 5 and 1000 clear the caption first; any other index skips both branches
			// and only reaches the layout listener.
			captionUpdated.clearCaption();
			int screenType=oldPosition;
			if (captionMenuView.isMenuShown()) {
				//要执行动画时间
				AppInfo.getApplication().postInMainQueryDelay(() -> {
					captionMenuView.setSelectedIndex(screenType);
					primaryMenuView.setVisibility(View.GONE);
				}, tabAnimDelayMillis);
				if (primaryMenuView.getSelectedIndex() != screenType) {
					primaryMenuView.setSelectedIndex(screenType);
				}
			} else {
				// If neither view is open, clearing the caption is the only effect.
				if (primaryMenuView.isMenuShown()) {
					if (primaryMenuView.getSelectedIndex() != screenType) {
						primaryMenuView.setSelectedIndex(screenType);
					}
				}
			}
		}

		if (layoutChangedListener != null) {
			// The listener gets the chosen index as the screen type, including indices outside the
			// handled set.
			layoutChangedListener.onLayoutChanged(oldPosition);
		}
	}
	
	@Override
	public final void onTextChanged(String currentMenuText) {
		captionUpdated.setCaption(currentMenuText);
		// The menu text is parsed as a hex color for both views, so a pick in one color menu is
		// shown in the other.
		primaryMenuView.setColorMenuColor(ColorUtil.colorWithHexString(currentMenuText));
		captionMenuView.setColorMenuColor(ColorUtil.colorWithHexString(currentMenuText));
	}
	
	@Override
	public final void onEmojiSelected(MenuEmojiItem item) {
		captionUpdated.onEmojiItemUpdated(item);
	}

	@Override
	public final void onFontChanged(WDFont currentMenuFont, WDFont lastMenuFont) {
		captionUpdated.setFont(currentMenuFont);
        primaryMenuView.setFontMenuFont(currentMenuFont);
		captionMenuView.setFontMenuFont(currentMenuFont);
	}

	@Override
	public final void hideMenu(boolean isAnim, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
		primaryMenuView.hideMenu(isAnim, listener);
		captionMenuView.hideMenu(isAnim, listener);
	}

	@Override
	final public void showMenu(Activity activity, ViewGroup parentView, boolean isAnim, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
		// The primary view is closed before the caption view opens, so this path leaves only the
		// caption view shown.
		if (primaryMenuView.isMenuShown()) {
            primaryMenuView.hideMenu(true, null);
		}

		// Each show starts from the default sentiment on tab 0, and both views take the caption's
		// current font.
		captionMenuView.selectDefaultSentiment();
		captionMenuView.setSelectedIndex(0);
        WDFont font=captionUpdated.getFont();
        primaryMenuView.setFontMenuFont(font);
		captionMenuView.setFontMenuFont(font);

        // With a null config, as after the XML constructors, the method returns here and the
        // caption view is never shown.
        if (menuConfig == null) {
			return;
        }
		if (menuConfig.isShowColor()) {
			String captionHexColor = captionUpdated.getCaption();
			int color = ColorUtil.colorWithHexString(captionHexColor);
			primaryMenuView.setColorMenuColor(color);
			captionMenuView.setColorMenuColor(color);
            // When the caption has no color text, the color parsed from it is passed through
            // resetUsedColor and written back as hex, which seeds the caption.
            if (TextUtils.isEmpty(captionHexColor)) {
				captionUpdated.setCaption(ColorUtil.hexStringForColor(WDCaptionMenuTabView.resetUsedColor(color)));
            }
        }
		if (menuConfig.isShowRetro()) {
			// This has an effect only if setRetroMenuListener was called before the menu is shown.
			applyRetroMenuListener();
        }
		if (menuConfig.isShowSentiment()) {
			// Both views get the same list instance from the caption target.
			List captionItems = captionUpdated.getCaptionItems();
			primaryMenuView.setSentimentList(captionItems);
			captionMenuView.setSentimentList(captionItems);
		}
		captionMenuView.showMenu(activity, parentView, isAnim, listener);
		
	}

	@Override
	final public boolean isMenuShown() {
		// Reports the primary view and captionMenuView, which is the view showMenu opens.
		return (primaryMenuView != null && primaryMenuView.isMenuShown())
				|| (captionMenuView != null && captionMenuView.isMenuShown());
	}

	public WDCaptionMenuTabView getCaptionMenuView() {
		return captionMenuView;
	}

	public final void applyRetroMenuListener() {
		// Does nothing while no listener is set, so setRetroMenuListener must come first.
		if (retroMenuListener != null) {
			primaryMenuView.setRetroMenuToggle(retroMenuListener);
			captionMenuView.setRetroMenuToggle(retroMenuListener);
		}
	}

	public void setLayoutChangedListener(OnLayoutChangedListener listener) {
		layoutChangedListener=listener;
	}

	public void setRetroApplyAllChecked(boolean value) {
		primaryMenuView.setRetroApplyAllChecked(value);
		captionMenuView.setRetroApplyAllChecked(value);
	}

	public void setRetroMenuListener(RetroMenuListener listener) {
		retroMenuListener=listener;
	}

	/**
	 * Use the menu tab selected delay time milliseconds.
	 */
	public void setTabAnimDelayMillis(int delay) {
		tabAnimDelayMillis = delay;
	}
}
