/*
 * Moves a separate sticky header view over an ExpandableListView as it scrolls, and tells the
 * orders fragment which group the header should show. setListsData flattens the adapter into
 * groups, with one entry per group header followed by one per child. onScroll looks up the top
 * row's entry by firstVisibleItem: when that row is the last child of a group, the header's top
 * margin pushes it upward with the row; otherwise the header is put back at the top.
 * setStickyHeaderView and setListsData must both be called before a filled list scrolls, since
 * onScroll reads both.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.alnoro.jallator.workflow.pages.account.MyOrdersFragment;

import java.util.ArrayList;

/**
 * 带有粘性分组头部的ExpandableListView
 */
public class StickyListViewHeader extends ExpandableListView implements AbsListView.OnScrollListener {

    public MyOrdersFragment ordersFragment;

    public View stickyHeader;

    public int stickyTop = 0;
    /**
     * Flat mirror of the list rows. Indexes match rows only while every group is expanded, since
     * collapsed groups still contribute child entries here.
     */
    public final ArrayList<StickyListViewHeader.CheckIsGroup> groups;

    public StickyListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        ordersFragment = null;

        groups = new ArrayList();
        groups.clear();
        setOnScrollListener(this);
    }

    public void setStickyHeaderView(View header) {
        stickyHeader = header;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstView = view.getChildAt(0);
        if (firstView == null || groups.isEmpty()) return;
        int groupTop = firstView.getTop();
        int groupHeight = firstView.getHeight();
        int headerHeight = stickyHeader.getHeight();

        StickyListViewHeader.CheckIsGroup group = groups.get(firstVisibleItem);
        if (group.isLastChild) {
            // Row height 100 and header height 40 give diff 60; at row top -70 the condition
            // holds, groupTop becomes -10 and the header's top margin is -10, so it slides up with
            // the row. A header taller than the row gives a negative diff and no push.
            int diff = (groupHeight - headerHeight);
            if (diff >= 0 && Math.abs(groupTop) >= diff) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) stickyHeader.getLayoutParams();
                if (groupTop <= 0) {
                    groupTop += diff;
                } else {
                    groupTop -= diff;
                }
                lp.setMargins(0, groupTop, 0, 0);
                stickyHeader.setLayoutParams(lp);
                // Header content is refreshed only when the adjusted top is not above the previous
                // stickyTop.
                if (stickyTop <= groupTop) {
                    setStickyHeaderViewContent(firstVisibleItem);
                }
            }
        } else {
            if (stickyHeader != null) {
                // Fresh params drop any margin left from an earlier push.
                stickyHeader.setLayoutParams(getFragmentLayoutParams());
            }
        }

        if (group.isGroupHeader) {
            if (ordersFragment != null) {
                ordersFragment.updateStickyHeader(group.groupIndex);
            }
            // stickyTop is cleared when the header row's top equals its height; otherwise it keeps
            // this scroll's top for the comparison on the next scroll.
            if (groupTop == groupHeight) {
                stickyTop = 0;
            } else {
                stickyTop = groupTop;
            }

        } else {
            stickyTop = groupTop;
        }
    }

    private void setStickyHeaderViewContent(int firstVisibleItem) {
        // Child entries keep groupIndex 0, so the loop walks back to the nearest header entry,
        // reports its groupIndex and stops at the first one found.
        for (int position = firstVisibleItem; position >= 0; position--) {
            StickyListViewHeader.CheckIsGroup group = groups.get(position);
            if (group.isGroupHeader) {
                int groupIndex = group.groupIndex;
                if (ordersFragment != null) {
                    ordersFragment.updateStickyHeader(groupIndex);
                } else {
                    Log.d("StickyListViewHeader", "need implement IStickyHeaderView interface");
                }
                return;
            }
        }
    }

    public RelativeLayout.LayoutParams getFragmentLayoutParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(10, 1);
        return lp;
    }

    public void setListsData(ExpandableListAdapter adapter) {
        groups.clear();
        int count = adapter.getGroupCount();
        // An adapter with no groups leaves groups empty, so onScroll returns early.
        if (count == 0) return;
        // Entries replace whatever groups held before. Only the final child of each
        // group gets isLastChild, and a group with no children adds only its header.
        for (int groupPosition = 0; groupPosition < count; groupPosition++) {
            // Header
            StickyListViewHeader.CheckIsGroup header = new StickyListViewHeader.CheckIsGroup();
            header.isGroupHeader = true;
            header.groupIndex = groupPosition;
            groups.add(header);
            // Child
            int childCount = adapter.getChildrenCount(groupPosition);
            for (int childIndex = 0; childIndex < childCount; ++childIndex) {
                StickyListViewHeader.CheckIsGroup child = new StickyListViewHeader.CheckIsGroup();
                child.isGroupHeader = false;
                child.isLastChild = childIndex == childCount - 1;
                groups.add(child);
            }
        }
    }

    public static class CheckIsGroup {
        public boolean isGroupHeader;
        public boolean isLastChild;
        /**
         * Set only on header entries; children keep the default 0.
         */
        public int groupIndex;
    }

    public interface IStickyHeaderView {
    }
}
