package com.zalrolix.calendar;

import com.alnoro.wrenda.commonlibrary.base.BaseFragment;

/**
 * Base of the calendar and photo-book fragments: the host activity calls release() when it
 * lets the fragment go and onBackPressed() before handling the back key itself.
 */
public class CALBaseFragment extends BaseFragment {

    /** Frees what the fragment holds; subclasses override it. */
    public void release() {
    }

    /** True when the fragment has handled the back key. */
    public boolean onBackPressed() {
        return false;
    }
}
