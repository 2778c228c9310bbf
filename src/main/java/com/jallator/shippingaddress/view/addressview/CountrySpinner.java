/*
 * Spinner of countries loaded from CountryData when it is constructed, showing each entry's name
 * and returning its code from getData. Selections are passed on to an optional
 * OnCountrySelectedListener. With exactly one country, the spinner is greyed out and disabled, and
 * no item-selected listener is set, so selection never reaches the country listener. setData
 * selects an entry by code, ignoring case.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallator.shippingaddress.data.CountryData;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.zalrolix.fpie.R;

import java.util.List;

public class CountrySpinner extends AddressSpinner implements AdapterView.OnItemSelectedListener {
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
            // Row text comes from the entry's name, not from the superclass's default text for the
            // item.
            itemView.setText(CountrySpinner.this.countries.get(position).name);
            return itemView;
        }

        public CountryAdapter(Context context, List<CountryEntry> objects) {
            super(context, R.layout.item_state_text, objects);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setText(CountrySpinner.this.countries.get(position).name);
            return v;
        }

        @Override
        public final int getCount() {
            // A null country list shows as an empty spinner instead of failing.
            return CountrySpinner.this.countries == null ? 0 : CountrySpinner.this.countries.size();
        }
    }

    public final List<CountryEntry> countries;
    public OnCountrySelectedListener countryListener;

    public CountrySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShippingAddressRepository.getInstance();
        countries = CountryData.getCountryEntryList();
        CountryAdapter counryAdapter = new CountryAdapter(context, this.countries);
        setAdapter(counryAdapter);
        // Example: a one-entry list greys out and disables the spinner and skips the listener
        // registration in the else branch.
        if (countries != null && countries.size() == 1) {
            setBackgroundColor(getResources().getColor(R.color.edit_background_text_color));
            setEnabled(false);
        } else {
            setOnItemSelectedListener(this);
        }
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
            CountryEntry countryEntry = this.countries.get(i);
            // Null entries and entries without a code are skipped; the first matching index is
            // selected and later matches are ignored. If nothing matches, the selection stays as
            // it was.
            if (countryEntry != null && countryEntry.code != null && countryEntry.code.equalsIgnoreCase(country)) {
                // Through AddressSpinner.setSelection, picking the current position still notifies
                // a registered listener.
                setSelection(i);
                return;
            }
        }
    }

    public void setOnCountrySelectedListener(OnCountrySelectedListener countryListener) {
        this.countryListener = countryListener;
    }

    @Override
    public String getData() {
        // Looks up the code at the reported position, which AddressSpinner turns into 0 while a
        // click is being handled.
        return this.countries.get(getSelectedItemPosition()).code;
    }
}
