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
        cALLogoSlot.a = logo.getArea().getX();
        cALLogoSlot.b = logo.getArea().getY();
        cALLogoSlot.c = logo.getArea().getW();
        cALLogoSlot.d = logo.getArea().getH();
        cALLogoSlot.oldLogo = false;
        return cALLogoSlot;
    }

    /**
     * Fixed placement, marked with oldLogo = true so callers can tell it apart from a
     * config-driven slot.
     */
    public static CALLogoSlot getOldLogoSlot() {
        CALLogoSlot cALLogoSlot = new CALLogoSlot();
        cALLogoSlot.c = 0.05545f;
        cALLogoSlot.d = 0.0553f;
        cALLogoSlot.a = 0.032727f;
        cALLogoSlot.b = 0.901765f;
        cALLogoSlot.oldLogo = true;
        return cALLogoSlot;
    }
}
