/*
 * Lists the signed-in user's saved addresses, limited to the country codes supported for the
 * current locale, and lets the user select, ship to, edit, delete or add one. The current choice
 * lives in selectedAddress and is mirrored into the shared viewModel on every change. Database
 * updates arrive through LiveData, and each one replaces addresses and installs a new adapter. The
 * inner adapter binds the rows and handles row taps and button taps by reading the address
 * attached to the tapped view's tag. Navigation happens through workflow actions.
 */
package com.jallator.shippingaddress.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.data.database.ShippingAddressDatabase;
import com.jallator.shippingaddress.databinding.FragmentManageAddressBinding;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.jallator.shippingaddress.view.workflow.Workflow;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager;
import com.zalrolix.fpie.R;
import com.zalrolix.tracklib.AddressListAddTapEvent;
import com.zalrolix.tracklib.AddressListEditTapEvent;
import com.zalrolix.tracklib.AddressListShipToTapEvent;
import com.zalrolix.tracklib.TrackEventManager;

import java.util.List;

public class ManageAddressFragment extends BaseAddressFragment {

    /**
     * Raw list from the database observer; it stays null until the first emission, which
     * getItemCount treats as empty.
     */
    public List addresses;
    /**
     * Decides which row shows the ship, edit and delete buttons and the checked mark.
     */
    public ShippingAddress selectedAddress;
    public FragmentManageAddressBinding binding;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Only the live-chat item is added to the menu.
        LiveChatManager.addLiveChatToOptionMenu(menu);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        binding = FragmentManageAddressBinding.inflate(inflater, container, false);
        stopOnCreateViewTrace();
        return binding.rootView;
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
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);

        // Starts from the address already in the view model, and looks up the default by email
        // only if there is none and the "defaultAddress" extra is absent or true.
        selectedAddress = viewModel.getAddress();
        if ((null == selectedAddress) && this.requireActivity().getIntent().getBooleanExtra("defaultAddress", true)) {
            selectedAddress = ShippingAddressManager.getInstance().findAddressByEmail(ShippingAddressConfiguration.getUserEmail());
        }

        // Only addresses whose country is in this list for Localize.getCountry() are observed, and
        // the observation stops with the view lifecycle.
        java.util.ArrayList<String> countryCodes = ShippingAddressRepository.getInstance().getSupportedCountryCodes(Localize.getCountry());
        ShippingAddressDatabase.getInstance().shippingAddressDao().observeAddresses(ShippingAddressConfiguration.getUserEmail(), countryCodes).observe(getViewLifecycleOwner(), userAddresses -> {
            addresses = userAddresses;
            if (this.requireActivity().getIntent().getBooleanExtra("defaultAddress", true)) {
                // Look up the default address again on every list update while none is selected
                if ((null == selectedAddress) || TextUtils.isEmpty(selectedAddress.id)) {
                    selectedAddress = ShippingAddressManager.getInstance().findAddressByEmail(ShippingAddressConfiguration.getUserEmail());
                }
                // Example: nothing selected, no default found, and three addresses emitted, so the
                // first in list order becomes selected.
                if ((null == selectedAddress) && (userAddresses.size() > 0)) {
                    selectedAddress = userAddresses.get(0);
                }
            }
            // A new adapter on each emission rebinds every row against the latest addresses and
            // selection.
            binding.recyclerView.setAdapter(new ManageAddressAdapter());
        });

        binding.addNewAddressButton.setOnClickListener(view1 -> {
            TrackEventManager.dispatch(new AddressListAddTapEvent());
            workflow.handleWorkflowAction(Workflow.WorkflowAction.ManagerPage_NewAddress);
        });
        stopOnViewCreatedTrace();
    }

    public class ManageAddressAdapter extends RecyclerView.Adapter<ManageAddressAdapter.ManageAddressHolder> implements View.OnClickListener {

        public class ManageAddressHolder extends RecyclerView.ViewHolder {

            public TextView nameView;
            public TextView streetView;
            public Button shipButton;
            public Button editButton;
            public Button deleteButton;
            public ImageView checkView;

            public ManageAddressHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public final int getItemCount() {
            return (null == addresses) ? 0 : addresses.size();
        }

        @Override
        public final void onBindViewHolder(ManageAddressHolder holder, final int position) {
            ShippingAddress address = (ShippingAddress) addresses.get(position);

            holder.nameView.setText(address.firstName + " " + address.lastName);
            holder.streetView.setText(address.toAddressString());
            // Needs a non-null address.id; when nothing is selected it compares against null and
            // is false, so every row is shown unselected.
            boolean isSelected = address.id.equals((null == selectedAddress) ? null : selectedAddress.id);

            if (isSelected) {
                holder.shipButton.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.shipButton.setVisibility(View.GONE);
                holder.editButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
            }
            // A lone address never shows its delete button, so the list cannot be emptied from
            // here.
            if (getItemCount() == 1) {
                holder.deleteButton.setVisibility(View.GONE);
            }
            holder.checkView.setSelected(isSelected);
            // Tags carry the row's address to onClick; the delete button has no tag and acts on
            // selectedAddress, which is its own row because the button only shows on the selected
            // row.
            holder.itemView.setTag(address);
            holder.editButton.setTag(address);
            holder.shipButton.setTag(address);
            holder.itemView.setOnClickListener(this);
            holder.shipButton.setOnClickListener(this);
            holder.editButton.setOnClickListener(this);
            holder.deleteButton.setOnClickListener(this);
        }

        @Override
        public final void onClick(final View view) {
            if (view.getId() == R.id.btn_ship) {
                TrackEventManager.dispatch(new AddressListShipToTapEvent());
                selectedAddress = (ShippingAddress) view.getTag();
                viewModel.setAddress(selectedAddress);
                // Outside the US and Canada, when Workflow.showReviewAddressForAD is true, page
                // event 2 is posted before the AD action; otherwise the ship action runs directly.
                if (!Localize.isUS() && !Localize.isCA() && Workflow.showReviewAddressForAD(viewModel, selectedAddress)) {
                    viewModel.pageEvent.setValue(2);
                    workflow.handleWorkflowAction(Workflow.WorkflowAction.ManagerPage_GoToAD);
                } else {
                    workflow.handleWorkflowAction(Workflow.WorkflowAction.ManagerPage_ShipToAddress);
                }
            } else if (view.getId() == R.id.btn_edit) {
                TrackEventManager.dispatch(new AddressListEditTapEvent());

                selectedAddress = (ShippingAddress) view.getTag();
                viewModel.setAddress(selectedAddress);
                workflow.handleWorkflowAction(Workflow.WorkflowAction.ManagerPage_EditAddress);
            } else if (view.getId() == R.id.btn_del) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(R.string.TXT_DELETE_ADDRESS_CONFIRM_ADDRESS).setPositiveButton(R.string.TXT_YES, (dialogInterface, i) -> {
                    // The new selection is chosen before replaceAddress runs. Example: with [A, B,
                    // C] and A selected, B becomes selected; if A is the only address, the
                    // selection stays on the deleted one.
                    ShippingAddress delAddress = selectedAddress;
                    for (ShippingAddress address : (List<ShippingAddress>)addresses) {
                        if (!selectedAddress.id.equals(address.id)) {
                            selectedAddress = address;
                            viewModel.setAddress(selectedAddress);
                            break;
                        }
                    }
                    workflow.replaceAddress(delAddress);
                }).setNegativeButton(R.string.TXT_NO, (dialogInterface, i) -> dialogInterface.dismiss()).create().show();
            } else {
                // Any other click, such as the row itself, selects that row and redraws all rows
                // so the buttons and check mark move to it.
                selectedAddress = (ShippingAddress) view.getTag();
                viewModel.setAddress(selectedAddress);
                notifyDataSetChanged();
            }
        }

        @Override
        public final ManageAddressHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Views are looked up once per holder, so binding does not search the layout again.
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_manage_address, viewGroup, false);

            ManageAddressHolder holder = new ManageAddressHolder(view);
            holder.nameView = view.findViewById(R.id.tv_name);
            holder.streetView = view.findViewById(R.id.tv_street);
            holder.shipButton = view.findViewById(R.id.btn_ship);
            holder.editButton = view.findViewById(R.id.btn_edit);
            holder.deleteButton = view.findViewById(R.id.btn_del);
            holder.checkView = view.findViewById(R.id.btn_check);
            return holder;
        }
    }
}
