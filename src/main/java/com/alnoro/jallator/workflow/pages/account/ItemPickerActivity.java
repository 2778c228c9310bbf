/*
 * Lets the user pick line items of one order for reprinting. onCreate decodes the order passed as
 * JSON in the selected_order extra and fills lineItems and purchasedItems. It then hands them to
 * ItemPickerAdapter, which shares the lineItems list and receives a copy of the order items. The
 * adapter shows a header row followed by one row per line item, and a row becomes tappable only
 * when an order item with the same itemId exists. The tapped item's shipping state decides between
 * a cannot-reprint dialog and toggling its selection. The Next menu action sends the selected line
 * item IDs to OrderActionHelper.reprintItems, or warns when none are selected.
 */
package com.alnoro.jallator.workflow.pages.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.tools.SelfServiceUtil;
import com.alnoro.jallator.workflow.pages.selectsize.CustomPhotoView;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;

import products.ProductIcons;

import java.util.ArrayList;
import java.util.Map;

import helpers.OrderActionHelper;

import org.json.JSONObject;

public class ItemPickerActivity extends FBYActivity {

    /**
     * This same list object is passed to the adapter, so adding to it here changes what the
     * adapter displays.
     */
    public ArrayList<OrderInfo.LineItem> lineItems = new ArrayList<>();
    public ArrayList<OrderInfo.OrderItem> purchasedItems = new ArrayList<>();
    public ItemPickerAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public OrderInfo order;
    public String orderId;
    public String orderType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_my_deals_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.TITLE_ITEM_PICKER);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        adapter = new ItemPickerAdapter(this, lineItems);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setBackgroundResource(R.color.clr_white_smoke);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String json = bundle.getString("selected_order");
                if (!TextUtils.isEmpty(json)) {
                    // If the extra is missing or empty, order stays null and the dereference below
                    // throws; the catch prints it, and the screen shows only the header.
                    order = (OrderInfo) OrderInfo.convertObject(new JSONObject(json), "order");
                }
            }
            orderId = order.orderId;
            orderType = order.orderType;
            // Items are added in place rather than assigning a new list, because the adapter holds
            // this list's reference.
            lineItems.addAll(order.lineItems);
            purchasedItems.addAll(order.orderItems);
            adapter.notifyDataSetChanged();
            // The adapter's order items are replaced by the purchased items, and each row looks up
            // its order item in this list when bound.
            adapter.orderItems.clear();
            adapter.orderItems.addAll(purchasedItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The string resource id doubles as the menu item id, which onOptionsItemSelected matches
        // below.
        menu.add(0, R.string.TXT_NEXT, 0, R.string.TXT_NEXT).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        adapter = null;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.string.TXT_NEXT:
                // The adapter's own selection list is used directly, so it holds the IDs toggled
                // on in rows so far.
                ArrayList<String> selectedLineItemIDs = adapter.selectedItems;

                if (selectedLineItemIDs == null || selectedLineItemIDs.size() == 0) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.ITEMPICKER_ALERT_TITLE)
                            .setMessage(R.string.ITEMPICKER_ALERT_MSG)
                            .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                                // The listener is empty, so tapping OK only closes the dialog.
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();
                    alertDialog.show();
                } else {
                    // The selected IDs are passed as an array in the order they were first
                    // checked.
                    OrderActionHelper.getInstance().reprintItems(this, orderId, orderType, selectedLineItemIDs.toArray(new String[0]));
                }

                break;
        }
        // Returns true for every item, including ones not handled above.
        return true;
    }

    public static final class ItemPickerAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Maps a product type, or a computed negative key for type 5 with subtype 2, to an icon
         * resource. A missing entry falls back to the self-service print icon.
         */
        public static final Map<Integer, Integer> resourceIconMap = ProductIcons.iconResources;

        public Context context;
        public ArrayList<OrderInfo.LineItem> lineItems;
        public ArrayList<OrderInfo.OrderItem> orderItems;
        /**
         * Line item IDs of checked rows, kept independently of row recycling; onBindViewHolder
         * reads it to restore each checkbox.
         */
        public ArrayList<String> selectedItems;

        public ItemPickerAdapter(Context context, ArrayList<OrderInfo.LineItem> items) {
            FPImageLoader.getInstance();
            this.context = context;
            this.lineItems = items;
            this.orderItems = new ArrayList();
            this.selectedItems = new ArrayList<>();
            FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
            builder.imageForEmptyUrl = R.drawable.ic_empty;
            builder.imageOnFail = R.drawable.ic_error;
            builder.cacheInMemory = true;
            builder.cacheOnDisk = false;
            builder.considerExifParams = false;
            builder.resetViewBeforeLoading = true;
            builder.bitmapConfig = Bitmap.Config.RGB_565;
            builder.imageScaleType = FPImageScaleType.IN_SAMPLE_INT;
            builder.build();
        }

        @Override
        public int getItemCount() {
            // One extra row for the header at position 0, so an order with 3 line items gives 4
            // rows.
            return lineItems.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (getItemViewType(position) == 1) {
                ItemViewHolder holder = (ItemViewHolder) viewHolder;
                // Positions are shifted by one for the header, so position 1 shows
                // lineItems.get(0).
                final OrderInfo.LineItem item = lineItems.get(position - 1);

                // Only the first item row shows its top divider.
                holder.divider.setVisibility((position == 1) ? View.VISIBLE : View.GONE);
                if (item.productType == 5 && item.productSubType == 2) {
                    // For product type 5 with subtype 2, the icon key is 5 * -2 = -10; every other
                    // item is looked up by its product type alone.
                    if (resourceIconMap != null && (resourceIconMap.getOrDefault(item.productType * -item.productSubType, null) != null)) {
                        holder.thumbnail.setImageResource(resourceIconMap.getOrDefault(item.productType * -item.productSubType, null));
                    } else {
                        holder.thumbnail.setImageResource(R.drawable.self_service_print);
                    }
                } else {
                    if (resourceIconMap != null && (resourceIconMap.getOrDefault(item.productType, null) != null)) {
                        holder.thumbnail.setImageResource(resourceIconMap.getOrDefault(item.productType, null));
                    } else {
                        holder.thumbnail.setImageResource(R.drawable.self_service_print);
                    }
                }
                // Doubles the first space of the description, so "4x6 Print" becomes "4x6  Print".
                holder.infoText.setText(item.description.replaceFirst(" ", "  "));
                // Starts with the first order item's arrival text, which needs orderItems to be
                // non-empty. The text is replaced below when an order item matches this row.
                holder.arrivalDateText.setText(orderItems.get(0).shippingInfo.arriveDateText);
                boolean checked = selectedItems.contains(item.lineItemId);
                // The arrow image's Boolean tag records its checked state, and the image is only
                // swapped when the tag disagrees with selectedItems.
                if ((boolean) holder.arrowImage.getTag() != checked) {
                    holder.arrowImage.setTag(checked);
                    holder.arrowImage.setImageResource(checked ? R.drawable.checkshoppingcarton : R.drawable.checkshoppingcartoff);
                }
                // Clearing the listener first stops a recycled row from keeping another item's
                // click action when no order item matches.
                holder.rootView.setOnClickListener(null);
                for (final OrderInfo.OrderItem orderItem : orderItems) {

                    // Only the first order item with the same itemId is used, because the loop
                    // breaks after it.
                    if (orderItem.itemId == item.itemId) {
                        holder.arrivalDateText.setText(orderItem.shippingInfo.arriveDateText);
                        // The check arrow is visible only for shipped_very_late items, but the row
                        // stays clickable for the other states too.
                        holder.arrowImage.setVisibility(orderItem.shippingInfo.state == OrderInfo.ShippingState.shipped_very_late ? View.VISIBLE : View.INVISIBLE);

                        holder.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // branches follow the declaration order of the shipping states
                                switch (orderItem.shippingInfo.state.ordinal()) {
                                    case 0: {
                                        // When the order item has no dialog text of its own, the
                                        // localized default message gets reprintDate formatted
                                        // into it.
                                        SelfServiceUtil.showCannotReprintDialog((Activity) context,
                                                TextUtils.isEmpty(orderItem.dialogTitle) ? Localize.getString(R.string.DLG_TITLE_REPRINT) : orderItem.dialogTitle,
                                                TextUtils.isEmpty(orderItem.dialogMessage) ? String.format(Localize.getString(R.string.DLG_MSG_REPRINT_NOT_LATE), orderItem.reprintDate) : orderItem.dialogMessage);
                                        break;
                                    }
                                    case 1: {
                                        // Uses a second default title, and the order item's
                                        // lateMessage when it has no dialog message of its own.
                                        SelfServiceUtil.showCannotReprintDialog((Activity) context,
                                                TextUtils.isEmpty(orderItem.dialogTitle) ? Localize.getString(R.string.DLG_TITLE_REPRINT_2) : orderItem.dialogTitle,
                                                TextUtils.isEmpty(orderItem.dialogMessage) ? orderItem.lateMessage : orderItem.dialogMessage);
                                        break;
                                    }
                                    case 2: {
                                        // Flips the tag, redraws the arrow to match and then adds
                                        // or removes the line item ID, so selectedItems and the
                                        // tag stay in step.
                                        boolean isSelected = (boolean) holder.arrowImage.getTag();
                                        holder.arrowImage.setTag(!isSelected);
                                        holder.arrowImage.setImageResource((boolean) holder.arrowImage.getTag() ? R.drawable.checkshoppingcarton : R.drawable.checkshoppingcartoff);
                                        if ((boolean) holder.arrowImage.getTag()) {
                                            selectedItems.add(item.lineItemId);
                                        } else if (selectedItems.contains(item.lineItemId)) {
                                            selectedItems.remove(item.lineItemId);
                                        }
                                        break;
                                    }
                                }
                            }
                        });
                        break;
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            RecyclerView.ViewHolder holder = null;

            // Type 0 gets a header built in code; every other type gets an inflated item row.
            if (type == 0) {

                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView textView = new TextView(context);
                textView.setText(R.string.ITEM_PICKER_HEADER);
                // 18 dp of vertical padding; setTextSize(13) is in scaled pixels.
                textView.setPadding(0, DeviceUtil.dipToPixels(18), 0, DeviceUtil.dipToPixels(18));
                textView.setTextSize(13);

                textView.setTextColor(ContextCompat.getColor(context, R.color.mybook_nocount_color));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setLayoutParams(params);
                holder = new HeaderViewHolder(textView);

            } else {
                // Inflating with the parent but not attaching gives the view
                // RecyclerView.LayoutParams, which the ItemViewHolder constructor casts to.
                View view = LayoutInflater.from(context).inflate(R.layout.activity_itempicker_list_item, viewGroup, false);
                holder = new ItemViewHolder(view);
            }

            return holder;

        }

        public final class HeaderViewHolder extends RecyclerView.ViewHolder {
            public HeaderViewHolder(TextView itemView) {
                super(itemView);
            }
        }

        public final class ItemViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public View divider;
            public ImageView thumbnail;
            public TextView infoText;
            public TextView arrivalDateText;
            public ImageView arrowImage;


            public ItemViewHolder(View itemView) {
                super(itemView);


                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // Row height is the screen width / 7.3 * 2.5, truncated: a 1080 px wide screen
                // gives about 147.9, times 2.5 is 369.86, stored as 369 px. The cast requires the
                // adapter's context to be a FragmentActivity.
                int defaultHeight = (int) (DeviceUtil.getScreenWidth((FragmentActivity) context) / 7.3 * 2.5);
                int padding = DeviceUtil.dipToPixels(20);
                layoutParams.height = defaultHeight;
                this.rootView = itemView;
                this.divider = itemView.findViewById(R.id.slidming_menu_div_top);
                RelativeLayout thumbnailLayout = (RelativeLayout) itemView.findViewById(R.id.purchased_icon);
                ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.loading);
                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                CustomPhotoView img_photo = (CustomPhotoView) itemView.findViewById(R.id.img_photo1);
                this.infoText = (TextView) itemView.findViewById(R.id.purchased_info_gene);
                this.arrivalDateText = (TextView) itemView.findViewById(R.id.purchased_info_arrive_date);
                this.arrowImage = (ImageView) itemView.findViewById(R.id.image_arrow);
                // Every row starts unchecked; onBindViewHolder casts this tag to boolean, so it
                // must be set before binding.
                this.arrowImage.setTag(false);

            }
        }
    }
}
