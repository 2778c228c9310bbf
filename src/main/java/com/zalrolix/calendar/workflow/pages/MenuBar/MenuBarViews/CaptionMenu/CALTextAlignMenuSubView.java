/*
 * Shows a list of caption alignments, each row an icon followed by a localized label, and
 * highlights the row that matches currentAlign. Labels come from a string array resource read once
 * when the class loads, and icons come from a fixed drawable table in the same left, center, right
 * order. setCurrentAlign stores the value and rebinds through adapter, so adapter must be assigned
 * before it is called. Row taps go to CALTextAlignClickListener, which reads captionChangeListener
 * and adapter from this view.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.fpie.R;

@SuppressLint("NewApi")
public class CALTextAlignMenuSubView extends CALBaseCaptionMenuSubView {
    /**
     * Read from the application's resources when the class initialises. The adapter's item count
     * is this array's length, and each index is also used into alignIcons, so the array can hold
     * at most three entries.
     */
    public static final String[] alignLabels = AppInfo.getApplication().getResources().getStringArray(R.array.cal_text_menu_align);
    public static final int[] alignIcons = {
            R.drawable.ic_btn_align_left,
            R.drawable.ic_btn_align_center,
            R.drawable.ic_btn_align_right};
    /**
     * Null means no row is highlighted.
     */
    public CALCaption.Algin currentAlign;
    public AlginAdapter adapter;

    public CALTextAlignMenuSubView(Context context) {
        super(context);
    }

    public CALCaption.Algin getCurrentAlign() {
        return currentAlign;
    }

    /**
     * Notifies adapter directly, so calling this before adapter is assigned throws a
     * NullPointerException.
     */
    public void setCurrentAlign(CALCaption.Algin currentAlign) {
        this.currentAlign = currentAlign;
        adapter.notifyDataSetChanged();
    }

    public static class AlignViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView label;
        public ImageView icon;

        public AlignViewHolder(View view) {
            super(view);
        }
    }

    public class AlginAdapter extends RecyclerView.Adapter<AlignViewHolder> {
        public AlginAdapter() {
            super();
        }

        @Override
        public AlignViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
            // Each row is built in code as a horizontal LinearLayout holding the icon first and
            // then the label, both padded 15dp on the left and 2dp at top and bottom.
            LinearLayout ll = new LinearLayout(getContext());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER_VERTICAL);

            AlignViewHolder h = new AlignViewHolder(ll);
            h.layout = ll;
            h.label = new TextView(ll.getContext());
            h.label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            h.label.setTextSize(18);
            h.label.setTextColor(Color.WHITE);
            h.label.setPadding(DeviceUtil.dipToPixels(AppInfo.getApplication(), 15), DeviceUtil.dipToPixels(AppInfo.getApplication(), 2), 0, DeviceUtil.dipToPixels(AppInfo.getApplication(), 2));

            h.icon = new ImageView(ll.getContext());
            h.icon.setPadding(DeviceUtil.dipToPixels(AppInfo.getApplication(), 15), DeviceUtil.dipToPixels(AppInfo.getApplication(), 2), 0, DeviceUtil.dipToPixels(AppInfo.getApplication(), 2));
            ll.addView(h.icon);
            ll.addView(h.label);

            ll.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return h;
        }

        @Override
        public void onBindViewHolder(AlignViewHolder holder, int position) {
            AlignViewHolder h = holder;
            h.label.setText(alignLabels[position]);
            h.icon.setImageResource(alignIcons[position]);

            // Each branch pairs one position with one alignment: 0 with LEFT, 1 with CERTER and 2
            // with RIGHT. Every other case resets the row to transparent, which a recycled holder
            // needs in order to drop an earlier highlight.
            CALCaption.Algin align = getCurrentAlign();
            if (align != null && position == 0 && align == CALCaption.Algin.LEFT) {
                h.layout.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else if (align != null && position == 1 && align == CALCaption.Algin.CERTER) {
                h.layout.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else if (align != null && position == 2 && align == CALCaption.Algin.RIGHT) {
                h.layout.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else {
                h.layout.setBackgroundResource(android.R.color.transparent);
            }
        }

        @Override
        public int getItemCount() {
            return alignLabels.length;
        }
    }
}
