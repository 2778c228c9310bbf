/*
 * Keeps a focused text field in view when the observed value changes: it scrolls the page so the
 * field ends just above the caption panel and keyboard, then refreshes the edit menu margin and
 * the caption container top.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.Observer;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;

class CALEditPageFragment$1 implements Observer<Integer> {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$1(CALEditPageFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onChanged(Integer integer) {
        // The Integer itself is not read, and nothing runs, not even the margin updates, unless
        // the caption container, caption fragment and activity all exist.
        if (this.this$0.captionContainer != null && this.this$0.captionFragment != null && this.this$0.getActivity() != null) {
            View focusedView = this.this$0.getActivity().getCurrentFocus();
            if (focusedView instanceof EditText) {
                if (focusedView instanceof CALSpineEditText) {
                    // A focused spine field is swapped for the spine description view, so that
                    // view's position and height drive the scroll instead.
                    View spineTv = focusedView.getRootView().findViewById(R.id.tv_spine_desc);
                    if (spineTv != null) {
                        focusedView = spineTv;
                    }
                }
                Rect rect = new Rect();
                try {
                    // Mapping an empty rect into contentRootView gives the field's offset there;
                    // if the mapping throws, rect stays zero and the scroll uses a top of 0.
                    this.this$0.contentRootView.offsetDescendantRectToMyCoords(focusedView, rect);
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
                int scrollViewY = 0;
                if (focusedView instanceof EditText) {
                    scrollViewY = focusedView.getScrollY();
                }
                if (this.this$0.scrollView != null) {
                    // Example: top 900, height 100, scrollY 0, caption view 150, keyboard 700 and
                    // root 1600 give a scroll to 250.
                    this.this$0.scrollView.scrollTo(0, (rect.top + focusedView.getHeight()) + scrollViewY + this.this$0.captionFragment.getView().getHeight() + this.this$0.captionFragment.keyboardHeight - this.this$0.rootView.getHeight());
                }
            }
            CALEditPageFragment.updateEditMenuBottomMargin(this.this$0);
            this.this$0.updateCaptionContainerTop();
        }
    }
}
