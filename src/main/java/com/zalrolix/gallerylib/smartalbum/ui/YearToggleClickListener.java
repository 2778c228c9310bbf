/*
 * Click listener used in two ways, chosen by mode: mode 0 toggles the year behind a year picker
 * row and tells the dialog the selection changed, and any other mode passes a smart album to a
 * click callback held in the holder field.
 */
package com.zalrolix.gallerylib.smartalbum.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.gallerylib.smartalbum.SmartAlbum;

import kotlin.jvm.functions.Function1;

public final class YearToggleClickListener implements View.OnClickListener {
    public final Object holder;
    public final Object payload;
    public final int mode;

    public YearToggleClickListener(int mode, Object holder, Object payload) {
        this.mode = mode;
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                {
                    RecyclerView.ViewHolder holder = (YearPickerDialog.YearPickerAdapter.YearViewHolder) this.holder;
                    YearPickerDialog.YearPickerAdapter adapter = (YearPickerDialog.YearPickerAdapter) this.payload;
                    int position = holder.getBindingAdapterPosition();
                    // RecyclerView.NO_POSITION means the holder is being removed or not yet bound,
                    // so the click is ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        // The year is read from the adapter's list at the holder's bound position,
                        // not from a value stored on the row.
                        adapter.toggleYear(adapter.getYears().get(position));
                        // notifyDataSetChanged rebinds every row, so all checked states are
                        // redrawn, not just the tapped one.
                        adapter.notifyDataSetChanged();
                        adapter.getOnSelectionChanged().invoke();
                    }
                    return;
                }
            default:
                {
                    Function1 onAlbumClick = (Function1) this.holder;
                    SmartAlbum album = (SmartAlbum) this.payload;
                    onAlbumClick.invoke(album);
                    return;
                }
        }
    }
}
