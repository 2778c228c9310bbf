/*
 * Shows a one-row spinner that displays either a localized expiration-date prompt or a chosen
 * month/year, and opens a YearMonthPickerDialog instead of a drop-down when touched or clicked.
 * Every state change rebuilds the items list, wraps it in a fresh ArrayAdapter through
 * createAdapter and selects its only row. The picked year and month are persisted in
 * PreferenceStore under the credit_expiration keys. performClick reads them back to seed the
 * dialog, and resetDate sets them to -1. When paymentActivity is set, choosing a date that differs
 * from the saved one can clear the card number and CVV fields.
 */
package com.alnoro.jallator.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.YearMonthPickerDialog;
import com.zalrolix.fpie.R;

import java.util.ArrayList;
import java.util.Calendar;

import colors.ColorResolver;
import drawables.DrawableLoader;

import helpers.AppLogger;
import helpers.PreferenceStore;

import logging.DebugLog;

import config.LocaleHelper;

@SuppressLint({"NewApi", "DefaultLocale"})
public class SpinnerDatePicker extends AppCompatSpinner {
    // Points to this same instance and is set in each constructor before initView, which uses it
    // to install the adapter.
    public SpinnerDatePicker spinner = null;
    public ArrayList items = new ArrayList();
    public int expirationYear = -1;
    public ArrayAdapter<String> adapter;
    public PaymentActivity paymentActivity = null;
    public Drawable arrowDrawable;

    public SpinnerDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored because performClick later casts it to FragmentActivity to show the dialog.
        this.context = context;
        spinner = this;
        initView();
    }

    public SpinnerDatePicker(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        this.context = context;
        spinner = this;
        initView();
    }

    public final void initView() {
        items.add(LocaleHelper.getString(R.string.TXT_EXPIRATION_DATE));
        String[] spinnerString = new String[items.size()];
        spinnerString = (String[]) items.toArray(spinnerString);
        createAdapter(spinnerString);

        spinner.setAdapter(adapter);
        // The list always holds exactly one entry, so getCount() - 1 is 0 and the single row is
        // selected.
        spinner.setSelection(adapter.getCount() - 1);

        // The arrow is bounded to its intrinsic size here because setCompoundDrawables in getView
        // draws nothing for a drawable without bounds.
        arrowDrawable = DrawableLoader.getDrawable(PurpleRainApp.getLastInstance().getResources(), R.drawable.arrow_down, null);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
    }

    public final void resetDate() {
        items.clear();
        items.add(LocaleHelper.getString(R.string.TXT_EXPIRATION_DATE));
        String[] spinnerString = new String[items.size()];
        spinnerString = (String[]) items.toArray(spinnerString);
        createAdapter(spinnerString);
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getCount() - 1);
        dateText = "";
        // Writing -1 marks both values as unset, so the next performClick falls back to the
        // current month and year.
        PreferenceStore.instance().putInt(-1, "credit_expiration_year");
        PreferenceStore.instance().putInt(-1, "credit_expiration_month");
    }

    public final void createAdapter(String[] spinnerString) {
        adapter = new ArrayAdapter<String>(this.getContext(), R.layout.sp_item_edit_text, spinnerString) {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row view inflated from sp_item_edit_text is cast to EditText, so that
                // layout has to produce an EditText.
                View view = super.getView(position, convertView, parent);
                EditText edittext = (EditText) view;
                edittext.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                if (textSize > 0) {
                    edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }

                //set text color
                if (position == 0 && TextUtils.equals(adapter.getItem(0), LocaleHelper.getString(R.string.TXT_EXPIRATION_DATE))) { //to default mask text
                    edittext.setTextColor(ColorResolver.getColor(getContext(), R.color.text_hint_color_grey));
                } else {
                    edittext.setTextColor(ColorResolver.getColor(getContext(), R.color.text_colors_primary_black));
                }

                edittext.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Only the finger lift opens the picker, and returning false lets the
                        // EditText keep handling the rest of the touch sequence.
                        if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                            DebugLog.d("SpinnerDatePicker clicked", "onTouch: ");
                            performClick();
                        }
                        return false;
                    }
                });
                edittext.setCompoundDrawables(null, null, arrowDrawable, null);
                return edittext;
            }
        };
    }

    public String dateText;

    public final void onDateSelected(int year, int month) {
        if (spinner != null) {
            String monthString;
            // Single-digit months are zero-padded for display: month 3 gives "03/" followed by the
            // year, and month 11 gives "11/" followed by the year.
            if (month < 10) {
                monthString = String.format("0%d/%d", month, year);
            } else {
                monthString = String.format("%d/%d", month, year);
            }
            expirationYear = year;
            AppLogger.log(monthString);
            items.clear();
            items.add(monthString);
            String[] spinnerString = new String[items.size()];
            spinnerString = (String[]) items.toArray(spinnerString);
            createAdapter(spinnerString);
            spinner.setAdapter(adapter);
            spinner.setSelection(adapter.getCount() - 1);
        }

        // Unlike the displayed label, dateText is not zero-padded: month 3 is stored as "3/"
        // followed by the year.
        dateText = String.format("%s/%s", month, year);

        PreferenceStore.instance().putInt(year, "credit_expiration_year");
        PreferenceStore.instance().putInt(month, "credit_expiration_month");

        if (paymentActivity != null) {
            String selectDate = String.format("%s/%s", month, year);
            String saveDate = paymentActivity.savedExpirationDate;
            // The selection is compared in the same unpadded form against the activity's saved
            // date. A differing date, or any card change reported by isCardInfoChanged, leads to
            // the clearing below.
            if ((saveDate != null && selectDate.compareToIgnoreCase(saveDate) != 0)
                    || paymentActivity.isCardInfoChanged()) {
                // The cardFieldsCleared flag lets the clearing happen at most once, so later date
                // changes leave re-entered card data alone.
                if (paymentActivity.cardFieldsCleared == false) {
                    paymentActivity.cardFieldsCleared = true;
                    paymentActivity.cvvInput.setText("");
                    paymentActivity.cardNumberInput.setText("");
                }
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean performClick() {
        try {
            Calendar c = Calendar.getInstance();
            expirationYear = PreferenceStore.instance().getInt("credit_expiration_year", -1);
            int expirationMonth = PreferenceStore.instance().getInt("credit_expiration_month", -1);
            // A stored month outside 0 to 12, such as the -1 written by resetDate, is replaced by
            // the current month. Calendar.MONTH is zero-based, so its value 2 becomes month 3.
            int monthOfYear = (expirationMonth < 0 || expirationMonth > 12) ? 1+c.get(Calendar.MONTH) : expirationMonth;
            // Any stored year earlier than the current one, including -1, is raised to the current
            // year, so the dialog never opens on a past year.
            int year = (expirationYear < c.get(Calendar.YEAR)) ? c.get(Calendar.YEAR) : expirationYear;

            YearMonthPickerDialog pd = new YearMonthPickerDialog();

            Bundle args = new Bundle();
            args.putInt("year", year);
            args.putInt("month", monthOfYear);
            pd.spinnerDatePicker = SpinnerDatePicker.this;
            pd.setArguments(args);

            // Any failure here, including a context that is not a FragmentActivity, is caught and
            // only printed, and the spinner stays unchanged.
            pd.show(((FragmentActivity) context).getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning false without calling super means the spinner's own drop-down list is never
        // opened.
        return false;
    }

    public Context context;

    // Shows the given text as the single row without touching the stored preferences or the card
    // fields, unlike onDateSelected.
    public void setSpinnerDate(String date) {
        items.clear();
        items.add(date);
        String[] spinnerString = new String[items.size()];
        spinnerString = (String[]) items.toArray(spinnerString);
        createAdapter(spinnerString);
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getCount() - 1);
        dateText = date;
    }


    // A size in pixels; -1 or any other non-positive value leaves each row's layout text size in
    // place.
    public float textSize = -1;

    public void setTextSize(float size) {
        textSize = size;
        if (adapter != null) {
            // Rebinding the rows makes getView apply the new size to views already shown; before
            // an adapter exists, the size is only stored.
            adapter.notifyDataSetChanged();
        }
    }
}
