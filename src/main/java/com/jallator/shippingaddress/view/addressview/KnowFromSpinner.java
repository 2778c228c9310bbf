/*
 * Referral-source drop-down filled from KnowFromData, but only when that data says the question is
 * shown; otherwise it gets no adapter. Each entry is a KnownFrom holding a label code and a
 * display value. Label "999" is the placeholder: it is collapsed in the drop-down, drawn as a hint
 * when closed, and makes isValid fail. Picking a real entry stores its label in referral and saves
 * it. Label "8" then opens ReferralOtherDialog, whose dismiss handler decides whether to report
 * the property. setEditableState hides or shows the whole control.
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

import androidx.appcompat.app.AppCompatActivity;

import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.entity.KnownFrom;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;

import java.util.List;

@SuppressWarnings("ConstantConditions")
public class KnowFromSpinner extends AddressSpinner implements AdapterView.OnItemSelectedListener {

    /**
     * Stays null when the question is not shown; the adapter's getCount guards against that.
     */
    public List<KnownFrom> knownFromList;
    public KnowFromAdapter adapter;
    public boolean showError = false;
    /**
     * Label of the last selected entry, "999" included; it is also filled from stored data when
     * the control is hidden while enabled. getData returns it.
     */
    public String referral;


    public KnowFromSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (KnowFromData.showKnowFromUs()) {
            ShippingAddressRepository.getInstance();
            knownFromList = KnowFromData.getKnownFromList();
            adapter = new KnowFromAdapter(getContext(), knownFromList);
            setAdapter(adapter);
            setOnItemSelectedListener(this);
        }
    }

    @Override
    public void showError() {
        showError = true;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("SameParameterValue")
    @Override
    public void setEditableState(boolean isEnabled) {
        // Hidden when the question is off, when the field is disabled, or when the country has no
        // entries. Only in the hidden-but-enabled case is referral copied from stored data, so
        // getData still yields a value the user never picked here.
        if (!KnowFromData.showKnowFromUs() ||
            !isEnabled || !KnowFromData.isCountryHasKnownFrom()) {
            setVisibility(View.GONE);
            if (isEnabled) {
                this.referral = KnowFromData.getReferral();
            }
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isValid() {
        // No selection, for example when no adapter was set, counts as invalid; otherwise base
        // validity is required and the placeholder is rejected.
        KnownFrom selectedItem = (KnownFrom) getSelectedItem();
        if (selectedItem == null) {
            return false;
        }
        return super.isValid() && !"999".equals(selectedItem.label);
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // referral is updated even for "999", so getData returns "999" after the placeholder is
        // picked, but nothing is saved.
        referral = knownFromList.get(position).label;
        if ("999".equals(referral)) { // null option
            return;
        }

        // Saved before the branch, so "8" is stored even if the dialog is later cancelled.
        KnowFromData.saveReferral(referral);
        if ("8".equals(referral)) { // other
            ReferralOtherDialog dialog = new ReferralOtherDialog();
            // The cast requires the view's context to be an AppCompatActivity.
            dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "ReferralOtherDialog");
            dialog.dismissListener = new KnowFromSpinner$1(this);
        } else {
            // Every other real entry is reported at once; for "8", reporting waits for the
            // dialog's dismiss handler.
            KnowFromData.setAmplitudeUserProperty(referral);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        // do nothing.
    }

    @Override
    public String getData() {
        return referral;
    }


    public class KnowFromAdapter extends ArrayAdapter<KnownFrom> {
        public KnowFromAdapter(Context context, List<KnownFrom> dataSource) {
            super(context, R.layout.item_state_text, dataSource);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public int getCount() {
            return knownFromList == null ? 0 : knownFromList.size();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (position < getCount()) {
                KnownFrom item = getItem(position);
                if (item != null) {
                    if ("999".equals(item.label)) {
                        convertView = super.getDropDownView(position, convertView, parent); // collapse the placeholder item
                        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                        // A 1-pixel height keeps the row in the list, so drop-down positions stay
                        // aligned with knownFromList.
                        layoutParams.height = 1;
                        convertView.setLayoutParams(layoutParams);
                        return convertView;
                    }

                    TextView defaultView = (TextView)super.getDropDownView(position, convertView, parent);

                    ViewGroup.LayoutParams layoutParams = defaultView.getLayoutParams();
                    // A fixed 50dp height also restores rows recycled from a collapsed
                    // placeholder.
                    layoutParams.height = DeviceUtil.dp2px(50);
                    defaultView.setLayoutParams(layoutParams);
                    defaultView.setText(item.value);
                    return defaultView;
                }
            }
            return convertView;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) super.getView(position, convertView, parent);
            KnownFrom item = getItem(position);
            if (item != null) {
                String value = item.value;
                // The placeholder is recognised only at position 0 and is drawn as a hint, in red
                // bold after showError.
                if (position == 0 && "999".equals(item.label)) {
                    tv.setText("");
                    tv.setHint(value);
                    if (showError) { // highlight when no info entered
                        tv.setHintTextColor(tv.getResources().getColor(R.color.colorRed));
                        tv.setHint(Html.fromHtml("<b>" + tv.getHint() + "</b>"));
                    }
                } else {
                    tv.setText(value);
                }
            }
            return tv;
        }
    }

}
