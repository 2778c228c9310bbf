/*
 * Binds the third-party login layout to typed fields: a root LinearLayout, a divider, an inner
 * LinearLayout and two sign-in buttons. inflate builds the layout from its resource, optionally
 * adds it to a parent, then hands the root to bind. bind looks up each required child by id. It
 * either returns a binding whose fields are all set, or throws naming the first id it could not
 * find.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.views.TextCapWordsButton;

public final class ThirdPartLoginLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View itemDivider;

    @NonNull
    public final LinearLayout thirdPartLoginLayout;

    @NonNull
    public final TextCapWordsButton loginFacebookButton;

    @NonNull
    public final TextCapWordsButton loginGoogleButton;

    public ThirdPartLoginLayoutBinding(@NonNull LinearLayout rootView, @NonNull View itemDivider,
                                       @NonNull LinearLayout thirdPartLoginLayout,
                                       @NonNull TextCapWordsButton loginFacebookButton,
                                       @NonNull TextCapWordsButton loginGoogleButton) {
        this.rootView = rootView;
        this.itemDivider = itemDivider;
        this.thirdPartLoginLayout = thirdPartLoginLayout;
        this.loginFacebookButton = loginFacebookButton;
        this.loginGoogleButton = loginGoogleButton;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ThirdPartLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // The inflater is never told to attach, so it returns the inflated root rather than the
        // parent. The explicit addView below attaches it instead.
        View root = inflater.inflate(R.layout.third_part_login_layout, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThirdPartLoginLayoutBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break out of this labeled block leaves id holding the
        // first missing view. Later views are never searched.
        missingId:
        {
            id = R.id.item_divider;
            View itemDivider = ViewBindings.findChildViewById(rootView, id);
            if (itemDivider == null) {
                break missingId;
            }

            id = R.id.llThirdPartLogin;
            LinearLayout thirdPartLoginLayout = ViewBindings.findChildViewById(rootView, id);
            if (thirdPartLoginLayout == null) {
                break missingId;
            }

            id = R.id.loginFacebook;
            TextCapWordsButton loginFacebookButton = ViewBindings.findChildViewById(rootView, id);
            if (loginFacebookButton == null) {
                break missingId;
            }

            id = R.id.loginGoogle;
            TextCapWordsButton loginGoogleButton = ViewBindings.findChildViewById(rootView, id);
            if (loginGoogleButton == null) {
                break missingId;
            }

            // This view must exist for binding to succeed even though no field keeps it. A layout
            // without it throws here.
            id = R.id.sign_in_forgetpassword_or;
            TextView signInForgetPasswordOr = ViewBindings.findChildViewById(rootView, id);
            if (signInForgetPasswordOr == null) {
                break missingId;
            }

            // The cast requires the root itself to be a LinearLayout; any other root type raises
            // ClassCastException.
            return new ThirdPartLoginLayoutBinding((LinearLayout) rootView, itemDivider,
                    thirdPartLoginLayout, loginFacebookButton, loginGoogleButton);
        }
        // getResourceName turns the numeric id into its resource name, so a missing loginGoogle is
        // reported by name rather than by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
