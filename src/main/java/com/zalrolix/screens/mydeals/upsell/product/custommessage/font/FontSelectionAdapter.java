/*
 * Feeds a RecyclerView with three kinds of row: plain fonts shown as their name in their own
 * typeface, real-script fonts shown as a preview image or their family name, and a spacer at the
 * end. selectedPosition is shared state. onBindViewHolder paints the matching row gray and every
 * other row white, while the FontItemClickListener attached to each new holder changes it and asks
 * for rebinds. Owners fill items directly and must call a notify method themselves.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.font;

import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.CustomizerMenuView;

import java.util.ArrayList;

public class FontSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The owner changes this list directly, so a change shows only after a notify call.
     */
    public final ArrayList<WDFont> items;
    public final CustomizerMenuView.CardCustomizeClickListener listener;

    /**
     * Index into items of the highlighted row; NO_POSITION means no row is highlighted.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public FontSelectionAdapter(CustomizerMenuView.CardCustomizeClickListener listener) {
        this.items = new ArrayList<>();
        this.listener = listener;
    }

    // One extra row at the end is an empty spacer.
    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The spacer sits at index items.size(): with 4 fonts, positions 0 to 3 are fonts and 4 is
        // the spacer. Each font row takes its type from isRealScript.
        if (position == items.size()) return DummyViewHolder.TYPE;
        return items.get(position).isRealScript() ? RSViewHolder.RS_TYPE : FontSelectionViewHolder.TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Returning here keeps the spacer's position, which equals items.size(), away from
        // items.get, which would throw for it.
        if (holder instanceof DummyViewHolder) return;

        var item = items.get(position);
        if (holder instanceof FontSelectionViewHolder) {
            var vh = (FontSelectionViewHolder)holder;
            int selectedPosition = this.selectedPosition;
            vh.fontNameView.setText(item.localizedName);
            vh.fontNameView.setTypeface(item.getTypeface());
            // The font is stored on the holder so the click listener can report it without looking
            // it up by position.
            vh.font = item;
            // Both colors are set because holders are recycled and may still carry an earlier
            // row's highlight.
            if (selectedPosition == position) {
                vh.itemView.setBackgroundColor(AppInfo.getResource().getColor(R.color.gray_dc));
            } else
                vh.itemView.setBackgroundColor(Color.WHITE);
        } else if (holder instanceof RSViewHolder) {
            var vh = (RSViewHolder)holder;
            boolean isSelected = selectedPosition == position;
            var fontIV = vh.previewImage;
            var fontNameTv = vh.nameText;
            vh.font = item;

            // With no fontTag the family name is shown as text. Otherwise the image loader gets
            // fontTag as the image source and the text is hidden.
            if (TextUtils.isEmpty(item.fontTag)) {
                fontIV.setVisibility(View.GONE);
                fontNameTv.setVisibility(View.VISIBLE);
                fontNameTv.setText(item.fontFamily);
            } else {
                fontIV.setVisibility(View.VISIBLE);
                fontNameTv.setVisibility(View.GONE);

                FPImageLoader.getInstance().displayImageWithOptions(item.fontTag, fontIV, ImageUtil.getThumbnailDisplayOptions(false));

                // Scale the 72px preview to fit a 48dp box.
                float scale = DeviceUtil.dp2px(48.0F) / 72.0F;
                // Worked example: on a screen where 48dp is 96px, scale is 96 / 72 ≈ 1.33, applied
                // equally on both axes.
                var matrix = new Matrix();
                matrix.reset();
                matrix.postScale(scale, scale);
                fontIV.setImageMatrix(matrix);

                // Clears text a recycled holder may still show from an earlier row.
                fontNameTv.setText(null);
            }

            if (isSelected) {
                vh.itemView.setBackgroundColor(AppInfo.getResource().getColor(R.color.gray_dc));
            } else
                vh.itemView.setBackgroundColor(Color.WHITE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The spacer is a bare TextView at least 20dp high. View type 2 builds a real-script row
        // and any other type builds a plain-font row.
        if (viewType == DummyViewHolder.TYPE) {
            var tv = new TextView(parent.getContext());
            tv.setMinHeight(DeviceUtil.dp2px(20.0F));
            return new DummyViewHolder(tv);
        } else if (viewType == RSViewHolder.RS_TYPE) {
            return new RSViewHolder(parent, this);
        } else
            return new FontSelectionViewHolder(parent, this);
    }

    public static class DummyViewHolder extends RecyclerView.ViewHolder {
        public static final int TYPE = 1;
        public DummyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Plain-font row; only the name TextView takes clicks, and its listener gets type 0.
     */
    public static class FontSelectionViewHolder extends RecyclerView.ViewHolder {
        public static final int TYPE = 0;
        public final TextView fontNameView;
        public WDFont font;
        public FontSelectionViewHolder(@NonNull ViewGroup parent, FontSelectionAdapter adapter) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.md_item_font_selection, parent, false));

            fontNameView = itemView.findViewById(R.id.tvFontSelection);
            fontNameView.setOnClickListener(new FontItemClickListener(this, adapter, 0));
        }
    }

    /**
     * Real-script row; the whole row takes clicks. Its listener gets type 1, not RS_TYPE, because
     * FontItemClickListener treats any non-zero type as this holder.
     */
    public static class RSViewHolder extends RecyclerView.ViewHolder {
        public static final int RS_TYPE = 2;
        public WDFont font;
        public final ImageView previewImage;
        public final TextView nameText;
        public RSViewHolder(@NonNull ViewGroup parent, FontSelectionAdapter adapter) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.md_item_rs_font_selection, parent, false));

            font = null;
            previewImage = itemView.findViewById(R.id.iv_font);
            nameText = itemView.findViewById(R.id.fontName);
            itemView.setOnClickListener(new FontItemClickListener(this, adapter, 1));
        }
    }
}
