/*
 * Autocomplete field that suggests second address lines by combining the typed text with the rest
 * of the form. The form data comes from an OtherFieldGetListener. Suggestions live in
 * mAddressList. setAdapterData and the filter's publishResults replace that list, and the adapter
 * reads it for its count, item text and rows. performFiltering runs on the filter thread. It posts
 * a DelayedActionRunnable, builds a query from address1 plus the typed text, and asks
 * ShippingAddressRepository with the form's city, state and zip. The adapter exists only after
 * setAutoCompleteEnable(true), and until then list changes are stored but not redrawn.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.jallator.shippingaddress.entity.AutoCompleteAddress;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.zalrolix.fpie.R;

import java.util.Collections;
import java.util.List;

public class SmartAddress2AutoCompleteTextView extends AddressAutoCompleteTextView {
    /**
     * Null counts as an empty dropdown, because getCount and getView both check for it.
     */
    public List<AutoCompleteAddress> mAddressList;
    /**
     * Without this listener no lookup is made and every filter pass returns no results.
     */
    public OtherFieldGetListener mOtherFieldListener;
    public SmartAddress2Adapter mAdapter;

    public SmartAddress2AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<AutoCompleteAddress> getAutoCompleteList() {
        return mAddressList;
    }

    public void setAdapterData(List<AutoCompleteAddress> addresses) {
        mAddressList = addresses;
        // The dropdown is shown before the adapter is notified, and with no adapter yet the new
        // list only takes effect once one is created.
        editText.showDropDown();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setAutoCompleteEnable(boolean enable) {
        // Disabling removes only the adapter; the focus and click listeners from an earlier enable
        // stay attached.
        if (!enable) {
            editText.setAdapter(null);
            return;
        }

        mAdapter = new SmartAddress2Adapter(getContext());
        editText.setAdapter(mAdapter);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                // Fires on both gaining and losing focus; the text is written back as it is and
                // the cursor is moved to its end.
                CharSequence charSequence = editText.getText();
                editText.setText(charSequence);
                editText.setSelection(charSequence.length());
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                CharSequence charSequence = editText.getText();
                editText.setText(charSequence);
                editText.setSelection(charSequence.length());
            }
        });
    }

    /** Posted as a lookup starts: the dropdown shows the list held so far. */
    public void runPendingUpdate() {
        // Does nothing until setAutoCompleteEnable(true) has created the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOtherFieldGetListener(OtherFieldGetListener otherFieldGetListener) {
        mOtherFieldListener = otherFieldGetListener;
    }

    public interface OtherFieldGetListener {
        /**
         * Called from performFiltering on the filter thread, so it must return a non-null address
         * there.
         */
        ShippingAddress getShippingAddress();
    }

    public class SmartAddress2Adapter extends ArrayAdapter {
        public SmartAddress2Adapter(Context context) {
            super(context, R.layout.item_address_dropdown);
        }

        @Override
        public final int getCount() {
            return mAddressList == null ? 0 : mAddressList.size();
        }

        @Override
        public final Object getItem(int position) {
            // The value placed in the field when a row is picked is only the secondary part, with
            // null turned into an empty string. The position must be valid for a non-null
            // mAddressList.
            String item = mAddressList.get(position).secondary;
            item = item == null ? "" : item;
            return item;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_address_dropdown, parent, false);
            }

            // A position left over after the list shrank gets the plain recycled or inflated row,
            // without text being set.
            if (null == mAddressList || position >= mAddressList.size()) {
                return convertView;
            }

            convertView.setTag("SmartAddress2AutoCompleteTextView");

            // Only the first row hides its divider.
            if (position == 0) {
                convertView.findViewById(R.id.contact_autocomplete_dropdown_divider).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.contact_autocomplete_dropdown_divider).setVisibility(View.VISIBLE);
            }

            TextView text = (TextView) convertView.findViewById(R.id.TextView_address_autocomplete_dropdown);
            AutoCompleteAddress entry = mAddressList.get(position);
            String description;
            // An entry with both address_id and address_text shows that text, plus a suffix when
            // entries > 1; for example, entries 3 gives "text(3 more entries)". Entries where
            // isCAAddress() holds show street, locality and the long area name. All others show "
            // secondary(N more entries), city, state"; with no secondary and entries 1 this
            // reduces to "city, state".
            if (!TextUtils.isEmpty(entry.address_id) && !TextUtils.isEmpty(entry.address_text)) {
                description = entry.address_text;
                description += entry.entries > 1 ? ("(" + entry.entries + " more entries)") : "";
            } else {
                if (entry.isCAAddress()) {
                    description = entry.street + ", " + entry.locality + ", " + entry.administrative_area_long;
                } else {
                    description = TextUtils.isEmpty(entry.secondary) ? "" : (" " + entry.secondary);
                    description += entry.entries > 1 ? ("(" + entry.entries + " more entries)") : "";
                    description = (!TextUtils.isEmpty(description) ? (description + ", ") : "")
                            + entry.city + ", " + entry.state;
                }
            }
            text.setText(description);

            return convertView;
        }

        @Override
        public final Filter getFilter() {
            return new ListFilter();
        }

        public class ListFilter extends Filter {
            @Override
            public final FilterResults performFiltering(CharSequence prefix) {
                FilterResults filterResults = new FilterResults();
                // The runnable is posted to the UI thread before the blocking lookup below begins.
                SmartAddress2AutoCompleteTextView.this.post(
                        new DelayedActionRunnable(SmartAddress2AutoCompleteTextView.this, 2));

                if (mOtherFieldListener != null) {
                    ShippingAddress shippingAddress = mOtherFieldListener.getShippingAddress();

                    String address1 = null;
                    // Tabs and line breaks in the typed text are collapsed to single spaces and
                    // appended after the form's address1. For example, "12 Main St" and "Apt\n4"
                    // give "12 Main St Apt 4".
                    if (!TextUtils.isEmpty(prefix)) {
                        address1 = prefix.toString().replaceAll("[\\t\\n\\r]+", " ");
                        address1 = shippingAddress.address1 + " " + address1;
                    } else if (!TextUtils.isEmpty(shippingAddress.address1)) {
                        address1 = shippingAddress.address1;
                    }

                    if (!TextUtils.isEmpty(address1)) {
                        // This lookup blocks the filter thread, and the form's city, state and zip
                        // code narrow it.
                        List<AutoCompleteAddress> addressList = ShippingAddressRepository.getInstance().getSmartStreetSuggestions(
                                address1,
                                shippingAddress.city,
                                shippingAddress.state,
                                shippingAddress.zipCode,
                                null);

                        if (addressList != null && !addressList.isEmpty()) {
                            filterResults.values = addressList;
                            filterResults.count = addressList.size();
                        } else {
                            // An empty or null answer becomes an empty list with count 0, which
                            // publishResults stores as a null list.
                            filterResults.values = Collections.emptyList();
                        }
                    }
                }

                return filterResults;
            }

            @Override
            public final void publishResults(CharSequence constraint, FilterResults results) {
                // The list is replaced here on the UI thread; the count then decides between
                // notifying and invalidating.
                if (results.values != null) {
                    @SuppressWarnings("unchecked")
                    List<AutoCompleteAddress> list = (List<AutoCompleteAddress>) results.values;
                    // When values is null because no lookup ran, the old list is kept, but count 0
                    // still invalidates the dropdown below.
                    mAddressList = results.count > 0 ? list : null;
                }
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }
}
