/*
 * Fills grid cells for related products from the products list, one product per adapter position.
 * createViewHolder and bindViewHolder both test mdLayout || AppInfo.isGIA(), so each cell is
 * filled the same way its layout was chosen. In that mode the cell shows a single spanned price
 * line, a favorite icon and a rating block in place of the separate price views. Each holder keeps
 * the position it was last bound to, so a tap can find its product and post a
 * YouMayAlsoLikeClickEvent on the default EventBus.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter.RelatedProductsAdapter;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.ProductDetailed;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.ReviewsData;
import com.zalrolix.swbusiness.ui.RatingDataView;
import com.zalrolix.ucd.event.YouMayAlsoLikeClickEvent;
import com.zalrolix.ucd.repository.UCDTemplateRepository;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class RelatedProductsBinder extends DataBinder<RelatedProductsBinder.ViewHolder> {
    /**
     * Indexed by adapter position for both binding and clicks, so it must hold an entry for every
     * position from 0 to getItemCount() - 1.
     */
    public final ArrayList<ProductDetailed> products;
    public final UCDTemplateRepository repository;
    public final HashMap itemMap;
    public final boolean mdLayout;

    public RelatedProductsBinder(RelatedProductsAdapter adapter, boolean mdLayout) {
        super(adapter);
        products = new ArrayList<>();
        repository = UCDTemplateRepository.INSTANCE;
        itemMap = new HashMap<>();
        this.mdLayout = mdLayout;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast works only for holders built by createViewHolder below; any other holder type
        // throws ClassCastException.
        ViewHolder holder = (ViewHolder) viewHolder;
        // Holders are recycled, so the position is stored again on every bind; onClick reads it
        // later to find the product.
        holder.position = position;

        ImageView thumbnailView = holder.thumbnail;
        TextView priceView = holder.price;
        TextView msrpView = holder.msrp;

        ProductDetailed productDetailed = products.get(position);
        String name = productDetailed.getTitle();
        String url = productDetailed.getThumbnailUrl();
        TextView textViewTitle = holder.title;
        holder.title.setText(name);

        // Title text shrinks in 1 px steps (unit 0 is pixels), from its inflated size down to 2 px,
        // so long names fit.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textViewTitle, 2, (int) holder.titleMaxTextSize, 1, 0);

        // The struck-through MSRP appears only when it differs from the price. Otherwise it is set
        // to GONE so a recycled cell does not keep an earlier product's MSRP.
        if (productDetailed.getMsrp() != productDetailed.getPrice()) {

            msrpView.setVisibility(View.VISIBLE);
            msrpView.setText(Localize.getRegionPriceForPC_EffectiveInteger(productDetailed.getMsrp(), false));
            msrpView.setPaintFlags(msrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            msrpView.setVisibility(View.GONE);
        }

        // In md layout both trailing flags of formatOriginalText are false; otherwise both follow
        // addAndUpToPrice().
        if (mdLayout) {
            priceView.setText(StringUtil.formatOriginalText(Localize.getRegionPriceForPC_EffectiveInteger(productDetailed.getPrice(), false), true, "and up", false, false));
        } else {
            priceView.setText(StringUtil.formatOriginalText(Localize.getRegionPriceForPC_EffectiveInteger(productDetailed.getPrice(), false), true, "and up", productDetailed.addAndUpToPrice(), productDetailed.addAndUpToPrice()));
        }
        // Update photo;
        // The loader puts the image in thumbnailView itself; nothing more happens once it is in.
        MDResourceHelper.getInstance().loadImage(url, thumbnailView, (imageUrl, view, bitmap) -> { });
        // Leave a one pixel gap between the two grid columns
        if (position % 2 == 1) {
            // Example: position 3 gives 3 % 2 = 1, so 1 px of left padding; position 4 gives 0, so
            // 1 px of right padding.
            thumbnailView.setPadding(1, 0, 0, 0);
        } else {
            thumbnailView.setPadding(0, 0, 1, 0);
        }


        final ReviewsData reviews_data = productDetailed.getReviewsData();

        // Every view looked up in this block must exist in item_related_product_pc, the layout
        // inflated under the same condition; a missing id makes findViewById return null and the
        // next call throws.
        if (mdLayout || AppInfo.isGIA()) {
            ConstraintLayout container = (ConstraintLayout) holder.itemView.findViewById(R.id.reviews_rating_container);
            RatingDataView ratingDataViewRedesign = (RatingDataView) holder.itemView.findViewById(R.id.rating_view_redesign);
            // The rating block starts hidden and is shown again below only when the product has
            // reviews data.
            container.setVisibility(View.GONE);
            RatingBar rb = (RatingBar) holder.itemView.findViewById(R.id.reviews_rating);
            // Makes the bar display-only, so a touch cannot change the shown rating.
            rb.setIsIndicator(true);
            View preRedesignFavorite = holder.itemView.findViewById(R.id.iv_favorite);
            preRedesignFavorite.setVisibility(View.GONE);
            ImageView favoriteRedesignIV = (ImageView) holder.itemView.findViewById(R.id.iv_favorite_redesign);
            favoriteRedesignIV.setVisibility(View.VISIBLE);
            setFavoriteIcon(favoriteRedesignIV, productDetailed.isFavorite());
            // A tap shows the icon for the opposite of the product's current isFavorite() value.
            // Each bind replaces the listener, so it always refers to the product now in this
            // cell.
            favoriteRedesignIV.setOnClickListener(v -> setFavoriteIcon(favoriteRedesignIV, !productDetailed.isFavorite()));

            holder.itemView.findViewById(R.id.textView2).setVisibility(View.GONE);
            // The start_at label shows only for products whose price gets the "and up" treatment.
            holder.itemView.findViewById(R.id.start_at).setVisibility(productDetailed.addAndUpToPrice() ? View.VISIBLE : View.GONE);
            TextView compValue = (TextView) holder.itemView.findViewById(R.id.comp_value);
            compValue.setText(productDetailed.getCompValue());
            //setup color
            msrpView.setTextColor(ResourcesCompat.getColor(AppInfo.getResource(), R.color.clrRed, null));
            priceView.setTextColor(ResourcesCompat.getColor(AppInfo.getResource(), R.color.text_gray, null));
            textViewTitle.setTextColor(ResourcesCompat.getColor(AppInfo.getResource(), R.color.ucd_text_black, null));


            // Builds the single price line: the price in gray, then the MSRP in red with a
            // strike-through if it differs, then the comp value in gray. Parts are joined by
            // single spaces. For example, a price of 10 and an MSRP of 15 with no comp value give
            // "10 15", with only "15" struck through.
            SpannableStringBuilder sb = new SpannableStringBuilder();
            CharSequence regularPrice = StringUtil.formatOriginalText(Localize.getRegionPriceForPC_EffectiveInteger(productDetailed.getPrice(), false), true, "and up", false, false);

            int colorForPriceFromPC = ResourcesCompat.getColor(AppInfo.getResource(), R.color.text_gray, null);
            // Empty parts are skipped, and a space is added only when text already precedes a
            // part, so the line never starts with or doubles a space.
            if (!regularPrice.toString().isEmpty()) {
                SpannableString priceText = new SpannableString(regularPrice);
                priceText.setSpan(new ForegroundColorSpan(colorForPriceFromPC), 0, regularPrice.toString().length(), 0);
                sb.append(priceText);
            }


            if (productDetailed.getMsrp() != productDetailed.getPrice()) {
                String msrpToShow = Localize.getRegionPriceForPC_EffectiveInteger(productDetailed.getMsrp(), false);
                int colorForMsrpPrice = ResourcesCompat.getColor(AppInfo.getResource(), R.color.clrRed, null);
                if (!msrpToShow.isEmpty()) {
                    if (sb.length() > 0) {
                        sb.append(" ");
                    }
                    SpannableString striketrhoughText = new SpannableString(msrpToShow);
                    striketrhoughText.setSpan(new ForegroundColorSpan(colorForMsrpPrice), 0, msrpToShow.length(), 0);
                    striketrhoughText.setSpan(new StrikethroughSpan(), 0, msrpToShow.length(), 0);
                    sb.append(striketrhoughText);
                }
            }

            String compValueToShow = productDetailed.getCompValue();
            // The comp value may be null or empty; then nothing is appended.
            if (compValueToShow != null && !compValueToShow.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                SpannableString compText = new SpannableString(compValueToShow);
                compText.setSpan(new ForegroundColorSpan(colorForPriceFromPC), 0, compValueToShow.length(), 0);
                sb.append(compText);
            }

            TextView priceOneLineView = holder.priceOneLine;
            priceOneLineView.setText(sb);
            priceOneLineView.setVisibility(View.VISIBLE);
            // The one-line view replaces the separate price, MSRP and comp-value views, so these
            // are hidden even though they were filled above.
            priceView.setVisibility(View.GONE);
            msrpView.setVisibility(View.GONE);
            compValue.setVisibility(View.GONE);
            ratingDataViewRedesign.setVisibility(View.GONE);


            final TextView reviews_count = (TextView) holder.itemView.findViewById(R.id.tv_reviews_count);

            // Without reviews data the rating block stays hidden.
            if (reviews_data == null) {
                container.setVisibility(View.GONE);
            } else {

                container.setVisibility(View.VISIBLE);
                // parseFloat throws NumberFormatException if the average rating text is not a
                // number, and NullPointerException if it is null.
                rb.setRating(Float.parseFloat(reviews_data.getAverageRating()));
                reviews_count.setText(String.valueOf(reviews_data.getTotalReviews()));
            }
            priceOneLineView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.GONE);
            msrpView.setVisibility(View.GONE);
            compValue.setVisibility(View.GONE);
        }


    }


    /**
     * Chooses the selected or the normal favorite drawable. The Boolean is unboxed, so null throws
     * NullPointerException.
     */
    public static void setFavoriteIcon(ImageView img, Boolean favorite) {
        if (favorite) {
            img.setImageResource(R.drawable.favourite_pca_redesign_select);
        } else {
            img.setImageResource(R.drawable.favourite_pca_redesign_normal);
        }
    }

    @Override
    public final int getItemCount() {
        return products.size();
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view;
        // This condition must match the one in bindViewHolder, because only the first layout holds
        // the views that branch looks up.
        if (mdLayout || AppInfo.isGIA()) {
            // Inflated with no parent, so the layout root's layout_ attributes get no LayoutParams
            // here.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related_product_pc, null);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.md_item_related_product, null);
        }
        return new ViewHolder(view);
    }

    /**
     * Not static, so onClick can read the outer binder's products list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView title;
        public final TextView price;
        public final TextView priceOneLine;
        public final TextView msrp;
        public final ImageView thumbnail;
        private final float titleMaxTextSize;
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            title = (TextView) itemView.findViewById(com.facebook.R.id.title);
            // Captured once at inflation, in pixels, before autosizing changes it. Each bind
            // therefore uses the layout's own size as the upper bound, not a size already shrunk
            // for an earlier, longer title.
            titleMaxTextSize = title.getTextSize();
            price = (TextView) itemView.findViewById(R.id.price);
            priceOneLine = (TextView) itemView.findViewById(R.id.price_one_line);
            msrp = (TextView) itemView.findViewById(R.id.msrp);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }

        @Override
        public final void onClick(View v) {
            // Uses the position from the last bind; if products has since shrunk below it, get()
            // throws IndexOutOfBoundsException.
            ProductDetailed product = products.get(position);

            product.getId();
            product.getDesignId();
            product.getB2bProductId();
            product.getProductTypeCategoryValue();

            YouMayAlsoLikeClickEvent yml_category_product_event = new YouMayAlsoLikeClickEvent();

            // Subscribers of the default EventBus receive the event; it is created with no product
            // data set here.
            EventBus.getDefault().post(yml_category_product_event);
        }

    }


}
