package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.selectphoto.FPSelectPhotoActivity;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivityV2;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeLoadingActivity;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar's size step: both forms, and the loading step that stands for it behind a hidden PDP. */
public class CalendarSizeJobTest extends JobTest {

    @Test
    public void calendarSizeOffersNoThanksWhenAddingAnother() {
        // CALCalendarSizeActivity.start(activity, clearTop, singleTop, addAnother, ...) puts KEY_ADD_ANOTHER
        CALCalendarSizeActivity activity = open(CALCalendarSizeActivity.class, new Intent().putExtra("KEY_ADD_ANOTHER", true));
        assertTrue(texts(activity).contains(RuntimeEnvironment.getApplication().getString(R.string.CAL_TXT_CHOOSE_YOUR_CALENDAR)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_no_thanks).getVisibility());
        activity.findViewById(R.id.btn_no_thanks).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void calendarSizeV2ShowsTheDefaultPagesAndCountsTheQuantity() throws Exception {
        CALCalendarSizeActivityV2 activity = open(CALCalendarSizeActivityV2.class, new Intent().putExtra("KEY_ADD_ANOTHER", false));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.content_viewpager)).getAdapter().getCount());
        // the pages' pictures (drawable:// models, which Glide loads through the app's Glide modules)
        List<ImageView> pictures = shownViews(activity.findViewById(R.id.content_viewpager), ImageView.class);
        waitUntil(() -> pictures.stream().allMatch(picture -> picture.getDrawable() instanceof BitmapDrawable));
        assertTrue(!pictures.isEmpty() && pictures.stream().allMatch(picture -> picture.getDrawable() instanceof BitmapDrawable));
        assertEquals(1, activity.getQuantity());
        activity.findViewById(R.id.iv_add).performClick();
        assertEquals(2, activity.getQuantity());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_qty)).getText().toString());
    }

    @Test
    public void sizeLoadingStartsLoadingWithoutATheme() {
        // CALCalendarSizeActivity.start(activity) with the PDP hidden: no KEY_THEME_LIST_ITEM
        CALCalendarSizeLoadingActivity activity = open(CALCalendarSizeLoadingActivity.class, new Intent());
        assertTrue(activity.viewModel.finishOnLoad);
        // it loads the layouts from the server, showing its progress until the answer is in, and fails nothing
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.progressDialog));
        assertTrue(activity.alertDialog == null);
    }

    /**
     * A calendar deal of My Deals (the loading screen with the calendar's SKU, as LoadingActivity sends it), for a
     * signed-in customer: once the SKU map is in, the calendar's editor starts on the calendar's size page and updates the
     * layout library from the server (books.get_templates, then the library's package), whose layouts the layout manager
     * then holds.
     */
    @Test
    public void aCalendarDealLoadsTheServersLayouts() throws Exception {
        Account.tryCreateAccount("hal.ives@mail.example", "Prints4All", "Hal", "Ives", "", "", null);
        waitUntil(Account::hasLogin);
        ArrayList<CALSKU> skus = new ArrayList<>(List.of(new CALSKU("calendar_12m_8x11", 12, 19.99f)));
        MDLoadingActivity loading = open(MDLoadingActivity.class, new Intent()
                .putExtra("PARAM_FROM", MDUpsellFrom.DEALS_FROM_DRAWER)
                .putExtra("PARAM_TARGET_UPSELL_TYPE", MD_UPSELL_TYPE.CALENDAR)
                .putExtra("PARAM_CALENDAR_SKUS", skus));
        waitUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);
        // the gift calendar's form of the size page (CALConstants.useGiftCalendarUI)
        assertEquals(CALCalendarSizeActivityV2.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        waitUntil(() -> CALLayoutTemplateManager.getInstance().getTemplateById("1002.1") != null);
        assertEquals(2, CALLayoutTemplateManager.getInstance().getTemplateById("1002.1").photoCount);
    }

    /**
     * The drawer's calendar deal (MyDealsListActivity) opens the size page and updates the layout library; Next, once the
     * update is over, asks the server for the calendar's data (spi.get_instruction), makes a 12-month calendar that keeps
     * it, and opens the photo step.
     */
    @Test
    public void theDrawersCalendarDealMakesTheCalendarAndOpensThePhotoStep() throws Exception {
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList("di.moss@mail.example");
        MyDealsScreensJobTest.row(list, "12-month wall calendar").performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CALCalendarSizeActivityV2.class.getName(), next.getComponent().getClassName());
        CALCalendarSizeActivityV2 size = open(CALCalendarSizeActivityV2.class, next);
        waitUntil(() -> Boolean.TRUE.equals(CALLayoutTemplateManager.getInstance().getUpdateSucceeded()));
        size.findViewById(R.id.btn_done).performClick();
        waitUntil(() -> shadowOf(size).peekNextStartedActivity() != null);
        assertEquals(FPSelectPhotoActivity.class.getName(), shadowOf(size).getNextStartedActivity().getComponent().getClassName());
        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        assertEquals(14, book.getPages().size());
        assertEquals(12, book.spiData.getInt("months"));
    }
}
