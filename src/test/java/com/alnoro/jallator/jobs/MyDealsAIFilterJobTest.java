package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;

import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterActivity;
import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AI filter page (Compose): read and clicked through its semantics tree, as a screen reader would. */
public class MyDealsAIFilterJobTest extends JobTest {

    private static String text(SemanticsNode node) {
        if (!node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) return "";
        StringBuilder text = new StringBuilder();
        for (AnnotatedString part : node.getConfig().get(SemanticsProperties.INSTANCE.getText())) text.append(part.getText());
        return text.toString();
    }

    /** The drawer's AI filter deal (AIFilterManager.launch): "No thanks" hands the flow back to the listener that the home screen registers. */
    @Test
    public void noThanksHandsTheFlowBack() throws Exception {
        final List<Activity> told = new ArrayList<>();
        AIFilterManager.INSTANCE.setAiPhotoAddListener(new AIFilterManager.OnAIPhotoAddListener() {
            public boolean shouldInterceptAdd() { return true; }
            public void onPhotoAddStart(Activity activity) { told.add(activity); }
            public void onPhotoAdded(Activity activity, Photo photo, String styleId, String uuid, String cookie) { }
        });
        AIFilterActivity activity = MyDealsScreensJobTest.fromMyDeals(AIFilterActivity.class, "AI photo styles");
        List<SemanticsNode> nodes = new ArrayList<>();
        FpaScreens.mergedNodes(activity.getWindow().getDecorView(), nodes);
        List<String> texts = new ArrayList<>();
        for (SemanticsNode node : nodes) texts.add(text(node));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.ai_filter_change_photo)));
        // the add button says what it does (it read "No thanks", as the link under it)
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.ai_filter_add_to_order)));
        String noThanks = activity.getString(R.string.ai_filter_no_thanks);
        for (SemanticsNode node : nodes) {
            // The "No thanks" link (not the add button above it, a Button).
            if (text(node).equals(noThanks) && !node.getConfig().contains(SemanticsProperties.INSTANCE.getRole())
                    && node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                AccessibilityAction<Function0<Boolean>> click = node.getConfig().get(SemanticsActions.INSTANCE.getOnClick());
                click.getAction().invoke();
            }
        }
        assertEquals(1, told.size());
        assertSame(activity, told.get(0));
    }

    /**
     * My Deals' AI filter deal (MyDealsListActivity, AI_FILTER: AIFilterManager.launch), listed while the home screen's
     * listener takes the filtered photo (an empty cart): the page shows the deal's styles and holds its hint.
     */
    @Test
    public void showsTheDealsFilterStyles() throws Exception {
        AIFilterManager.INSTANCE.setAiPhotoAddListener(new AIFilterManager.OnAIPhotoAddListener() {
            public boolean shouldInterceptAdd() { return true; }
            public void onPhotoAddStart(Activity activity) { }
            public void onPhotoAdded(Activity activity, Photo photo, String styleId, String uuid, String cookie) { }
        });
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList("al.filter@mail.example");
        MyDealsScreensJobTest.row(list, "AI photo styles").performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AIFilterActivity.class.getName(), next.getComponent().getClassName());
        AIFilterActivity activity = open(AIFilterActivity.class, next);
        List<String> shown = FpaScreens.composeTexts(activity);
        assertTrue(shown.toString(), shown.contains("Watercolor") && shown.contains("Pencil sketch"));
        // The hint is written under the photo once one is picked: the page holds it from the deal.
        assertEquals("Tap a style to restyle your photo", activity.getViewModel().getConfig().getValue().getHintText());
    }
}
