/*
 * Binds the views of md_fragment_upsell_tiles_pcu_po, whose top view is a RelativeLayout. inflate
 * builds the layout, adds it to parent only when asked, and hands it to bind. bind looks up eight
 * ids in order and throws, naming the first one that is absent. Five of the found views go to the
 * constructor along with the root; image_banner_fake, layout_content and layout_ctrls only have to
 * exist.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdFragmentUpsellTilesPcuPoBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout bannerLayout;

    @NonNull
    public final AppCompatButton purchaseButton;

    @NonNull
    public final ImageView bannerImage;

    @NonNull
    public final RecyclerView previewRecyclerView;

    @NonNull
    public final TextView noThanksText;

    @NonNull
    public final RelativeLayout root;

    /**
     * After root, the parameter order matches the order in which bind looks up the stored views.
     * Each argument is kept as given, with no null check.
     */
    public MdFragmentUpsellTilesPcuPoBinding(@NonNull RelativeLayout root,
        @NonNull RelativeLayout bannerLayout, @NonNull AppCompatButton purchaseButton,
        @NonNull ImageView bannerImage, @NonNull RecyclerView previewRecyclerView,
        @NonNull TextView noThanksText) {
        this.root = root;
        this.bannerLayout = bannerLayout;
        this.purchaseButton = purchaseButton;
        this.bannerImage = bannerImage;
        this.previewRecyclerView = previewRecyclerView;
        this.noThanksText = noThanksText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static MdFragmentUpsellTilesPcuPoBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach set to false gives the root layout params for
        // parent, while keeping the returned view the layout's own root.
        View root = inflater.inflate(R.layout.md_fragment_upsell_tiles_pcu_po, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MdFragmentUpsellTilesPcuPoBinding bind(@NonNull View rootView) {
        // id keeps the id of the latest lookup, so the message after the block names the first
        // view not found. For example, if only button_purchase is absent, that is the id reported.
        int id;
        missingId: {
            id = R.id.banner_layout;
            RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
            if (bannerLayout == null) {
                break missingId;
            }

            id = R.id.button_purchase;
            AppCompatButton purchaseButton = ViewBindings.findChildViewById(rootView, id);
            if (purchaseButton == null) {
                break missingId;
            }

            id = R.id.image_banner;
            ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
            if (bannerImage == null) {
                break missingId;
            }

            // From here through layout_ctrls, the views are checked but not stored. Removing any
            // of them from the layout makes bind throw, even though no field holds it.
            id = R.id.image_banner_fake;
            ImageView imageBannerFake = ViewBindings.findChildViewById(rootView, id);
            if (imageBannerFake == null) {
                break missingId;
            }

            id = R.id.layout_content;
            FrameLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.layout_ctrls;
            LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
            if (layoutCtrls == null) {
                break missingId;
            }

            id = R.id.preview_recycler_view;
            RecyclerView previewRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (previewRecyclerView == null) {
                break missingId;
            }

            id = R.id.txt_nothanks;
            TextView noThanksText = ViewBindings.findChildViewById(rootView, id);
            if (noThanksText == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's top view is not a RelativeLayout.
            return new MdFragmentUpsellTilesPcuPoBinding((RelativeLayout) rootView,
                    bannerLayout, purchaseButton, bannerImage, previewRecyclerView, noThanksText);
        }
        // The int id becomes its full resource name for the message. The exception is unchecked,
        // so inflate passes it straight to its own caller.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
