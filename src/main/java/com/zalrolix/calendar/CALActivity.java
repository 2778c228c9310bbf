/*
 * Abstract base for calendar screens that forces the app locale on every resources lookup, toggles
 * full screen with orientation, and adds a live chat entry to the options menu. The latest created
 * or resumed instance is kept in a static field for callers needing a Context. Subclasses supply
 * the toolbar through setmToolbar, which then styles it as an Up-enabled action bar;
 * trackEnterScreen reports screen names to the photo book API and ignores the reply.
 */
package com.zalrolix.calendar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.LanguageUtil;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager;

import org.json.JSONObject;

import java.util.Locale;

public abstract class CALActivity extends BaseActivity {
    /**
     * Static reference replaced in onCreate and onResume, so it points at whichever calendar
     * activity most recently ran those; this class does not clear it.
     */
    public static CALActivity instance;

    /**
     * Returns the static instance, which is null until some calendar activity has been created.
     */
    @Deprecated
    public static Context getContext() {
        return instance;
    }

    /**
     * Each call edits the shared Configuration in place and pushes it back through
     * updateConfiguration before returning: the Australian calendar app gets Locale.UK, every
     * other build gets the locale of the current country from AppInfo.
     */
    @Override
    public final Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (LanguageUtil.isAustralianCalendarApp()) {
            configuration.setLocale(Locale.UK);
        } else {
            configuration.setLocale(AppInfo.getCountry().locale);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        LocaleManager localeManager = AppInfo.getLocaleManager();
        if (localeManager != null) {
            localeManager.enforceCountryLocale(this);
            View view = this.mToolbar;
            if (view != null) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Re-reads the action bar height after the change, so the dimension for the new
                // configuration goes to both the layout height and the minimum height.
                layoutParams.height = getResources().getDimensionPixelSize(com.zalrolix.fpie.R.dimen.cal_actionBarHeight);
                this.mToolbar.setMinimumHeight(getResources().getDimensionPixelSize(com.zalrolix.fpie.R.dimen.cal_actionBarHeight));
                this.mToolbar.setLayoutParams(layoutParams);
            }
            // FLAG_FULLSCREEN is set in landscape, which hides the status bar, and cleared in
            // portrait, which shows it.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set right after the base creation, so getContext returns this activity from here on.
        instance = this;
        // Same orientation rule as onConfigurationChanged, applied here without the locale manager
        // check so the first layout already has the right flag.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps items from piling up when the menu is rebuilt; the live chat item
        // is then appended and the base class gets the menu.
        menu.clear();
        LiveChatManager.addLiveChatToOptionMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        boolean liveChatOpen = LiveChatManager.isLiveChartOpen();
        // Only item id 10001 opens the help bottom sheet with this activity's chat parameters;
        // every other id goes to the base class.
        if (itemId != 10001) {
            return super.onOptionsItemSelected(menuItem);
        }
        LiveChatManager.showHelpBottomSheet(this, getChatParams());
        return true;
    }

    @Override
    public void onPromoOverlayReceive() {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FBYActivity", "onApplyWindowInsets onResume: ");
        // Re-assigned on resume, so returning to an activity makes it the static instance again
        // after another one had taken it.
        instance = this;
        DeviceUtil.showSystemBars(this);
        this.isVisible = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("FBYActivity", "onApplyWindowInsets onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("FBYActivity", "onApplyWindowInsets onStop: ");
    }

    @Override
    public final void recoverHomeAsUp() {
        // Enables the Up arrow with the calendar arrow icon and clears DISPLAY_SHOW_HOME, then
        // paints the toolbar with the theme's colorPrimary; it reads mToolbar, so a toolbar must
        // be assigned before this runs.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setHomeAsUpIndicator(com.zalrolix.fpie.R.drawable.cal_ic_action_arrow_left);
        getSupportActionBar().getThemedContext().getTheme().applyStyle(com.zalrolix.fpie.R.style.MyToolbarStyle, true);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(com.facebook.R.attr.colorPrimary, typedValue, true);
        this.mToolbar.setBackgroundColor(typedValue.data);
        try {
            // Hides the welcome drawer area; if the layout lacks that view, the resulting
            // exception is logged rather than thrown.
            findViewById(com.zalrolix.fpie.R.id.welcome_drawer_layout).setVisibility(View.GONE);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public final void setmToolbar(int toolbarId) {
        Toolbar toolbar = (Toolbar) findViewById(toolbarId);
        // mToolbar is set before recoverHomeAsUp, which reads it to set the background color.
        this.mToolbar = toolbar;
        setSupportActionBar(toolbar);
        recoverHomeAsUp();
    }

    public final void trackEnterScreen(String screenName) {
        CALPhotoBookAPI api = CALPhotoBookAPI.getsInstance();
        // Both callbacks are empty, so success and failure of the report are both ignored.
        CALPhotoBookAPI.APICallBack callback = new CALPhotoBookAPI.APICallBack() {
            @Override
            public final void onError(JSONObject jsonObject) {
            }

            @Override
            public final void onSuccess(JSONObject jsonObject) {
            }
        };
        CALPhotoBookAPI.sendMarketCollect(screenName, callback);
    }
}
