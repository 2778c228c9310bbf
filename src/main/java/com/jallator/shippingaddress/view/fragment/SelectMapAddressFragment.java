/*
 * Lists the prison map addresses held in the static SmartStreetData.prisonAddressList and lets the
 * user pick one, then copies the pick into the view model's address and moves the workflow on. The
 * fragment keeps the current pick in selectedAddress, which defaults to the first list entry. The
 * inner adapter reads the same static list for binding and counting. Tapping a row only moves the
 * selection and rebinds the list. Tapping the ship button on the selected row writes the address
 * and chooses the next workflow step from the entry's inmatePass flag and the facility settings.
 */
package com.jallator.shippingaddress.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.data.InmateData;
import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.databinding.FragmentSelectmapAddressBinding;
import com.jallator.shippingaddress.entity.CorrectionalFacility;
import com.jallator.shippingaddress.entity.PrisonMapAddress;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.workflow.Workflow;
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyManager;
import com.zalrolix.fpie.R;
import com.zalrolix.tracklib.FacilityRestrictionSetPrisonMapAddressesEvent;
import com.zalrolix.tracklib.TrackEventManager;

/**
 * 在多条收货地址列表中, 由用户选择一条地址
 */
public class SelectMapAddressFragment extends BaseAddressFragment {
    public FragmentSelectmapAddressBinding binding;
    /**
     * Shared by the fragment and the adapter, and compared by name during binding. It stays null
     * when the list is empty at onViewCreated.
     */
    public PrisonMapAddress selectedAddress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        // This screen contributes no options menu.
        setHasOptionsMenu(false);
        stopOnCreateTrace();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        binding = FragmentSelectmapAddressBinding.inflate(inflater, container, false);
        stopOnCreateViewTrace();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        // An existing pick is kept, for example when the view is recreated for the same fragment
        // instance.
        if (selectedAddress == null) {
            if (SmartStreetData.prisonAddressList != null && !SmartStreetData.prisonAddressList.isEmpty()) {
                selectedAddress = SmartStreetData.prisonAddressList.get(0);
            }
        }

        FacilityRestrictionSetPrisonMapAddressesEvent event = new FacilityRestrictionSetPrisonMapAddressesEvent();
        // A null list is reported as a count of 0.
        event.setAddressCount((SmartStreetData.prisonAddressList != null) ? SmartStreetData.prisonAddressList.size() : 0);
        TrackEventManager.dispatch(event);

        binding.recycleView.setAdapter(new SelectAddressAdapter());
        stopOnViewCreatedTrace();
    }

    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }


    public class SelectAddressAdapter extends RecyclerView.Adapter<SelectAddressAdapter.SelectAddressAdapterHolder> implements View.OnClickListener {

        @NonNull
        @Override
        public SelectAddressAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selectmap_address, parent, false);
            SelectAddressAdapterHolder holder = new SelectAddressAdapterHolder(view);
            holder.nameView = view.findViewById(R.id.tv_name);
            holder.streetView = view.findViewById(R.id.tv_street);
            holder.shipButton = view.findViewById(R.id.btn_ship);
            holder.checkView = view.findViewById(R.id.btn_check);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull SelectAddressAdapterHolder holder, int position) {
            // Binding indexes the static list directly, which matches the count returned by
            // getItemCount.
            PrisonMapAddress address = SmartStreetData.prisonAddressList.get(position);
            TextView nameView = holder.nameView;
            Button shipButton = holder.shipButton;
            nameView.setText(address.name);
            TextView streetView = holder.streetView;
            // A temporary ShippingAddress is built only to reuse the toAddressString formatting.
            // It is not stored anywhere.
            ShippingAddress shippingAddress = new ShippingAddress();
            shippingAddress.address1 = address.address1;
            shippingAddress.address2 = address.address2;
            shippingAddress.state = address.state;
            shippingAddress.zipCode = address.zipCode;
            shippingAddress.city = address.city;
            shippingAddress.skipAddressValidation = address.skipAddressValidation;
            streetView.setText(shippingAddress.toAddressString());
            // Only rows whose name equals the selected name show the ship button and the checked
            // state. Two entries with the same name would both appear selected.
            if (address.name.equals(selectedAddress.name)) {
                shipButton.setVisibility(View.VISIBLE);
                holder.checkView.setSelected(true);
            } else {
                shipButton.setVisibility(View.GONE);
                holder.checkView.setSelected(false);
            }
            // The tag carries the entry, so onClick can recover it without looking up the
            // position.
            holder.itemView.setTag(address);
            shipButton.setTag(address);
            holder.itemView.setOnClickListener(this);
            shipButton.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            if (SmartStreetData.prisonAddressList == null) {
                return 0;
            }
            return SmartStreetData.prisonAddressList.size();
        }

        @Override
        public void onClick(View v) {

            // The ship button is recognised by its id. Any other click comes from a row.
            if (v.getId() == R.id.btn_ship) {
                // The pick is also stored in SmartStreetData.prisonMapAddress. The view model's
                // address, which must be non-null, is updated in place and marked as a prison
                // address.
                selectedAddress = (PrisonMapAddress) v.getTag();
                SmartStreetData.prisonMapAddress = selectedAddress;
                ShippingAddress unsavedAddress = viewModel.getAddress();
                unsavedAddress.address1 = selectedAddress.address1;
                unsavedAddress.address2 = selectedAddress.address2;
                unsavedAddress.city = selectedAddress.city;
                unsavedAddress.zipCode = selectedAddress.zipCode;
                unsavedAddress.state = selectedAddress.state;
                unsavedAddress.isPrisonAddress = true;
                unsavedAddress.skipAddressValidation = selectedAddress.skipAddressValidation;
                viewModel.setAddress(unsavedAddress);

                // For inmatePass entries, the warning page opens only when the rule has not yet
                // been shown, no prison verification is needed, and the facility data (the B
                // variant when isIdentify is true) has switch_setting 1. In that case the return
                // leaves prisonMapAddress set; otherwise it is cleared before saving.
                if (selectedAddress.inmatePass) {
                    boolean showWarning = !InmateData.isPrisonRuleShowed() && !ShippingAddressStatusHelper.isNeedPrisonVerify(viewModel);
                    if (showWarning) {
                        CorrectionalFacility cData = PornIdentifyManager.isIdentify() ?
                                InmateData.getCorrectionalFacilityBData()
                                : InmateData.getCorrectionalFacilityData();
                        if (cData != null && cData.switch_setting == 1) {
                            workflow.handleWorkflowAction(Workflow.WorkflowAction.SmartStreetVerify_WarningPage);
                            return;
                        }
                    }
                    SmartStreetData.prisonMapAddress = null;
                    workflow.handleWorkflowAction(Workflow.WorkflowAction.SmartStreetPage_Save);
                } else {
                    // Entries without inmatePass go to inmate address verification, with
                    // prisonMapAddress still set.
                    workflow.handleWorkflowAction(Workflow.WorkflowAction.SmartStreetVerify_InmateAddress);
                }

            } else {
                selectedAddress = (PrisonMapAddress) v.getTag();
                // Every row is rebound because the positions of the old and new picks are not
                // tracked.
                notifyDataSetChanged();
            }


        }

        /**
         * The view references are filled in onCreateViewHolder, not in this constructor.
         */
        public class SelectAddressAdapterHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView streetView;
            public Button shipButton;
            public ImageView checkView;

            public SelectAddressAdapterHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
