/*
 * Binds a list of DeluxeItem options into cards that show a display name, subtitle and image, and
 * highlights the card at selectedPosition. The adapter copies the given items into its own list,
 * and each bind attaches a StaggeredItemClickListener built from the holder, position and item. A
 * name equal to the localized "free" string gets a distinct colour and bold type.
 */
package com.zalrolix.views;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.views.dialog.DeluxeItem;

import java.util.ArrayList;
import java.util.List;

public class StaggeredAdapter extends RecyclerView.Adapter<StaggeredAdapter.ViewHolder> {
	public final ArrayList<DeluxeItem> items = new ArrayList<>();
	public OnItemClickListener itemClickListener;
	/**
	 * Index of the highlighted card; 0 by default, and -1 skips setting either selection
	 * background.
	 */
	public int selectedPosition=0;

	/**
	 * Copies the items, so later changes to the caller's list are not seen here.
	 */
	public StaggeredAdapter(List<DeluxeItem> items) {
		this.items.addAll(items);
	}

	public StaggeredAdapter(int selectedPosition, ArrayList<DeluxeItem> items) {
		this(items);
		this.selectedPosition=selectedPosition;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		if (selectedPosition != -1){
			holder.backgroundImage.setBackgroundResource(
					position == selectedPosition ?
							R.drawable.md_btn_staggeredgrid_selectedd :
							R.drawable.md_btn_staggeredgrid_selectabled);
		}
		DeluxeItem item = items.get(position);
		// A new listener is made on every bind, so it carries the position and item of the current
		// binding.
		holder.itemView.setOnClickListener(new StaggeredItemClickListener(holder, position, item));

		TextView priceView = holder.priceText;
		priceView.setText(item.displayName);
		int color = ContextCompat.getColor(priceView.getContext(), R.color.mcrib_deluxe_txt_shoppingcart_title);
		if (TextUtils.equals(item.displayName, FPLocalize.getString(R.string.free)))
		{
			color = ContextCompat.getColor(priceView.getContext(), R.color.color_new_style_free);
		}
		priceView.setTextColor(color);
		int typeface = TextUtils.equals(item.displayName, FPLocalize.getString(R.string.free)) ? Typeface.BOLD : Typeface.NORMAL;
		priceView.setTypeface(priceView.getTypeface(), typeface);
		holder.sizeText.setText(item.subtitle);
		// The item's quantity field is used as a drawable resource id for the inner image.
		holder.innerImage.setBackgroundResource(item.quantity);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates the card without attaching it; RecyclerView adds it to the parent itself.
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.md_adapter_options, parent, false));
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public final TextView priceText;
		public final TextView sizeText;
		public final ImageView backgroundImage;
		public final ImageView innerImage;
		/**
		 * Back-reference to the owning adapter for code that holds only the holder.
		 */
		public final StaggeredAdapter adapter = StaggeredAdapter.this;

		public ViewHolder(View itemView) {
			super(itemView);
			this.priceText = itemView.findViewById(R.id.TextView_price);
			this.sizeText = itemView.findViewById(R.id.TextView_size);
			this.backgroundImage = itemView.findViewById(R.id.ImageView_background);
			this.innerImage = itemView.findViewById(R.id.ImageView_inner);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(DeluxeItem item);
	}
}
