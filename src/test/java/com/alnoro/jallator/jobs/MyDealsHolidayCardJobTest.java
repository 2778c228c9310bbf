/*
 * Robolectric tests for the holiday-card and self-ink stamp screens, opened either directly with
 * JobTest's open or from the My Deals list through MyDealsScreensJobTest's drawersList and row
 * helpers. Steps that depend on server data or posted work use waitUntil or drain the main looper
 * before asserting. The tests check which fragments get attached, what the MDHolidayCardCart
 * singleton and MDSelfInkTemplateManager hold, and which URL a promo dialog's web view loads.
 */
package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.os.Looper;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDCtaButtonOverlayDialog;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDHoliayCardEditorActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDHolidayCardEditorFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyDealsHolidayCardJobTest extends JobTest {

    /** The photo editor (declared; opened by its name with the "templateID" extra) edits the card of that template. */
    @Test
    public void photoEditorEditsTheCardOfTheTemplate() {
        // The card goes into the singleton cart before the editor opens, because assertSame below
        // expects the activity to take this same instance by template id rather than build its
        // own.
        MDHolidayCardCart.CardItem card = MDHolidayCardCart.getInstance().createCardItem("hc-2");
        MDHoliayCardEditorActivity activity = open(MDHoliayCardEditorActivity.class, new Intent().putExtra("templateID", "hc-2"));
        assertSame(card, activity.cardItem);
        // Looking the fragment up by its container id shows it is really attached to
        // layout_fragment, not only stored in the activity's field.
        MDHolidayCardEditorFragment editor = (MDHolidayCardEditorFragment) activity.getSupportFragmentManager().findFragmentById(com.zalrolix.fpie.R.id.layout_fragment);
        assertSame(activity.editorFragment, editor);
        assertEquals("hc-2", editor.templateId);
    }

    /** Opened to reorder (INTENT_PARAM_FROM_REORDER) with no card chosen, the designer shows the designs once the server's load them. */
    @Test
    public void aReorderWithoutACardShowsTheDesigns() throws Exception {
        MDHolidayCardActivity activity = open(MDHolidayCardActivity.class, new Intent().putExtra("INTENT_PARAM_FROM_REORDER", true));
        // The fragment is added only after the designs arrive from the server, so the test polls
        // instead of asserting at once.
        waitUntil(() -> activity.getHolidayCardFragment() != null && activity.getHolidayCardFragment().isAdded());
        assertTrue(activity.getHolidayCardFragment().isAdded());
    }

    /**
     * My Deals' stamp deal (MyDealsListActivity, STAMP) opens the self-ink stamp, which shows the chooser of the server's
     * stamp designs (padesign.get_design for the "inkingstamp" product).
     */
    @Test
    public void theStampDealShowsTheServersStampDesigns() throws Exception {
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList("stan.stamp@mail.example");
        MyDealsScreensJobTest.row(list, "Self-inking stamp").performClick();
        // Robolectric records the intent from the click but does not start the activity, so the
        // test opens it from this intent on the next lines.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MDSelfInkStampActivity.class.getName(), next.getComponent().getClassName());
        MDSelfInkStampActivity activity = open(MDSelfInkStampActivity.class, next);
        assertEquals(false, activity.isFinishing());
        waitUntil(() -> activity.mChooseTplFragment.isAdded());
        // The template map is filled from the server's design answer, so "st-round" appears only
        // if the served stamp designs were loaded.
        assertTrue(MDSelfInkTemplateManager.isContainInTemplateMap("st-round"));
    }

    /** Back from the stamp's personalize page brings the chooser back after a short delay; a screen closed within it (a rotation) doesn't crash. */
    @Test
    public void theStampScreenClosedJustAfterBackFromPersonalize() throws Exception {
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList("sal.stamp@mail.example");
        MyDealsScreensJobTest.row(list, "Self-inking stamp").performClick();
        // buildActivity is used instead of open so the test keeps the controller and can drive
        // pause, stop and destroy itself.
        ActivityController<MDSelfInkStampActivity> screen = Robolectric.buildActivity(MDSelfInkStampActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        MDSelfInkStampActivity activity = screen.get();
        waitUntil(() -> activity.mChooseTplFragment.isAdded());
        activity.openPersonalize("st-round");
        // Draining the main looper lets the posted fragment transaction commit before isAdded is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mPersonalizeFrag.isAdded());
        activity.onBackPressedV2();
        // The screen is destroyed before the delayed return of the chooser runs, and idling 300 ms
        // then runs it on the dead screen. The test has no assertion here, so it passes as long as
        // nothing throws.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The envelope promo (MDCtaButtonOverlayDialog), made on the designer's screen, shows its page. */
    @Test
    public void theEnvelopePromoShowsItsPage() throws Exception {
        MDHolidayCardActivity activity = open(MDHolidayCardActivity.class, new Intent().putExtra("INTENT_PARAM_FROM_REORDER", true));
        // The anonymous subclass fills the three callbacks with no-op actions and a fixed URL, so
        // the last assertion can compare the loaded page to it exactly.
        MDCtaButtonOverlayDialog promo = new MDCtaButtonOverlayDialog(activity) {
            @Override
            public void onMakeEnvelope() {
            }

            @Override
            public void onNoThanks() {
            }

            @Override
            public String getUrl() {
                return "https://vendor.example/envelope-promo.html";
            }
        };
        promo.show();
        // Showing the dialog and loading its page are posted work, so the looper is drained before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(promo.isShowing());
        // Robolectric's WebView shadow records the last URL passed to loadUrl without fetching it.
        assertEquals("https://vendor.example/envelope-promo.html", shadowOf(promo.webView).getLastLoadedUrl());
    }
}
