package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.alnoro.jallator.start.DevicePhotos;
import com.alnoro.jallator.start.JobTest;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivityV2;
import com.zalrolix.calendar.workflow.pages.changelayout.CALChangeLayoutActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditEasierActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewButton;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.CALDesignPhotoBookActivityV2;
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment;
import com.zalrolix.calendar.workflow.pages.replacephoto.CALReplacePhotoActivity;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.kt.PhotoPickerKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A photo in a calendar in progress: the calendar as CalendarEditJobTest makes it, on month templates whose photo slot is
 * laid out (a z-order, as template files give it), and a photo on the device placed on January as the photo picker's
 * handlers place it.
 */
public class CalendarPhotoJobTest extends JobTest {

    private Application app;
    private CALPhotoBook book;
    private Intent designIntent;

    @Before
    public void startACalendar() throws Exception {
        app = RuntimeEnvironment.getApplication();
        template("10001.1", "cover");
        template("1001.1", "inner");
        template("100001.1", "rear");
        List<CALSKU> skus = new ArrayList<>();
        skus.add(new CALSKU("calendar_12", 12, 19.99f));
        CALDeveloperPreferences.setSkusWithCountList(skus);
        CALCalendarSizeActivityV2 size = open(CALCalendarSizeActivityV2.class, new Intent().putExtra("KEY_ADD_ANOTHER", false));
        CALHomeFragment.doStartSelectPhoto(size, null, null, skus.get(0), new CALStartDate(2027, 0), null, null, 1, true);
        book = CALPhotoBookManager.getInstance().currentBook;
        designIntent = shadowOf(app).getNextStartedActivity();
    }

    @After
    public void forgetTheCalendar() throws InterruptedException {
        closeScreens();
        CALPhotoBookManager.getInstance().deleteCurrentBook();
        CALLayoutTemplateManager.getInstance().clearTemplateCache();
    }

    private static void template(String key, String type) throws Exception {
        File dir = new File(CALLayoutTemplateManager.getLayoutTemplateCachePath());
        dir.mkdirs();
        // its layout with the photo, and with the photo to the page's edges (the empty month's mode)
        String layout = "{\"photoslots\":{\"p0\":{\"x\":0.1,\"y\":0.1,\"w\":0.8,\"h\":0.6}},\"pngslots\":{},\"z_order\":[\"p0\"]}";
        try (FileWriter out = new FileWriter(new File(dir, key + ".json"))) {
            out.write("{\"id\":\"" + key.substring(0, key.indexOf('.')) + "\",\"ver\":\"1\",\"type\":\"" + type + "\",\"photo_count\":1,"
                    + "\"layouts\":{\"normal_nocap\":" + layout + ",\"bleed_nocap\":" + layout + "}}");
        }
    }

    @Test
    public void adjustShowsThePlacedPhotoAndRotatesIt() throws Exception {
        CALPhoto placed = placeAPhotoOnJanuary();
        CALDesignPhotoBookActivityV2 designer = editJanuary();
        // the edit menu's Crop opens the adjust screen on the selected slot's photo
        clickText(designer.getWindow().getDecorView(), app.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_CROP));
        ShadowActivity.IntentForResult started = shadowOf(designer).getNextStartedActivityForResult();
        assertEquals(CALEditEasierActivity.class.getName(), started.intent.getComponent().getClassName());
        CALEditEasierActivity adjust = open(CALEditEasierActivity.class, started.intent);
        waitUntil(() -> adjust.getImageTouchView().getMaskHelper() != null);
        Bitmap shown = ((BitmapDrawable) adjust.getImageTouchView().getDrawable()).getBitmap();
        assertEquals(4 / 3f, shown.getWidth() / (float) shown.getHeight(), 0.01);
        assertEquals(0xff336699, shown.getPixel(10, 10));
        // the crop window (with the slot's bleed: none, the slot within the page) in the middle of the screen, within it
        RectF window = adjust.getBorderView().getFrameRect();
        assertEquals(adjust.getImageTouchView().getWidth() / 2f, window.centerX(), 1f);
        assertTrue(window.left >= 0 && window.right <= adjust.getImageTouchView().getWidth()
                && window.width() > adjust.getImageTouchView().getWidth() / 2f);
        // its menu's five words (each button as wide as its word) apart, within the screen
        List<CALMenuViewButton> menu = shownViews(adjust.getWindow().getDecorView(), CALMenuViewButton.class);
        assertEquals(5, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            assertTrue(menu.get(i).getLeft() >= 0 && menu.get(i).getRight() <= ((View) menu.get(i).getParent()).getWidth());
            if (i > 0) assertTrue(menu.get(i - 1).getRight() <= menu.get(i).getLeft());
        }
        // Rotate, then Done: the photo on the page keeps the quarter turn
        assertEquals(0f, placed.imageMeta.rotation, 0.001);
        clickText(adjust.getWindow().getDecorView(), app.getString(R.string.cal_strRotate));
        adjust.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(adjust.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
        assertEquals(3 * Math.PI / 2, book.pageForIndex(1).getPhoto("p0").imageMeta.rotation, 0.001);
    }

    /**
     * The edit page's Replace, on January's photo, opens the replace screen (CALEditPageFragmentV2.onPageResized), which
     * lists the device's photos in the gallery's library album; the photo tapped there comes back to the designer
     * (request 1005), which puts it in January's slot.
     */
    @Test
    public void replacePhotoPutsAPhotoOfTheDeviceOnJanuary() throws Exception {
        List<Uri> onDevice = DevicePhotos.takeCameraPhotos(3);
        placeAPhotoOnJanuary();
        CALDesignPhotoBookActivityV2 designer = editJanuary();
        clickText(designer.getWindow().getDecorView(), app.getString(R.string.cal_strReplace));
        ShadowActivity.IntentForResult started = shadowOf(designer).getNextStartedActivityForResult();
        assertEquals(CALReplacePhotoActivity.class.getName(), started.intent.getComponent().getClassName());
        CALReplacePhotoActivity picker = open(CALReplacePhotoActivity.class, started.intent);
        DevicePhotos.tapTheFirstInTheLibrary(picker, onDevice);
        waitUntil(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(designer).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String now = book.pageForIndex(1).getPhoto("p0").findPhotoItem().uri;
        assertTrue(now, onDevice.contains(Uri.parse(now)));
    }

    /**
     * A picked image: the picker's photoSelected adds the photo (uriToPhoto's, for a picked image) to the book, and its
     * pickerDismissed places the book's photos on the pages; the book saved.
     */
    private CALPhoto placeAPhotoOnJanuary() throws Exception {
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff336699);
        File file = new File(app.getFilesDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        book.addPhotoToBook(null, book.bookId, PhotoPickerKt.uriToPhoto(app, Uri.fromFile(file)));
        book.refreshPhotoBookCoverState();
        book.saveBook();
        return book.pageForIndex(1).getPhoto("p0");
    }

    /** A tap on January in the arrange page opens its edit page, whose page view lays January's photo out in its slot. */
    private CALDesignPhotoBookActivityV2 editJanuary() throws InterruptedException {
        CALDesignPhotoBookActivityV2 designer = open(CALDesignPhotoBookActivityV2.class, designIntent);
        // the designer runs, its first-run tutorial shown over the arrange page's months, before the user taps one
        runFrames(Duration.ofSeconds(1));
        CALEditPageFragment.WDParamPageViewInfo january = new CALEditPageFragment.WDParamPageViewInfo();
        january.pageIndex = 1;
        designer.openEditPage(january);
        CALPhoto placed = book.pageForIndex(1).getPhoto("p0");
        waitUntil(() -> designer.getEditPageFragment().currentPageView != null && (placed == null || placed.imageMeta != null));
        return designer;
    }

    /**
     * The edit page's Layout, on an empty January, opens the change-layout screen (CALEditPageFragmentV2.startLayoutChange)
     * over the device's photos; the photo tapped there brings up January's layouts for one photo, and Done puts it on
     * January in the layout shown and hands the page back to the designer (request 1003).
     */
    @Test
    public void changeLayoutPutsAPhotoOfTheDeviceOnAnEmptyJanuary() throws Exception {
        List<Uri> onDevice = DevicePhotos.takeCameraPhotos(3);
        CALDesignPhotoBookActivityV2 designer = editJanuary();
        clickText(designer.getWindow().getDecorView(), app.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_LAYOUT));
        ShadowActivity.IntentForResult started = shadowOf(designer).getNextStartedActivityForResult();
        assertEquals(CALChangeLayoutActivity.class.getName(), started.intent.getComponent().getClassName());
        CALChangeLayoutActivity picker = open(CALChangeLayoutActivity.class, started.intent);
        DevicePhotos.tapTheFirstInTheLibrary(picker, onDevice);
        View layouts = picker.findViewById(R.id.recycler_view);
        waitUntil(() -> layouts.getVisibility() == View.VISIBLE);
        picker.findViewById(R.id.navigate_next).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("1001.1", shadowOf(picker).getResultIntent().getStringExtra("templateID"));
        shadowOf(designer).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // the page of the result's index, as the change-layout screen left it in the book
        CALPage january = book.pageForIndex(shadowOf(picker).getResultIntent().getIntExtra("page_index", -1));
        assertEquals("1001.1", january.getTemplate().getTemplateKey());
        String now = january.getPhoto("p0").findPhotoItem().uri;
        assertTrue(now, onDevice.contains(Uri.parse(now)));
    }
}
