package com.zalrolix.calendar.workflow.pages.changelayout;

/**
 * The layout picker opened for a cover page. CALSelectLayoutActivity reads the cover extras
 * (page_index, jumptoeditpage, iscovermergemode, isJumpFromFoilAlert, isOnlyShowFoilCover).
 */
public class CALSelectCoverActivity extends CALSelectLayoutActivity {
    public static final int DEFAULT_INDEX = 0;
}
