/*
 * Shows a dialog fragment where the user picks a quantity and a calendar size with two
 * NumberPickers, then reports both to a ResultListener. It reads its inputs from the fragment
 * arguments ("isAddMoreSize", "choseCount", "count", "size") and from bookSizes, which must be set
 * before onCreateDialog runs. Each picker change writes its new value straight back into the
 * arguments, and the OK button reads count and size from there, so the arguments bundle is the
 * state shared between the pickers and the result. In add-more mode the size picker is locked to
 * the preselected size and the count may be zero.
 */
package com.zalrolix.calendar.workflow.pages.selectsize;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALBookSizeInfo;
import com.zalrolix.fpie.R;

import java.util.ArrayList;

public class CALSizeAndCountPickerDialog extends DialogFragment {
    /**
     * Called only from the OK button, with the count and SKU held in the arguments at that moment;
     * cancel never calls it.
     */
    public interface ResultListener {
        void onDone(int count, CALSKU size);
    }

    /**
     * Raw list whose elements are cast to CALBookSizeInfo; it must be non-null before
     * onCreateDialog, and its order fixes the size rows, with row n showing element n-1.
     */
    public ArrayList bookSizes;

    /**
     * May stay null, in which case OK just closes the dialog.
     */
    public ResultListener resultListener = null;

    public CALSizeAndCountPickerDialog() {
    }

    public CALSizeAndCountPickerDialog(int i) {
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.year_month_datepicker, null);
        // the count
        final NumberPicker monthPicker = (NumberPicker) dialogView.findViewById(R.id.month_datepicker);
        CALUtils.setNumberPickerDividerColor(monthPicker, getActivity());
        // The arguments bundle must be present; every branch below reads from it.
        if (getArguments().getBoolean("isAddMoreSize")) {
            // when adding more of a size, zero is allowed
            monthPicker.setMinValue(0);
            // The upper bound shrinks by the count already chosen, e.g. choseCount 40 gives a
            // range of 0 to 59, so the two together never pass 99.
            monthPicker.setMaxValue(99 - getArguments().getInt("choseCount"));
        } else {
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(99);
        }
        monthPicker.setLongClickable(false);
        // Storing newVal in the arguments is what makes OK return the user's choice; without it OK
        // would report the initial count.
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                picker.requestFocus();
                getArguments().putInt("count", newVal);
            }
        });
        // A programmatic setValue does not notify the change listener, so "count" in the arguments
        // stays as passed until the user scrolls.
        monthPicker.setValue(getArguments().getInt("count"));

        // the size
        String[] sizeStrings = new String[bookSizes.size()];
        for (int i = 0; i < bookSizes.size(); i++) {
            try {
                CALBookSizeInfo sizeInfo = (CALBookSizeInfo) bookSizes.get(i);
                String s = sizeInfo.getPreviewUrl() + " " + sizeInfo.getSizeText();
                sizeStrings[i] = s;
            } catch (Exception e) {
                sizeStrings[i] = "";
                LoggerUtil.logException("exception:", e);
            }
        }

        final NumberPicker yearPicker = (NumberPicker) dialogView.findViewById(R.id.year_datepicker);
        CALUtils.setNumberPickerDividerColor(yearPicker, getActivity());
        yearPicker.setMinValue(1);
        // In add-more mode the single row gets its label only in the SKU loop below, once the
        // matching size is found.
        if (getArguments().getBoolean("isAddMoreSize")) {
            // only show one row, which is the chose size
            yearPicker.setMaxValue(1);
        } else {
            // Rows run from 1 to the number of sizes, one per label.
            yearPicker.setMaxValue(sizeStrings.length);
            yearPicker.setDisplayedValues(sizeStrings);
        }
        // The SKU is compared by reference; if nothing matches, the picker stays on row 1 and, in
        // add-more mode, shows a plain number instead of a size label.
        CALSKU size = (CALSKU) getArguments().getSerializable("size");
        for (int i = 0; i < bookSizes.size(); i++) {
            if (((CALBookSizeInfo) bookSizes.get(i)).getSku() == size) {
                // The row is the list index plus one because rows start at 1, e.g. a match at
                // index 2 selects row 3.
                yearPicker.setValue(i + 1);
                if (getArguments().getBoolean("isAddMoreSize")) {
                    // only show one row, which is the chose size
                    yearPicker.setDisplayedValues(new String[] { sizeStrings[i] });
                }
                break;
            }
        }
        yearPicker.setLongClickable(false);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                picker.requestFocus();
                // newVal - 1 converts the row back to a bookSizes index, and that entry's SKU
                // replaces "size" in the arguments.
                getArguments().putSerializable("size", ((CALBookSizeInfo) bookSizes.get(newVal - 1)).getSku());
            }
        });

        dialog.setButton(Dialog.BUTTON_POSITIVE, Localize.getString(R.string.TXT_OK), new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                // Both values come from the arguments, so they reflect the initial arguments plus
                // any scrolling done since.
                int count = getArguments().getInt("count");
                CALSKU size = (CALSKU) getArguments().getSerializable("size");
                if (resultListener != null) {
                    resultListener.onDone(count, size);
                }
                dlg.dismiss();
            }
        });
        dialog.setButton(Dialog.BUTTON_NEGATIVE, Localize.getString(R.string.TXT_CANCEL), new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                // Cancelling leaves the listener uncalled and the arguments as last edited.
                dlg.cancel();
            }
        });
        // The buttons can only be fetched once the dialog is showing, hence the show listener and
        // the null checks.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                TextView btn = dialog.getButton(Dialog.BUTTON_POSITIVE);
                if (btn != null) btn.setTextColor(ContextCompat.getColor(getActivity(), R.color.spinner_focus));
                btn = dialog.getButton(Dialog.BUTTON_NEGATIVE);
                if (btn != null) btn.setTextColor(ContextCompat.getColor(getActivity(), R.color.spinner_focus));
            }
        });
        // The title text depends on the mode, and the title's info button is always hidden.
        View customtitle = activity.getLayoutInflater().inflate(R.layout.cal_selectsize_quantity_cutomize_title, null);
        TextView titleTV = (TextView) customtitle.findViewById(R.id.view_text_title);
        if (titleTV != null) {
            if (getArguments().getBoolean("isAddMoreSize"))
                titleTV.setText(Localize.getString(R.string.cal_SELECTE_SIZE));
            else
                titleTV.setText(Localize.getString(R.string.cal_SELECTE_SIZE_COUNT));
            titleTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.spinner_focus));
        }
        ImageButton infoButton = customtitle.findViewById(R.id.button_info);
        if (infoButton != null) {
            infoButton.setVisibility(View.GONE);
        }
        dialog.setCustomTitle(customtitle);
        dialog.setView(dialogView);
        return dialog;
    }

    @Override
    public final void onStart() {
        super.onStart();
        try {
            // The platform title divider is looked up by name; if it is absent or the lookup
            // throws, the divider keeps its default color and the error is only logged.
            int dividerId = getActivity().getResources().getIdentifier("titleDivider", "id", "android");
            View divider = getDialog().findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.spinner_focus));
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }
}
