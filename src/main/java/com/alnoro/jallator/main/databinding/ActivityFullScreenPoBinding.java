/*
 * Binds the activity_full_screen_po layout under a FrameLayout root. That layout holds a looping
 * view pager with a circle page indicator, an add-to-order button, quantity controls and a
 * no-thanks text. inflate builds the tree and passes it to bind. bind checks seven children in a
 * fixed order and then returns a binding holding six of them plus the root. If any lookup comes
 * back null, the chain stops and a NullPointerException names the id that was being checked.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.tools.LoopViewPager;
import com.zalrolix.fpie.R;
import com.viewpagerindicator.CirclePageIndicator;

public final class ActivityFullScreenPoBinding implements ViewBinding {
    /**
     * Fields are listed in alphabetical order, with rootView placed among them. The constructor's
     * parameter order is different, with rootView first and the other six in the same sequence as
     * their lookups.
     */
    @NonNull
    public final AppCompatButton buttonAddToOrder;

    @NonNull
    public final AppCompatTextView chooseQuantity;

    @NonNull
    public final CirclePageIndicator framePoPagerIndicator;

    @NonNull
    public final LoopViewPager framePoViewpager;

    @NonNull
    public final LinearLayout qtyLayout;

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView textNoThanks;

    public ActivityFullScreenPoBinding(@NonNull FrameLayout rootView, @NonNull AppCompatButton buttonAddToOrder, @NonNull AppCompatTextView chooseQuantity, @NonNull CirclePageIndicator framePoPagerIndicator, @NonNull LoopViewPager framePoViewpager, @NonNull LinearLayout qtyLayout, @NonNull TextView textNoThanks) {
        this.rootView = rootView;
        this.buttonAddToOrder = buttonAddToOrder;
        this.chooseQuantity = chooseQuantity;
        this.framePoPagerIndicator = framePoPagerIndicator;
        this.framePoViewpager = framePoViewpager;
        this.qtyLayout = qtyLayout;
        this.textNoThanks = textNoThanks;
    }

    @NonNull
    public static ActivityFullScreenPoBinding bind(@NonNull View view) {
        int id = R.id.button_add_to_order;
        AppCompatButton buttonAddToOrder = ViewBindings.findChildViewById(view, R.id.button_add_to_order);
        if (buttonAddToOrder != null) {
            id = R.id.choose_quantity;
            AppCompatTextView chooseQuantity = ViewBindings.findChildViewById(view, R.id.choose_quantity);
            if (chooseQuantity != null) {
                id = R.id.choose_quantity_layout;
                // choose_quantity_layout has to exist for bind to succeed. It is not stored
                // afterward, because the constructor takes no parameter for it.
                LinearLayout chooseQuantityLayout = ViewBindings.findChildViewById(view, R.id.choose_quantity_layout);
                if (chooseQuantityLayout != null) {
                    id = R.id.frame_po_pager_indicator;
                    CirclePageIndicator framePoPagerIndicator = ViewBindings.findChildViewById(view, R.id.frame_po_pager_indicator);
                    if (framePoPagerIndicator != null) {
                        // The root is cast halfway through the chain. If the root is not a
                        // FrameLayout, ClassCastException is thrown here, before
                        // frame_po_viewpager, qty_layout or text_no_thanks are ever checked.
                        FrameLayout rootView = (FrameLayout) view;
                        id = R.id.frame_po_viewpager;
                        // The pager is looked up by its concrete LoopViewPager type. The view
                        // declared under this id has to be that class, or the assignment fails
                        // with ClassCastException.
                        LoopViewPager framePoViewpager = ViewBindings.findChildViewById(view, R.id.frame_po_viewpager);
                        if (framePoViewpager != null) {
                            id = R.id.qty_layout;
                            LinearLayout qtyLayout = ViewBindings.findChildViewById(view, R.id.qty_layout);
                            if (qtyLayout != null) {
                                // Worked case: the first six views are found and text_no_thanks is
                                // missing. id then holds text_no_thanks, and that is the name that
                                // reaches the exception message.
                                id = R.id.text_no_thanks;
                                TextView textNoThanks = ViewBindings.findChildViewById(view, R.id.text_no_thanks);
                                if (textNoThanks != null) {
                                    return new ActivityFullScreenPoBinding(rootView, buttonAddToOrder, chooseQuantity, framePoPagerIndicator, framePoViewpager, qtyLayout, textNoThanks);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName uses the last id assigned. The error therefore names exactly one view,
        // the first one that is missing, even if later views are missing as well.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ActivityFullScreenPoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates the layout with no parent and without attaching it, and hands the root to bind.
        return inflate(inflater, null, false);
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityFullScreenPoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets layout params come from parent while the
        // view stays detached until the step below.
        View view = inflater.inflate(R.layout.activity_full_screen_po, parent, false);
        if (attachToParent) {
            // A null parent together with attachToParent true throws NullPointerException at this
            // call.
            parent.addView(view);
        }
        return bind(view);
    }
}
