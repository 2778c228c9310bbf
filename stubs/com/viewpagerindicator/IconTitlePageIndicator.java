// Stand-in for the ViewPagerIndicator library (served only as an apklib): a scrolling row of tabs, one per
// page of a bound ViewPager, titled by the adapter's page titles; tapping a tab shows its page, and the
// selected tab follows the pager.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Binding a pager with setViewPager registers this view as its page listener and rebuilds one text
 * tab per page; setCurrentItem, reached from a tab tap or the pager's onPageSelected, moves the
 * pager, marks that tab selected and scrolls to center it, and throws until a pager is bound.
 */
public class IconTitlePageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /** The row that holds the tabs. */
    public static class IcsLinearLayout extends LinearLayout {
        public IcsLinearLayout(Context context) {
            super(context);
        }
    }

    protected final IcsLinearLayout mTabLayout;
    protected ViewPager mViewPager;
    protected int mSelectedTabIndex;

    public IconTitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new IcsLinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        if (mViewPager == view) return;
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(this);
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(v -> setCurrentItem(page));
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (mSelectedTabIndex >= count) mSelectedTabIndex = count - 1;
        setCurrentItem(Math.max(mSelectedTabIndex, 0));
        requestLayout();
    }

    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View tab = mTabLayout.getChildAt(i);
            tab.setSelected(i == item);
            if (i == item) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /** The width of the tab of page [index]. */
    public int getImageViewWidth(int index) {
        View tab = mTabLayout.getChildAt(index);
        return tab == null ? 0 : tab.getWidth();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }
}
