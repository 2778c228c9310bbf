package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import java.util.ArrayList;
import java.util.List;

/** What the FPA screens' job tests share: the extras their callers put. */
final class FpaScreens {

    private FpaScreens() {
    }

    /** The extras FPABaseActivity.start puts: the page config under "bundle_params". */
    static android.content.Intent withParams(Parcelable params) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_params", params);
        return new android.content.Intent().putExtras(bundle);
    }

    /** The texts that the screen's Compose content shows (its semantics tree), in tree order. */
    static List<String> composeTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof RootForTest) collect(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), texts);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void collect(SemanticsNode node, List<String> texts) {
        List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (text != null) for (AnnotatedString s : text) texts.add(s.getText());
        for (SemanticsNode child : node.getChildren()) collect(child, texts);
    }
}
