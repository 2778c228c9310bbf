/*
 * Front cover variant whose text-only flag starts false, follows the last onVisibilityChanged
 * value and is reported by isSpecialCover.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcel;

public class CALPageCoverFrontTextOnly extends CALPageCoverFront {

    public boolean textOnly = false;
    @Override
    public final boolean isSpecialCover() {
        return textOnly;
    }

    @Override
    public final void onVisibilityChanged(boolean isVisible) {
        textOnly = isVisible;
    }

    public CALPageCoverFrontTextOnly(CALPageParams params) {
        super(params);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag goes after all base cover data as one byte, 1 for true.
        dest.writeByte((byte) (textOnly ? 1 : 0));
    }
}
