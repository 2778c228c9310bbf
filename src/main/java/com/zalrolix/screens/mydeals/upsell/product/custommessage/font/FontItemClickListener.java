/*
 * Handles taps on font rows. It moves the adapter's one selected position to the tapped row and
 * asks the adapter to rebind both the old and the new row, so only one row keeps the highlight. It
 * then passes that row's font to the adapter's listener.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.font;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FontItemClickListener implements View.OnClickListener {
    public final int type;
    public final RecyclerView.ViewHolder holder;
    public final FontSelectionAdapter adapter;

    public FontItemClickListener(RecyclerView.ViewHolder holder, FontSelectionAdapter adapter, int type) {
        this.type = type;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Type 0 comes from plain-font rows; any other value, which is 1 from real-script rows, is
        // cast to RSViewHolder.
        switch (type) {
            case 0 -> {
                var vh1 = (FontSelectionAdapter.FontSelectionViewHolder) holder;

                int position = vh1.getBindingAdapterPosition();
                var font = vh1.font;

                // The old position is read before it is overwritten so both rows rebind; e.g. with
                // row 3 selected, tapping row 5 turns row 3 white and row 5 gray.
                int previousPos = adapter.selectedPosition;
                adapter.selectedPosition = position;
                adapter.notifyItemChanged(previousPos);
                adapter.notifyItemChanged(adapter.selectedPosition);
                if (font != null)
                    adapter.listener.onFontSelected(font);
            }
            default -> {
                var vh2 = (FontSelectionAdapter.RSViewHolder) holder;

                int position = vh2.getBindingAdapterPosition();
                var font = vh2.font;

                int previousPos = adapter.selectedPosition;
                adapter.selectedPosition = position;
                adapter.notifyItemChanged(previousPos);
                adapter.notifyItemChanged(adapter.selectedPosition);
                if (font != null)
                    adapter.listener.onFontSelected(font);
            }
        }
    }
}
