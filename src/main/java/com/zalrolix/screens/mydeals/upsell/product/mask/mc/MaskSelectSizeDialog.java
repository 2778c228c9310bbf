/*
 * Option-list dialog for picking a size, built on BaseSelectOptionsDialog with DreamyEntity rows.
 * The dialog owns one BlanketSizeAdapter over sizeOptions, and that adapter keeps the single
 * selected position. Each row's holder binds a CarouselObserver that moves the selection and
 * redraws the list, and binding reads the selection to choose a highlighted or a plain background.
 * The title comes from the arguments, with a size-options string as fallback, and the inherited
 * description view is hidden when the dialog starts.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.mc;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.views.dialog.BaseDialogOptionsAdapter;
import com.zalrolix.views.dialog.BaseSelectOptionsDialog;
import com.zalrolix.views.dialog.entity.DreamyEntity;

import java.util.ArrayList;

public class MaskSelectSizeDialog extends BaseSelectOptionsDialog<DreamyEntity> {
    public String title;
    /**
     * Created in createAdapter and read by the row holders and click listeners; it is null until
     * createAdapter runs.
     */
    public BlanketSizeAdapter adapter;
    /**
     * Passed to the adapter's constructor as its row data.
     */
    public final ArrayList<DreamyEntity> sizeOptions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() == null) {
            return;
        }
        // When arguments exist but carry no key_title, the localized size-options title is used;
        // when there are no arguments at all, title stays null.
        this.title = getArguments().getString("key_title", getResources().getString(R.string.TXT_CUSHION_OPTIONS_DIALOG_TITLE_SIZE));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the inherited description view is hidden again each time the
        // dialog starts.
        descriptionView.setVisibility(View.GONE);
    }

    // 创建我们的适配器
    @Override
    public RecyclerView.Adapter createAdapter() {
        // Reusing an existing adapter keeps the one instance that holders and listeners reach
        // through the dialog's field.
        if (adapter == null) {
            adapter = new BlanketSizeAdapter(getContext(), sizeOptions);
        }
        // 默认选中第一项
        adapter.selectedPosition = 0;
        // Every call resets the selection to row 0, so an earlier pick is replaced whenever the
        // base dialog asks for the adapter again.
        adapter.notifyDataSetChanged();
        return adapter;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public class BlanketSizeAdapter extends BaseDialogOptionsAdapter<DreamyEntity, BlanketSizeItemViewHolder> {

        /**
         * Index of the highlighted row; in this code it is set to 0 by createAdapter and changed
         * by CarouselObserver.
         */
        public int selectedPosition;

        public BlanketSizeAdapter(Context context, ArrayList<DreamyEntity> data) {
            super(context, data);
        }

        @Override
        public BaseDialogOptionsViewHolder createOptionViewHolder(ViewGroup parent, int viewType) {
            // Both factory methods inflate the same row layout and return the same holder type.
            View view = this.inflater.inflate(R.layout.md_adapter_options, parent, false);
            return new BlanketSizeItemViewHolder(view);
        }

        @Override
        public BlanketSizeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(R.layout.md_adapter_options, parent, false);
            return new BlanketSizeItemViewHolder(view);
        }
    }

    public class BlanketSizeItemViewHolder extends BaseDialogOptionsAdapter.BaseDialogOptionsViewHolder<DreamyEntity> {
        public final TextView priceView;
        public final TextView sizeView;
        public final ImageView backgroundView;
        public final ImageView innerView;

        // itemView 是基类中的内置属性。
        public BlanketSizeItemViewHolder(View itemView) {
            super(itemView);

            // The views are looked up once here, so bind only sets their content.
            priceView = itemView.findViewById(R.id.TextView_price);
            sizeView = itemView.findViewById(R.id.TextView_size);
            backgroundView = itemView.findViewById(R.id.ImageView_background);
            TextView descriptionView = itemView.findViewById(R.id.TextView_Des);
            innerView = itemView.findViewById(R.id.ImageView_inner);
        }

        // 供点击监听访问所属的对话框
        MaskSelectSizeDialog getOuter() {
            return MaskSelectSizeDialog.this;
        }

        @Override
        public void bind(final int position, final DreamyEntity info) {
            itemView.setOnClickListener(new CarouselObserver(this, position, info));
            // Reads the dialog's adapter field instead of keeping its own reference, so the
            // highlight follows the adapter's current selectedPosition.
            BlanketSizeAdapter adapter = (BlanketSizeAdapter) MaskSelectSizeDialog.this.adapter;
            int backgroundRes = R.drawable.large_orange_round_bg_light;
            // Example: with selectedPosition 2, row 2 gets the orange background and rows 0, 1 and
            // 3 get the dark-white one.
            if (position != adapter.selectedPosition) {
                backgroundRes = R.drawable.large_darkwhite_round_bg_light;
            }
            backgroundView.setBackgroundResource(backgroundRes);
            priceView.setText(info.priceText);
            // The colour check compares the price text with the free string from the dialog's
            // resources. The weight check below compares it with FPLocalize's free string.
            int colorRes = MaskSelectSizeDialog.this.getResources().getString(R.string.free).equals(info.priceText) ? R.color.color_new_style_free : R.color.mcrib_deluxe_txt_shoppingcart_title;
            priceView.setTextColor(ContextCompat.getColor(priceView.getContext(), colorRes));
            int fontStyle = TextUtils.equals(info.priceText, FPLocalize.getString(R.string.free)) ? Typeface.BOLD : Typeface.NORMAL;
            // Passing the current typeface keeps the font family and changes only the bold or
            // normal style.
            priceView.setTypeface(priceView.getTypeface(), fontStyle);
            sizeView.setText(info.sizeText);
            innerView.setBackgroundResource(info.innerBackgroundRes);
        }

    }
}
