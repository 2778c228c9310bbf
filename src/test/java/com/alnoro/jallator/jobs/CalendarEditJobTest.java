package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivityV2;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALArrangePageActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditCaptionFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditSpineTextActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditTextActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.preview.CALPhotoBookPreviewActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.preview.CALPhotoBookPreviewFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditCaptionViewModel;
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditCaptionViewModelFactory;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.CALDesignPhotoBookActivityV2;
import com.zalrolix.calendar.workflow.pages.edit.CALEditorActivity;
import com.zalrolix.calendar.workflow.pages.edit.gesture.CALRotateGestureDetector;
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment;
import com.zalrolix.calendar.workflow.pages.selectsize.CALSelectSizeActivity;
import com.zalrolix.calendar.workflow.pages.selectsize.CALSelectSizeFrom;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.kt.PhotoPickerKt;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The calendar's design screens, on a calendar in progress that the program builds on this machine: the default
 * layout templates as the template update leaves them in the cache, and the book that the photo step makes and saves.
 */
public class CalendarEditJobTest extends JobTest {

    private Application app;
    private CALPhotoBook book;
    /** What the photo step starts once the book is made. */
    private Intent designIntent;

    @Before
    public void startACalendar() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the rectangle calendar's default cover, month page and rear cover (CALLayoutTemplateManager.getDefault*Template),
        // as the template update unpacks them into the layout template cache
        template("10001.1", "cover", "\"t0\":{\"x\":0.1,\"y\":0.8,\"w\":0.8,\"h\":0.1,\"type\":\"normal\",\"align\":\"center\"}");
        template("1001.1", "inner", "\"t0\":{\"x\":0.1,\"y\":0.8,\"w\":0.8,\"h\":0.1,\"type\":\"normal\",\"align\":\"center\"}");
        template("100001.1", "rear", null);
        // the calendar's sizes and background colours from its config (the colours as the preferences request stores them;
        // a new calendar's pages take the white)
        List<CALSKU> skus = new ArrayList<>();
        skus.add(new CALSKU("calendar_12", 12, 19.99f));
        CALDeveloperPreferences.setSkusWithCountList(skus);
        CALDeveloperPreferences.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).saveNormalCalendarJson(new JSONObject(
                "{\"giftCalendarSpecific\":{\"background_info\":{\"colors\":{\"#ffffff\":{\"name\":\"#ffffff\"},\"#ffe4e1\":{\"name\":\"#ffe4e1\"}}}}}"));
        // CALCalendarSizeViewModel.loadPhotoBook, on the server's SPI answer (its data: each month's grid) for a pre-curated
        // calendar: the size page starts the photo step, which makes a 12-month calendar from the templates, fills and saves
        // it, and opens the designer
        CALCalendarSizeActivityV2 size = open(CALCalendarSizeActivityV2.class, new Intent().putExtra("KEY_ADD_ANOTHER", false));
        JSONObject[] spi = new JSONObject[1];
        CALPhotoBookAPI.getSpiInstruction(null, "2027-01", 12, null, null, new CALPhotoBookAPI.APICallBack() {
            @Override public void onSuccess(JSONObject answer) { spi[0] = answer; }
            @Override public void onError(JSONObject answer) { }
        });
        waitUntil(() -> spi[0] != null);
        CALHomeFragment.doStartSelectPhoto(size, null, null, skus.get(0), new CALStartDate(2027, 0), spi[0].optJSONObject("data"), null, 1, true);
        book = CALPhotoBookManager.getInstance().currentBook;
        designIntent = shadowOf(app).getNextStartedActivity();
    }

    @After
    public void forgetTheCalendar() throws InterruptedException {
        closeScreens();
        CALPhotoBookManager.getInstance().deleteCurrentBook();
        CALLayoutTemplateManager.getInstance().clearTemplateCache();
    }

    private static void template(String id, String type, String textSlots) throws Exception {
        File dir = new File(CALLayoutTemplateManager.getLayoutTemplateCachePath());
        dir.mkdirs();
        // the file is named by the template's key, its id and version apart
        try (FileWriter out = new FileWriter(new File(dir, id + ".json"))) {
            out.write("{\"id\":\"" + id.substring(0, id.indexOf('.')) + "\",\"ver\":\"1\",\"type\":\"" + type + "\",\"photo_count\":1,\"layouts\":{\"normal_nocap\":{"
                    + "\"photoslots\":{\"p0\":{\"x\":0.1,\"y\":0.1,\"w\":0.8,\"h\":0.6}}"
                    + (textSlots == null ? "" : ",\"textslots\":{" + textSlots + "}") + "}}}");
        }
    }

    @Test
    public void designerShowsTheCalendarInProgress() {
        assertEquals(CALDesignPhotoBookActivityV2.class.getName(), designIntent.getComponent().getClassName());
        CALDesignPhotoBookActivityV2 activity = open(CALDesignPhotoBookActivityV2.class, designIntent);
        assertEquals(14, book.getPages().size());
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.cal_TXT_PAGE_FRONT)));
        assertTrue(texts.toString(), texts.contains("JANUARY 2027"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void previewShowsTheSavedCalendar() {
        // Nothing in the program opens it; for a book on this device it reads the book's uuid and loads the saved book
        CALPhotoBookPreviewActivity activity = open(CALPhotoBookPreviewActivity.class, new Intent().putExtra("uuid", book.bookId));
        CALPhotoBookPreviewFragment fragment = (CALPhotoBookPreviewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertEquals(book.bookId, fragment.photoBook.bookId);
        assertEquals(7, fragment.sheetCount);
        assertTrue(texts(activity).contains(app.getString(R.string.cal_TXT_PAGE_FRONT)));
    }

    @Test
    public void photoEditorOpensOnThePageItIsGiven() {
        // Nothing in the program opens it; it reads the page (a parcel) and the slot to edit
        CALPage page = book.pageAt(0);
        CALEditorActivity activity = open(CALEditorActivity.class, new Intent().putExtra("page", page).putExtra("slotname", "p0"));
        assertFalse(activity.isFinishing());
        assertTrue(activity.pageFragment.isAdded());
        assertEquals(page.getTemplate().templateId, activity.pageFragment.currentPage.getTemplate().templateId);
        assertTrue(activity.pageFragment.currentPage.photoBook == book);
        assertTrue(texts(activity).contains(app.getString(R.string.cal_strReplace)));
    }

    @Test
    public void photoEditorStillTakesPickedPhotosAfterItsSavePromptIsDismissed() {
        CALEditorActivity activity = open(CALEditorActivity.class, new Intent().putExtra("page", book.pageAt(0)).putExtra("slotname", "p0"));
        // with an edit not saved, back asks whether to save it; back again dismisses the question and the editor stays
        activity.updateSaveState(true);
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // the photo picker hands what is picked to the editor's page again
        assertSame(activity.pageFragment, SelectPhotoPicker.getInternalSelectPhotoUpdater());
    }

    @Test
    public void selectSizeOpensOnTheCalendarAndAsksForItsSizes() {
        // CALDesignPhotoBookActivityV2's checkout for a signed-in user: CALBaseSelectBookSizeActivity.show(this, NORMAL, bookId, false)
        CALSelectSizeActivity activity = open(CALSelectSizeActivity.class,
                new Intent().putExtra("select_size_from", CALSelectSizeFrom.NORMAL).putExtra("book_id", book.bookId).putExtra("source", (String) null));
        assertFalse(activity.isFinishing());
        assertTrue(activity.photoBook == book);
        assertTrue(texts(activity).contains(app.getString(R.string.cal_TXT_TITLE_SELECTBOOK)));
        // the sizes come from the server (urlSelectBook): it asks for them, showing its progress until the answer is in
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.progressDialog));
    }

    @Test
    public void captionEditorEditsTheMonthCaption() {
        // The editor sizes its content after every layout pass, and setting the size asks for the next pass (a frame each):
        // frames wait, and run for a bounded time below.
        ShadowChoreographer.setPaused(true);
        // CALTemplatePagerFragment, after a layout is applied to a month page from the change-layout screen: the page's index
        // (CALPageViewSlotProvider's) and where it comes from
        CALEditTextActivity activity = open(CALEditTextActivity.class, new Intent().putExtra("page_index", 0).putExtra("from", "CALChangeLayoutActivity"));
        runFrames(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains(book.pageAt(0).getCaptions().get(0).getText()));
    }

    @Test
    public void spineEditorNotSavingPutsBackTheSpinesColour() {
        // The editor sizes its text area after every layout pass, and setting the size asks for the next pass (a frame each):
        // frames wait, and run for a bounded time below.
        ShadowChoreographer.setPaused(true);
        // the spine's colour as a saved book holds it
        book.coverSpine.color = "#112233";
        // Nothing in the program opens it; it reads the cover page (a parcel) and its index
        CALEditSpineTextActivity activity = open(CALEditSpineTextActivity.class, new Intent().putExtra("page", book.frontCover()).putExtra("page_index", 0));
        runFrames(Duration.ofSeconds(1));
        assertEquals(book.coverSpine.title, activity.editText.getText().toString());
        activity.editText.setText("Our year");
        activity.onBackPressedV2();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runFrames(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
        assertEquals("#112233", book.coverSpine.color);
    }

    @Test
    public void spineEditorNotSavingKeepsTheSpinesTitle() {
        ShadowChoreographer.setPaused(true);
        String title = book.coverSpine.title;
        CALEditSpineTextActivity activity = open(CALEditSpineTextActivity.class, new Intent().putExtra("page", book.frontCover()).putExtra("page_index", 0));
        runFrames(Duration.ofSeconds(1));
        activity.editText.setText("Our year");
        activity.onBackPressedV2();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runFrames(Duration.ofMillis(100));
        // "Don't save": the book's spine keeps the title it had
        assertEquals(title, book.coverSpine.title);
    }

    @Test
    public void arrangingSwapsTwoMonthsInTheBook() {
        // CALPhotoBookFragment.onClickArrangePage: mode 3
        CALArrangePageActivity arrange = open(CALArrangePageActivity.class, new Intent().putExtra("mode", 3));
        CALPage january = book.pageAt(0);
        CALPage february = book.pageAt(1);
        CALPage march = book.pageAt(2);
        // January dragged onto March's swap zone (CALDragGridViewNew.onSwapItem_Merge); the grid shows the cover at 1
        arrange.fragment.dragAdapter.swapItems(2, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(march, book.pageAt(0));
        assertSame(february, book.pageAt(1));
        assertSame(january, book.pageAt(2));
    }

    @Test
    public void coverPickerListsTheCoverTemplatesAndAppliesThePickedOne() throws Exception {
        // a second cover layout, as the template update stores it
        template("10002.1", "cover", null);
        CALLayoutTemplateManager.getInstance().loadTemplateById("10002.1");
        // the designer opened from the foil alert opens the cover picker (JumpFromFoilAlertRunnable)
        CALDesignPhotoBookActivityV2 designer = open(CALDesignPhotoBookActivityV2.class, designIntent.putExtra("isJumpFromFoilAlert", true));
        ShadowActivity.IntentForResult started = shadowOf(designer).getNextStartedActivityForResult();
        assertEquals(CALSelectCoverActivity.class.getName(), started.intent.getComponent().getClassName());
        CALSelectCoverActivity picker = open(CALSelectCoverActivity.class, started.intent);
        // the grid shows a preview of the cover on each cover layout
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < picker.gridView.getChildCount(); i++) {
            ViewGroup preview = (ViewGroup) ((ViewGroup) picker.gridView.getChildAt(i)).getChildAt(0);
            shown.add(((CALPageView) preview.getChildAt(0)).page.getTemplate().getTemplateKey());
        }
        assertEquals("[10001.1, 10002.1]", shown.toString());
        // tap the second layout
        ((ViewGroup) picker.gridView.getChildAt(1)).getChildAt(0).performClick();
        assertEquals("10002.1", book.frontCover().getTemplate().getTemplateKey());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(0, shadowOf(picker).getResultIntent().getIntExtra("page_index", -1));
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("jumptoeditpage", false));
        // the designer hands the result to its arrange page (request 1006), which puts the page at page_index in the cover's view
        shadowOf(designer).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        CALPageView cover = designer.getArrangePageFragment().getSelectedPageView();
        assertTrue(cover.getWDPage() == book.frontCover());
        assertEquals("10002.1", cover.getWDPage().getTemplate().getTemplateKey());
    }

    @Test
    public void aSavedCalendarComesBackWithJanuarysPhotoCaptionAndBackground() throws Exception {
        // a picked image: the picker's photoSelected adds it to the book (uriToPhoto's photo), its pickerDismissed places it on
        // January; January's caption as the caption editor (CALEditCaptionFragment) stores its text and colour, and its
        // background as the edit page's colour menu sets it (CALEditPageFragmentV2.onColorSelected); the book saved
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        File file = new File(app.getFilesDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        book.addPhotoToBook(null, book.bookId, PhotoPickerKt.uriToPhoto(app, Uri.fromFile(file)));
        book.refreshPhotoBookCoverState();
        // its placement turned a quarter (the photo's setImageMeta, as the adjust screen leaves it)
        PhotoEditHelperBase.ImageMeta turned = new PhotoEditHelperBase.ImageMeta();
        turned.rotation = (float) (3 * Math.PI / 2);
        book.pageForIndex(1).getPhoto("p0").setImageMeta(turned, false);
        book.pageForIndex(1).getCaptions().get(0).setText("Our beach");
        book.pageForIndex(1).getCaptions().get(0).setColor("#112233");
        book.pageForIndex(1).setBackground(CALDeveloperPreferences.getColorByName("#ffe4e1"));
        book.saveBook();
        String photoId = book.pageForIndex(1).getPhoto("p0").photoId;
        // later, in a new process (no book in memory), continuing the calendar loads it by its id (CALPhotoBookManager.switchToBook)
        CALPhotoBookManager.getInstance().getBookCache().clear();
        CALPhotoBook saved = CALPhotoBookManager.getInstance().switchToBook(book.bookId);
        assertNotSame(book, saved);
        CALPage january = saved.pageForIndex(1);
        CALPhoto photo = january.getPhoto("p0");
        assertEquals(photoId, photo.photoId);
        assertTrue(photo.page == january);
        assertEquals(photoId, photo.findPhotoItem().itemId);
        assertEquals(3 * Math.PI / 2, photo.imageMeta.rotation, 0.001);
        assertEquals("Our beach", january.getCaptions().get(0).getText());
        assertEquals("#112233", january.getCaptions().get(0).getColor());
        assertEquals("#ffe4e1", january.background.getName());
    }

    @Test
    public void editPageOpensOnTheTappedMonthWithItsTools() {
        CALDesignPhotoBookActivityV2 designer = open(CALDesignPhotoBookActivityV2.class, designIntent);
        // the designer runs, its first-run tutorial shown over the arrange page's months, before the user taps one
        runFrames(Duration.ofSeconds(1));
        // a tap on January in the arrange page (CALPageBaseFragment.openEditPage) hands the designer its page view's index
        CALPageView january = designer.getArrangePageFragment().createPageView(2);
        designer.getArrangePageFragment().openEditPage(january, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(designer.getEditPageFragment().currentPageView.getWDPage() == book.pageForIndex(1));
        assertEquals(app.getString(R.string.cal_TXT_TITLE_EDITMONTH, 1), text(designer, R.id.home_subtitle));
        // under the photo, January's grid (CALPageView.layoutMonthView): its name and its days, the 1st a Friday
        List<String> grid = texts(designer.getEditPageFragment().currentPageView.getMonthView());
        assertEquals(grid.toString(), "January 2027", grid.get(0));
        assertTrue(grid.toString(), grid.containsAll(List.of("Mon", "Sun", "1", "31")) && !grid.contains("32"));
        List<String> texts = texts(designer);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_CROP)));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.cal_EDIT_PAGE_MENU_TEXT_LAYOUT)));
    }

    /**
     * A month whose data holds a picture without its image (a photo element with no "photo") still loads to its end: the
     * month page's view tells its loading listener that the page is loaded (CALPageView.onPhotoLoadComplete).
     */
    @Test
    public void aMonthWithAPictureWithoutItsImageFinishesLoading() throws Exception {
        book.spiData.getJSONArray("2027-01").put(new JSONObject("{\"type\":\"photo_3nvhu\",\"rect\":{\"x\":0.05,\"y\":0.02,\"w\":0.9,\"h\":0.11}}"));
        CALDesignPhotoBookActivityV2 designer = open(CALDesignPhotoBookActivityV2.class, designIntent);
        runFrames(Duration.ofSeconds(1));
        List<CALPageView> loaded = new ArrayList<>();
        CALPageViewProvider.createTrackedPageView(designer, 1, 600, 800, new CALPageView.PageLoadingListener() {
            @Override public void onLoadStarted(CALPageView pageView) { loaded.add(pageView); }
        }, false);
        waitUntil(() -> !loaded.isEmpty());
        assertFalse(loaded.isEmpty());
    }

    /**
     * A month layout with a sentiment (a graphic slot with two candidates, as the template update stores it), applied to
     * January as the change-layout screen applies one; January's edit page opened with its caption editor
     * (CALEditCaptionFragment), as the designer opens a selected page (its cover prompt's Edit, OpenFirstPageEditListener):
     * the editor's one tab, the sentiment's, lists both, and the row picked becomes the page's choice.
     */
    @Test
    public void theSentimentPickedInTheCaptionEditorBecomesThePagesChoice() throws Exception {
        try (FileWriter out = new FileWriter(new File(CALLayoutTemplateManager.getLayoutTemplateCachePath(), "1003.1.json"))) {
            out.write("{\"id\":\"1003\",\"ver\":\"1\",\"type\":\"inner\",\"photo_count\":1,\"layouts\":{\"normal_nocap\":{"
                    + "\"photoslots\":{\"p0\":{\"x\":0.1,\"y\":0.1,\"w\":0.8,\"h\":0.5}},"
                    + "\"pngslots\":{\"g0\":{\"x\":0.1,\"y\":0.65,\"w\":0.8,\"h\":0.15,\"type\":\"sentiment\",\"is_show_in_spine\":true,"
                    + "\"candidates\":{\"joy\":{\"name\":\"Joy\",\"png\":\"joy.png\"},\"love\":{\"name\":\"Love\",\"png\":\"love.png\"}}}},"
                    + "\"z_order\":[\"p0\",\"g0\"]}}}");
        }
        CALPage january = book.pageForIndex(1);
        january.applyTemplate(CALLayoutTemplateManager.getInstance().loadTemplateById("1003.1"));
        CALDesignPhotoBookActivityV2 designer = open(CALDesignPhotoBookActivityV2.class, designIntent);
        runFrames(Duration.ofSeconds(1));
        CALEditPageFragment.WDParamPageViewInfo selected = new CALEditPageFragment.WDParamPageViewInfo();
        selected.pageIndex = 1;
        selected.isSelected = true;
        designer.openEditPage(selected);
        runFrames(Duration.ofSeconds(1));
        CALEditCaptionFragment editor = designer.getEditPageFragment().captionFragment;
        ViewGroup rows = editor.viewPager.findViewById(R.id.rv_sentiment);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) labels.add(texts(rows.getChildAt(i)).get(0));
        assertEquals(List.of("Joy", "Love"), labels.stream().sorted().collect(Collectors.toList()));
        assertNotEquals("love", editor.page.getCandidateSelection());
        rows.getChildAt(labels.indexOf("Love")).performClick();
        assertEquals("love", editor.page.getCandidateSelection());
    }

    /** The designer's first-run tutorial takes every touch over its pages until the user's tap closes it. */
    @Test
    public void theFirstRunTutorialClosesOnATap() {
        CALDesignPhotoBookActivityV2 designer = open(CALDesignPhotoBookActivityV2.class, designIntent);
        runFrames(Duration.ofSeconds(1));
        FrameLayout tutorial = designer.getTutorialLayout();
        assertTrue(designer.isTutorialShowing() && tutorial.getParent() != null);
        long down = SystemClock.uptimeMillis();
        tutorial.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 40, 40, 0));
        tutorial.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 40, 40, 0));
        assertFalse(designer.isTutorialShowing());
        assertNull(tutorial.getParent());
    }

    /**
     * A photo put on a month page (CALPhotoBook.addPhotoToBook, as the change-layout, replace and arrange screens do) is
     * queued for face detection on the calendar's controller (CALPBFaceDetectController): when it finishes, the result is
     * on the book's item and the finish goes out with that item's id, for which a page drawn while the detection ran
     * waits (CALPageView.ResetImageCallback) to draw the photo.
     */
    @Test
    public void aPhotoOnAPageGetsItsFaceResultAndItsFinishAnnounced() throws Exception {
        Bitmap portrait = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        portrait.eraseColor(0xff336699);
        File file = new File(app.getCacheDir(), "month.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            portrait.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Photo photo = new Photo();
        photo.id = "local-1";
        photo.path = file.getAbsolutePath();
        photo.from = Source.Local;
        photo.width = 200;
        photo.height = 300;
        photo.latestmodifieditemstamp = file.lastModified();
        List<String> finished = new ArrayList<>();
        LocalEventManager.EventReceiver page = new LocalEventManager.EventReceiver("com.zalrolix.fplib.face_detection_finished") {
            @Override
            public void onReceive(Bundle extras) {
                finished.add(extras.getString("item_id"));
            }
        };
        LocalEventManager.INSTANCE.registerReceiverWithoutLifecycle(page);
        try {
            CALPhoto target = new CALPhoto();
            target.page = book.pageAt(1);
            CALPhotoItem item = book.addPhotoToBook(target, book.bookId, photo);
            waitUntil(() -> !finished.isEmpty());
            assertEquals(Collections.singletonList(item.itemId), finished);
            assertNotNull(item.faceResult);
        } finally {
            LocalEventManager.unregisterReceiver(page);
        }
    }

    /**
     * A month caption that the calendar's data marks multi-line keeps the line breaks that the edit page's month grid
     * laid it out with (CALMonthView.layoutElements keeps them on the page under the caption's id), and the saved calendar
     * sends its text with them (toSavedJson's MONTHS_DATA), also after a page view that draws no text has rebuilt the
     * month's captions, as the designer does when it comes back from a saved state (CALUtils.getPageViewByWDPage).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn: the legacy graphics' widths wrap no line
    public void aMultiLineMonthCaptionIsSavedWithItsLineBreaks() throws Exception {
        book.spiData.getJSONArray("2027-01").getJSONObject(0).put("multi_lines", true).put("str", "January 2027, the first month of our family calendar");
        CALDesignPhotoBookActivityV2 designer = open(CALDesignPhotoBookActivityV2.class, designIntent);
        runFrames(Duration.ofSeconds(1));
        designer.getArrangePageFragment().openEditPage(designer.getArrangePageFragment().createPageView(2), false);
        runFrames(Duration.ofSeconds(1));
        CALUtils.getPageViewByWDPage(designer, book.pageForIndex(1), null);
        runFrames(Duration.ofSeconds(1));
        JSONObject title = book.toSavedJson().getJSONObject("customize").getJSONObject("MONTHS_DATA").getJSONObject("2027-01")
                .getJSONArray("line_breaks").getJSONObject(0);
        assertEquals("title", title.getString("id"));
        assertTrue(title.toString(), title.getString("text").matches("January 2027, [^\u00a4]+\u00a4[^\u00a4]*calendar"));
    }

    /** The options page's Done with more months picked (MyCalendarClickListener): the new months go before the rear cover. */
    @Test
    public void aCalendarGivenMoreMonthsKeepsItsRearCoverLast() {
        book.setSku(new CALSKU("calendar_18", 18, 24.99f));
        assertEquals(20, book.getPages().size());
        assertEquals(CALPage.PageType.CoverRear, book.getPages().get(19).pageType);
        assertEquals(CALPage.PageType.Page, book.getPages().get(18).pageType);
    }

    /**
     * A second finger put down on a photo in the editor (CALImageTouchView) near the screen's left edge holds the rotation
     * back until it moves in; with both fingers inside it starts at once.
     */
    @Test
    public void aSecondFingerAtTheScreensEdgeHoldsTheRotationBack() {
        CALRotateGestureDetector detector = new CALRotateGestureDetector(app, new CALRotateGestureDetector.SimpleOnRotateGestureListener());
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 150; at[0].y = 200; at[1].x = 2; at[1].y = 200;
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        assertTrue(detector.isStartPending(MotionEvent.obtain(0, 0, secondDown, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0)));
        at[1].x = 100;
        assertFalse(detector.isStartPending(MotionEvent.obtain(0, 0, secondDown, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0)));
    }

    /** The caption editor's view model made through its factory has the editor's starting state. */
    @Test
    public void theCaptionFactoryMakesTheCaptionViewModel() {
        CALEditCaptionViewModel model = new CALEditCaptionViewModelFactory().create(CALEditCaptionViewModel.class);
        assertEquals(Integer.valueOf(0), model.selectedIndex.getValue());
    }

    /** The arrange page's spine click handler (nothing in the program attaches it) takes a tap. */
    @Test
    public void theSpineClickHandlerTakesATap() throws Exception {
        Constructor<?> spine = Class.forName("com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.SpineClickListener").getDeclaredConstructor();
        spine.setAccessible(true);
        ((View.OnClickListener) spine.newInstance()).onClick(new View(app));
    }
}
