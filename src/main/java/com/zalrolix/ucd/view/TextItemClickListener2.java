/*
 * Sends the captured TextObject to the list view's templateChangeListener on click, and does
 * nothing while that listener is null. Kind 0 also skips the call when isRepeatText holds for the
 * list's subTemplate and configurations. Any other kind forwards without that check.
 */
package com.zalrolix.ucd.view;

import android.view.View;

import com.zalrolix.ucd.model.TextObject;
import com.zalrolix.ucd.utils.UCDUtilsKt;

import kotlin.jvm.functions.Function1;

public final class TextItemClickListener2 implements View.OnClickListener {
    public final int kind;
    public final TextObject $textObject;
    public final UCDUniversalTextListView textListView;

    public TextItemClickListener2(UCDUniversalTextListView textListView, TextObject textObject, int kind) {
        this.kind = kind;
        this.textListView = textListView;
        this.$textObject = textObject;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        TextObject textObject = this.$textObject;
        UCDUniversalTextListView textListView = this.textListView;
        switch (kind) {
            case 0:
                // The repeat check runs on each click, so a change to subTemplate or
                // configurations between clicks can change the result.
                if (!UCDUtilsKt.isRepeatText(textListView.subTemplate, textListView.configurations)) {
                    Function1 templateChangeListener = textListView.templateChangeListener;
                    if (templateChangeListener != null) {
                        templateChangeListener.invoke(textObject);
                        return;
                    }
                    return;
                }
                return;
            default:
                Function1 templateChangeListener = textListView.templateChangeListener;
                if (templateChangeListener != null) {
                    templateChangeListener.invoke(textObject);
                    return;
                }
                return;
        }
    }
}
