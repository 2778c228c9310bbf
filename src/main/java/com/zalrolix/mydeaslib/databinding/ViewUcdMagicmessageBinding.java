/*
 * Holds final, typed references to the views of one layout and builds them from an already
 * inflated root through bind, which finds each required child by resource id in a fixed order.
 * bind fails with a NullPointerException naming the first id it cannot find. The constructor only
 * stores the references it is given, and getRoot returns the root ConstraintLayout passed in. No
 * inflate method is offered, so callers must inflate the layout themselves and pass its root to
 * bind. Every field is set once, so a binding keeps the views found at bind time.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.ChatGPTAnimWrapperView;

public final class ViewUcdMagicmessageBinding implements ViewBinding {
    /**
     * Every field below is final and points into the view tree under rootLayout. Some names differ
     * from their layout ids: inputTitleLayout is found under R.id.inputTitleRelativeLayout, and
     * edtMessage under R.id.edt_message.
     */
    @NonNull
    public final ChatGPTAnimWrapperView animWrapper;
    @NonNull
    public final TextView confirmDescTextView;
    @NonNull
    public final TextView confirmTextView;
    @NonNull
    public final EditText edtMessage;
    @NonNull
    public final FrameLayout flMagic;
    @NonNull
    public final TextView inputDescTextView;
    @NonNull
    public final LinearLayout inputTitleLayout;
    @NonNull
    public final TextView inputTitleTextView;
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final TextView listTitleTextView;
    @NonNull
    public final RecyclerView textOptionRecyclerView;
    /**
     * Set from the constructor's rootView argument and returned by getRoot; bind fills it by
     * casting the very view it was given, so it is that same object.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView tvMagic;
    @NonNull
    public final TextView tvMessage;
    @NonNull
    public final TextView tvTitle;

    /**
     * Stores each argument in the matching field and does no checking of its own. Most parameters
     * share the type TextView, so arguments must be passed in exactly this order, as bind does, or
     * a field would hold the wrong view while still compiling.
     */
    public ViewUcdMagicmessageBinding(@NonNull ConstraintLayout rootView, @NonNull ChatGPTAnimWrapperView animWrapper, @NonNull TextView confirmDescTextView, @NonNull TextView confirmTextView, @NonNull EditText edtMessage, @NonNull FrameLayout flMagic, @NonNull TextView inputDescTextView, @NonNull LinearLayout inputTitleLayout, @NonNull TextView inputTitleTextView, @NonNull ImageView ivImage, @NonNull TextView listTitleTextView, @NonNull RecyclerView textOptionRecyclerView, @NonNull TextView tvMagic, @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
        this.rootLayout = rootView;
        this.animWrapper = animWrapper;
        this.confirmDescTextView = confirmDescTextView;
        this.confirmTextView = confirmTextView;
        this.edtMessage = edtMessage;
        this.flMagic = flMagic;
        this.inputDescTextView = inputDescTextView;
        this.inputTitleLayout = inputTitleLayout;
        this.inputTitleTextView = inputTitleTextView;
        this.ivImage = ivImage;
        this.listTitleTextView = listTitleTextView;
        this.textOptionRecyclerView = textOptionRecyclerView;
        this.tvMagic = tvMagic;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        // Returns the ConstraintLayout stored at construction, not a new view.
        return this.rootLayout;
    }

    @NonNull
    public static ViewUcdMagicmessageBinding bind(@NonNull View rootView) {
        int id = R.id.animWrapper;
        ChatGPTAnimWrapperView animWrapperView = (ChatGPTAnimWrapperView) ViewBindings.findChildViewById(rootView, R.id.animWrapper);
        if (animWrapperView != null) {
            id = R.id.confirmDescTextView;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.confirmDescTextView);
            if (textView != null) {
                id = R.id.confirmTextView;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.confirmTextView);
                if (textView2 != null) {
                    id = R.id.edt_message;
                    EditText editText = (EditText) ViewBindings.findChildViewById(rootView, R.id.edt_message);
                    if (editText != null) {
                        // The lookups of emptyTextView, listLinearLayout and titleConstraintLayout
                        // only gate success: each must be present or bind throws, and the views
                        // found are not passed to the constructor.
                        id = R.id.emptyTextView;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, R.id.emptyTextView);
                        if (textView3 != null) {
                            id = R.id.fl_magic;
                            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.fl_magic);
                            if (frameLayout != null) {
                                id = R.id.inputDescTextView;
                                TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, R.id.inputDescTextView);
                                if (textView4 != null) {
                                    id = R.id.inputTitleRelativeLayout;
                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.inputTitleRelativeLayout);
                                    if (linearLayout != null) {
                                        id = R.id.inputTitleTextView;
                                        TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, R.id.inputTitleTextView);
                                        if (textView5 != null) {
                                            id = R.id.iv_image;
                                            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_image);
                                            if (imageView != null) {
                                                id = R.id.listLinearLayout;
                                                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.listLinearLayout);
                                                if (linearLayout2 != null) {
                                                    id = R.id.listTitleTextView;
                                                    TextView textView6 = (TextView) ViewBindings.findChildViewById(rootView, R.id.listTitleTextView);
                                                    if (textView6 != null) {
                                                        id = R.id.textOptionRecyclerView;
                                                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.textOptionRecyclerView);
                                                        if (recyclerView != null) {
                                                            id = R.id.titleConstraintLayout;
                                                            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.titleConstraintLayout);
                                                            if (constraintLayout != null) {
                                                                id = R.id.tv_magic;
                                                                TextView textView7 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_magic);
                                                                if (textView7 != null) {
                                                                    id = R.id.tv_message;
                                                                    TextView textView8 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_message);
                                                                    if (textView8 != null) {
                                                                        id = R.id.tv_title;
                                                                        TextView textView9 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_title);
                                                                        if (textView9 != null) {
                                                                            // rootView is cast to ConstraintLayout only after
                                                                            // every lookup succeeds, so a root of another type
                                                                            // passes all the checks and then fails here with
                                                                            // ClassCastException rather than the missing-view
                                                                            // exception.
                                                                            return new ViewUcdMagicmessageBinding((ConstraintLayout) rootView, animWrapperView, textView, textView2, editText, frameLayout, textView4, linearLayout, textView5, imageView, textView6, recyclerView, textView7, textView8, textView9);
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
        // Reached only when a lookup returned null, since every success path returns earlier;
        // getResourceName turns the numeric id into its package:type/entry name, which is what the
        // message shows.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null keeps the @NonNull result of bind true for every
        // caller.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
