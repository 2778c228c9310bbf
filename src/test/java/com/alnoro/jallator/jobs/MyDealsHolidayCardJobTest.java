package com.alnoro.jallator.jobs;

import android.content.Intent;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDHoliayCardEditorActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDHolidayCardEditorFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampAddPrefix;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MyDealsHolidayCardJobTest extends JobTest {

    /** The photo editor (declared; opened by its name with the "templateID" extra) edits the card of that template. */
    @Test
    public void photoEditorEditsTheCardOfTheTemplate() {
        MDHolidayCardCart.CardItem card = MDHolidayCardCart.getInstance().createCardItem("hc-2");
        MDHoliayCardEditorActivity activity = open(MDHoliayCardEditorActivity.class, new Intent().putExtra("templateID", "hc-2"));
        assertSame(card, activity.cardItem);
        MDHolidayCardEditorFragment editor = (MDHolidayCardEditorFragment) activity.getSupportFragmentManager().findFragmentById(com.zalrolix.fpie.R.id.layout_fragment);
        assertSame(activity.editorFragment, editor);
        assertEquals("hc-2", editor.templateId);
    }

    /** My Deals' stamp deal (MyDealsHelper.gotoFPUpsell, STAMP) opens the self-ink stamp and records it as shown. */
    @Test
    public void selfInkStampRecordsItWasShown() {
        Intent intent = new Intent()
                .putExtra("INTENT_PARAM_FROM", COME_FROM.LEFT_DRAWER)
                .putExtra("INTENT_PARAM_HAS_SCREEN_0", false)
                .putExtra("INTENT_PARAM_FROM_MYDEALS", false);
        MDSelfInkStampActivity activity = open(MDSelfInkStampActivity.class, intent);
        assertTrue(PersistData.instance().prefs.getBoolean(MDSelfInkStampAddPrefix.getInstance().addPrefix("hasHCPCUShown"), false));
        assertEquals(false, activity.isFinishing());
    }
}
