package com.alnoro.jallator.workflow.pages.selectsize;

/**
 * Forwards the chosen size string to the activity's quantity picker. One instance serves both
 * bars.
 */
class SizesViewBarManager$1 implements SizesViewBar.SizesViewBarListener {
    public final SelectSizeActivity selectSizeActivity;

    public SizesViewBarManager$1(SelectSizeActivity selectSizeActivity) {
        this.selectSizeActivity = selectSizeActivity;
    }

    public final void onSizeSelected(String str) {
        selectSizeActivity.showQuantityPicker(str);
    }
}
