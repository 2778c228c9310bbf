/*
 * Forwards system UI visibility changes to a BaseActivity as a flag telling whether the navigation
 * bar is shown.
 */
package com.alnoro.wrenda.commonlibrary.base;

import android.view.View;

public final class NavBarVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final int mode;
    public final BaseActivity activity;

    public NavBarVisibilityListener(BaseActivity baseActivity, int mode) {
        this.mode = mode;
        this.activity = baseActivity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        switch (this.mode) {
            case 0:
                String promoAction = BaseActivity.ACTION_GET_PROMOOVERLAY;
                this.activity.getClass();
                // Bit 2 is View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, and the bar counts as visible when
                // that bit is clear. So a visibility of 0 passes true and 2 passes false. Both
                // mode branches do exactly the same.
                this.activity.onNavBarStateChanged((visibility & 2) == 0);
                return;
            default:
                String defaultPromoAction = BaseActivity.ACTION_GET_PROMOOVERLAY;
                this.activity.getClass();
                this.activity.onNavBarStateChanged((visibility & 2) == 0);
                return;
        }
    }
}
