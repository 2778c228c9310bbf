package com.alnoro.jallator.jobs;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivityV2;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALAddRemovePageActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageActivity;
import com.zalrolix.calendar.workflow.pages.home.CALChooseBookThemeActivity;
import com.zalrolix.calendar.workflow.pages.home.CALSelectBookTypeActivity;
import com.zalrolix.calendar.workflow.pages.home.LoadDesignerBooksListCallback;
import com.zalrolix.fpie.R;
import com.zalrolix.views.NestedVerticalScrollRecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.Instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The calendar book's own screens that run without a book in progress: pick the book type, the book designer's drawer,
 * add/remove and arrange pages.
 */
public class CalendarBookJobTest extends JobTest {

    @Test
    public void selectBookTypeStartsTheChosenFlow() {
        // Nothing in the program opens it; it reads no extras.
        Application app = RuntimeEnvironment.getApplication();
        CALSelectBookTypeActivity activity = open(CALSelectBookTypeActivity.class, new Intent());
        assertTrue(texts(activity).contains(app.getString(R.string.cal_TXT_SELECT_BOOK)));
        activity.findViewById(R.id.ivStandardBook).performClick();
        assertEquals(CALCalendarSizeActivityV2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ivDesignerBook).performClick();
        assertEquals(CALChooseBookThemeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addRemovePageOpensForDeletingWithoutDrag() {
        // CALPhotoBookFragment.onClickDeletePage: mode 2, startindex = spread * 2
        CALAddRemovePageActivity activity = open(CALAddRemovePageActivity.class, new Intent().putExtra("mode", 2).putExtra("startindex", 6));
        assertTrue(texts(activity).contains(RuntimeEnvironment.getApplication().getString(R.string.cal_TXT_MENU_DELETEPAGE)));
        assertTrue(activity.pageFragment.isAdded());
        assertEquals(6, activity.pageFragment.firstVisibleIndex);
        assertFalse(activity.pageFragment.dragAdapter.dragEnabled);
        assertFalse(activity.pageFragment.dragGridView.longPressEnabled);
        // its undo/redo buttons have no callback here: they show only when the arrange page has something to undo
        assertFalse(activity.findViewById(R.id.btnUndo).isShown());
    }

    @Test
    public void bookDesignerMenuButtonOpensTheDrawer() {
        // CALDesignPhotoBookActivity.start(activity, false, false, false), as the upsell's fetch starts it
        CALDesignPhotoBookActivity activity = open(CALDesignPhotoBookActivity.class, new Intent().putExtra("from_edit", false)
                .putExtra("from_continue", false).putExtra("INTENT_PARAM_IS_UPDATE_REAL_CART_DATA", false));
        activity.findViewById(R.id.welcome_drawer_button).performClick();
        // the drawer slides open as it is drawn (nothing draws here): its scroll runs frame by frame
        for (int frame = 0; frame < 60; frame++) {
            runFrames(Duration.ofMillis(16));
            activity.drawerLayout.computeScroll();
        }
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.navView));
    }

    @Test
    public void arrangePagesOpensWithDragOn() {
        // CALPhotoBookFragment.onClickArrangePage: mode 3
        CALArrangePageActivity activity = open(CALArrangePageActivity.class, new Intent().putExtra("mode", 3));
        assertTrue(texts(activity).contains(RuntimeEnvironment.getApplication().getString(R.string.cal_TXT_TITLE_ARRANGEPAGES)));
        assertTrue(activity.fragment.isAdded());
        assertTrue(activity.fragment.dragAdapter.dragEnabled);
        assertTrue(activity.fragment.dragGridView.longPressEnabled);
    }

    @Test
    public void themeListScrollsOnAfterTheSecondFingerLifts() throws Exception {
        // As the designer books list arrives (LoadDesignerBooksListCallback): one theme with one preview
        CALChooseBookThemeActivity activity = open(CALChooseBookThemeActivity.class, new Intent());
        new LoadDesignerBooksListCallback(activity).onSuccess(new JSONObject(
                "{\"data\":{\"theme_list\":[{\"name\":\"Classic\",\"design_id\":\"1\",\"preview_imgs\":[\"classic.jpg\"]}]}}"));
        runFrames(Duration.ofMillis(100));
        NestedVerticalScrollRecyclerView themes = activity.binding.templateRecy;
        assertEquals(1, themes.getChildCount());
        // Two fingers on the theme's preview, the second lifts, the first moves on a little. The list sees each of them
        // first, as its parent hands them on while the preview holds the touch (ViewGroup.dispatchTouchEvent).
        float x = themes.getWidth() / 2f, y = themes.getChildAt(0).getBottom() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        themes.onInterceptTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, x, y));
        themes.onInterceptTouchEvent(touch(t, t + 20, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 100, y));
        themes.onInterceptTouchEvent(touch(t, t + 40, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 100, y));
        // a move within the touch slop leaves the touch to the preview
        assertFalse(themes.onInterceptTouchEvent(touch(t, t + 60, MotionEvent.ACTION_MOVE, x, y - 2)));
        waitForTheImageLoads();
    }

    /**
     * A downloaded book's photo whose create time carries its zone offset right after the seconds (CALPhotoBook.loadPhotos'
     * kPhotoCreateDate): its timestamp is the instant that the offset gives.
     */
    @Test
    public void aPhotosCreateTimeWithItsOffsetGivesItsInstant() {
        assertEquals(Instant.parse("2027-01-02T02:04:05Z").toEpochMilli(), CALUtils.getFormatDateTimeStamp("2027-01-02 03:04:05+0100"));
    }

    /** A touch at t with one finger per x, y pair, of a gesture that began at down. */
    private static MotionEvent touch(long down, long t, int action, float... xy) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < fingers.length; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[2 * i];
            points[i].y = xy[2 * i + 1];
            points[i].pressure = 1;
            points[i].size = 1;
        }
        return MotionEvent.obtain(down, t, action, fingers.length, fingers, points, 0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
