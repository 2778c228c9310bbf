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
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterActivity;
import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterManager;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The AI filter page (Compose): read and clicked through its semantics tree, as a screen reader would. */
public class MyDealsAIFilterJobTest extends JobTest {

    private static String text(SemanticsNode node) {
        if (!node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) return "";
        StringBuilder text = new StringBuilder();
        for (AnnotatedString part : node.getConfig().get(SemanticsProperties.INSTANCE.getText())) text.append(part.getText());
        return text.toString();
    }

    /** My Deals' AI filter deal (AIFilterManager.launch): "No thanks" hands the flow back to the listener that the home screen registers. */
    @Test
    public void noThanksHandsTheFlowBack() {
        final List<Activity> told = new ArrayList<>();
        AIFilterManager.INSTANCE.setAiPhotoAddListener(new AIFilterManager.OnAIPhotoAddListener() {
            public boolean shouldInterceptAdd() { return true; }
            public void onPhotoAddStart(Activity activity) { told.add(activity); }
            public void onPhotoAdded(Activity activity, Photo photo, String styleId, String uuid, String cookie) { }
        });
        AIFilterActivity activity = open(AIFilterActivity.class, new Intent());
        List<SemanticsNode> nodes = new ArrayList<>();
        FpaScreens.mergedNodes(activity.getWindow().getDecorView(), nodes);
        List<String> texts = new ArrayList<>();
        for (SemanticsNode node : nodes) texts.add(text(node));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.ai_filter_change_photo)));
        String noThanks = activity.getString(R.string.ai_filter_no_thanks);
        for (SemanticsNode node : nodes) {
            // The "No thanks" link (the add button above it, a Button, shows the same text).
            if (text(node).equals(noThanks) && !node.getConfig().contains(SemanticsProperties.INSTANCE.getRole())
                    && node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                AccessibilityAction<Function0<Boolean>> click = node.getConfig().get(SemanticsActions.INSTANCE.getOnClick());
                click.getAction().invoke();
            }
        }
        assertEquals(1, told.size());
        assertSame(activity, told.get(0));
    }

    /** The deal picked in My Deals (startUpsell, before AIFilterManager.launch) brings its ai_filter: the page shows its styles and hint. */
    @Test
    public void showsTheCurrentDealsFilterStyles() throws Exception {
        JSONObject pcu = new JSONObject("{\"pcu_name\":\"ai_filter\",\"ai_filter\":{\"enable_generate\":1,\"hint_text\":\"Tap a style to restyle your photo\","
                + "\"style_list\":[{\"ai_sticker_theme\":\"watercolor\",\"title\":\"Watercolor\"},{\"ai_sticker_theme\":\"sketch\",\"title\":\"Pencil Sketch\"}]}}");
        MDUpsellManager.getInstance().startUpsell(MD_UPSELL_TYPE.AI_FILTER, MDProductFactory.createProductInfo(pcu, MD_UPSELL_TYPE.AI_FILTER));
        AIFilterActivity activity = open(AIFilterActivity.class, new Intent());
        List<String> shown = FpaScreens.composeTexts(activity);
        assertTrue(shown.toString(), shown.contains("Watercolor") && shown.contains("Pencil Sketch"));
        // The hint is written under the photo once one is picked: the page holds it from the deal.
        assertEquals("Tap a style to restyle your photo", activity.getViewModel().getConfig().getValue().getHintText());
    }
}
