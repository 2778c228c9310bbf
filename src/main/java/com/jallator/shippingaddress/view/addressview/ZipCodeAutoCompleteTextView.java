/*
 * A postal code field that checks the code's length and pattern with ZipCodeFormatter for its own
 * country code, or for the Localize default when none is set. It reformats the text after each
 * edit and can check it against a list of blocked regular expressions. When autocomplete is on,
 * the adapter's filter formats the typed code and, if it is valid, fetches Crafty data on the
 * filter's worker thread. publishResults then stores that data in craftyData, which the adapter
 * reads for its row count and row text. Failed lookups are reported to InvalidPostcodeListener on
 * the main thread.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jallator.shippingaddress.addressutil.ZipCodeFormatter;
import com.jallator.shippingaddress.data.LimitData;
import com.jallator.shippingaddress.entity.Crafty;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;
import com.zalrolix.fpie.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Edit text view for edit zip code or postal code, support zip code auto complete for Crafty Clicks data.
 */

public class ZipCodeAutoCompleteTextView extends AddressAutoCompleteTextView {
    /**
     * Written by ListFilter.publishResults and read by the adapter; null means no suggestions.
     */
    public Crafty craftyData;
    /**
     * Set through setBlockZips; while null, the LimitData list is used.
     */
    public ArrayList<String> blockZips;
    public InvalidPostcodeListener invalidPostcodeListener;
    public String countryCode;

    public interface InvalidPostcodeListener {
        void onPostcodeInvalid();
        void onPostcodeNotFound();
    }

    public ZipCodeAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ArrayList<String> getBlockZips() {
        if (blockZips != null) {
            return blockZips;
        } else {
            return LimitData.getBlockZips();
        }
    }

    @Override
    public boolean isValid() {
        String zip = getData();
        ZipCodeFormatter formatter = new ZipCodeFormatter();
        // A null countryCode falls back to Localize, but the MX rule below reads countryCode
        // itself, so with no code set the 17/18/19 check never applies.
        boolean hasValidLength = formatter.hasValidLength(zip, countryCode == null ? Localize.getCountryCode() : countryCode);
        boolean matchesZipPattern = formatter.matchesZipPattern(zip, countryCode == null ? Localize.getCountryCode() : countryCode);

        // Mexican zips starting with 17, 18 or 19 are rejected
        return super.isValid() && hasValidLength && matchesZipPattern
                && (!"MX".equalsIgnoreCase(countryCode)
                || !zip.startsWith("17") && !zip.startsWith("18") && !zip.startsWith("19"));
    }

    public Crafty getCraftyData() {
        return craftyData;
    }

    /**
     * Each non-empty entry is compiled as a regular expression and must match the whole code, so
     * the pattern "BT.*" blocks "BT1 1AA" but "BT" alone does not. An empty or null list blocks
     * nothing.
     */
    public boolean isBlocked() {
        String zip = getData();
        ArrayList<String> blockZips = getBlockZips();
        if (blockZips != null && blockZips.size() > 0) {
            for (String blockZip : blockZips) {
                if (!TextUtils.isEmpty(blockZip)) {
                    Pattern p = Pattern.compile(blockZip); // the pattern to search for
                    Matcher m = p.matcher(zip);
                    if (m.matches()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void applyUppercaseInput() {
        // Text input allows letters, and the AllCaps filter turns typed letters into capitals.
        editText.setInputType( InputType.TYPE_CLASS_TEXT);
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        /**
         * set input type according to local setting.
         */
        if (Localize.isUK() || Localize.isIE() || Localize.isNL() || Localize.isCA()) {
            // These locales have letters in their codes; all others get a number keypad.
            applyUppercaseInput();
        } else {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Autocomplete is only turned on for the UK locale with the LimitData flag set.
        setAutoCompleteEnable(Localize.isUK() && LimitData.isCraftyClickEnable());

    }

    /**
     * The empty body means the superclass's onTextChanged is not run.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // keep the "LU-" prefix on lu zips, format the others
        editText.removeTextChangedListener(this);
        // The match is on lowercase "lu" only. For example, deleting down to "L" (length 1) resets
        // the text to "LU-" with the cursor after it at 3.
        if ("lu".equals(countryCode) && s.length() < 3) {
            editText.setText("LU-");
            editText.setSelection(3);
        } else {
            ZipCodeFormatter formatter = new ZipCodeFormatter();
            String formattedZip = formatter.formatZipCode(s.toString(), countryCode == null ? Localize.getCountryCode() : countryCode);

            // The text is only rewritten when formatting changed it, so plain typing leaves the
            // cursor where it is.
            if (!formattedZip.equals(s.toString())) {
                editText.setText(formattedZip);
                editText.setSelection(formattedZip.length());
            }
        }
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void setAutoCompleteEnable(boolean enableAutoComplete) {
        // Disabling removes only the adapter; focus and click listeners set by an earlier enable
        // stay on.
        if (!enableAutoComplete) {
            editText.setAdapter(null);
            return;
        }
        final CraftyDataAutoCompleteAdapter addressAutoCompleteAdapter = new CraftyDataAutoCompleteAdapter(getContext());
        editText.setAdapter(addressAutoCompleteAdapter);
        // Re-set the text on focus change and on click.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The current text is set again and the cursor moved to its end on every focus
                // change, gained or lost.
                Editable editable = editText.getText();
                editText.setText(editable);
                editText.setSelection(editText.length());
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = editText.getText();
                editText.setText(text);
                editText.setSelection(text.length());
            }
        });
    }

    public void setBlockZips(ArrayList<String> blockZips) {
        this.blockZips = blockZips;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        ZipCodeFormatter formatter = new ZipCodeFormatter();
        // The result of this first call is discarded; the check below repeats it.
        formatter.isNumericZipCode(countryCode);
        // A per-country setting replaces the locale-based input type chosen in onFinishInflate.
        if (!formatter.isNumericZipCode(countryCode)) {
            applyUppercaseInput();
        } else {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    public void setHint(@Nullable CharSequence hint) {
        super.setHint(hint);
        // The hint is copied to the inner edit text only when both are non-null.
        if (hint != null && editText != null) {
            editText.setHint(hint);
        }
    }

    public void setInvalidPostcodeListener(InvalidPostcodeListener invalidPostcodeListener) {
        this.invalidPostcodeListener = invalidPostcodeListener;
    }

    /**
     * Rows come from craftyData delivery points; the adapter's own item list is never filled.
     */
    public class CraftyDataAutoCompleteAdapter extends ArrayAdapter implements Filterable {

        public final ZipCodeAutoCompleteTextView zipView = ZipCodeAutoCompleteTextView.this;
        public final ListFilter listFilter = new ListFilter();

        public CraftyDataAutoCompleteAdapter(Context context) {
            super(context, R.layout.item_address_dropdown);
        }

        @Override
        public int getCount() {
            // The count comes from delivery_point_count, so it must not exceed
            // delivery_points.size() or getView fails on the missing index.
            return craftyData == null ? 0 : craftyData.delivery_point_count;
        }

        @Override
        public Object getItem(int position) {
            // Every position returns the same postcode, so choosing any suggestion fills in that
            // postcode.
            return craftyData.postcode;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A tag marks a view inflated here; the view is tagged with itself, so an untagged
            // recycled view is replaced.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_address_dropdown, parent, false);
                convertView.setTag(convertView);
            }
            View divider = convertView.findViewById(R.id.contact_autocomplete_dropdown_divider);
            // The first row hides its divider so the list does not start with a line.
            if (position == 0) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            TextView textView = convertView.findViewById(R.id.TextView_address_autocomplete_dropdown);
            Crafty.DeliverPoint deliverPoint = craftyData.delivery_points.get(position);
            // Organisation and department are joined by a space, and later parts by ", ". For
            // example, organisation Org, no department, line_1 "1 High St" and town Leeds give
            // "Org, 1 High St, Leeds".
            String data = "";
            if (!TextUtils.isEmpty(deliverPoint.organisation_name)) {
                data += deliverPoint.organisation_name;
            }
            if (!TextUtils.isEmpty(deliverPoint.department_name)) {
                data = new StringBuilder(data).append(TextUtils.isEmpty(data) ? "" : " ").append(deliverPoint.department_name).toString();
            }
            if (!TextUtils.isEmpty(deliverPoint.line_1)) {
                data = new StringBuilder(data).append(TextUtils.isEmpty(data) ? "" : ", ").append(deliverPoint.line_1).toString();
            }
            if (!TextUtils.isEmpty(deliverPoint.line_2)) {
                data = new StringBuilder(data).append(TextUtils.isEmpty(data) ? "" : ", ").append(deliverPoint.line_2).toString();
            }
            if (!TextUtils.isEmpty(craftyData.town)) {
                data = new StringBuilder(data).append(TextUtils.isEmpty(data) ? "" : ", ").append(craftyData.town).toString();
            }
            textView.setText(data);
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return listFilter;
        }

        public class ListFilter extends Filter {
            public final CraftyDataAutoCompleteAdapter adapter = CraftyDataAutoCompleteAdapter.this;

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                String countryCode = ZipCodeAutoCompleteTextView.this.countryCode;
                if (countryCode == null) {
                    countryCode = Localize.getCountryCode();
                }
                ZipCodeFormatter formatter = new ZipCodeFormatter();
                String formattedZip = formatter.formatZipCode(constraint.toString(), countryCode);
                // Both the length and the pattern check must pass for the code formatted for the
                // effective country.
                boolean checkCodeValid = formatter.hasValidLength(formattedZip, countryCode) & formatter.matchesZipPattern(formattedZip, countryCode);
                // Empty or invalid input skips the fetch and returns empty results, with null
                // values and count 0.
                if (!TextUtils.isEmpty(constraint) && checkCodeValid) {
                    ShippingAddressRepository.getInstance();
                    JSONObject jsonObject = ShippingAddressRepository.fetchCraftyClicks(formattedZip);
                    // A response is used only when "result" is true; its "info" string is parsed
                    // as Crafty JSON.
                    if (jsonObject != null && jsonObject.optBoolean("result", false)) {
                        Crafty crafty = GSONUtil.getGsonInstance().fromJson(jsonObject.optString("info"), Crafty.class);
                        // Only data with a town and at least one delivery point sets a count;
                        // otherwise an empty Crafty with count 0 is published.
                        if (crafty != null && !TextUtils.isEmpty(crafty.town)) {
                            if (crafty.delivery_points.size() > 0) {
                                filterResults.values = crafty;
                                filterResults.count = crafty.delivery_points.size();
                            } else {
                                filterResults.values = new Crafty();
                            }
                        } else {
                            filterResults.values = new Crafty();
                        }
                    } else {
                        // error 101: postcode not found
                        if (jsonObject != null && jsonObject.optInt("error", 0) == 101) {
                            if (invalidPostcodeListener != null) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        invalidPostcodeListener.onPostcodeNotFound();
                                    }
                                });
                            }
                        } else {
                            if (invalidPostcodeListener != null) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        invalidPostcodeListener.onPostcodeInvalid();
                                    }
                                });
                            }
                        }
                    }
                }
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // craftyData is replaced on the main thread, so getCount and getView see the
                    // new data only after this runs.
                    getOuter().craftyData = (Crafty) results.values;
                } else {
                    getOuter().craftyData = null;
                }
                // A positive count refreshes the rows; zero marks the data invalid.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        /**
         * Gives the filter the enclosing view so it can write craftyData.
         */
        final ZipCodeAutoCompleteTextView getOuter() {
            return ZipCodeAutoCompleteTextView.this;
        }
    }
}
