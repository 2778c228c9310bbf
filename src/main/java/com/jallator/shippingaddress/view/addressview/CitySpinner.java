/*
 * Spinner of city names that stores the picked city in selectedCity on each selection and returns
 * it from getData; validity is inherited (visible), and showError does nothing.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.zalrolix.fpie.R;

import java.util.List;

public class CitySpinner extends AddressSpinner implements AdapterView.OnItemSelectedListener {
    public String selectedCity;
    public CityAdapter cityAdapter;

    public class CityAdapter extends ArrayAdapter<String> {
        public CityAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }
    }

    public CitySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(this);
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads the name through cityAdapter, so setCityList must have been called first.
        this.selectedCity = this.cityAdapter.getItem(position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void showError() {
    }

    public void setCityList(List<String> cityList) {
        // The list must hold at least one city: its first entry becomes the value before any
        // callback, so getData returns something straight away.
        this.selectedCity = cityList.get(0);
        this.cityAdapter = new CityAdapter(getContext(), R.layout.item_state_text, cityList);
        setAdapter(this.cityAdapter);
    }

    @Override
    public String getData() {
        return this.selectedCity;
    }
}
