/*
 * Click listener for a text item row that reports its TextObject to one of two optional callbacks
 * on the edit view: case 0 requests a color change with TRUE as the flag, and any other id selects
 * the object.
 */
package com.zalrolix.ucd.view;

import android.view.View;

import com.zalrolix.ucd.model.TextObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextItemClickListener implements View.OnClickListener {
    // Selects the call site this listener was created for.
    public final int caseId;
    public final TextItemEditView textItemEditView;
    public final TextObject textObject;

    public TextItemClickListener(TextItemEditView textItemEditView, TextObject textObject, int caseId) {
        this.caseId = caseId;
        this.textItemEditView = textItemEditView;
        this.textObject = textObject;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0:
                // The callback is read at click time, so one assigned after this listener was
                // created is still used; if it is null, the click does nothing.
                Function2<? super Boolean, ? super TextObject, Unit> onColorChange = this.textItemEditView.onColorChange;
                if (onColorChange != null) {
                    onColorChange.invoke(Boolean.TRUE, this.textObject);
                    return;
                }
                return;
            default:
                Function1<? super TextObject, Unit> onTextObjectSelect = this.textItemEditView.onTextObjectSelect;
                if (onTextObjectSelect != null) {
                    onTextObjectSelect.invoke(this.textObject);
                    return;
                }
                return;
        }
    }
}
