/*
 * Binds a layout whose root view is itself the Toolbar. bind checks that a title TextView and a
 * branding ImageView exist under that root, then wraps the root as the only stored field. Both
 * children are looked up purely as a presence check and are not kept, so callers reach them only
 * through the toolbar.
 */
package com.alnoro.jallator.main.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class AccountSignInActionbarBinding implements ViewBinding {
    @NonNull
    public final Toolbar toolbar;

    public AccountSignInActionbarBinding(@NonNull Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @NonNull
    public static AccountSignInActionbarBinding bind(@NonNull View view) {
        // id always holds the view currently being checked, so the exception names the first one
        // missing: with the title present but the branding absent, id has moved on to
        // welcome_action_bar_branding when the throw runs.
        int id = R.id.toolbar_title;
        TextView toolbarTitle = ViewBindings.findChildViewById(view, R.id.toolbar_title);
        if (toolbarTitle != null) {
            id = R.id.welcome_action_bar_branding;
            ImageView branding = ViewBindings.findChildViewById(view, R.id.welcome_action_bar_branding);
            if (branding != null) {
                // The cast requires the root itself to be a Toolbar; any other root type fails
                // here with ClassCastException, not the missing-view error.
                return new AccountSignInActionbarBinding((Toolbar) view);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.toolbar;
    }
}
