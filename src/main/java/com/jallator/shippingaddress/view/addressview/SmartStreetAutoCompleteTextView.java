/*
 * Autocomplete field for the street line that searches using only the typed text. Suggestions live
 * in mAddressList, which setAdapterData and publishResults both replace. setAdapterData always
 * ends up on the main thread by re-posting itself. The adapter turns each suggestion into both a
 * dropdown row and the text inserted on selection. setAutoCompleteEnable(true) must run before
 * suggestions are shown, because it creates the adapter, sets a one-character threshold and
 * attaches the focus and click listeners.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.jallator.shippingaddress.entity.AutoCompleteAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.fpie.R;

import java.util.List;

public class SmartStreetAutoCompleteTextView extends AddressAutoCompleteTextView {
    public static final int DEFAULT_POSITION;
    public List<AutoCompleteAddress> mAddressList;
    public SmartStreetAddressAdapter mAdapter;

    static {
        DEFAULT_POSITION = 0;
    }

    public SmartStreetAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<AutoCompleteAddress> getAutoCompleteList() {
        return mAddressList;
    }

    public void setAdapterData(final List<AutoCompleteAddress> addresses) {
        // When called off the main thread, the method re-posts itself to the field and returns, so
        // the list swap and showDropDown only ever happen on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    setAdapterData(addresses);
                }
            });
            return;
        }

        mAddressList = addresses;
        editText.showDropDown();

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setAutoCompleteEnable(boolean enable) {
        if (!enable) {
            editText.setAdapter(null);
            return;
        }
        // Filtering starts from the first typed character.
        editText.setThreshold(1);
        mAdapter = new SmartStreetAddressAdapter(getContext());
        editText.setAdapter(mAdapter);
        editText.setOnFocusChangeListener(new AddressFocusListener(this, 1));
        editText.setOnClickListener(new RestoreCursorClickListener(this));
    }

    public class SmartStreetAddressAdapter extends ArrayAdapter {
        public SmartStreetAddressAdapter(Context context) {
            super(context, R.layout.item_address_dropdown);
        }

        @Override
        public final int getCount() {
            return mAddressList == null ? 0 : mAddressList.size();
        }

        @Override
        public final Object getItem(int position) {
            // An absent list or an out-of-range position yields null instead of throwing.
            if (null == mAddressList || position < 0 || position >= mAddressList.size()) {
                return null;
            }

            AutoCompleteAddress address = mAddressList.get(position);
            // Selection inserts address_text when both the id and the text are set, street when
            // isCAAddress() holds, and otherwise street_line.
            if (!TextUtils.isEmpty(address.address_id) && !TextUtils.isEmpty(address.address_text)) {
                return address.address_text;
            }

            if (address.isCAAddress()) {
                return address.street;
            }

            return address.street_line;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_address_dropdown, parent, false);
            }

            // A position past the end of a shrunken list returns the row without setting text.
            if (null == mAddressList || position >= mAddressList.size()) {
                return convertView;
            }

            convertView.setTag("SmartStreetAutoCompleteTextView");

            // Only the first row hides its divider.
            if (position == 0) {
                convertView.findViewById(R.id.contact_autocomplete_dropdown_divider).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.contact_autocomplete_dropdown_divider).setVisibility(View.VISIBLE);
            }

            TextView text = (TextView) convertView.findViewById(R.id.TextView_address_autocomplete_dropdown);
            AutoCompleteAddress entry = mAddressList.get(position);
            String line1 = "";
            if (!TextUtils.isEmpty(entry.address_id) && !TextUtils.isEmpty(entry.address_text)) {
                line1 = entry.address_text;
                line1 += entry.entries > 1 ? ("(" + entry.entries + " more entries)") : "";
            } else if (!TextUtils.isEmpty(entry.street) && !TextUtils.isEmpty(entry.locality)) {
                line1 = entry.street + ", " + entry.locality + ", " + entry.administrative_area +
                        ", " + entry.postal_code;
            } else {
                // For example, street_line "5 Oak Rd" with no secondary and entries 2 gives "5 Oak
                // Rd(2 more entries), city, state, zipcode".
                String line2 = TextUtils.isEmpty(entry.secondary) ? "" : (" " + entry.secondary);
                line2 += entry.entries > 1 ? ("(" + entry.entries + " more entries)") : "";
                line1 = entry.street_line + line2
                        + ", " + entry.city + ", " + entry.state + ", " + entry.zipcode;
            }
            text.setText(line1);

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

                // A blank or whitespace-only prefix skips the lookup; otherwise tabs and line
                // breaks become spaces, and the query carries no city, state or zip.
                if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(prefix.toString().trim())) {
                    String searchInput = prefix.toString().replaceAll("[\\t\\n\\r]+", " ");
                    List<AutoCompleteAddress> addressList = ShippingAddressRepository.getInstance().getSmartStreetSuggestions(searchInput,
                            null, null, null, null);

                    if (addressList != null && !addressList.isEmpty()) {
                        filterResults.values = addressList;
                        filterResults.count = addressList.size();
                    }
                } else if (Localize.isCA()) {
                    filterResults.values = null;
                    filterResults.count = 0;
                }

                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            public final void publishResults(CharSequence constraint, FilterResults results) {
                List<AutoCompleteAddress> filteredAddresses = (List<AutoCompleteAddress>) results.values;
                mAddressList = filteredAddresses;
                // A null or empty result is stored as null and the dropdown is invalidated, so
                // getCount returns 0 until the next non-empty result.
                if (filteredAddresses != null && !filteredAddresses.isEmpty()) {
                    notifyDataSetChanged();
                } else {
                    mAddressList = null;
                    notifyDataSetInvalidated();
                }
            }
        }
    }
}
