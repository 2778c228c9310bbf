/*
 * Click listener whose target type depends on mode: in mode 0 it confirms the year picker dialog,
 * and in any other mode it hides a smart album view holder's subtitle.
 */
package com.zalrolix.gallerylib.smartalbum.ui;

import android.view.View;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class YearPickerClickListener2 implements View.OnClickListener {
    public final Object target;
    public final int mode;

    public YearPickerClickListener2(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                {
                    YearPickerDialog dialog = (YearPickerDialog) this.target;
                    YearPickerDialog.YearPickerAdapter adapter = dialog.getYearAdapter();
                    if (adapter != null) {
                        Function1 onYearsSelected = dialog.getOnYearsSelected();
                        if (onYearsSelected != null) {
                            onYearsSelected.invoke(adapter.getSelectedYears());
                        }
                    }
                    // The dialog closes even when the adapter or the callback is missing, and the
                    // selection is then dropped without notice.
                    dialog.dismiss();
                    return;
                }
            default:
                ((SmartAlbumViewHolder) this.target).subtitle.setVisibility(View.GONE);
                return;
        }
    }
}
