/*
 * Gives the FPA job tests a way to build a page's start intent and to read and click its Compose
 * content. Each public walk goes through the window's view tree, enters every Compose root it
 * finds and then walks that root's semantics tree. composeTexts uses the unmerged tree so each
 * text appears on its own. click and mergedNodes use the merged tree, where a clickable node
 * carries its descendants' texts.
 */
package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/** What the FPA screens' job tests share: the extras their callers put. */
final class FpaScreens {

    /**
     * Only static helpers, so no instances.
     */
    private FpaScreens() {
    }

    /** The extras FPABaseActivity.start puts: the page config under "bundle_params". */
    static android.content.Intent withParams(Parcelable params) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_params", params);
        // DesignerActivity's next intent is read back under the same bundle_params key, so both
        // sides must use one key.
        return new android.content.Intent().putExtras(bundle);
    }

    /** The texts that the screen's Compose content shows (its semantics tree), in tree order. */
    static List<String> composeTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Clicks what shows just this text on the screen's Compose content (a node of the merged semantics tree). */
    static void click(Activity activity, String text) {
        List<SemanticsNode> nodes = new ArrayList<>();
        mergedNodes(activity.getWindow().getDecorView(), nodes);
        for (SemanticsNode node : nodes) {
            List<AnnotatedString> shown = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
            AccessibilityAction<Function0<Boolean>> click = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
            // Matches only a node showing exactly one string equal to text and having a click
            // action; a merged button that shows a title and a price holds two strings and is
            // skipped.
            if (shown != null && shown.size() == 1 && shown.get(0).getText().equals(text) && click != null) {
                click.getAction().invoke();
                // Stops at the first match in tree order, so a text repeated on the screen clicks
                // its first occurrence.
                return;
            }
        }
        // Fails the test instead of leaving the click silently undone.
        throw new AssertionError("nothing to click shows " + text);
    }

    /** The merged semantics nodes of the screen's Compose content, in tree order. */
    static void mergedNodes(View view, List<SemanticsNode> nodes) {
        // The two checks are independent: a Compose root that is also a ViewGroup adds its
        // semantics nodes and then walks its child views.
        if (view instanceof RootForTest) mergedNodes(((RootForTest) view).getSemanticsOwner().getRootSemanticsNode(), nodes);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) mergedNodes(((ViewGroup) view).getChildAt(i), nodes);
        }
    }

    private static void mergedNodes(SemanticsNode node, List<SemanticsNode> nodes) {
        // Each parent is added before its children, which gives the tree order the callers depend
        // on.
        nodes.add(node);
        for (SemanticsNode child : node.getChildren()) mergedNodes(child, nodes);
    }

    private static void collect(View view, List<String> texts) {
        // The unmerged root keeps each text on its own node instead of folding it into a clickable
        // parent.
        if (view instanceof RootForTest) collect(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), texts);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void collect(SemanticsNode node, List<String> texts) {
        List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        // A node can hold several strings and each is added separately; nodes without text add
        // nothing, but their children are still walked.
        if (text != null) for (AnnotatedString s : text) texts.add(s.getText());
        for (SemanticsNode child : node.getChildren()) collect(child, texts);
    }
}
