/*
 * Predicate whose test depends on a kind fixed at construction. Kinds 0 and 1 treat the item as a
 * SentimentBean and match when its key equals the index, the index plus one, or those two numbers
 * written side by side. Any other kind treats the item as a String and matches when its length
 * equals the index.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.text.TextUtils;

import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage.CALEditPageFragmentV2;

import java.util.function.Predicate;

public final class SentimentLabelPredicate implements Predicate {
    public final int kind;
    public final int index;

    /**
     * Arguments come in the order index, then kind, which is the reverse of the field
     * declarations.
     */
    public SentimentLabelPredicate(int index, int kind) {
        this.kind = kind;
        this.index = index;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object item) {
        int i;
        int index = this.index;
        boolean matches = false;
        switch (this.kind) {
            case 0:
                CALGraphicSlot.SentimentBean sentimentBean = (CALGraphicSlot.SentimentBean) item;
                String valueOf = String.valueOf(index);
                StringBuilder sb = new StringBuilder();
                sb.append(index + 1);
                String sb2 = sb.toString();
                // For index 2 the accepted keys are "2", "3" and "23"; for index 9 they are "9",
                // "10" and "910".
                if ((TextUtils.equals(sentimentBean.key, valueOf) || TextUtils.equals(sentimentBean.key, sb2)) || TextUtils.equals(sentimentBean.key, valueOf + sb2)) {
                    matches = true;
                }
                return matches;
            case 1:
                CALGraphicSlot.SentimentBean sentimentBean2 = (CALGraphicSlot.SentimentBean) item;
                i = CALEditPageFragmentV2.SPINE_MARGIN_PX;
                String valueOf2 = String.valueOf(index);
                StringBuilder sb3 = new StringBuilder();
                sb3.append(index + 1);
                String sb4 = sb3.toString();
                if ((TextUtils.equals(sentimentBean2.key, valueOf2) || TextUtils.equals(sentimentBean2.key, sb4)) || TextUtils.equals(sentimentBean2.key, valueOf2 + sb4)) {
                    matches = true;
                }
                return matches;
            default:
                return ((String) item).length() == index;
        }
    }
}
