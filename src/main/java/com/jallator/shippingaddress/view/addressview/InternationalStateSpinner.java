/*
 * Offers the states of a chosen international country as an optional drop-down. loadStates looks
 * the country up by id in the shared country data and hides the control when the country is
 * unknown or has no states. Otherwise it rebuilds states as a placeholder row at position 0
 * followed by the country's states, then resets the selection. Selections made by the user or
 * through setData end up in selectedState, which getData returns; position 0 maps to null.
 * showError only restyles the placeholder hint, and isValid always passes.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.data.InternationalCountryData;
import com.jallator.shippingaddress.entity.InternationalCountry;
import com.jallator.shippingaddress.entity.State;
import com.zalrolix.fpie.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

public class InternationalStateSpinner extends AddressSpinner implements AdapterView.OnItemSelectedListener {

    /**
     * Shared by the spinner and StateAdapter; after loadStates, index 0 is the placeholder, so
     * real states start at index 1.
     */
    public final ArrayList<State> states = new ArrayList<>();
    public StateAdapter stateAdapter;
    /** The placeholder label shown as the combo box's first item. */
    public String emptyStateLabel;
    /**
     * Short code of the chosen state, or null while the placeholder is selected; getData returns
     * it as it is.
     */
    public String selectedState;
    /**
     * Set by showError and never cleared here; getView reads it to redden the placeholder hint.
     */
    public boolean showError = false;

    public static final int FIRST_POSITION = 0;


    public InternationalStateSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(this);
    }

    @Override
    public void showError() {
        showError = true;
        stateAdapter.notifyDataSetChanged();
    }

    public void loadStates(String countryId) {
        ShippingAddressManager.getInstance();
        // CountryIdMatcher acts as the predicate; the first country it accepts is used, or null if
        // none matches.
        InternationalCountry country = CollectionsKt.firstOrNull(
                InternationalCountryData.countries, new CountryIdMatcher(countryId));
        if (country == null || country.getStates().isEmpty()) {
            setVisibility(View.GONE);
        } else {
            // Locale.US.getCountry() is "US", and the comparison ignores case, so "us" also picks
            // the shorter state-only label.
            if (Locale.US.getCountry().equalsIgnoreCase(countryId)) {
                emptyStateLabel = getContext().getString(R.string.TXT_STATE_INT);
            } else {
                emptyStateLabel = getContext().getString(R.string.TXT_STATE_PROVINCE_REGION_INT);
            }

            // Clearing in place keeps the same list object the adapter was built on, so
            // notifyDataSetChanged is enough on later loads.
            states.clear();
            // add empty state label as the first position
            states.add(new State(emptyStateLabel, emptyStateLabel, null));

            states.addAll(country.getStates());

            // The adapter is created on the first successful load only; later loads reuse it.
            if (stateAdapter == null) {
                stateAdapter = new StateAdapter(getContext(), states);
                setAdapter(stateAdapter);
            } else {
                stateAdapter.notifyDataSetChanged();
            }
            // Resets to the placeholder, so a state picked for the previous country is not kept.
            setData(null);
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isValid() {
        // international State is optional.
        return true;
    }

    public List<State> getStateList() {
        return states;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // This also runs for the placeholder row, and then getData returns null.
        if (position == FIRST_POSITION) {
            setState(null);
            return;
        }
        // Any other position stores that row's short name. Example: in [placeholder, A, B, C],
        // position 3 stores C's short name.
        State item = states.get(position);
        setState(item.getShortname());
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        // do nothing.
    }

    /**
     * Selects the given state code, or clears the selection when it is null.
     */
    public void setData(String stateCode) {
        // A null code selects the placeholder and clears the stored state.
        if (stateCode == null) {
            setState(null);
            setSelection(0);
            return;
        }
        for (int i = 0; i < states.size(); i++) {
            // Matches short names ignoring case, so "on" selects a row whose short name is "ON".
            // If no row matches, neither the selection nor selectedState changes.
            if (states.get(i).getShortname().toUpperCase().equals(stateCode.toUpperCase())) {
                setState(stateCode);
                this.setSelection(i);
                break;
            }
        }
    }

    public void setState(String value) {
        selectedState = value;
    }

    @Override
    public String getData() {
        return selectedState;
    }

    public class StateAdapter extends ArrayAdapter<State> {

        public StateAdapter(Context context, ArrayList<State> dataSource) {
            super(context, R.layout.item_state_text, dataSource);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public int getCount() {
            // The count follows the outer states list.
            if (states == null) {
                return 0;
            }
            return states.size();
        }

        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            if (position >= getCount()) {
                return convertView;
            }

            convertView = super.getDropDownView(position, convertView, parent);
            TextView stateText = convertView.findViewById(android.R.id.text1);
            if (stateText != null) {
                State state = states.get(position);
                // The placeholder row shows only its name; every other row shows name and short
                // name, for example "Ontario - ON".
                if (position == FIRST_POSITION) {
                    stateText.setText(state.getName());
                } else {
                    stateText.setText(state.getName() + " - " + state.getShortname());
                }
            }
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) super.getView(position, convertView, parent);
            // Checking both position 0 and the label match draws the placeholder as an empty field
            // with a hint instead of as text.
            if (position == FIRST_POSITION && emptyStateLabel.equals(states.get(0).getShortname())) {
                tv.setText("");
                tv.setHint(states.get(0).getName());
                if (showError) {
                    // highlight when no info entered
                    tv.setHintTextColor(tv.getResources().getColor(R.color.colorRed));
                    // Wraps the current hint in bold markup on top of the red hint colour.
                    tv.setHint(Html.fromHtml("<b>" + tv.getHint() + "</b>"));
                }
            } else {
                tv.setText(states.get(position).getName());
                // When the spinner is disabled, the selected text takes its colour from the
                // edit-text colour selector.
                if (!InternationalStateSpinner.this.isEnabled()) {
                    tv.setTextColor(getResources().getColorStateList(R.color.selector_edittext_color));
                }
            }
            return tv;
        }
    }

}
