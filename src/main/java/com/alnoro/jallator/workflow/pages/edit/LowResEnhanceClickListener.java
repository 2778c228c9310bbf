/*
 * Opens the low-resolution enhance dialog when a view is clicked, handing the dialog's companion
 * show method the editor activity held since construction.
 */
package com.alnoro.jallator.workflow.pages.edit;

import android.view.View;

import com.zalrolix.views.dialog.LowResEnhancePO;

public final class LowResEnhanceClickListener implements View.OnClickListener {
    public final EditorActivity editorActivity;

    public LowResEnhanceClickListener(EditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    @Override
    public final void onClick(View view) {
        LowResEnhancePO.Companion.show(editorActivity);
    }
}
