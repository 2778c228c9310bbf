/*
 * Shows the international country list as a drop-down and passes the picked country to one
 * listener. The constructor copies the shared country data into countries. The spinner and its
 * adapter both index that list, so a spinner position is a list index. With exactly one country,
 * the control is greyed out, disabled and never registered for selection events;
 * setOnCountrySelectedListener instead pushes that lone country to the listener at once. setData
 * selects a country by id, and getData reads the id back from the current position.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.data.InternationalCountryData;
import com.jallator.shippingaddress.entity.InternationalCountry;
import com.zalrolix.fpie.R;

import java.util.ArrayList;

public class InternationalCountrySpinner extends AddressSpinner implements AdapterView.OnItemSelectedListener {

    /**
     * Filled once in the constructor; onItemSelected, setData, getData and CountryAdapter all read
     * positions straight from this list.
     */
    public final ArrayList countries = new ArrayList();
    public OnCountrySelectedListener countrySelectedListener;


    public InternationalCountrySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The returned instance is not used; only the call itself happens here.
        ShippingAddressManager.getInstance();
        countries.addAll(InternationalCountryData.countries);
        CountryAdapter countryAdapter = new CountryAdapter(context, countries);
        setAdapter(countryAdapter);

        // A single country leaves nothing to choose, so onItemSelected is never wired up and the
        // listener is served from setOnCountrySelectedListener instead.
        if (countries.size() == 1) {
            setBackgroundColor(getResources().getColor(R.color.edit_background_text_color));
            setEnabled(false);
        } else {
            setOnItemSelectedListener(this);
        }
    }

    @Override
    public void showError() {
        // do nothing.
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // With no listener set, the selection is dropped.
        if (countrySelectedListener != null) {
            InternationalCountry item = (InternationalCountry) countries.get(position);
            countrySelectedListener.onCountrySelected(item);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        // do nothing.
    }

    /**
     * Linear scan on ids with TextUtils.equals, which counts two nulls as equal; if nothing
     * matches, the current selection stays. Example: countries [CA, US] with countryId "US"
     * selects position 1.
     */
    public void setData(String countryId) {
        InternationalCountry item;
        for (int i = 0; i < countries.size(); i++) {
            item = (InternationalCountry) countries.get(i);
            if (TextUtils.equals(item.getId(), countryId)) {
                setSelection(i);
                break;
            }
        }
    }

    public void setOnCountrySelectedListener(OnCountrySelectedListener listener) {
        countrySelectedListener = listener;

        // if the combo box has only one item, then notify listener about that item
        if (countries != null && countries.size() == 1) {
            listener.onCountrySelected((InternationalCountry) countries.get(0));
        }
    }

    @Override
    public String getData() {
        String data = null;
        // Returns null when the list is empty; otherwise returns the id of the row at the selected
        // position.
        if (countries != null && !countries.isEmpty()) {
            data = ((InternationalCountry) countries.get(getSelectedItemPosition())).getId();
        }
        return data;
    }


    public interface OnCountrySelectedListener {

        void onCountrySelected(InternationalCountry country);

    }


    public class CountryAdapter extends ArrayAdapter<InternationalCountry> {


        public CountryAdapter(Context context, ArrayList dataSource) {
            super(context, R.layout.item_state_text, dataSource);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public int getCount() {
            // The count follows the outer countries list rather than the ArrayAdapter's own copy.
            return (countries == null) ? 0 : countries.size();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A position past the list returns the recycled view as it is instead of indexing out
            // of range.
            if (position >= getCount()) {
                return convertView;
            }
            TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
            InternationalCountry c = (InternationalCountry) countries.get(position);
            // Replaces the default row text with the country name.
            tv.setText(c.getName());
            return tv;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) super.getView(position, convertView, parent);
            InternationalCountry c = (InternationalCountry) countries.get(position);
            // The closed spinner shows the same name as the drop-down row.
            tv.setText(c.getName());
            return tv;
        }
    }

}
