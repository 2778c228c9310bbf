/*
 * Input filter that cleans each inserted span of caption text in up to three stages and stops at
 * the first stage that changes it. The span first goes through the caption helper's emoji filter,
 * which gets all the public fields as context. Next comes a code-point filter bounded by the
 * caption font's ranges, then the right-to-left filter. Changed text is rebuilt with the source's
 * spans from the start offset. Returning null keeps the insertion as typed.
 */
package com.zalrolix.calendar.workflow.pages.edit.text;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditCaptionHelper;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALEditCaptionCallback;

import java.util.HashMap;
import java.util.List;

public class CALEmojiExcludeFilter implements InputFilter {

    public CALPage page;
    public int index;
    public int position;
    public List items;
    public CALCaption caption;
    public int limit;
    public EditText editText;
    public HashMap paramMap;
    public CALEditCaptionCallback callback;

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        String result = CALEditCaptionHelper.emojExcludeFilter(page, items, position, input, editText, caption, callback, paramMap, index, limit);
        if (!input.equals(result)) {
            return StringUtil.copySpanFromSource(source, result, start);
        } else {
            // Reached only when the helper left the input unchanged; caption and its font must be
            // set here.
            result = EmojiUtil.filterBaseOnCodePoint(true, "", "", input, caption.getFont().ranges);
            if (!TextUtils.equals(result, input)) {
                return StringUtil.copySpanFromSource(source, result, start);
            }
            String result1 = CALEditCaptionHelper.RTLExcludeFilter(result);
            if (!result.equals(result1)){
                return StringUtil.copySpanFromSource(source, result1, start);
            }
            return null;
        }
    }
}
