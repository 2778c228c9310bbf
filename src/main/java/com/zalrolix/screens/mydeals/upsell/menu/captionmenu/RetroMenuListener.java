/*
 * Callback for the retro menu: it receives five toggle changes and supplies the toggle state used
 * to initialise the switches.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

public interface RetroMenuListener {
    void setFirstToggle(boolean value);
    void setSecondToggle(boolean value);
    void setThirdToggle(boolean value);
    WDRetroMenuSubView.RetroToggles getRetroToggles();
    void setFourthToggle(boolean value);
    void setFifthToggle(boolean value);
}
