/*
 * A shared frame for the add-pages bottom sheets. It supplies the title row with cancel and next
 * buttons and inserts the subclass's body below them. onCreateView asks the subclass for getTitle
 * and createContentView, so both must be ready once onCreate has run. Cancel dismisses the sheet
 * and next calls openPhotoPicker. onStart opens the sheet fully expanded.
 */
package com.zalrolix.calendar.workflow.pages.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalrolix.fpie.R;

public abstract class CALBaseBottomSheetDialog extends BottomSheetDialogFragment {
    public View rootView;
    public TextView cancelButton, nextButton;
    public TextView titleView;

    public abstract View createContentView();

    public abstract String getTitle();

    public abstract void openPhotoPicker();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built, for it to take effect.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cal_layout_bottom_sheet_add_pages, container, false);
        cancelButton = (TextView) rootView.findViewById(R.id.TextView_cancel);
        nextButton = (TextView) rootView.findViewById(R.id.TextView_next);
        titleView = (TextView) rootView.findViewById(R.id.TextView_title);

        TextView textDescription = (TextView) rootView.findViewById(R.id.TextView_description);
        cancelButton.setOnClickListener(new CALBottomSheetClickListener(this, CALBottomSheetClickListener.ACTION_CANCEL));
        nextButton.setOnClickListener(new CALBottomSheetClickListener(this, CALBottomSheetClickListener.ACTION_NEXT));

        titleView.setText(getTitle());

        ViewGroup content = (ViewGroup) rootView.findViewById(R.id.LinearLayout_content);
        // The subclass body is added last, after the buttons and title are wired.
        content.addView(createContentView());
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The behavior is looked up on rootView's parent, the sheet container. Setting
        // STATE_EXPANDED keeps the sheet from stopping at its collapsed height.
        // BottomSheetBehavior.from throws if that parent's layout params carry no
        // BottomSheetBehavior.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View)rootView.getParent());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
