/*
 * Binds the upsell item layout, whose root is a LinearLayout, to seven typed child views. These
 * are an add-order button, an enable-listenable switch, a gift box frame, a top line, price and
 * title text, and a relative container. Only bind is offered here, so the caller must inflate or
 * supply the root view itself. bind searches the children in a fixed order and either returns a
 * complete binding or throws naming the first missing id.
 */
package com.alnoro.jallator.main.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.jallator.workflow.pages.selectbox.EnableListenableSwitch;
import com.zalrolix.fpie.R;
import com.zalrolix.views.TextCapWordsButton;

public final class UpsellItemBoxSelectionBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextCapWordsButton addOrderButton;

    @NonNull
    public final EnableListenableSwitch upsellSwitch;

    @NonNull
    public final FrameLayout giftBoxLayout;

    @NonNull
    public final View topLine;

    @NonNull
    public final TextView upsellPrice;

    @NonNull
    public final TextView upsellTitle;

    /**
     * Bound from upsell_relative, which is a different view from the cl_checkbox RelativeLayout
     * that bind checks but does not keep.
     */
    @NonNull
    public final RelativeLayout upsellRelative;

    public UpsellItemBoxSelectionBinding(@NonNull LinearLayout rootView,
                                         @NonNull TextCapWordsButton addOrderButton,
                                         @NonNull EnableListenableSwitch upsellSwitch,
                                         @NonNull FrameLayout giftBoxLayout, @NonNull View topLine,
                                         @NonNull TextView upsellPrice,
                                         @NonNull TextView upsellTitle,
                                         @NonNull RelativeLayout upsellRelative) {
        this.rootView = rootView;
        this.addOrderButton = addOrderButton;
        this.upsellSwitch = upsellSwitch;
        this.giftBoxLayout = giftBoxLayout;
        this.topLine = topLine;
        this.upsellPrice = upsellPrice;
        this.upsellTitle = upsellTitle;
        this.upsellRelative = upsellRelative;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static UpsellItemBoxSelectionBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before every lookup, so after a break it names the first view not
        // found. For example, if bt_add_order is missing, no later id is searched.
        missingId:
        {
            id = R.id.bt_add_order;
            TextCapWordsButton addOrderButton = ViewBindings.findChildViewById(rootView, id);
            if (addOrderButton == null) {
                break missingId;
            }

            id = R.id.chkUpsell;
            EnableListenableSwitch upsellSwitch = ViewBindings.findChildViewById(rootView, id);
            if (upsellSwitch == null) {
                break missingId;
            }

            // cl_checkbox must be found for bind to succeed, though the binding stores no field
            // for it and the constructor takes no such argument.
            id = R.id.cl_checkbox;
            RelativeLayout clCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (clCheckbox == null) {
                break missingId;
            }

            id = R.id.gift_box_layout;
            FrameLayout giftBoxLayout = ViewBindings.findChildViewById(rootView, id);
            if (giftBoxLayout == null) {
                break missingId;
            }

            id = R.id.top_line;
            View topLine = ViewBindings.findChildViewById(rootView, id);
            if (topLine == null) {
                break missingId;
            }

            id = R.id.txtUpsellPrice;
            TextView upsellPrice = ViewBindings.findChildViewById(rootView, id);
            if (upsellPrice == null) {
                break missingId;
            }

            id = R.id.txtUpsellTitle;
            TextView upsellTitle = ViewBindings.findChildViewById(rootView, id);
            if (upsellTitle == null) {
                break missingId;
            }

            id = R.id.upsell_relative;
            RelativeLayout upsellRelative = ViewBindings.findChildViewById(rootView, id);
            if (upsellRelative == null) {
                break missingId;
            }

            // The cast requires rootView itself to be a LinearLayout. The constructor only stores
            // each reference, so the final fields stay fixed for the binding's life.
            return new UpsellItemBoxSelectionBinding((LinearLayout) rootView, addOrderButton,
                    upsellSwitch, giftBoxLayout, topLine, upsellPrice, upsellTitle, upsellRelative);
        }
        // Reached only through a break. The numeric id is turned into its resource name so the
        // thrown message names the layout entry that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
