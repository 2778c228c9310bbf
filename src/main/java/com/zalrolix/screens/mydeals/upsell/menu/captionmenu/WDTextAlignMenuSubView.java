/*
 * Text alignment sub view that lists alignment options in a RecyclerView. Each row pairs a label
 * from a string array with a left, center or right icon chosen by position.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;

@SuppressLint("NewApi")
public class WDTextAlignMenuSubView extends WDBaseCaptionMenuSubView {
    /**
     * Loaded once when the class initialises, from the application's resources; its length is the
     * adapter's item count, so it must hold no more than the three entries of alignIcons.
     */
    public static final String[] alignLabels=AppInfo.getApplication().getResources().getStringArray(R.array.text_menu_align);
    /**
     * Indexed by the same position as alignLabels: 0 left, 1 center, 2 right.
     */
    public static final int [] alignIcons=new int[]{R.drawable.menu_icon_alignleft,R.drawable.menu_icon_aligncenter,R.drawable.menu_icon_alignright};
    public MDBaseCaption.Align currentAlign;

    public MDBaseCaption.Align getCurrentAlign() {
        return currentAlign;
    }

    public void setCurrentAlign(MDBaseCaption.Align align) {
        this.currentAlign = align;
        throw null;
    }

    public static class AlignViewHolder extends RecyclerView.ViewHolder{
        public TextView label;
        public ImageView icon;
        public LinearLayout container;
        protected AlignViewHolder() {
            super(null);
        }
    }
    public class AlginAdapter extends RecyclerView.Adapter<AlignViewHolder> {
        @Override
        public AlignViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            throw null;
        }

        @Override
        public void onBindViewHolder(AlignViewHolder fontViewHolder, int i) {
            // Position i selects the matching label and icon from the two parallel arrays.
            fontViewHolder.label.setText(alignLabels[i]);
            fontViewHolder.icon.setImageResource(alignIcons[i]);
            throw null;
        }

        @Override
        public int getItemCount() {
            // The row count follows the label array, not the icon array.
            return alignLabels.length;
        }
    }

    protected WDTextAlignMenuSubView() {
        super(null);
    }

}
