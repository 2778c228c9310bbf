/*
 * Handles taps in the text-size list: it maps the row to a caption size, saves that size's code
 * under the key last_size in CALPersistData, notifies captionChangeListener, and rebinds the
 * owner's adapter.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;

class CALTextSizeClickListener implements ItemClickSupport.OnItemClickListener {
    private final CALTextSizeMenuSubView owner;

    public CALTextSizeClickListener(CALTextSizeMenuSubView owner){
        this.owner = owner;
    }

    @Override
    public final void onItemClicked(RecyclerView recyclerView, int position, View view){
        // Row 2 is BIG and row 1 is MEDIUM. Row 0 and any other position give SMALL.
        CALCaption.Size size;
        if (position == 2) {
            size = CALCaption.Size.BIG;
        } else if (position == 1) {
            size = CALCaption.Size.MEDIUM;
        } else {
            size = CALCaption.Size.SMALL;
        }

        CALPersistData.instance().putStringPair("last_size", size.code);
        if (owner.captionChangeListener != null) {
            owner.captionChangeListener.onTextSizeChanged(size);
        }

        // The rebind highlights rows from currentSize, which this listener leaves unchanged.
        owner.adapter.notifyDataSetChanged();
    }
}
