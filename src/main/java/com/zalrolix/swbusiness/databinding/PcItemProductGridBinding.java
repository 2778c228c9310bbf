/*
 * Binds the product-grid item layout: inflate builds the layout, and bind looks up its child views
 * by ID and exposes thirteen of them, plus the root, as public fields. bind checks eighteen IDs in
 * a fixed order and fails on the first absent one. A layout edit that drops or renames any of them
 * therefore breaks binding at runtime, even for the five views that are checked but never stored.
 * getRoot hands back the ConstraintLayout that bind received.
 */
package com.zalrolix.swbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.ucd.view.UcdFoldedView;
import com.zalrolix.swbusiness.ui.RatingDataView;

public final class PcItemProductGridBinding implements ViewBinding {
    public final AppCompatImageView aiStickerIcon;
    public final AppCompatTextView compValue;
    public final AppCompatImageView favouriteIcon;
    public final RatingDataView averageRatingView;
    public final AppCompatTextView priceText;
    public final AppCompatTextView msrpText;
    public final AppCompatTextView newLabel;
    public final ImageFilterView newLabelRedesign;
    public final RatingDataView ratingViewRedesign;
    public final AppCompatImageView productImage;
    public final AppCompatTextView productNameText;
    public final AppCompatTextView startingAtText;
    /**
     * The bound view itself, cast to ConstraintLayout in bind; a root of another class fails there
     * with ClassCastException.
     */
    public final ConstraintLayout rootView;
    public final AppCompatImageView thumbnailOverlay;

    /**
     * Views reach fields purely by position, and most share a type. Swapping two AppCompatTextView
     * arguments, say price and msrp, would compile yet bind the wrong views. The order is: root,
     * favourite, AI sticker, product image, redesign rating, average rating, overlay, comp value,
     * new label, new label redesign, price, msrp, name, starting-at.
     */
    public PcItemProductGridBinding(ConstraintLayout constraintLayout, AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2, AppCompatImageView appCompatImageView3, RatingDataView ratingDataView, RatingDataView ratingDataView2, AppCompatImageView appCompatImageView4, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, ImageFilterView imageFilterView, AppCompatTextView appCompatTextView3, AppCompatTextView appCompatTextView4, AppCompatTextView appCompatTextView5, AppCompatTextView appCompatTextView6) {
        this.rootView = constraintLayout;
        this.favouriteIcon = appCompatImageView;
        this.aiStickerIcon = appCompatImageView2;
        this.productImage = appCompatImageView3;
        this.ratingViewRedesign = ratingDataView;
        this.averageRatingView = ratingDataView2;
        this.thumbnailOverlay = appCompatImageView4;
        this.compValue = appCompatTextView;
        this.newLabel = appCompatTextView2;
        this.newLabelRedesign = imageFilterView;
        this.priceText = appCompatTextView3;
        this.msrpText = appCompatTextView4;
        this.productNameText = appCompatTextView5;
        this.startingAtText = appCompatTextView6;
    }

    @NonNull
    public static PcItemProductGridBinding bind(@NonNull View view) {
        // i always holds the ID being looked up, so if that lookup fails, the exception below can
        // name it.
        int i = R.id.barrier1;
        // The two barriers are only required to exist; neither is kept in a field.
        if (((Barrier) ViewBindings.findChildViewById(view, R.id.barrier1)) != null) {
            i = R.id.barrier2;
            if (((Barrier) ViewBindings.findChildViewById(view, R.id.barrier2)) != null) {
                i = R.id.favourite_icon;
                // findChildViewById returns null when no descendant has the ID, and each null
                // drops out of the nest straight to the throw.
                AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.favourite_icon);
                if (appCompatImageView != null) {
                    i = R.id.img_ai_sticker;
                    AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.img_ai_sticker);
                    if (appCompatImageView2 != null) {
                        i = R.id.img_product;
                        AppCompatImageView appCompatImageView3 = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.img_product);
                        if (appCompatImageView3 != null) {
                            i = R.id.ll_price_container;
                            // The price container must exist but is not stored.
                            if (((LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_price_container)) != null) {
                                i = R.id.rating_view_redesign;
                                // Two RatingDataView lookups follow: rating_view_redesign feeds
                                // ratingViewRedesign, and rb_average_rating feeds
                                // averageRatingView.
                                RatingDataView ratingDataView = (RatingDataView) ViewBindings.findChildViewById(view, R.id.rating_view_redesign);
                                if (ratingDataView != null) {
                                    i = R.id.rb_average_rating;
                                    RatingDataView ratingDataView2 = (RatingDataView) ViewBindings.findChildViewById(view, R.id.rb_average_rating);
                                    if (ratingDataView2 != null) {
                                        i = R.id.thumbnail_overlay;
                                        AppCompatImageView appCompatImageView4 = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.thumbnail_overlay);
                                        if (appCompatImageView4 != null) {
                                            i = R.id.tv_comp_value;
                                            // Local names are offset from the constructor's: this
                                            // appCompatTextView3 becomes the constructor's
                                            // appCompatTextView, and so compValue.
                                            AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.tv_comp_value);
                                            if (appCompatTextView3 != null) {
                                                i = R.id.tv_is_new;
                                                AppCompatTextView appCompatTextView4 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.tv_is_new);
                                                if (appCompatTextView4 != null) {
                                                    i = R.id.tv_is_new_redesign;
                                                    ImageFilterView imageFilterView = (ImageFilterView) ViewBindings.findChildViewById(view, R.id.tv_is_new_redesign);
                                                    if (imageFilterView != null) {
                                                        i = R.id.tv_price;
                                                        AppCompatTextView appCompatTextView5 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.tv_price);
                                                        if (appCompatTextView5 != null) {
                                                            i = R.id.tv_price_as_low_as;
                                                            // tv_price_as_low_as is checked but not stored.
                                                            if (((AppCompatTextView) ViewBindings.findChildViewById(view, R.id.tv_price_as_low_as)) != null) {
                                                                i = R.id.tv_price_msrp;
                                                                AppCompatTextView appCompatTextView6 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.tv_price_msrp);
                                                                if (appCompatTextView6 != null) {
                                                                    i = R.id.tv_product_name;
                                                                    AppCompatTextView appCompatTextView7 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.tv_product_name);
                                                                    if (appCompatTextView7 != null) {
                                                                        i = R.id.tv_starting_at;
                                                                        AppCompatTextView appCompatTextView8 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.tv_starting_at);
                                                                        if (appCompatTextView8 != null) {
                                                                            i = R.id.ucd_folded_view;
                                                                            // ucd_folded_view is the last check; it too is only
                                                                            // required, not kept.
                                                                            if (((UcdFoldedView) ViewBindings.findChildViewById(view, R.id.ucd_folded_view)) != null) {
                                                                                // Reached only when all eighteen lookups succeed;
                                                                                // the bound view itself becomes the root.
                                                                                return new PcItemProductGridBinding((ConstraintLayout) view, appCompatImageView, appCompatImageView2, appCompatImageView3, ratingDataView, ratingDataView2, appCompatImageView4, appCompatTextView3, appCompatTextView4, imageFilterView, appCompatTextView5, appCompatTextView6, appCompatTextView7, appCompatTextView8);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if tv_price is missing, i still holds R.id.tv_price, so the message ends with
        // that resource's full name from getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflates pc_item_product_grid and binds it in one call; unlike SwbAiCardDialogBinding, this
     * class has no one-argument overload.
     */
    @NonNull
    public static PcItemProductGridBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent is passed only so the inflater can build layout params from it; attachToRoot
        // is false, so attaching is left to the next step.
        View viewInflate = layoutInflater.inflate(R.layout.pc_item_product_grid, viewGroup, false);
        // With z true, the view is added to viewGroup here; a null viewGroup then throws
        // NullPointerException.
        if (z) {
            viewGroup.addView(viewInflate);
        }
        // Binding runs after any attach, so a missing view throws after the view is already added
        // to the parent.
        return bind(viewInflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        // Returns the same ConstraintLayout passed to the constructor, which is non-null when
        // built through bind.
        return this.rootView;
    }
}
