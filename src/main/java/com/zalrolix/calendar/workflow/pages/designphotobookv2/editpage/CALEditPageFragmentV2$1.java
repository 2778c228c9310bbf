/*
 * Keeps the focused text field visible while the caption editor is up. Whenever the observed
 * Integer changes, its value is ignored and the fragment's scroll view moves so the field's bottom
 * sits just above the caption editor and keyboard. After that, the edit menu's bottom margin and
 * the title are updated for the current action type.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALSpineEditText;
import com.zalrolix.fpie.R;

class CALEditPageFragmentV2$1 implements Observer<Integer> {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$1(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(@Nullable Integer value) {
        CALEditPageFragmentV2 fragment = this.fragment;
        // Without a caption view model, a caption fragment or a host activity, nothing runs, not
        // even the margin and title updates at the end.
        if (fragment.captionViewModel != null && fragment.captionFragment != null && this.fragment.getActivity() != null) {
            View currentFocus = this.fragment.getActivity().getCurrentFocus();
            if (currentFocus instanceof EditText) {
                View focusView = currentFocus;
                // A focused spine field is measured through the tv_spine_desc view in the same
                // window, when that view exists.
                if (focusView instanceof CALSpineEditText) {
                    View spineDescView = focusView.getRootView().findViewById(R.id.tv_spine_desc);
                    if (spineDescView != null) {
                        focusView = spineDescView;
                    }
                }
                Rect rect = new Rect();
                try {
                    // Starting from an empty rect, this yields the field's top-left in
                    // contentRootView coordinates; if it throws, the rect stays at zero and the
                    // scroll still runs.
                    this.fragment.contentRootView.offsetDescendantRectToMyCoords(focusView, rect);
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
                int scrollY = (focusView instanceof EditText) ? focusView.getScrollY() : 0;
                // Example: top 500, height 60, scroll 0, caption editor 300, keyboard 20 and root
                // 700 scroll to 180.
                if (this.fragment.scrollView != null) {
                    // keep the focused field visible above the caption editor
                    this.fragment.scrollView.scrollTo(0, ((rect.top + focusView.getHeight()) + scrollY) + this.fragment.captionFragment.getView().getHeight() + this.fragment.captionFragment.keyboardHeight - this.fragment.contentRootView.getHeight());
                }
            }
            CALEditPageFragmentV2.updateEditMenuBottomMargin(this.fragment);
            this.fragment.setTitleByActionType(this.fragment.actionType);
        }
    }
}
