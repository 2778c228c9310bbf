package com.alnoro.jallator.workflow.pages.selectsize;

/**
 * Opens the activity's quantity picker for the size at the chosen index. One instance serves both
 * bars.
 */
class SizesViewBarManager$1 implements SizesViewBar.SizesViewBarListener {
    public final SelectSizeActivity selectSizeActivity;

    public SizesViewBarManager$1(SelectSizeActivity selectSizeActivity) {
        this.selectSizeActivity = selectSizeActivity;
    }

    public final void onSelected(int index) {
        selectSizeActivity.showQuantityPicker((String) selectSizeActivity.sizesBarManager.getVisibleBar().sizeTypeKeys.get(index));
    }
}
