/*
 * Lists the fonts in fonts as white text rows, each labelled with its localizedName and drawn in
 * its own typeface, and highlights the row whose font is the same object as currentFont.
 * setCurrentFont stores the font and rebinds, so adapter must be set first.
 * CALTextFontClickListener reads fonts, currentFont, adapter and captionChangeListener from this
 * view.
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
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CALTextFontMenuSubView extends CALBaseCaptionMenuSubView {

    public FontAdapter adapter;
    public WDFont currentFont;
    /**
     * Must be set before the adapter is attached, since getItemCount reads its size.
     */
    public ArrayList<WDFont> fonts;

    public CALTextFontMenuSubView(Context context) {
        super(context);
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public FontViewHolder(View view) {
            super(view);
        }
    }

    public class FontAdapter extends RecyclerView.Adapter<FontViewHolder> {
        public FontAdapter() {
            super();
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            TextView tv = new android.widget.TextView(getContext());
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv.setTextSize(18);
            tv.setTextColor(Color.WHITE);
            // Padded 20dp on the left and 2dp at top and bottom, in a full-width row that wraps
            // its height.
            tv.setPadding(DeviceUtil.dipToPixels(AppInfo.getApplication(), 20), DeviceUtil.dipToPixels(AppInfo.getApplication(), 2), 0, DeviceUtil.dipToPixels(AppInfo.getApplication(), 2));
            tv.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            FontViewHolder ret = new FontViewHolder(tv);
            ret.label = tv;
            return ret;
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, int position) {
            FontViewHolder h = holder;
            h.label.setText(fonts.get(position).localizedName);
            h.label.setTypeface(fonts.get(position).getTypeface());
            WDFont font = getCurrentFont();
            // Matching is by reference, so a different WDFont instance is not highlighted even if
            // it describes the same font.
            if (font != null && font == fonts.get(position)) {
                h.label.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            } else {
                // Unselected rows get the menu background color instead of transparent. Every bind
                // sets one of the two colors, so recycled rows lose old highlights.
                h.label.setBackgroundResource(R.color.clrBottomTabMenuBackground);
            }
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }
    }

    public WDFont getCurrentFont() {
        return currentFont;
    }

    public void setCurrentFont(WDFont currentFont) {
        this.currentFont = currentFont;
        adapter.notifyDataSetChanged();
    }
}
