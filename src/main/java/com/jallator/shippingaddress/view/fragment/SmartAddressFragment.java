/*
 * Shows the address the user entered next to a suggested address and lets the user pick one of
 * them. Both addresses come from SmartStreetData. onViewCreated renders both addresses. For the
 * entered address it computes a character range per field, so the fields returned by
 * getNoticeOptionEnums can be tinted in a warning color. The smartSelected flag is the shared
 * state: tapping a card flips it, updateToggleState shows that card's buttons, and the Next menu
 * item reads it to choose which address goes to the view model before the workflow moves on. Each
 * button stores its own fixed address and then fires either the Edit or the Save workflow action.
 */
package com.jallator.shippingaddress.view.fragment;

import static com.jallator.shippingaddress.entity.AddressProcess.AddressOptionEnum.OPTION_INDEX_ADDRESS1;
import static com.jallator.shippingaddress.entity.AddressProcess.AddressOptionEnum.OPTION_INDEX_ADDRESS2;
import static com.jallator.shippingaddress.entity.AddressProcess.AddressOptionEnum.OPTION_INDEX_CITY;
import static com.jallator.shippingaddress.entity.AddressProcess.AddressOptionEnum.OPTION_INDEX_STATE;
import static com.jallator.shippingaddress.entity.AddressProcess.AddressOptionEnum.OPTION_INDEX_ZIPCODE;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.databinding.FragmentSelectAddressBinding;
import com.jallator.shippingaddress.entity.AddressOptionItemSectionInfo;
import com.jallator.shippingaddress.entity.AddressProcess;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.workflow.Workflow;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.fpie.R;

import java.util.HashMap;
import java.util.HashSet;

public class SmartAddressFragment extends BaseAddressFragment implements View.OnClickListener {
    public FragmentSelectAddressBinding binding;
    /**
     * Starts as true, so the suggested address is preselected; false means the entered address is
     * selected.
     */
    public boolean smartSelected = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The start and stop trace calls bracket the super call, so each trace covers the base
        // class's lifecycle work.
        startOnCreateTrace();
        super.onCreate(savedInstanceState);

        stopOnCreateTrace();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);

        // attachToRoot is false because the fragment's container adds the returned root view
        // itself.
        binding = FragmentSelectAddressBinding.inflate(inflater, container, false);

        stopOnCreateViewTrace();

        return binding.getRoot();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the Next action is handled here; the address it stores follows the current toggle,
        // and super still runs for every item, this one included.
        if (item.getItemId() == R.id.action_next) {
            ShippingAddress address;
            if (!smartSelected) {
                address = SmartStreetData.getOriginAddress();
            } else {
                address = SmartStreetData.getSmartAddress();
            }
            // The address is stored before the action fires, so it is already set when the
            // workflow handles Save.
            viewModel.setAddress(address);
            workflow.handleWorkflowAction(Workflow.WorkflowAction.SmartStreetPage_Save);

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();

        super.onResume();

        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();

        super.onStart();

        stopOnStartTrace();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);

        super.onViewCreated(view, savedInstanceState);

        // suggest original part
        ShippingAddress originShipping = SmartStreetData.getOriginAddress();
        binding.txtOriginalUserName.setText(originShipping.firstName + " " + originShipping.lastName);
        // The tint ranges below are offsets into this string, so the layout rebuilt below must
        // match toAddressString character for character, or the tint lands on the wrong
        // characters.
        SpannableString originString = new SpannableString(originShipping.toAddressString());
        HashMap<AddressProcess.AddressOptionEnum, AddressOptionItemSectionInfo> addressSectionMap = new HashMap<>();
        // Two layouts: with a county the middle line reads "city, county, state zip"; without one
        // it reads "city, state zip".
        if (!TextUtils.isEmpty(originShipping.county)) {
            String line1 = "";
            String line2 = "";
            String line3 = "";
            String line4 = "";

            // The FR, BE and IT layouts build no ranges, so nothing in them is tinted.
            if (Localize.isFR() || Localize.isBE()) {
                // no highlighted sections for this layout
            } else if (Localize.isIT()) {
                // no highlighted sections for this layout
            } else {
                // default
                String originAddress1 = originShipping.address1;
                // Each range runs from sectionIndex, the length of the text before the field, up
                // to itemIndex. Address1 "12 Oak St" gives 0..9. In this layout address1, city,
                // state and zipCode must be non-null because their lengths are read.
                int sectionIndex = line1.length();
                int itemIndex = line1.length() + originAddress1.length();
                addressSectionMap.put(OPTION_INDEX_ADDRESS1, new AddressOptionItemSectionInfo(sectionIndex, itemIndex));

                line1 = originAddress1;

                String originAddress2 = originShipping.address2;
                if (!TextUtils.isEmpty(originAddress2)) {
                    // The +1 skips the newline after address1, so address2 "Apt 4" after "12 Oak
                    // St" spans 10..15.
                    sectionIndex = line1.length() + 1;
                    itemIndex = line1.length() + 1 + originAddress2.length();
                    addressSectionMap.put(OPTION_INDEX_ADDRESS2, new AddressOptionItemSectionInfo(sectionIndex, itemIndex));
                }

                // line2 is the text before the city: address1, then "\n" plus address2 only when
                // address2 is non-empty, then a newline. For example "12 Oak St\n" has length 10.
                line2 = originAddress1 + (originAddress2 == null || originAddress2.isEmpty() ? "" : ("\n" + originAddress2)) + "\n";
                String offset = line2;
                sectionIndex = line2.length();
                // With city "Reno" after a 10-character line2, the city spans 10..14.
                itemIndex = line2.length() + originShipping.city.length();
                addressSectionMap.put(OPTION_INDEX_CITY, new AddressOptionItemSectionInfo(sectionIndex, itemIndex));
                // The county follows the city, with ", " after each, so the state starts after
                // both.
                line3 = offset + originShipping.city + ", " + originShipping.county + ", ";
                offset = line3;

                // For "12 Oak St\nReno, Washoe, " (length 24), state "NV" spans 24..26.
                sectionIndex = line3.length();
                itemIndex = line3.length() + originShipping.state.length();
                addressSectionMap.put(OPTION_INDEX_STATE, new AddressOptionItemSectionInfo(sectionIndex, itemIndex));
                line4 = offset + originShipping.state + " ";

                // One space separates state and zip: line4 has length 27, so zip "89501" spans
                // 27..32.
                sectionIndex = line4.length();
                itemIndex = line4.length() + originShipping.zipCode.length();
                addressSectionMap.put(OPTION_INDEX_ZIPCODE, new AddressOptionItemSectionInfo(sectionIndex, itemIndex));
            }
        } else {
            String line1 = "";
            String line2 = "";
            String line3 = "";
            String line4 = "";

            if (Localize.isFR() || Localize.isBE()) {
                // no highlighted sections for this layout
            } else if (Localize.isIT()) {
                // no highlighted sections for this layout
            } else {
                // default
                String originAddress1 = originShipping.address1;
                // Same scheme as the county branch, except that no county sits between city and
                // state.
                int sectionIndex = line1.length();
                int itemIndex = line1.length() + originAddress1.length();
                addressSectionMap.put(OPTION_INDEX_ADDRESS1, new AddressOptionItemSectionInfo(sectionIndex, itemIndex));

                line1 = originAddress1;

                String originAddress2 = originShipping.address2;
                if (!TextUtils.isEmpty(originAddress2)) {
                    sectionIndex = line1.length() + 1;
                    itemIndex = line1.length() + 1 + originAddress2.length();
                    addressSectionMap.put(OPTION_INDEX_ADDRESS2, new AddressOptionItemSectionInfo(sectionIndex, itemIndex));
                }

                line2 = originAddress1 + (originAddress2 == null || originAddress2.isEmpty() ? "" : ("\n" + originAddress2)) + "\n";
                String offSet = line2;
                sectionIndex = line2.length();
                itemIndex = line2.length() + originShipping.city.length();
                addressSectionMap.put(OPTION_INDEX_CITY, new AddressOptionItemSectionInfo(sectionIndex, itemIndex));

                // Only ", " follows the city here. For "12 Oak St\nReno, " (length 16), state "NV"
                // spans 16..18 and zip "89501" spans 19..24.
                line3 = offSet + originShipping.city + ", ";
                offSet = line3;

                sectionIndex = line3.length();
                itemIndex = line3.length() + originShipping.state.length();
                addressSectionMap.put(OPTION_INDEX_STATE, new AddressOptionItemSectionInfo(sectionIndex, itemIndex));
                line4 = offSet + originShipping.state + " ";

                sectionIndex = line4.length();
                itemIndex = line4.length() + originShipping.zipCode.length();
                addressSectionMap.put(OPTION_INDEX_ZIPCODE, new AddressOptionItemSectionInfo(sectionIndex, itemIndex));
            }
        }
        // modify the missing part color
        HashSet<AddressProcess.AddressOptionEnum> noticeArray = SmartStreetData.getNoticeOptionEnums();
        // A null set means no field is flagged. Flagged fields with no range are skipped: every
        // field in the FR, BE and IT layouts, and address2 when it is empty.
        if (noticeArray != null) {
            int missingColor = getResources().getColor(R.color.update_address_missing_color);
            for (AddressProcess.AddressOptionEnum itemIndex : noticeArray) {
                AddressOptionItemSectionInfo itemSectionInfo = addressSectionMap.get(itemIndex);
                if (itemSectionInfo != null) {
                    int sectionIndex = itemSectionInfo.sectionIndex;
                    int itemSectionIndex = itemSectionInfo.itemIndex;
                    // The span covers sectionIndex up to, but not including, itemIndex.
                    // SPAN_EXCLUSIVE_INCLUSIVE widens it only for text inserted at its end.
                    originString.setSpan(new ForegroundColorSpan(missingColor), sectionIndex, itemSectionIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
        binding.txtOriginalAddressLines.setText(originString);

        //smart part
        ShippingAddress smartShipping = SmartStreetData.getSmartAddress();
        binding.txtUserName.setText(smartShipping.firstName + " " + smartShipping.lastName);
        // The suggested address is shown as plain text, with no tinting.
        binding.txtAddressLines.setText(smartShipping.toAddressString());

        // All six views route through this fragment's onClick.
        binding.originalRelative.setOnClickListener(this);
        binding.suggestRelative.setOnClickListener(this);
        binding.btnOriginalEdit.setOnClickListener(this);
        binding.btnOriginalShipToAddress.setOnClickListener(this);
        binding.btnEdit.setOnClickListener(this);
        binding.btnShipToAddress.setOnClickListener(this);
        // Brings the checkmarks and buttons in line with the initial smartSelected value.
        updateToggleState();

        stopOnViewCreatedTrace();
    }

    /**
     * Marks only the selected card as checked and shows only its Edit and Ship buttons. The other
     * pair is set to GONE, so it takes no layout space.
     */
    public final void updateToggleState() {
        if (!smartSelected) {
            binding.checkButtonOrigin.setSelected(true);
            binding.checkButtonSuggest.setSelected(false);

            binding.btnOriginalEdit.setVisibility(View.VISIBLE);
            binding.btnOriginalShipToAddress.setVisibility(View.VISIBLE);
            binding.btnEdit.setVisibility(View.GONE);
            binding.btnShipToAddress.setVisibility(View.GONE);
        } else {
            binding.checkButtonOrigin.setSelected(false);
            binding.checkButtonSuggest.setSelected(true);

            binding.btnOriginalEdit.setVisibility(View.GONE);
            binding.btnOriginalShipToAddress.setVisibility(View.GONE);
            binding.btnEdit.setVisibility(View.VISIBLE);
            binding.btnShipToAddress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClick(View v) {
        // Card taps only change the selection. Each of the four buttons stores a fixed address
        // whatever smartSelected says, then fires Edit or Save.
        if (v == binding.originalRelative) {
            smartSelected = false;
            updateToggleState();
        }
        else if (v == binding.suggestRelative) {
            smartSelected = true;
            updateToggleState();
        }
        else if (v == binding.btnOriginalEdit) {
            viewModel.setAddress(SmartStreetData.getOriginAddress());
            workflow.handleWorkflowAction(Workflow.WorkflowAction.SmartStreetPage_Edit);
        }
        else if (v == binding.btnOriginalShipToAddress) {
            viewModel.setAddress(SmartStreetData.getOriginAddress());
            workflow.handleWorkflowAction(Workflow.WorkflowAction.SmartStreetPage_Save);
        }
        else if (v == binding.btnEdit) {
            viewModel.setAddress(SmartStreetData.getSmartAddress());
            workflow.handleWorkflowAction(Workflow.WorkflowAction.SmartStreetPage_Edit);
        }
        else if (v == binding.btnShipToAddress) {
            viewModel.setAddress(SmartStreetData.getSmartAddress());
            workflow.handleWorkflowAction(Workflow.WorkflowAction.SmartStreetPage_Save);
        }
    }

}
