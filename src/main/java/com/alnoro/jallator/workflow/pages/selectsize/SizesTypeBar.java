/*
 * RelativeLayout subclass that stores an integer group type through a getter and setter. It also
 * offers focus selection by a type value from 0 to 2 and reports a font scale.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

public class SizesTypeBar extends RelativeLayout {
    public int groupType;

    protected SizesTypeBar() {
        super(null);
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int v) {
        groupType = v;
    }

    public interface SizesTypeBarListener {

    }

    public void setSizeViewFocus ( int type ) {
        if ( type == 0 ) {
            throw null;
        }
        if ( type == 1 ) {
            throw null;
        }
        if ( type == 2 ) {
            throw null;
        }
    }

    /**
     * Fallback returned by getSystemFontScale.
     */
    private static final float DEFAULT_SKIN_TONE_SEEK_BAR_LIST_FONT_SCALE = 1;
    /**
     * Any Exception reaching the catch is logged, and the result is then the constant 1.
     */
    public float getSystemFontScale () {
        try {
            getResources().getConfiguration();
            throw null;
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
            return DEFAULT_SKIN_TONE_SEEK_BAR_LIST_FONT_SCALE;
        }
    }
}
