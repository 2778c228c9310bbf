/*
 * Shows the address an order will be reprinted to and lets the user keep it or pick another.
 * onCreate resolves the original address id from the arguments into address. onCreateView inflates
 * the layout, and initViews binds that address into the cell and wires the keep and change buttons
 * to OnItemClickListener with indexes 0 and 1. Keeping opens a confirmation dialog whose buttons
 * either reprint to the stored address or open the address selector, while changing opens the
 * new-address flow. Any address obtained from a selector goes through the host's
 * applySelectedAddress, so the host must be a SelfServiceReviewAddressActivity.
 */
package com.alnoro.jallator.workflow.pages.shippingaddress;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.jallator.shippingaddress.AddressCallback;
import com.jallator.shippingaddress.PrisonVerifyCallback;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.FBYBaseFragment;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.AddressBookHelper;
import com.alnoro.jallator.tools.SelfServiceUtil;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.address.AddressCellView;
import com.zalrolix.fpie.R;

public class SelfServiceReviewAddressFragment extends FBYBaseFragment {
    /**
     * Looked up in onCreate from the original id. It stays null when no id was passed, and then
     * the confirmation dialog shows an empty name and address.
     */
    public ShippingAddress address;
    public String addressId = null;
    public AddressCellView addressCell;
    /**
     * Captured in onCreate and cast to SelfServiceReviewAddressActivity by every click path.
     */
    public FragmentActivity activity;
    /**
     * Labels for the generated option rows. A label's index is the index its row passes to
     * OnItemClickListener, with 0 meaning keep and 1 meaning enter a new address.
     */
    public final int[] options = {R.string.TXT_SHIPPINGADDRESS_CORRECT, R.string.TXT_ENTER_NEW_ADDRESS};

    /**
     * Dispatches on index: 1 starts the new-address flow, 0 opens the confirmation dialog, and any
     * other index does nothing.
     */
    public class OnItemClickListener implements View.OnClickListener {
        public final int index;

        public OnItemClickListener(int index) {
            this.index = index;
        }

        @Override
        public final void onClick(View view) {
            int optionIndex = this.index;
            if (optionIndex != 0) {
                if (optionIndex != 1) {
                    return;
                }
                final SelfServiceReviewAddressActivity selfServiceReviewAddressActivity = (SelfServiceReviewAddressActivity) SelfServiceReviewAddressFragment.this.activity;
                selfServiceReviewAddressActivity.getClass();
                // Only a returned address acts; cancelling leaves the screen unchanged, and no
                // prison verification callback is supplied.
                ShippingAddressManager.getInstance().startNewAddress(selfServiceReviewAddressActivity, false, new AddressCallback() {
                    @Override
                    public void onAddressGot(ShippingAddress shippingAddress) {
                        ShippingAddressManager.getInstance().getClass();
                        ShippingAddressManager.finishActivity(selfServiceReviewAddressActivity);
                        // applySelectedAddress decides between the same-address warning and a
                        // reprint to the new id.
                        SelfServiceReviewAddressActivity.applySelectedAddress(selfServiceReviewAddressActivity, shippingAddress);
                    }

                    @Override
                    public void onAddressSelectCancelled(ShippingAddress shippingAddress) {
                    }

                    @Override
                    public PrisonVerifyCallback getPrisonVerifyCallback() {
                        return null;
                    }
                });
                return;
            }
            // Applies Localize's current locale to the activity before the dialog and its strings
            // are built.
            Localize.fixLocale(SelfServiceReviewAddressFragment.this.activity, Localize.getCurrentLocale());
            AlertDialog.Builder builder = new AlertDialog.Builder(SelfServiceReviewAddressFragment.this.activity);
            TextView textView = new TextView(SelfServiceReviewAddressFragment.this.getActivity());
            // 20 dp converted to pixels pads the custom title on the left, top and right, with no
            // bottom padding so the message sits close below.
            int paddingPx = DeviceUtil.dp2px(20.0f);
            textView.setPadding(paddingPx, paddingPx, paddingPx, 0);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextColor(SelfServiceReviewAddressFragment.this.getResources().getColor(R.color.primary_text));
            textView.setTextSize(18.0f);
            textView.setText(R.string.TXT_CHECK_YOUR_ADDRESS);
            builder.setCustomTitle(textView);
            // Message layout: a blank line, the check text, a blank line, the full name, a line
            // break, the address string and a trailing line break.
            StringBuilder message = new StringBuilder("\n").append(Localize.getString(R.string.TXT_CHECK_ADDRESS_INFO)).append("\n\n");
            String fullName = "";
            if (SelfServiceReviewAddressFragment.this.address != null) {
                if (SelfServiceReviewAddressFragment.this.address.firstName != null) {
                    fullName = "" + SelfServiceReviewAddressFragment.this.address.firstName;
                }
                if (SelfServiceReviewAddressFragment.this.address.lastName != null) {
                    fullName = fullName + " " + SelfServiceReviewAddressFragment.this.address.lastName;
                }
                // Trimming drops the separator space when a part is missing. First null and last
                // "Lee" gives " Lee" and then "Lee"; first "Ann" and last "Lee" gives "Ann Lee".
                fullName = fullName.trim();
            }
            builder.setMessage(message.append(fullName).append("\n").append(SelfServiceReviewAddressFragment.this.address != null ? SelfServiceReviewAddressFragment.this.address.toAddressString() : "").append("\n").toString());
            // The edit button reopens the address selector starting from the original address id,
            // and a picked address is applied the same way as in the new-address flow.
            builder.setNegativeButton(R.string.title_edit_fragment, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    final SelfServiceReviewAddressActivity reviewActivity = (SelfServiceReviewAddressActivity) SelfServiceReviewAddressFragment.this.activity;
                    reviewActivity.getClass();
                    ShippingAddressManager.getInstance().startSelectAddress(reviewActivity, reviewActivity.originalAddressId, false, true, new AddressCallback() {
                        @Override
                        public void onAddressGot(ShippingAddress shippingAddress) {
                            ShippingAddressManager.getInstance().getClass();
                            ShippingAddressManager.finishActivity(reviewActivity);
                            SelfServiceReviewAddressActivity.applySelectedAddress(reviewActivity, shippingAddress);
                        }

                        @Override
                        public void onAddressSelectCancelled(ShippingAddress shippingAddress) {
                        }

                        @Override
                        public PrisonVerifyCallback getPrisonVerifyCallback() {
                            return null;
                        }
                    });
                }
            });
            // The keep button reprints to the address already on file: the one matching the
            // original id, or the address book's current address when that id is empty.
            builder.setPositiveButton(R.string.TXT_KEEP_ADDRESS, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    ShippingAddress addressById;
                    SelfServiceReviewAddressActivity reviewActivity = (SelfServiceReviewAddressActivity) SelfServiceReviewAddressFragment.this.activity;
                    // The reprint needs the host's fragment field, which onResume sets; nothing is
                    // sent if the lookup finds no address.
                    if (reviewActivity.fragment != null) {
                        if (!TextUtils.isEmpty(reviewActivity.originalAddressId)) {
                            String originalAddressId = reviewActivity.originalAddressId;
                            Account.getAddressBook().getClass();
                            addressById = AddressBookHelper.getAddressById(originalAddressId);
                        } else {
                            Account.getAddressBook().getClass();
                            addressById = AddressBookHelper.getCurrentAddress();
                        }
                        if (addressById != null) {
                            SelfServiceUtil.getInstance().reprintOrder(reviewActivity, reviewActivity.orderId, reviewActivity.optionIds, addressById.id);
                            SelfServiceReviewAddressFragment selfServiceReviewAddressFragment = reviewActivity.fragment;
                            if (selfServiceReviewAddressFragment != null) {
                                selfServiceReviewAddressFragment.updateAddressCell(addressById);
                            }
                        }
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Shows the cell in reprint mode when bindAddress accepts the address and hides it otherwise.
     * A missing cell is a no-op, and exceptions are logged, not thrown.
     */
    public final void updateAddressCell(ShippingAddress shippingAddress) {
        try {
            AddressCellView addressCellView = this.addressCell;
            if (addressCellView != null) {
                addressCellView.setCellMode(AddressCellView.CELLMODE.CELL_REPRINT);
                if (!this.addressCell.bindAddress(shippingAddress)) {
                    this.addressCell.setVisibility(View.GONE);
                } else {
                    this.addressCell.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
    }

    /**
     * Binds the cell from addressId, builds and styles one row per option, then hides the row
     * container and wires the layout's keep button to index 0 and change button to index 1, so
     * those buttons carry the row actions.
     */
    public final void initViews(View view, LayoutInflater layoutInflater) {
        this.addressCell = (AddressCellView) view.findViewById(R.id.address_cell);
        AddressBookHelper addressBook = Account.getAddressBook();
        String originalAddressId = this.addressId;
        addressBook.getClass();
        updateAddressCell(AddressBookHelper.getAddressById(originalAddressId));
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.container_btns);
        // Loops until every option has a row; the else branch then finishes the setup and returns.
        int i = 0;
        while (true) {
            int[] optionTexts = this.options;
            if (i < optionTexts.length) {
                LinearLayout optionRow = (LinearLayout) layoutInflater.inflate(R.layout.fp_order_detail_control_item, linearLayout, false);
                TextView textView = (TextView) optionRow.findViewById(R.id.contactUsQuestionText);
                textView.setTextColor(PurpleRainApp.getLastInstance().getResources().getColor(R.color.mybook_nocount_color));
                ((LinearLayout.LayoutParams) textView.getLayoutParams()).leftMargin = DeviceUtil.dp2px(15.0f);
                // Row i gets listener index i, matching its label's position in options.
                optionRow.setOnClickListener(new OnItemClickListener(i));
                textView.setText(optionTexts[i]);
                linearLayout.addView(optionRow);
                i++;
            } else {
                // A single row gets a fully rounded background. Otherwise the first row gets a top
                // piece, the last row a bottom piece, and middle rows keep the inflated
                // background; with the two current options that is top for row 0 and bottom for
                // row 1.
                if (linearLayout.getChildCount() == 1) {
                    linearLayout.getChildAt(0).setBackgroundResource(R.drawable.bg_round_rectangle);
                } else {
                    for (int rowIndex = 0; rowIndex < linearLayout.getChildCount(); rowIndex++) {
                        if (rowIndex == 0) {
                            linearLayout.getChildAt(0).setBackgroundResource(R.drawable.btn_default_holo_light_gray_top);
                        } else if (rowIndex == linearLayout.getChildCount() - 1) {
                            linearLayout.getChildAt(linearLayout.getChildCount() - 1).setBackgroundResource(R.drawable.btn_default_holo_light_gray_bottom);
                        }
                    }
                }
                // The generated rows are never shown.
                linearLayout.setVisibility(View.GONE);
                ((Button) view.findViewById(R.id.btn_keep_address)).setOnClickListener(new OnItemClickListener(0));
                ((Button) view.findViewById(R.id.btn_change_address)).setOnClickListener(new OnItemClickListener(1));
                return;
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        startOnCreateTrace();
        super.onCreate(bundle);
        this.activity = getActivity();
        if (getArguments() != null) {
            // Both addressId and address stay null unless the argument is a non-empty string.
            if (!TextUtils.isEmpty(getArguments().getString("selfservice_addressid_original", null))) {
                this.addressId = getArguments().getString("selfservice_addressid_original");
                AddressBookHelper addressBook = Account.getAddressBook();
                String originalAddressId = this.addressId;
                addressBook.getClass();
                this.address = AddressBookHelper.getAddressById(originalAddressId);
            }
        }
        stopOnCreateTrace();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        startOnCreateViewTrace(bundle);
        try {
            View rootView = layoutInflater.inflate(R.layout.selfservice_address_review_fragment, viewGroup, false);
            // If inflating or initViews throws, the error is logged, the trace is still stopped
            // and no view is returned.
            initViews(rootView, layoutInflater);
            stopOnCreateViewTrace();
            return rootView;
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
            stopOnCreateViewTrace();
            return null;
        }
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
    public final void onViewCreated(View view, Bundle bundle) {
        startOnViewCreatedTrace(bundle);
        super.onViewCreated(view, bundle);
        stopOnViewCreatedTrace();
    }

    /**
     * Holds no resources to free, so the override does nothing.
     */
    @Override
    public final void release() {
    }
}
