/*
 * Serves as the abstract base activity for these screens. It forces the resource locale on every
 * lookup and restores the toolbar's up-arrow state. Subclasses inherit an empty release hook.
 */
package com.zalrolix.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Debug;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.LanguageUtil;
import com.zalrolix.fpie.R;

import java.util.Locale;

public abstract class MDActivity extends BaseActivity {

    public static final int defaultFlag = 0;

    public MDActivity() {
        // the receiver is created but never registered
        new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if ("action.language.update".equals(intent.getAction())) {
                    forceRefreshUI();
                }
            }
        };
    }

    /**
     * Each call changes the shared Configuration and pushes it back with updateConfiguration. As a
     * result, strings resolved through this activity follow the UK locale in the Australian
     * calendar app and the selected country's locale elsewhere, whatever the device language.
     */
    @Override
    public final Resources getResources() {
        Resources rs = super.getResources();
        Configuration config = rs.getConfiguration();
        if (LanguageUtil.isAustralianCalendarApp()) {
            config.setLocale(Locale.UK);
        } else {
            config.setLocale(AppInfo.getCountry().locale);
        }
        rs.updateConfiguration(config, rs
                .getDisplayMetrics());
        return rs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Debug.isDebuggerConnected()) {
            com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.n(1);
        }
    }

    /**
     * Empty by default so that subclasses holding resources can override it.
     */
    @Override
    public void release() {
    }

    /**
     * setDisplayOptions(0, 2) clears only DISPLAY_SHOW_HOME, the bit under mask 2, and keeps the
     * up arrow enabled on the line before. The custom arrow icon and toolbar style are then
     * applied.
     */
    @Override
    public final void recoverHomeAsUp() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayOptions(0, 2);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_left);
        getSupportActionBar().getThemedContext().getTheme()
                .applyStyle(R.style.MyToolbarStyle, true);
        // Layouts without a welcome drawer make findViewById return null. The resulting exception
        // is logged so the toolbar changes above still stand.
        try {
            findViewById(R.id.welcome_drawer_layout).setVisibility(View.GONE);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

}
