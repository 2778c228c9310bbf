package com.zalrolix.calendar.mode;

import com.zalrolix.calendar.info.CALBackCoverConfig;

public class CALLogoSlot extends CALSlot {
    public boolean oldLogo = false;

    /**
     * Returns null when the config or its logo is absent. Otherwise the logo area's x, y, w and h
     * are copied into a, b, c and d.
     */
    public static CALLogoSlot getLogoSlot(CALBackCoverConfig cALBackCoverConfig) {
        CALLogoSlot cALLogoSlot;
        if (cALBackCoverConfig == null) {
            return null;
        }
        CALBackCoverConfig.LogoBean logo = cALBackCoverConfig.getLogo();
        if (logo == null) {
            return null;
        }
        cALLogoSlot = new CALLogoSlot();
        cALLogoSlot.x = logo.getArea().getX();
        cALLogoSlot.y = logo.getArea().getY();
        cALLogoSlot.width = logo.getArea().getW();
        cALLogoSlot.height = logo.getArea().getH();
        cALLogoSlot.oldLogo = false;
        return cALLogoSlot;
    }

    /**
     * Fixed placement, marked with oldLogo = true so callers can tell it apart from a
     * config-driven slot.
     */
    public static CALLogoSlot getOldLogoSlot() {
        CALLogoSlot cALLogoSlot = new CALLogoSlot();
        cALLogoSlot.width = 0.05545f;
        cALLogoSlot.height = 0.0553f;
        cALLogoSlot.x = 0.032727f;
        cALLogoSlot.y = 0.901765f;
        cALLogoSlot.oldLogo = true;
        return cALLogoSlot;
    }
}
