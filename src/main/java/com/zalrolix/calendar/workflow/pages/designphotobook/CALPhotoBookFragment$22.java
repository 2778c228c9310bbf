/*
 * Deferred page switch for the held fragment, which does work only while pageSwitching is set. It
 * stores the target index as both current and last. If an activity is attached, it then relayouts,
 * rebuilds the real views, updates the labels and curl pages, and posts a task that points the
 * curl view at the index. Exceptions are logged, and both firstSetFragment and pageSwitching are
 * cleared afterwards.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.os.Handler;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

class CALPhotoBookFragment$22 implements Runnable {
    public final CALPhotoBookFragment fragment;
    public final int index;
    
    @Override
    public final void run() {
        // The flag makes repeated posts harmless: the first run clears it, and later runs do
        // nothing.
        if (this.fragment.pageSwitching) {
            final float pageScale = CALPhotoBookFragment.PAGE_SCALE;
            Log.d("CALPhotoBookFragment", "notifyFlipToPageByIndex--->m_PB_curIndex = " + this.fragment.currentIndex + ", m_PB_lastIndex = " + this.fragment.lastIndex);
            this.fragment.setCurrentPageIndex(this.index);
            this.fragment.lastIndex = this.index;
            try {
                if (this.fragment.getActivity() != null) {
                    this.fragment.updateLayout();
                    // currentIndex is read after setCurrentPageIndex, so the rebuild uses whatever
                    // value that setter stored.
                    final int currentIndex = this.fragment.currentIndex;
                    // suppressReload is raised for the rebuild and lowered once the curl-index
                    // task has been posted.
                    this.fragment.suppressReload = true;
                    this.fragment.initRealViews();
                    this.fragment.updatePageLabels(currentIndex);
                    this.fragment.loadCurlPages(currentIndex);
                    // Posting runs setCurrentIndex in a later message on this thread's looper,
                    // after the rebuild above has finished.
                    new Handler().post((Runnable)new CALPhotoBookFragment$7(this.fragment, currentIndex));
                    this.fragment.suppressReload = false;
                }
            }
            catch (Exception ex) {
                LoggerUtil.logException("exception:", (Throwable)ex);
            }
            this.fragment.firstSetFragment = false;
            this.fragment.pageSwitching = false;
        }
    }
    
    public CALPhotoBookFragment$22(final CALPhotoBookFragment fragment, final int index) {
        this.fragment = fragment;
        this.index = index;
    }
}
