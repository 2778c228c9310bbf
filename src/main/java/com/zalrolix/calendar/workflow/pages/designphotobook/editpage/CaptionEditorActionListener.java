/*
 * Editor action handler for caption text fields. On the Done action it either finishes editing at
 * once or first checks whether a cover title still holds its default text, and shows the
 * change-title alert when it does. On the Next action it moves focus forward. The callbacks,
 * caption lists, page and activity it uses are all fixed at construction.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.workflow.pages.edit.text.CALCheckSlotResult;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALChangeDefaultTitleCallback;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALEditCaptionCallback;

import java.util.List;

public final class CaptionEditorActionListener implements TextView.OnEditorActionListener {
    public final boolean editDoneDirectly;
    public final CALEditCaptionCallback captionCallback;
    public final List captions;
    public final List defaultCaptions;
    public final CALPage page;
    public final BaseActivity activity;
    public final CALChangeDefaultTitleCallback titleCallback;

    public CaptionEditorActionListener(boolean editDoneDirectly, CALEditCaptionCallback captionCallback, List captions, List defaultCaptions, CALPage page, BaseActivity activity, CALChangeDefaultTitleCallback titleCallback) {
        this.editDoneDirectly = editDoneDirectly;
        this.captionCallback = captionCallback;
        this.captions = captions;
        this.defaultCaptions = defaultCaptions;
        this.page = page;
        this.activity = activity;
        this.titleCallback = titleCallback;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 6 is EditorInfo.IME_ACTION_DONE.
        if (i == 6) {
            boolean editDoneDirectly = this.editDoneDirectly;
            CALEditCaptionCallback captionCallback = this.captionCallback;
            if (editDoneDirectly) {
                captionCallback.onEditDone();
                return true;
            }
            CALCheckSlotResult warningResult = CALEditCaptionHelper.isNeedCoverTitleUneditWarning(this.captions, this.defaultCaptions, this.page);
            CALChangeDefaultTitleCallback titleCallback = this.titleCallback;
            // A valid result means the default-title warning applies; the alert then takes over
            // and the action is consumed.
            if (warningResult.valid) {
                CALEditCaptionHelper.alertToChangeDefaultTitle(this.activity, false, warningResult.message, captionCallback, titleCallback);
                return true;
            }
            // With no warning, the title callback decides whether the action counts as handled.
            return titleCallback.isTitleChangeAllowed();
        }
        // 5 is EditorInfo.IME_ACTION_NEXT, and 2 is View.FOCUS_FORWARD for both the search and the
        // focus request.
        if (i == 5) {
            View nextView = textView.focusSearch(2);
            // The action is consumed only when a next view exists but refuses focus; otherwise
            // false leaves the system's default handling in place.
            if (nextView != null && !nextView.requestFocus(2)) {
                return true;
            }
        }
        return false;
    }
}
