/*
 * Sub view with three retro switches whose state comes from a RetroMenuListener. The first two
 * have an enabled flag: when it is off, the switch is unchecked, disabled and covered by an
 * overlay. The third has only a checked state and can also be set directly through
 * setRetroApplyAllChecked. User changes reach RetroCheckedListener instances tagged 0, 1 and 2.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;

public class WDRetroMenuSubView extends WDBaseCaptionMenuSubView {
    public SwitchCompat firstSwitch;
    public SwitchCompat secondSwitch;
    public SwitchCompat thirdSwitch;
    public FrameLayout firstOverlay;
    public FrameLayout secondOverlay;

    public RetroMenuListener retroMenuListener;

    public WDRetroMenuSubView(Context context) {
        super(context);
    }

    public void setRetroMenuListener(RetroMenuListener listener) {
        retroMenuListener = listener;
        // The listener must be non-null and the switches and overlays already assigned, or this
        // throws.
        RetroToggles toggles = retroMenuListener.getRetroToggles();
        // The change listener is detached before setChecked, so restoring the saved state is not
        // reported back as a user change.
        firstSwitch.setOnCheckedChangeListener(null);
        if (toggles.firstEnabled) {
            firstSwitch.setEnabled(true);
            firstSwitch.setChecked(toggles.firstChecked);
            firstOverlay.setVisibility(View.GONE);
        } else {
            firstSwitch.setEnabled(false);
            firstSwitch.setChecked(false);
            // The visible overlay marks the disabled switch; it is hidden again when the option is
            // enabled.
            firstOverlay.setVisibility(View.VISIBLE);
        }
        firstSwitch.setOnCheckedChangeListener(new RetroCheckedListener(this, 0));

        secondSwitch.setOnCheckedChangeListener(null);
        if (toggles.secondEnabled) {
            secondSwitch.setEnabled(true);
            secondSwitch.setChecked(toggles.secondChecked);
            secondOverlay.setVisibility(View.GONE);
        } else {
            secondSwitch.setEnabled(false);
            secondSwitch.setChecked(false);
            secondOverlay.setVisibility(View.VISIBLE);
        }
        secondSwitch.setOnCheckedChangeListener(new RetroCheckedListener(this, 1));

        thirdSwitch.setOnCheckedChangeListener(null);
        thirdSwitch.setChecked(toggles.thirdChecked);
        thirdSwitch.setOnCheckedChangeListener(new RetroCheckedListener(this, 2));
    }

    public void setRetroApplyAllChecked(boolean value) {
        // The change listener stays attached here, so this programmatic check is reported like a
        // user toggle.
        thirdSwitch.setChecked(value);
    }

    /**
     * Snapshot of the switch state read once per setRetroMenuListener call; the third switch has
     * no enabled flag.
     */
    public static class RetroToggles {
        public boolean firstChecked;
        public boolean firstEnabled;
        public boolean secondChecked;
        public boolean secondEnabled;
        public boolean thirdChecked;
    }
}
