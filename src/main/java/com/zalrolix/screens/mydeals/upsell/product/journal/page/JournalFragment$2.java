/*
 * Keeps the journal screen in step with the ViewPager when the user changes pages. The highlight
 * box moves to the label for the selected side, where index 0 is the front and index 1 is the
 * back. The handler then finds the JournalView whose tag matches the selected position among the
 * pager's children and redraws it.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;

class JournalFragment$2 implements ViewPager.OnPageChangeListener {
    public final JournalFragment fragment;

    public JournalFragment$2(JournalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        if (position == JournalFragment.FRONT_PAGE_INDEX) {
            this.fragment.frontMugLayout.setBackgroundResource(R.drawable.holidaycard_fontcolor_box);
            this.fragment.backMugLayout.setBackground(null);
        } else if (position == JournalFragment.FRONT_PAGE_INDEX + 1) {
            this.fragment.frontMugLayout.setBackground(null);
            this.fragment.backMugLayout.setBackgroundResource(R.drawable.holidaycard_fontcolor_box);
        }

        // Refresh the journal view of the selected page
        try {
            // Each pager child must hold a RelativeLayout photo_view_layout whose first child is a
            // JournalView. A failed cast, lookup or tag parse is caught and logged, so a page
            // change does not crash.
            for (int i = 0; i < this.fragment.viewPager.getChildCount(); i++) {
                JournalView pageView = (JournalView) ((RelativeLayout) ((ViewGroup) this.fragment.viewPager.getChildAt(i))
                        .findViewById(R.id.photo_view_layout)).getChildAt(0);
                // displayTemplate sets each tag to its page position. The loop returns at the
                // first match, so only one page is refreshed.
                if (pageView.getTag() != null && Integer.parseInt(pageView.getTag().toString()) == position) {
                    pageView.refreshPhoto(false, null);
                    return;
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }
}
