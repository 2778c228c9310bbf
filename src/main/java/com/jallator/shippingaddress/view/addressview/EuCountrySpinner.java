/*
 * Country spinner that starts empty and is filled by setDataList, showing names and returning
 * codes. It owns its list: setDataList copies the entries into it and installs a new adapter each
 * time. Selections go to an optional OnCountrySelectedListener, and unlike CountrySpinner the
 * item-selected listener is registered even when a single entry disables the spinner.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallator.shippingaddress.entity.CountryEntry;
import com.zalrolix.fpie.R;

import java.util.ArrayList;
import java.util.List;

public class EuCountrySpinner extends AddressSpinner implements AdapterView.OnItemSelectedListener {
    public interface OnCountrySelectedListener {
        void onCountrySelected(CountryEntry country);
    }

    public class CountryAdapter extends ArrayAdapter<CountryEntry> {
        @Override
        public final View getDropDownView(int position, View view, ViewGroup parent) {
            // Positions past the end of the list return the given view unchanged instead of asking
            // the superclass.
            if (position >= getCount()) {
                return view;
            }
            TextView itemView = (TextView) super.getDropDownView(position, view, parent);
            itemView.setText(countries.get(position).name);
            return itemView;
        }

        public CountryAdapter(Context context, ArrayList<CountryEntry> objects) {
            super(context, R.layout.item_state_text, objects);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setText(countries.get(position).name);
            return v;
        }

        @Override
        public final int getCount() {
            return countries == null ? 0 : countries.size();
        }
    }

    public final ArrayList<CountryEntry> countries;
    public OnCountrySelectedListener countryListener;

    public EuCountrySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No adapter is set here, so the spinner shows nothing until setDataList is called.
        countries = new ArrayList<>();
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (this.countryListener != null) {
            this.countryListener.onCountrySelected(this.countries.get(i));
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void showError() {
    }

    public void setData(String country) {
        for (int i = 0; i < this.countries.size(); i++) {
            // Codes are compared ignoring case and the first hit is selected; every entry needs a
            // non-null code here. If nothing matches, the selection stays as it was.
            if (this.countries.get(i).code.equalsIgnoreCase(country)) {
                setSelection(i);
                return;
            }
        }
    }

    public void setDataList(@NonNull List<CountryEntry> countryList) {
        // Clearing and then adding keeps the same list instance that the adapters built here read
        // from.
        countries.clear();
        countries.addAll(countryList);
        CountryAdapter counryAdapter = new CountryAdapter(getContext(), countries);
        setAdapter(counryAdapter);
        // With one entry the spinner is greyed out and disabled; this method does not re-enable it
        // when a later list has more entries.
        if (countries.size() == 1) {
            setBackgroundColor(getResources().getColor(R.color.edit_background_text_color));
            setEnabled(false);
        }
        // Registered on every call, including when a single entry has disabled the spinner.
        setOnItemSelectedListener(this);
    }

    public void setOnCountrySelectedListener(OnCountrySelectedListener listener) {
        countryListener = listener;
    }

    @Override
    public String getData() {
        // Needs a filled list, since the code is read at the selected position.
        return this.countries.get(getSelectedItemPosition()).code;
    }
}
