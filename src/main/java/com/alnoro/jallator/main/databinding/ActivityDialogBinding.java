/*
 * Binds the activity_dialog layout: a ConstraintLayout root holding an OK text view, a message and
 * a title. inflate builds the view tree and passes it straight to bind. bind looks up each child
 * in a fixed order and either returns a binding that holds all four views or throws, naming the
 * first id it could not find. The message and title ids come from com.facebook.R rather than the
 * app's own R, so the layout has to declare children under those shared ids.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class ActivityDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView btOk;

    @NonNull
    public final AppCompatTextView message;

    @NonNull
    public final AppCompatTextView title;

    public ActivityDialogBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView btOk, @NonNull AppCompatTextView message, @NonNull AppCompatTextView title) {
        this.rootView = rootView;
        this.btOk = btOk;
        this.message = message;
        this.title = title;
    }

    @NonNull
    public static ActivityDialogBinding bind(@NonNull View view) {
        // id is reassigned before each lookup, so on failure it names the view whose lookup
        // returned null; e.g. if bt_ok and message are found but title is not, the error names
        // title.
        int id = R.id.bt_ok;
        AppCompatTextView btOk = ViewBindings.findChildViewById(view, R.id.bt_ok);
        if (btOk != null) {
            id = com.facebook.R.id.message;
            AppCompatTextView message = ViewBindings.findChildViewById(view, com.facebook.R.id.message);
            if (message != null) {
                id = com.facebook.R.id.title;
                AppCompatTextView title = ViewBindings.findChildViewById(view, com.facebook.R.id.title);
                if (title != null) {
                    // The root must be a ConstraintLayout, because the cast throws
                    // ClassCastException for any other root type.
                    return new ActivityDialogBinding((ConstraintLayout) view, btOk, message, title);
                }
            }
        }
        // The resource name resolves through the root view's own Resources, which gives the full
        // package-qualified id name in the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ActivityDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflated root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params from the parent without
        // adding the view, so that attaching stays a separate and explicit step.
        View view = inflater.inflate(R.layout.activity_dialog, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null, or this call throws
            // NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }
}
