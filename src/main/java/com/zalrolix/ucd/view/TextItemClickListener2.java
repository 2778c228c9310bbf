package com.zalrolix.ucd.view;

import android.view.View;

import com.zalrolix.ucd.model.TextObject;
import com.zalrolix.ucd.utils.UCDUtilsKt;

import kotlin.jvm.functions.Function1;

public final class TextItemClickListener2 implements View.OnClickListener {
    public final int kind;
    public final TextObject $textObject;
    public final UCDUniversalTextListView textListView;

    public TextItemClickListener2(UCDUniversalTextListView uCDUniversalTextListView, TextObject textObject, int kind) {
        this.kind = kind;
        this.textListView = uCDUniversalTextListView;
        this.$textObject = textObject;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        TextObject textObject = this.$textObject;
        UCDUniversalTextListView uCDUniversalTextListView = this.textListView;
        switch (kind) {
            case 0:
                // Kind 0 ignores clicks on repeat text, while the default kind forwards every
                // click. Either way nothing happens without a templateChangeListener.
                if (!UCDUtilsKt.isRepeatText(uCDUniversalTextListView.subTemplate, uCDUniversalTextListView.configurations)) {
                    Function1 function1 = uCDUniversalTextListView.templateChangeListener;
                    if (function1 != null) {
                        function1.invoke(textObject);
                        return;
                    }
                    return;
                }
                return;
            default:
                Function1 function12 = uCDUniversalTextListView.templateChangeListener;
                if (function12 != null) {
                    function12.invoke(textObject);
                    return;
                }
                return;
        }
    }
}
