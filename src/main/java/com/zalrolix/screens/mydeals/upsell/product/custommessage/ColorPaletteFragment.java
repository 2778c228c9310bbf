/*
 * Hosts the text color palette page of the card customizer. onCreate reads the starting color from
 * the arguments, and onCreateView builds a ColorPaletteView inside a holder and places the
 * palette's first touch marker on that color. Palette taps are routed to
 * PaletteColorClickListener. CustomizerMenuView.setTextColor writes textColor and paletteView
 * directly, so the marker can also move after the view exists.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alnoro.jallator.workflow.pages.shoppingcart.CartOptionClickListener;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.views.ColorPaletteView;

public class ColorPaletteFragment extends Fragment {
    /**
     * Starting color from the defTextColor argument. A value of -2 skips marker placement in
     * onCreateView, and CustomizerMenuView.setTextColor may overwrite this before that runs.
     */
    public int textColor;

    /**
     * Stays null until onCreateView runs; CustomizerMenuView.setTextColor checks for null before
     * touching the palette.
     */
    public ColorPaletteView paletteView;

    /**
     * Assigned by CustomizerAdapter.getItem each time this fragment is handed out.
     */
    public CustomizerMenuView.CardCustomizeClickListener clickListener = null;

    public ColorPaletteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing argument gives a
            // starting color of 0, not -2.
            textColor = args.getInt("defTextColor");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.md_fragment_color_selection, container, false);

        FrameLayout paletteHolder = (FrameLayout) rootView.findViewById(R.id.FrameLayout_Color_Palette_Holder);
        paletteHolder.setOnClickListener(new CartOptionClickListener(7));

        ColorPaletteView.ViewParam viewParam = new ColorPaletteView.ViewParam();
        // Dot size, gap and row spacing are given in dp and converted to pixels, so the palette
        // keeps its proportions across screen densities.
        viewParam.dotSize = DeviceUtil.dp2px(12);
        viewParam.dotGapOverride = DeviceUtil.dp2px(6);
        viewParam.ringScale = 3.5f;
        viewParam.rowSpacingOverride = DeviceUtil.dp2px(8);;
        paletteView = new ColorPaletteView(getContext(), viewParam);
        paletteHolder.addView(paletteView);

        if (textColor != -2) {
            // findCoordinateByColor returns the marker centre for a color that the palette
            // contains, or null otherwise.
            ColorPaletteView.HashKeyModel paletteKey = paletteView.findCoordinateByColor(textColor);
            if (paletteKey == null) {
                // 如果找不到对应的颜色，就不显示初始点
                paletteView.getTouchCircleViews().get(0).setVisibility(View.GONE);
            } else {
                paletteView.getTouchCircleViews().get(0).animateTo(paletteKey.centerX, paletteKey.centerY);
            }
        }

        paletteView.setOnColorPaletteClickListener(new PaletteColorClickListener(this, 2));

        return rootView;
    }

}
