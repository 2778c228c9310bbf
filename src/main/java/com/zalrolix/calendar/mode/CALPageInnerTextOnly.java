/*
 * Inner page variant whose text-only flag, false at creation, follows the last onVisibilityChanged
 * value and answers isSpecialCover.
 */
package com.zalrolix.calendar.mode;

public class CALPageInnerTextOnly extends CALPageInner {
    public boolean textOnly = false;
    @Override
    public final boolean isSpecialCover() {
        return textOnly;
    }

    @Override
    public final void onVisibilityChanged(boolean isVisible) {
        textOnly = isVisible;
    }

    public CALPageInnerTextOnly(CALPageParams params) {
        super(params);
    }
}
