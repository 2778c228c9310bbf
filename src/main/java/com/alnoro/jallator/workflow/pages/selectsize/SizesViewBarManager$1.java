package com.alnoro.jallator.workflow.pages.selectsize;

/**
 * A tapped size opens the activity's quantity picker; a size the bar settles on is focused. One
 * instance serves both bars.
 */
class SizesViewBarManager$1 implements SizesViewBar.SizesViewBarListener {
    public final SelectSizeActivity selectSizeActivity;

    public SizesViewBarManager$1(SelectSizeActivity selectSizeActivity) {
        this.selectSizeActivity = selectSizeActivity;
    }

    public final void onSelected(int index) {
        selectSizeActivity.sizesBarManager.getVisibleBar().setSizeViewFocus(index);
    }

    public final void onSizeSelected(String sizeName) {
        selectSizeActivity.showQuantityPicker(sizeName);
    }
}
