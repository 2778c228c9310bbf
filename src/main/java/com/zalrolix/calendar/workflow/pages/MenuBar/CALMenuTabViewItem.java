/*
 * Holds one tab's content panel, its icon or fallback title, and its enabled state.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.widget.FrameLayout;
import android.widget.ImageView;

public class CALMenuTabViewItem {
    public FrameLayout contentView = null;
    public ImageView iconView = null;
    public String title = "";
    public boolean enabled = true;
}
