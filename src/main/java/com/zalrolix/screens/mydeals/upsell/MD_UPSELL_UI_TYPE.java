/*
 * Two UI states: finalize shown or hidden.
 */
package com.zalrolix.screens.mydeals.upsell;

public enum MD_UPSELL_UI_TYPE {
    UIFinalizeShown,
    UIFinalizeHidden;

    MD_UPSELL_UI_TYPE() {
    }
}
