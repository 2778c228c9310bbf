/*
 * Base bottom sheet that inflates a shared layout with close and done buttons, a title and a
 * description, and places the subclass's content view inside it. Subclasses supply the title, the
 * content view and the confirm action. onCreateView is final, so the frame cannot be replaced.
 * descriptionView is assigned before createContentView is called, so a subclass may use it there.
 */
package com.zalrolix.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.DialogClickListener;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalrolix.fpie.R;

public abstract class BaseBottomSheetDialog extends BottomSheetDialogFragment {
    public TextView descriptionView;

    public abstract View createContentView();

    public abstract String getTitle();

    public abstract void onConfirm();

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.md_layout_bottom_sheet_dialog, viewGroup, false);
        ImageView closeButton = (ImageView) root.findViewById(R.id.ImageView_close);
        ImageView doneButton = (ImageView) root.findViewById(R.id.ImageView_done);
        TextView titleView = (TextView) root.findViewById(R.id.TextView_title);
        this.descriptionView = (TextView) root.findViewById(R.id.TextView_description);
        // Both buttons get a DialogClickListener bound to this dialog, differing only in the
        // integer argument.
        closeButton.setOnClickListener(new DialogClickListener(this, 0));
        doneButton.setOnClickListener(new DialogClickListener(this, 1));
        titleView.setText(getTitle());
        ((ViewGroup) root.findViewById(R.id.LinearLayout_content)).addView(createContentView());
        return root;
    }
}
