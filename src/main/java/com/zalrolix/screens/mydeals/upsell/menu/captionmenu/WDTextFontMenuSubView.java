/*
 * Shows each WDFont as a one-line preview drawn in that font and highlights the current font.
 * FontAdapter reads the view's fonts and currentFont on every bind. Both setters call
 * notifyDataSetChanged on adapter, so adapter has to be assigned before either setter is called.
 * When this view owns a CaptionPickerListener, row taps read fonts, currentFont, adapter and the
 * caption change listener from here.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;
import com.zalrolix.views.MDTextView;

public class WDTextFontMenuSubView extends WDBaseCaptionMenuSubView {

    public WDFont [] fonts;
    public WDFont currentFont;
    public WDFont getCurrentFont() {
        return currentFont;
    }
    public void setCurrentFont(WDFont currentFont) {
        this.currentFont = currentFont;

        adapter.notifyDataSetChanged();
    }
    public void setFonts(WDFont[] fonts) {
        this.fonts = fonts;

        adapter.notifyDataSetChanged();
    }

    public FontAdapter adapter;

    public static final int DEFAULT_INDEX = 0;

    public class FontAdapter extends RecyclerView.Adapter<FontViewHolder> {

        @Override
        public void onBindViewHolder(FontViewHolder fontViewHolder, int position) {
            WDFont wdFont = fonts[position];

            fontViewHolder.textView.setWdFont(wdFont);
            MDTextView textView = fontViewHolder.textView;
            textView.setText(wdFont.localizedName);

            // The fitted preview size is computed once and cached on the font
            if(wdFont.menuTextSize <= 0) {
                MDTextFontSizeCalculator mdTextFontSizeCalculator = new MDTextFontSizeCalculator();
                float fontSize = mdTextFontSizeCalculator.fitFontSize(DeviceUtil.dp2px(20.0f), wdFont.getTypeface(), wdFont.getSampleText());
                wdFont.menuTextSize = fontSize;
            }

            textView.setTextSize(wdFont.menuTextSize);

            WDFont currentFont = getCurrentFont();
            // The highlight compares references, so a separate WDFont object with equal content is
            // not marked as current.
            if(currentFont != null && currentFont == fonts[position])
                textView.setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            else
                textView.setBackgroundResource(R.color.clrBottomTabMenuBackground);
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MDTextView textView = new MDTextView(getContext());
            textView.setDrawDebugLine(false);
            textView.setLineHeight(DeviceUtil.dp2px(28.0f));
            textView.setTextAlign(257);
            textView.setTextSlotPadding(0);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(DeviceUtil.dp2px(20.0f), 0, 0, 0);
            // Row height and line height are both 28 dp, which leaves room for one line of preview
            // per row.
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dipToPixels(28.0f)));

            FontViewHolder fontViewHolder = new FontViewHolder(textView);
            // FontViewHolder's constructor does not set textView, so it is filled in here.
            fontViewHolder.textView = textView;

            return fontViewHolder;
        }

        @Override
        public int getItemCount() {
            // A null fonts array gives an empty list instead of failing.
            if(fonts == null)
                return 0;

            return fonts.length;
        }
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {

        public MDTextView textView;

        public FontViewHolder(View itemView) {
            super(itemView);
        }
    }

    public WDTextFontMenuSubView(Context context) {
        super(context);
    }
}
