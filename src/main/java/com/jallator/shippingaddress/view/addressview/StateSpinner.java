/*
 * Shows a list of StateEntry items from StateData in a spinner, with a hint row at index 0 whose
 * code and name are both the localized state hint string. Choosing a row, or matching one through
 * setData, stores that entry's code in selectedState, which getData returns. The adapter is built
 * on the same states list the spinner holds, so when the drop-down first opens it removes the hint
 * row from states and moves a hint selection onto the first real state. The collapsed view shows
 * the entry's code and the drop-down shows name and code; isValid fails while nothing or the hint
 * row is selected.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallator.shippingaddress.data.StateData;
import com.jallator.shippingaddress.entity.StateEntry;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.zalrolix.fpie.R;

import java.util.List;

public class StateSpinner extends AddressSpinner implements AdapterView.OnItemSelectedListener {
    public StateAdapter stateAdapter;
    public final String defaultHint;
    public String selectedState;
    public boolean hintRequired = false;
    public final List<StateEntry> states;

    public StateSpinner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        defaultHint = context.getString(R.string.shippingaddress_state);
        ShippingAddressRepository.getInstance();
        states = StateData.getStateList();
        // The hint row is inserted only into a non-empty list whose first entry is not already the
        // hint, so it is never doubled.
        if (states != null && states.size() > 0) {
            if (!defaultHint.equals(states.get(0).code)) {
                states.add(0, new StateEntry(defaultHint, defaultHint, null));
            }
        }
        stateAdapter = new StateAdapter(getContext(), states);
        setAdapter(stateAdapter);
        setOnItemSelectedListener(this);
    }

    @Override
    public void showError() {
        // hintRequired stays true once set; notifyDataSetChanged makes getView redraw the hint row
        // in red bold.
        hintRequired = true;
        stateAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isValid() {
        final StateEntry selectedItem = (StateEntry) getSelectedItem();
        // getSelectedItem gives null when nothing is selected, such as with an empty list.
        if (selectedItem == null) {
            return false;
        }
        // The hint row's code equals defaultHint, so leaving it selected fails validation.
        return super.isValid() && !defaultHint.equals(selectedItem.code);
    }

    public List<StateEntry> getStateList() {
        return states;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes states directly; this is correct because the adapter counts and
        // removes on the same list, so positions line up after the hint row is dropped.
        setState(states.get(position).code);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * A null address restores the hint row and rebuilds the adapter. Otherwise the first entry
     * whose code or name matches the address, ignoring case, is selected and its code stored. With
     * no match, nothing changes.
     */
    public void setData(String address) {
        if (address == null) {
            if (states != null && states.size() > 0) {
                if (!defaultHint.equals(states.get(0).code)) {
                    states.add(0, new StateEntry(defaultHint, defaultHint, null));
                }
            }
            stateAdapter = new StateAdapter(getContext(), states);
            setAdapter(stateAdapter);
            return;
        }
        // Unlike the null branch, states is not null-checked here. Matching "al" against an entry
        // with code AL stores "AL", the entry's own code.
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i).code.equalsIgnoreCase(address.toUpperCase()) || states.get(i).name.equalsIgnoreCase(address.toUpperCase())) {
                setState(states.get(i).code);
                setSelection(i);
                break;
            }
        }
    }

    public void setState(String state) {
        selectedState = state;
    }

    @Override
    public String getData() {
        return selectedState;
    }

    public class StateAdapter extends ArrayAdapter<StateEntry> {

        public StateAdapter(Context context, List<StateEntry> objects) {
            super(context, R.layout.item_state_text, objects);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public int getCount() {
            // Counts the outer states list that remove() shortens, so the count drops by one once
            // the hint row is gone.
            return states == null ? 0 : states.size();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The hint row is removed from states itself and only returns through setData(null).
            if (defaultHint.equals(states.get(0).code)) {
                remove(getItem(0));
                // A selected hint row now shows the first state, so the stored state follows it.
                if (defaultHint.equals(selectedState)) {
                    setState(states.get(0).code);
                }
            }
            // After that removal the list can be one shorter than the requested position, so
            // convertView, or an empty view when there is none, is returned.
            if (position >= getCount()) {
                return convertView != null ? convertView : new View(getContext());
            }
            View view;
            TextView tv;
            view = super.getDropDownView(position, convertView, parent);
            tv = view.findViewById(android.R.id.text1);
            if (tv != null) {
                // With the hint row gone, drop-down positions map straight onto real states, so an
                // entry named Alpha with code AL reads as "Alpha - AL".
                StateEntry stateEntry = states.get(position);
                tv.setText(stateEntry.name + " - " + stateEntry.code);
            }
            return view;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            final List<StateEntry> states = StateSpinner.this.states;
            TextView view;
            view = (TextView) super.getView(position, convertView, parent);
            // The hint row shows empty text with the hint string as its hint, in red bold once
            // showError has run.
            if (position == 0 && defaultHint.equals(states.get(0).code)) {
                view.setText("");
                view.setHint(states.get(0).name);
                if (hintRequired) {
                    view.setHintTextColor(view.getResources().getColor(R.color.colorRed));
                    view.setHint(Html.fromHtml("<b>" + view.getHint() + "</b>"));
                }
            } else {
                // Real rows show the state code, not the name, in the collapsed spinner.
                view.setText(states.get(position).code);
                // Disabled spinners use the edit text colour selector for the code.
                if (!StateSpinner.this.isEnabled()) {
                    view.setTextColor(StateSpinner.this.getResources().getColorStateList(R.color.selector_edittext_color));
                }
            }
            return view;
        }
    }
}
