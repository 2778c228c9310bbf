/*
 * Sends font-list row taps and palette color taps back to the frame layout that created this
 * listener. Each callback casts the stored owner to a different view type, so one instance suits
 * only the callback that matches its owner. A row tap expects a WDTextFontMenuSubView and a color
 * tap expects a WDCaptionMenuTabView; any other owner throws ClassCastException. Both callbacks
 * pass the choice on to the owner's caption change listener, if one is set.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.views.ColorPaletteView;

public final class CaptionPickerListener implements ItemClickSupport.OnItemClickListener, ColorPaletteView.OnColorPaletteClickListener
{
    public final FrameLayout owner;

    public CaptionPickerListener(FrameLayout frameLayout)
    {
        this.owner = frameLayout;
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View view)
    {
        int defaultIndex = WDTextFontMenuSubView.DEFAULT_INDEX;
        WDTextFontMenuSubView fontMenuSubView = (WDTextFontMenuSubView) this.owner;
        // Only rows currently attached to the RecyclerView are visited here; the
        // notifyDataSetChanged at the end then rebinds every row, and FontAdapter resets each
        // background from the view's currentFont.
        for (int childIndex = 0; childIndex < recyclerView.getChildCount(); childIndex++)
        {
            if (position == childIndex)
            {
                recyclerView.getChildAt(childIndex).setBackgroundResource(R.color.clrBottomTabMenuSelectedColor);
            }
            else
            {
                recyclerView.getChildAt(childIndex).setBackgroundResource(android.R.color.transparent);
            }
        }
        WDCaptionMenuTabView.OnCaptionChangeListener onCaptionChangeListener = fontMenuSubView.onCaptionChangeListener;
        // A negative position would index outside fonts, so the listener is told only for zero or
        // above. It receives the tapped font and the font the view currently records.
        if (onCaptionChangeListener != null && position > -1)
        {
            onCaptionChangeListener.onFontChanged(fontMenuSubView.fonts[position], fontMenuSubView.currentFont);
        }
        fontMenuSubView.adapter.notifyDataSetChanged();
    }

    @Override
    public void onColorChanged(int color)
    {
        // The palette gives an int color, which is turned into a hex string and passed on as a
        // text change.
        WDCaptionMenuTabView.OnCaptionChangeListener onCaptionChangeListener = ((WDCaptionMenuTabView) this.owner).getCaptionChangeListener();
        if (onCaptionChangeListener != null)
        {
            onCaptionChangeListener.onTextChanged(ColorUtil.hexStringForColor(color));
        }
    }
}
