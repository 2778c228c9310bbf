/*
 * Builds logo slots for the back cover. getLogoSlot copies the logo area of a CALBackCoverConfig
 * into a new slot and returns null when the config or its logo is missing. getOldLogoSlot returns
 * a slot with fixed geometry and oldLogo set to true.
 */
package com.zalrolix.calendar.mode;

import com.zalrolix.calendar.info.CALBackCoverConfig;

public class CALLogoSlot extends CALSlot {
    public boolean oldLogo = false;

    public static CALLogoSlot getLogoSlot(CALBackCoverConfig config) {
        CALLogoSlot logoSlot;
        if (config == null) {
            return null;
        }
        CALBackCoverConfig.LogoBean logo = config.getLogo();
        if (logo == null) {
            return null;
        }
        logoSlot = new CALLogoSlot();
        logoSlot.x = logo.getArea().getX();
        logoSlot.y = logo.getArea().getY();
        logoSlot.width = logo.getArea().getW();
        logoSlot.height = logo.getArea().getH();
        logoSlot.oldLogo = false;
        return logoSlot;
    }

    public static CALLogoSlot getOldLogoSlot() {
        CALLogoSlot logoSlot = new CALLogoSlot();
        logoSlot.width = 0.05545f;
        logoSlot.height = 0.0553f;
        logoSlot.x = 0.032727f;
        logoSlot.y = 0.901765f;
        logoSlot.oldLogo = true;
        return logoSlot;
    }
}
