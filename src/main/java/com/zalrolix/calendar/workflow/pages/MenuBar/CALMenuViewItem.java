/*
 * Holds one menu entry's view, images, caption, enabled flag and click callback as plain mutable
 * fields; an entry starts enabled with empty text.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.graphics.Bitmap;
import android.view.View;

public class CALMenuViewItem {
    public interface WDMenuViewItemClickListener {
        void onItemClicked();
    }

    public WDMenuViewItemClickListener clickListener = null;
    public View view = null;
    public Bitmap normalBitmap = null;
    public Bitmap pressedBitmap = null;
    public String text = "";
    public boolean enabled = true;
}
