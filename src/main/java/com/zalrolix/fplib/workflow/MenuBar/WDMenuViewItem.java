/*
 * Holds one menu entry's data: normal and pressed icons, a caption that is hidden when empty, and
 * an optional click callback.
 */
package com.zalrolix.fplib.workflow.MenuBar;

import android.graphics.Bitmap;

public class WDMenuViewItem {
    public interface WDMenuViewItemClickListener {
        void onClick();
    }

    public WDMenuViewItemClickListener clickListener = null;
    public Bitmap icon = null;
    public Bitmap pressedIcon = null;
    public String title = "";

}
