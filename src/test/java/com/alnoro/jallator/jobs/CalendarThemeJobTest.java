package com.alnoro.jallator.jobs;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Menu;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.start.DevicePhotos;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.selectphoto.FPSelectPhotoActivity;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALMonthPhotoView;
import com.zalrolix.calendar.view.CALMonthView;
import com.zalrolix.calendar.mode.CalendarHolidayData;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALAddHolidayDialog;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALMyCalendarActivity;
import com.zalrolix.calendar.workflow.pages.calendarsize.MonthSizeStartDatePicker;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivityV2;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectThemeActivity;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.CALDesignPhotoBookActivityV2;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The calendar designer's Theme and Options pages, on the drawer's calendar deal with a photo of the device: each opens
 * from the designer's toolbar, and what is picked there goes back to the designer's pages.
 */
public class CalendarThemeJobTest extends JobTest {

    /**
     * Theme lists the themes that the calendar's layout update stored (books.get_templates: background_info), each its
     * picture; the one tapped goes back to the designer, which asks for the calendar's data in that theme
     * (spi.get_instruction) and draws its months with it: the band under each month's name in the theme's colour.
     */
    @Test
    public void aThemePickedOnTheThemePageColoursTheCalendarsMonths() throws Exception {
        CALDesignPhotoBookActivityV2 designer = designer("tia.meadow@mail.example");
        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        assertEquals("classic.1", book.templateId);
        runWithTheServer(Duration.ofSeconds(1));
        tap(designer, designer.getString(R.string.cal_TXT_MENU_THEME));
        ShadowActivity.IntentForResult started = shadowOf(designer).getNextStartedActivityForResult();
        CALSelectThemeActivity themes = open(CALSelectThemeActivity.class, started.intent);
        RecyclerView list = themes.findViewById(R.id.rv_content);
        List<String> names = new ArrayList<>();
        for (Object theme : ((CALSelectThemeActivity.ThemeAdapter) list.getAdapter()).themes) names.add(((CALBackgroundTheme) theme).themeName);
        assertEquals(List.of("Classic", "Meadow", "Ocean"), names);
        waitForTheImageLoads();
        assertTrue(list.getChildAt(1).findViewById(R.id.iv_theme_icon).isShown());
        list.getChildAt(1).performClick();
        assertTrue(themes.isFinishing());
        backFrom(themes, designer, started);
        // the calendar's data comes, the pages lay out again and load their pictures
        runWithTheServer(Duration.ofSeconds(2));
        waitForTheImageLoads();
        assertEquals("meadow.1", book.templateId);
        assertEquals(0xFF81C784, bandColour(designer));
    }

    /**
     * Options shows its words, the calendar's month count and start month, and the holidays that the server answers for
     * its months (books.get_holidays); a start month picked there and Done go back to the designer, which asks for the
     * calendar's data from that month and the holidays that are on, and shows its months from it with those holidays.
     */
    @Test
    public void aStartMonthPickedOnTheOptionsPageMovesTheCalendarsMonths() throws Exception {
        CALDesignPhotoBookActivityV2 designer = designer("otto.mills@mail.example");
        tap(designer, designer.getString(R.string.cal_TXT_MENU_OPTIONS));
        ShadowActivity.IntentForResult started = shadowOf(designer).getNextStartedActivityForResult();
        CALMyCalendarActivity options = open(CALMyCalendarActivity.class, started.intent);
        enterTransition(options, started.options);
        runWithTheServer(Duration.ofSeconds(2));
        List<String> shown = texts(options);
        assertTrue(shown.toString(), shown.containsAll(List.of("Cancel", "Options", "Done", "Months", "Start month", "January 2027",
                "Public holidays", "Observances")));
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.startsWith("12 Months: ")));
        assertEquals(4, options.holidayData.holidaysByTitle.get(new CalendarHolidayData.HolidaysTitle("Public holidays", 0, true, true, false, false)).size());
        options.findViewById(R.id.start_date).performClick();
        MonthSizeStartDatePicker picker = shownViews(ShadowDialog.getLatestDialog().getWindow().getDecorView(), MonthSizeStartDatePicker.class).get(0);
        // the grid's cell of March 2027 (its click hands its month to the picker's listener)
        Calendar march = Calendar.getInstance();
        march.clear();
        march.set(2027, Calendar.MARCH, 1);
        picker.adapter.itemClickListener.onItemClicked(march);
        assertEquals("Start date: March 2027", picker.binding.startDateTextView.getText().toString());
        picker.binding.doneButton.performClick();
        runWithTheServer(Duration.ofSeconds(1));
        assertTrue(texts(options).contains("March 2027"));
        options.findViewById(R.id.tv_done).performClick();
        assertTrue(options.isFinishing());
        backFrom(options, designer, started);
        runWithTheServer(Duration.ofSeconds(2));
        assertEquals("2027-03", CALPhotoBookManager.getInstance().currentBook.startDate.toString());
        List<String> shownMonths = new ArrayList<>();
        List<CALMonthView> months = shownViews(designer.getWindow().getDecorView(), CALMonthView.class);
        for (CALMonthView month : months) shownMonths.add(texts(month).get(0));
        assertEquals(List.of("March 2027", "April 2027"), shownMonths);
        // the holidays on in Options (Public holidays) are drawn in their days
        assertTrue(texts(months.get(0)).toString(), texts(months.get(0)).contains("St Patrick's Day"));
    }

    /**
     * Custom events switched on in Options with none yet opens the add dialog; its date picked in the date picker (the
     * calendar's first day) and a name typed, Add lists the event among the calendar's custom events.
     */
    @Test
    public void aCustomEventAddedOnTheOptionsPageIsListed() throws Exception {
        CALAddHolidayDialog add = addDialog("ida.moss@mail.example");
        add.getBinding().edtEventName.setText("Ann's birthday");
        add.getBinding().btnAdd.performClick();
        assertEquals("Ann's birthday", options.holidayData.getCustomEvents().get(0).name);
        runFrames(Duration.ofMillis(500));
        assertTrue(texts(options).toString(), texts(options).contains("Ann's birthday"));
    }

    /** A custom event's name typed with a space after it is listed without the space, as the duplicate check reads it. */
    @Test
    public void aCustomEventsNameIsListedTrimmed() throws Exception {
        CALAddHolidayDialog add = addDialog("eve.moss@mail.example");
        add.getBinding().edtEventName.setText("Ann's birthday ");
        add.getBinding().btnAdd.performClick();
        assertEquals("Ann's birthday", options.holidayData.getCustomEvents().get(0).name);
    }

    private static CALMyCalendarActivity options;

    /** The options page (kept in options) with custom events switched on: its add dialog, the date picked (the calendar's first day). */
    private static CALAddHolidayDialog addDialog(String email) throws Exception {
        CALDesignPhotoBookActivityV2 designer = designer(email);
        tap(designer, designer.getString(R.string.cal_TXT_MENU_OPTIONS));
        ShadowActivity.IntentForResult started = shadowOf(designer).getNextStartedActivityForResult();
        options = open(CALMyCalendarActivity.class, started.intent);
        enterTransition(options, started.options);
        runWithTheServer(Duration.ofSeconds(2));
        List<View> switches = new ArrayList<>();
        for (CompoundButton shown : shownViews(options.getWindow().getDecorView(), CompoundButton.class)) {
            if (shown.getId() == R.id.sw_holiday) switches.add(shown);
        }
        switches.get(2).setPressed(true); // a tap (the switch's listener takes pressed changes only)
        switches.get(2).performClick();
        CALAddHolidayDialog add = (CALAddHolidayDialog) ShadowDialog.getLatestDialog();
        add.getBinding().edtEventDate.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFrames(Duration.ofMillis(100));
        assertEquals("01-01-2027", add.getBinding().edtEventDate.getText().toString());
        return add;
    }

    /** The designer of a new 12-month calendar of the drawer's deal, the device's first photo in it. */
    private static CALDesignPhotoBookActivityV2 designer(String email) throws Exception {
        List<Uri> onDevice = DevicePhotos.takeCameraPhotos(3);
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList(email);
        MyDealsScreensJobTest.row(list, "12-month wall calendar").performClick();
        CALCalendarSizeActivityV2 size = open(CALCalendarSizeActivityV2.class, shadowOf(list).getNextStartedActivity());
        waitUntil(() -> Boolean.TRUE.equals(CALLayoutTemplateManager.getInstance().getUpdateSucceeded()));
        size.findViewById(R.id.btn_done).performClick();
        waitUntil(() -> shadowOf(size).peekNextStartedActivity() != null);
        FPSelectPhotoActivity picker = open(FPSelectPhotoActivity.class, shadowOf(size).getNextStartedActivity());
        DevicePhotos.tapTheFirstInTheLibrary(picker, onDevice);
        runWithTheServer(Duration.ofSeconds(1));
        Menu menu = new RoboMenu(picker);
        picker.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        for (int i = 0; i < menu.size(); i++) {
            if ("Next".equals(String.valueOf(menu.getItem(i).getTitle()))) picker.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
        }
        waitUntil(() -> shadowOf(picker).peekNextStartedActivity() != null);
        CALDesignPhotoBookActivityV2 designer = open(CALDesignPhotoBookActivityV2.class, shadowOf(picker).getNextStartedActivity());
        shadowOf(designer).clearNextStartedActivities(); // the picker's permission request
        return designer;
    }

    /** Taps the designer's toolbar button that shows the words (the button around them listens). */
    private static void tap(CALDesignPhotoBookActivityV2 designer, String words) {
        for (TextView shown : shownViews(designer.getWindow().getDecorView(), TextView.class)) {
            if (!words.contentEquals(shown.getText())) continue;
            View button = shown;
            while (!button.hasOnClickListeners()) button = (View) button.getParent();
            button.performClick();
            return;
        }
        throw new AssertionError("the designer shows no " + words);
    }

    /** The colour of the band under the name of the first month that the designer shows (its picture's middle), or 0. */
    private static int bandColour(CALDesignPhotoBookActivityV2 designer) {
        for (CALMonthView month : shownViews(designer.getWindow().getDecorView(), CALMonthView.class)) {
            for (CALMonthPhotoView band : shownViews(month, CALMonthPhotoView.class)) {
                if (!(band.getDrawable() instanceof BitmapDrawable)) return 0;
                Bitmap picture = ((BitmapDrawable) band.getDrawable()).getBitmap();
                return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
            }
        }
        return 0;
    }
}
