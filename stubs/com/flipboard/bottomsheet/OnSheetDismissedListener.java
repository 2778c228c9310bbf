// Stand-in for Flipboard's bottomsheet library (not served here): told when a BottomSheetLayout's sheet is dismissed.
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {
    void onDismissed();
}
