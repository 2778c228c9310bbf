/*
 * Handles taps in the font menu list: it highlights the tapped row among the attached children,
 * reports the tapped font together with the owner's currentFont to captionChangeListener, and then
 * rebinds the owner's adapter.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;

class CALTextFontClickListener implements ItemClickSupport.OnItemClickListener {
    private final CALTextFontMenuSubView owner;

    public CALTextFontClickListener(CALTextFontMenuSubView owner){
        this.owner = owner;
    }

    @Override
    public final void onItemClicked(RecyclerView recyclerView, int position, View view){
        for (int i = 0 ; i < recyclerView.getChildCount(); i++) {
            if (position == i) {
                recyclerView.getChildAt(i).setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else {
                recyclerView.getChildAt(i).setBackgroundResource(android.R.color.transparent);
            }
        }

        // The position is checked against -1 before it indexes fonts. currentFont is passed as it
        // is, because this listener never sets it, so the receiver gets both the new font and the
        // prior one.
        if (owner.captionChangeListener != null && position > -1) {
            owner.captionChangeListener.onFontChanged(owner.fonts.get(position), owner.currentFont);
        }

        owner.adapter.notifyDataSetChanged();
    }
}
