/*
 * Lists the caption text sizes as rows whose labels come from a string array resource and are
 * drawn at growing text sizes, and highlights the row that matches currentSize. Rows map by
 * position, 0 to SMALL, 1 to MEDIUM and 2 to BIG, the same mapping CALTextSizeClickListener uses.
 * setCurrentSize stores the value and rebinds through adapter, which must be assigned first.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.fpie.R;

@SuppressLint("NewApi")
public class CALTextSizeMenuSubView extends CALBaseCaptionMenuSubView {
    /**
     * Loaded once when the class initialises. Its length is the item count, and any position past
     * 2 is drawn at the small size and never highlighted.
     */
    public static String[] sizeLabels = AppInfo.getApplication().getResources().getStringArray(R.array.cal_text_menu_size);
    /**
     * Null leaves every row transparent.
     */
    public CALCaption.Size currentSize;
    public SizeAdapter adapter;

    public CALTextSizeMenuSubView(Context context) {
        super(context);
    }

    public CALCaption.Size getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(CALCaption.Size currentSize) {
        this.currentSize = currentSize;
        adapter.notifyDataSetChanged();
    }

    public static class SizeViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public SizeViewHolder(View view) {
            super(view);
        }
    }

    public class SizeAdapter extends RecyclerView.Adapter<SizeViewHolder> {
        public SizeAdapter() {
            super();
        }

        @Override
        public SizeViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
            android.widget.TextView tv = new android.widget.TextView(getContext());
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv.setTextColor(Color.WHITE);
            // Rows are padded 20dp on the left and 5dp at top and bottom, and span the full width.
            tv.setPadding(DeviceUtil.dipToPixels(AppInfo.getApplication(), 20), DeviceUtil.dipToPixels(AppInfo.getApplication(), 5), 0, DeviceUtil.dipToPixels(AppInfo.getApplication(), 5));
            tv.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            SizeViewHolder ret = new SizeViewHolder(tv);
            ret.label = tv;
            return ret;
        }

        @Override
        public void onBindViewHolder(SizeViewHolder holder, int position) {
            SizeViewHolder h = holder;
            h.label.setText(sizeLabels[position]);
            // Each label previews its own size: row 2 at about 18.3sp, row 1 at about 15.1sp, and
            // row 0 or any later row at 12sp.
            h.label.setTextSize(position == 2 ? 18.26087f : (position == 1 ? 15.130436f : 12.0f));
            CALCaption.Size size = getCurrentSize();
            // Each branch needs both the position and the size to match. Every other case resets
            // the row to transparent so a recycled holder drops an old highlight.
            if (size != null && position == 2 && size == CALCaption.Size.BIG) {
                h.label.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else if (size != null && position == 1 && size == CALCaption.Size.MEDIUM) {
                h.label.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else if (size != null && position == 0 && size == CALCaption.Size.SMALL) {
                h.label.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else {
                h.label.setBackgroundResource(android.R.color.transparent);
            }
        }

        @Override
        public int getItemCount() {
            return sizeLabels.length;
        }
    }
}
