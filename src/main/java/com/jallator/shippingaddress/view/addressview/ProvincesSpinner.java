package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallator.shippingaddress.data.StateData;
import com.jallator.shippingaddress.entity.StateEntry;
import com.zalrolix.fpie.R;

import java.util.List;

/**
 * Spinner over the province list. The first entry may be a placeholder whose code equals
 * mDefaultState; it shows as a hint, and while it is selected isValid() returns false.
 */
public class ProvincesSpinner extends AddressSpinner implements AdapterView.OnItemSelectedListener {
    public String mState;
    public final String mDefaultState;
    public final List<StateEntry> mStates;
    public boolean mErrorShown = false;
    public StateAdapter mAdapter;

    public ProvincesSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultState = context.getString(R.string.shippingaddress_state_CA);

        mStates = StateData.getOutsideProvincesList();
        // The placeholder uses the default string as both code and name. It is added only when the
        // list is non-empty and does not already start with it, so it never goes in twice.
        if (mStates != null && mStates.size() > 0 && !mDefaultState.equals(mStates.get(0).code)) {
            // Always put the default province at the first position of the spinner adapter
            mStates.add(0, new StateEntry(mDefaultState, mDefaultState, null));
        }
        // The adapter is built over mStates itself, so adapter removals and the inserts here
        // change the same list.
        mAdapter = new StateAdapter(getContext(), mStates);
        setAdapter(mAdapter);
        setOnItemSelectedListener(this);
    }

    /**
     * Show the default province hint in bold red.
     */
    @Override
    public final void showError() {
        mErrorShown = true;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public final boolean isValid() {
        // A missing selection is invalid, and so is the placeholder, even when the base checks
        // pass.
        StateEntry entry = (StateEntry) getSelectedItem();
        if (entry == null) {
            return false;
        }

        return super.isValid() && !mDefaultState.equals(entry.code);
    }

    public List<StateEntry> getStateList() {
        return mStates;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View v, int position, long id) {
        // This stores the chosen entry's code, not its name. Choosing the placeholder stores the
        // default string.
        setState(mStates.get(position).code);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {

    }

    /**
     * A null isoCode puts the placeholder back at the top and rebuilds the adapter. Otherwise the
     * first entry whose code or name matches, ignoring case, is selected and its code stored in
     * mState. With no match, the selection and mState stay as they were.
     */
    public void setData(String isoCode) {
        if (isoCode == null) {
            // No state given: restore the default placeholder entry
            if (mStates != null && mStates.size() > 0 && !mDefaultState.equals(mStates.get(0).code)) {
                mStates.add(0, new StateEntry(mDefaultState, mDefaultState, null));
            }
            mAdapter = new StateAdapter(getContext(), mStates);
            setAdapter(mAdapter);
            return;
        }

        if (null == mStates) {
            return;
        }
        for (int i=0; i < mStates.size(); i++) {
            // Match either the province code or the province name
            if (mStates.get(i).code.equalsIgnoreCase(isoCode.toUpperCase())
                    || mStates.get(i).name.equalsIgnoreCase(isoCode.toUpperCase())) {
                setState(mStates.get(i).code);
                setSelection(i);
                break;
            }
        }

    }

    public void setState(String state) {
        this.mState = state;
    }

    @Override
    public String getData() {
        return mState;
    }

    public class StateAdapter extends ArrayAdapter<StateEntry> {

        public StateAdapter(Context context, List<StateEntry> data) {
            super(context, R.layout.item_state_text, data);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public final int getCount() {
            // The count is read from mStates, so it follows inserts and removals made outside the
            // adapter.
            return null == mStates ? 0 : mStates.size();
        }

        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Opening the dropdown removes the placeholder from the backing list, so it is never
            // offered as a choice. All later positions move up by one.
            if (mDefaultState.equals(mStates.get(0).code)) {
                remove(getItem(0));
                // A selected placeholder row now shows the first real province, so keep the stored
                // state in step.
                if (mDefaultState.equals(mState)) {
                    setState(mStates.get(0).code);
                }
            }

            // After that removal the count is one lower, and a position past the end gets the
            // recycled view, or an empty view when there is none.
            if (position >= getCount()) {
                return convertView != null ? convertView : new View(getContext());
            }

            View row = super.getDropDownView(position, convertView, parent);
            TextView text = (TextView) row.findViewById(android.R.id.text1);
            if (text != null) {
                StateEntry entry = mStates.get(position);
                // A row reads "name - code". For example, name "Alberta" and code "AB" give
                // "Alberta - AB".
                text.setText(entry.name + " - " + entry.code);
            }
            return row;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            final List<StateEntry> data = mStates;
            TextView view = (TextView) super.getView(position, convertView, parent);

            // The placeholder shows as hint text over empty text. After showError() the hint turns
            // red and bold.
            if (position == 0 && mDefaultState.equals(data.get(0).code)) {
                // Hint for default state setting
                view.setText("");
                view.setHint(data.get(0).name);
                if (mErrorShown) {
                    view.setHintTextColor(view.getResources().getColor(R.color.colorRed));
                    view.setHint(Html.fromHtml("<b>" + view.getHint() + "</b>"));
                }
            } else {
                view.setText(data.get(position).name);
                // A disabled spinner draws its text with the edit-text selector color.
                if (!ProvincesSpinner.this.isEnabled()) {
                    view.setTextColor(getResources().getColorStateList(R.color.selector_edittext_color));
                }
            }
            return view;
        }
    }
}
