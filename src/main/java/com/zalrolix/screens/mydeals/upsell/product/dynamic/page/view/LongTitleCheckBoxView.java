/*
 * Row view with a long title and a check mark, rebuilt from a ParamData each time bindData runs.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import android.view.View;
import com.zalrolix.fpie.R;
import com.zalrolix.gallerylib.fragment.ClickDispatchListener;
import com.zalrolix.mydeaslib.databinding.MdViewLongTitleCheckBoxBinding;
import com.zalrolix.views.AddAnotherDialog;

public class LongTitleCheckBoxView extends LinearLayout {
    public static final int DEFAULT_STATE = 0;

    public LongTitleCheckBoxView(Context context) {
        super(context);
    }

    public LongTitleCheckBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LongTitleCheckBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void bindData(ParamData data) {
        // Removing the old children first keeps repeated binds from stacking layouts, since
        // inflate attaches each new one to this view.
        this.removeAllViews();

        MdViewLongTitleCheckBoxBinding binding = MdViewLongTitleCheckBoxBinding.inflate(LayoutInflater.from(getContext()), this, true);

        binding.txtTitle.setText(data.title);

        // The info area and the rest of the row have separate click handlers; the row uses the
        // caller's listener from the data.
        binding.infoLayout.setOnClickListener(new ClickDispatchListener(data, 20));
        binding.rootContainer.setOnClickListener(data.clickListener);

        // The one checked flag picks both the border drawable and the mark icon, so the two always
        // agree.
        binding.rootContainer.setBackgroundResource(data.checked ? R.drawable.shape_button_stroke_checked : R.drawable.shape_button_stroke_unchecked);
        binding.imgMark.setImageResource(data.checked ? R.drawable.ic_checked : R.drawable.ic_not_selected);
    }

    public static class ParamData {
        public String title;
        public String subtitle;
        public boolean checked;
        public View.OnClickListener clickListener;
        public AddAnotherDialog dialog;
    }
}
