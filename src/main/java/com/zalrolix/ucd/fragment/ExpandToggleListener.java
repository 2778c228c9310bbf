package com.zalrolix.ucd.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.zalrolix.fplib.tools.Utils;

public final class ExpandToggleListener implements View.OnClickListener {

    public final UcdPdpFragmentPcType pcType;
    public final LinearLayoutCompat contentLayout;
    public final ImageView arrowImage;

    public ExpandToggleListener(UcdPdpFragmentPcType pcType, LinearLayoutCompat contentLayout, ImageView arrowImage) {
        this.pcType = pcType;
        this.contentLayout = contentLayout;
        this.arrowImage = arrowImage;
    }

    @Override
    public final void onClick(View view) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        boolean enabled = this.pcType.getDefaultEnabled();
        // These values use the state before the toggle. When open, the content fades to 0, goes
        // GONE and the arrow turns to 180. When closed, it fades to 100 and goes VISIBLE.
        int alpha = enabled ? 0 : 100;
        int visibility = enabled ? View.GONE : View.VISIBLE;
        int rotation = enabled ? 180 : 0;
        this.contentLayout.animate().alpha((float) alpha).setDuration(300).setListener(new ShowProductInfoEndListener(this.contentLayout, visibility == View.VISIBLE)).start();
        this.arrowImage.animate().rotation((float) rotation).setDuration(300).start();
        // The flag flips after both animations start, so the next click reverses them.
        this.pcType.setDefaultEnabled(!this.pcType.getDefaultEnabled());
        ImageView imageView = (ImageView) view;
    }
}
