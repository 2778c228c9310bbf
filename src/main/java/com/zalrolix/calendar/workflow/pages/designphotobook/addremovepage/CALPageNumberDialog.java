/*
 * Builds a dialog that lets the user pick a number from 1 up to the "max" argument, using a
 * NumberPicker plus increment and decrement buttons. The current choice lives in the fragment's
 * arguments under "quantity". That value seeds the picker, and every value change writes back to
 * it, so the bundle tracks the latest pick. Reflection on NumberPicker is used twice: once to step
 * the value by one and once to recolour its selection divider; failures are only logged. Both the
 * OK and Cancel buttons close the dialog.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.ComposeHelpersKt;

public class CALPageNumberDialog extends DialogFragment {
    public interface ResultListener {
    }

    public interface IQuantityUpdate {
    }

    /**
     * Upper bound of the picker and the length of displayValues, taken from the "max" argument.
     */
    public int maxCount;
    /**
     * One label per picker value, where value i is stored at index i - 1.
     */
    public String[] displayValues;

    /**
     * Calls NumberPicker's non-public changeValueByOne through reflection so the buttons step the
     * value as the picker itself does; true steps up and false steps down. Any failure, such as
     * the method not existing, is only logged and the click has no effect.
     */
    public static void invokeChangeValueByOne(CALPageNumberDialog dialogFragment, Object object, boolean incremental) {
        try {
            Method m = object.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            m.setAccessible(true);
            m.invoke(object, incremental);
        } catch (Throwable e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        
        // Arguments must be set before the dialog is shown, because a null bundle fails here; a
        // missing "max" reads as 0.
        Bundle bundle = getArguments();
        maxCount = bundle.getInt("max");
        String productName = bundle.getString("size");

        Activity act = getActivity();
        AlertDialog dialog = new AlertDialog.Builder(act).create();
        final View contentView = act.getLayoutInflater().inflate(R.layout.cal_selectsize_quantity, null);
        // Fills one label per value from 1 to maxCount; with maxCount 3, values 1, 2 and 3 use
        // indexes 0, 1 and 2, which is the length setDisplayedValues needs for the range
        // 1..maxCount.
        displayValues = new String[maxCount];
        for (int i = 1; i <= maxCount; i++) {
            String strItem = ComposeHelpersKt.concatIntString(i, "");
            displayValues[i - 1] = strItem;
        }

        final ImageButton incButton = (ImageButton) contentView.findViewById(R.id.increment);
        final ImageButton decButton = (ImageButton) contentView.findViewById(R.id.decrement);
        final NumberPicker picker = (NumberPicker) contentView.findViewById(R.id.picker_price);

        picker.setMinValue(1);
        picker.setMaxValue(maxCount);
        picker.setLongClickable(false);
        picker.setDisplayedValues(displayValues);
        // Writes each new value back into the arguments so the bundle holds the current choice,
        // which the OK button reads.
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                picker.requestFocus();
                Bundle bundle = getArguments();
                bundle.putInt("quantity", newValue);
            }
        });

        picker.setLongClickable(false);
        // Seeds the picker from "quantity"; when that key is absent, Bundle.getInt returns 0,
        // which is below the minimum of 1.
        picker.setValue(getArguments().getInt("quantity"));

        incButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                invokeChangeValueByOne(CALPageNumberDialog.this, picker, true);
            }
        });
        decButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                invokeChangeValueByOne(CALPageNumberDialog.this, picker, false);
            }
        });

        // Scans NumberPicker's declared fields for the private divider drawable and replaces it
        // with a solid drawable in the dialog title colour. The loop stops at the first match; if
        // no such field exists, the default divider remains.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(getResources().getColor(R.color.clr_dlg_title)));
                } catch (IllegalArgumentException e) {
                    LoggerUtil.logException("exception:", e);
                } catch (Resources.NotFoundException e) {
                    LoggerUtil.logException("exception:", e);
                } catch (IllegalAccessException e) {
                    LoggerUtil.logException("exception:", e);
                }
                break;
            }
        }

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, Localize.getString(R.string.cal_TXT_OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the stored quantity; any exception is logged and the dialog still
                        // closes.
                        int orderQuantity = 0;
                        try {
                            orderQuantity = (getArguments().getInt("quantity"));
                        } catch (Exception e) {
                            LoggerUtil.logException("exception:", e);
                        }


                        dialog.dismiss();
                    }
                });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, Localize.getString(R.string.cal_TXT_CANCEL),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        dialog.setTitle(Localize.getString(R.string.cal_TXT_MENU_ADDPAGES));

        //cal_selectsize_quantity_cutomtitle
        View titleView = act.getLayoutInflater().inflate(R.layout.cal_selectsize_quantity_cutomtitle, null);

        TextView title = (TextView)titleView.findViewById(R.id.view_text_title);
        if(title != null) {
            title.setText(Localize.getString(R.string.cal_TXT_MENU_ADDPAGES));
        }

        // Hides the info button from the shared title layout for this dialog; the null checks let
        // this run even if the layout lacks either view.
        View infoButton = (ImageButton)titleView.findViewById(R.id.button_info);
        if(infoButton != null) {
            infoButton.setVisibility(View.GONE);
        }

        // The custom title view takes the place of the plain title set above, and both show the
        // same text.
        dialog.setCustomTitle(titleView);

        dialog.setView(contentView);
        return dialog;
    }
}
