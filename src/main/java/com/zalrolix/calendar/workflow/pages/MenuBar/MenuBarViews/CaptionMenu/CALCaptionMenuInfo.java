/*
 * Settings for the caption tab bar: the fonts for the font list and, for each tab, whether the tab
 * appears and whether it is enabled.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import java.util.ArrayList;

public class CALCaptionMenuInfo {

    /**
     * Both flags default to true.
     */
    public static class MenuStatus {
        public boolean visible = true;
        public boolean enabled = true;
    }

    public ArrayList fonts = new ArrayList();
    public final MenuStatus basicStatus = new MenuStatus();
    public final MenuStatus fontStatus = new MenuStatus();
    public final MenuStatus sizeStatus = new MenuStatus();
    public final MenuStatus colorStatus = new MenuStatus();
    public final MenuStatus alignStatus = new MenuStatus();
}
