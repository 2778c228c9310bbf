/*
 * Owns two size bars that share one listener. The primary bar shows for square cart items and the
 * secondary bar for everything else. createBars must run first, because getVisibleBar and
 * updateBarVisibility dereference both bars.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.fpie.R;

public class SizesViewBarManager {
    public SizesViewBar primaryBar;
    public SizesViewBar secondaryBar;

    /**
     * These fonts are static, so each new manager replaces the fonts loaded by any earlier one.
     */
    public static Typeface boldTypeface;
    public static Typeface regularTypeface;

    public SizesViewBarManager() {
        boldTypeface = ResourcesCompat.getFont(AppInfo.getApplication(), R.font.roboto_medium);
        regularTypeface = ResourcesCompat.getFont(AppInfo.getApplication(), R.font.roboto_regular);
    }

    /**
     * When the primary bar is GONE or INVISIBLE, the secondary bar is returned
     * even if it is hidden too.
     */
    public final SizesViewBar getVisibleBar() {
        return this.primaryBar.getVisibility() == View.VISIBLE ? this.primaryBar : this.secondaryBar;
    }

    public final void createBars(final SelectSizeActivity selectSizeActivity, LinearLayout sizesInnerLayout) {
        // A single listener serves both bars, so either bar's events reach the same activity.
        SizesViewBarManager$1 listener = new SizesViewBarManager$1(selectSizeActivity);
        SizesViewBar newSizesViewBar = new SizesViewBar(selectSizeActivity, listener, true);
        this.primaryBar = newSizesViewBar;
        sizesInnerLayout.addView(newSizesViewBar);
        newSizesViewBar = new SizesViewBar(selectSizeActivity, listener, false);
        this.secondaryBar = newSizesViewBar;
        sizesInnerLayout.addView(newSizesViewBar);
        // The initial bar choice follows the cart item at index 0.
        this.updateBarVisibility(0);
    }

    public final void updateBarVisibility(int selectedIndex) {
        Cart.CartItem cartAt = SelectSizeActivity.getCartItemAt(selectedIndex);
        // A missing cart item counts as not square and shows the secondary bar.
        if (cartAt == null || !cartAt.isSquare()) {
            this.primaryBar.setVisibility(View.GONE);
            this.secondaryBar.setVisibility(View.VISIBLE);
            return;
        }
        // The stored flag moves the primary bar's initial focus to its second size. Only the
        // square path sets initialFocusIndex; the other path leaves it as it was.
        if (PersistData.instance().prefs.getBoolean("squre_need_upgrade", false)) {
            this.primaryBar.initialFocusIndex = 1;
        } else {
            this.primaryBar.initialFocusIndex = 0;
        }
        this.primaryBar.setVisibility(View.VISIBLE);
        this.secondaryBar.setVisibility(View.GONE);
    }
}
