/*
 * Input filter for spine text that drops the whole insertion if the spine emoji filter changes it.
 * Otherwise it returns the right-to-left filter's result, without the source's spans, or null to
 * keep the insertion.
 */
package com.zalrolix.calendar.workflow.pages.edit.text;

import android.text.InputFilter;
import android.text.Spanned;

import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditCaptionHelper;

public class CALSpineEmojiExcludeFilter implements InputFilter {

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        String result = CALEditCaptionHelper.spineEmojExcludeFilter(null, input, null, null, null);
        if (!input.equals(result)) {
            return "";
        } else {
            String result1 = CALEditCaptionHelper.RTLExcludeFilter(result);
            if (!result.equals(result1)){
                return result1;
            }
            return null;
        }
    }
}
