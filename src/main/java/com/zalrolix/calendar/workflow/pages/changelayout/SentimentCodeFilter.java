/*
 * Matches sentiment beans whose key equals the given code; TextUtils.equals counts two null keys
 * as equal. Any other item type throws ClassCastException.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.text.TextUtils;

import com.zalrolix.calendar.mode.CALGraphicSlot;

import java.util.function.Predicate;

public final class SentimentCodeFilter implements Predicate {
    public final String code;

    public SentimentCodeFilter(String code) {
        this.code = code;
    }

    @Override
    public final boolean test(Object item) {
        return TextUtils.equals(((CALGraphicSlot.SentimentBean) item).key, code);
    }
}
