/*
 * State picker whose list can start with a placeholder entry whose code and name both equal the
 * string R.string.shippingaddress_state. The adapter reads the same states list, so setStateList
 * changes it in place and then notifies. When the spinner is closed, the placeholder shows as a
 * hint (red and bold after showError), and it is hidden from the drop-down; real entries show as
 * "name - code" in the drop-down and as the code when closed. Selections are stored as codes in
 * selectedState, with the placeholder mapped to null, and getData and isValid treat the
 * placeholder as no choice.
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

import com.jallator.shippingaddress.entity.StateEntry;
import com.zalrolix.fpie.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EuStateSpinner extends AddressSpinner implements AdapterView.OnItemSelectedListener {
    public final ArrayList<StateEntry> states;
    public StateAdapter stateAdapter;
    /**
     * Loaded from resources in the constructor; any entry whose code equals it is treated as the
     * placeholder.
     */
    public final String placeholder;
    public String selectedState;
    /**
     * Set by showError and read by getView to colour the placeholder hint; no method in this class
     * clears it.
     */
    public boolean errorShown = false;

    public class StateAdapter extends ArrayAdapter<StateEntry> {
        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            ArrayList<StateEntry> states = EuStateSpinner.this.states;
            // Hide the placeholder entry from the drop-down list.
            if (position == 0 && !states.isEmpty() && EuStateSpinner.this.placeholder.equals(states.get(0).code)) {
                // A zero-size, gone view keeps the placeholder row from taking space in the list.
                View view = new View(getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                view.setVisibility(View.GONE);
                return view;
            }
            // null is passed instead of convertView so a recycled hidden placeholder view is never
            // reused for a real row.
            View view = super.getDropDownView(position, null, parent);
            TextView textView = view.findViewById(android.R.id.text1);
            if (textView != null) {
                StateEntry state = states.get(position);
                // Example: name Ontario with code ON shows as "Ontario - ON".
                textView.setText(state.name + " - " + state.code);
            }
            return view;
        }

        public StateAdapter(Context context, ArrayList<StateEntry> objects) {
            super(context, R.layout.item_state_text, objects);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public final int getCount() {
            // Reads the live list size, so calling notifyDataSetChanged after changing states is
            // enough to refresh.
            return EuStateSpinner.this.states.size();
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ArrayList<StateEntry> states = EuStateSpinner.this.states;
            TextView view = ((TextView) super.getView(position, convertView, parent));
            // Only index 0 can be the placeholder; its text is cleared and its name is shown as
            // the hint instead.
            if (position == 0 && EuStateSpinner.this.placeholder.equals(states.get(0).code)) {
                view.setText("");
                view.setHint(states.get(0).name);
                if (EuStateSpinner.this.errorShown) {
                    view.setHintTextColor(view.getResources().getColor(R.color.colorRed));
                    // The current hint is wrapped in bold tags and parsed again as HTML, on top of
                    // the red colour set above.
                    view.setHint(Html.fromHtml("<b>" + view.getHint() + "</b>"));
                }
                return view;
            }
            view.setText(states.get(position).code);
            // Disabled spinners use the selector colour list for the code text.
            if (!EuStateSpinner.this.isEnabled()) {
                view.setTextColor(EuStateSpinner.this.getResources().getColorStateList(R.color.selector_edittext_color));
            }
            return view;
        }
    }

    public final void setStateList(List<StateEntry> stateList) {
        if (stateList == null) {
            return;
        }
        this.states.clear();
        this.states.addAll(stateList);
        // The placeholder is inserted only into a non-empty list that does not already start with
        // it; an empty list stays empty.
        if (!this.states.isEmpty() && !this.placeholder.equals(this.states.get(0).code)) {
            this.states.add(0, new StateEntry(this.placeholder, this.placeholder, null));
        }
        // stateAdapter was built on this same list, so notifying it is enough and no new adapter
        // is needed.
        this.stateAdapter.notifyDataSetChanged();
    }

    public EuStateSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.states = new ArrayList<>();
        this.placeholder = context.getString(R.string.shippingaddress_state);
        this.stateAdapter = new StateAdapter(getContext(), this.states);
        setAdapter(this.stateAdapter);
        setOnItemSelectedListener(this);
    }

    public List<StateEntry> getStateList() {
        return this.states;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        String state = states.get(position).code;
        // Selecting the placeholder, or an entry without a code, stores null.
        if (state == null || state.equals(placeholder)) {
            setState(null);
        } else {
            setState(state);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final boolean isValid() {
        StateEntry entry = (StateEntry) getSelectedItem();
        // Needs a selected entry, a visible spinner and a code other than the placeholder.
        return entry != null && super.isValid() && !placeholder.equals(entry.code);
    }

    @Override
    public final void showError() {
        this.errorShown = true;
        // Redraws the rows so that getView picks up errorShown.
        this.stateAdapter.notifyDataSetChanged();
    }

    public void setData(String state) {
        // null resets to the placeholder: it is inserted if missing, and a new adapter on the same
        // list puts the selection back at the first entry.
        if (state == null) {
            if (this.states != null && this.states.size() > 0 && !this.placeholder.equals(this.states.get(0).code)) {
                this.states.add(0, new StateEntry(this.placeholder, this.placeholder, null));
            }
            this.stateAdapter = new StateAdapter(getContext(), this.states);
            setAdapter(this.stateAdapter);
            return;
        }
        for (int i = 0; i < this.states.size(); i++) {
            // Code and name are both compared ignoring case, and the first matching entry wins.
            // Example: "ontario" matches the name Ontario. If nothing matches, both the selection
            // and selectedState stay as they were.
            if (this.states.get(i).code.equalsIgnoreCase(state.toUpperCase()) || this.states.get(i).name.equalsIgnoreCase(state.toUpperCase())) {
                // Stores the matched entry's code, even when the string passed was a name.
                setState(this.states.get(i).code);
                // Goes through AddressSpinner.setSelection, so onItemSelected runs even if i is
                // already selected, and it sets the same code again.
                setSelection(i);
                return;
            }
        }
    }

    public void setState(String state) {
        this.selectedState = state;
    }

    @Override
    public String getData() {
        // A placeholder string passed straight to setState is also reported as null.
        if (Objects.equals(this.selectedState, this.placeholder)) {
            return null;
        }
        return this.selectedState;
    }
}
