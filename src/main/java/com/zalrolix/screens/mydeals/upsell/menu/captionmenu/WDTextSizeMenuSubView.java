/*
 * Lists caption text sizes in a RecyclerView adapter with one row per entry of the static
 * sizeLabels array, styling each label by its position. currentSize holds the MDBaseCaption.Size
 * the menu treats as current.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;

@SuppressLint("NewApi")
public class WDTextSizeMenuSubView extends WDBaseCaptionMenuSubView {

    public MDBaseCaption.Size currentSize;
    public MDBaseCaption.Size getCurrentSize() {
        return currentSize;
    }
    public void setCurrentSize(MDBaseCaption.Size currentSize) {
        this.currentSize = currentSize;

        throw null;
    }

    protected WDTextSizeMenuSubView() {
        super(null);
    }

    public class SizeAdapter extends RecyclerView.Adapter<SizeViewHolder> {

        @Override
        public SizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            throw null;
        }

        @Override
        public void onBindViewHolder(SizeViewHolder sizeViewHolder, int position) {
            sizeViewHolder.label.setText(sizeLabels[position]);
            // Positions 1 and 2 get larger sizes, about 15.13 and 18.26 in setTextSize's default
            // sp unit. Position 0 and any position beyond 2 use 12.
            if(position == 1){
                sizeViewHolder.label.setTextSize(15.130436f);
            }else if(position == 2){
                sizeViewHolder.label.setTextSize(18.26087f);
            }else{
                sizeViewHolder.label.setTextSize(12.0f);
            }

            throw null;
        }

        @Override
        public int getItemCount() {
            // The row count follows the label array, so an extra label adds a row, and every
            // position past 2 gets the 12 size.
            return sizeLabels.length;
        }
    }

    /**
     * Read once when the class is initialized, through AppInfo's application resources, so
     * AppInfo.getApplication must already return the application before this class is first used.
     */
    public static final String [] sizeLabels = AppInfo.getApplication().getResources().getStringArray(R.array.text_menu_size);

    public static class SizeViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        protected SizeViewHolder() {
            super(null);
        }
    }
}
