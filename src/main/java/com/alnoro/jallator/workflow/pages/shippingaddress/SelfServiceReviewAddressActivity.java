/*
 * Hosts the self-service address review step for reprinting an order. onCreate stores the order
 * id, option ids and original address id from the intent. Each onResume puts a fresh
 * SelfServiceReviewAddressFragment into R.id.frag and keeps it in the fragment field. When the
 * fragment obtains an address it calls applySelectedAddress, which either warns that the address
 * is unchanged or asks SelfServiceUtil to reprint the order to the new address and refreshes the
 * fragment's address cell. The promo overlay receiver is registered on resume and unregistered on
 * pause.
 */
package com.alnoro.jallator.workflow.pages.shippingaddress;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.tools.SelfServiceUtil;
import com.alnoro.jallator.utilities.networking.PromoOverlayController;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;

public class SelfServiceReviewAddressActivity extends FBYActivity {
    /**
     * Compares ids case-insensitively, and only when both are non-empty. For example "A1" against
     * "a1" shows the same-address dialog and sends nothing, while an empty original id always
     * leads to a reprint.
     */
    public static void applySelectedAddress(final SelfServiceReviewAddressActivity selfServiceReviewAddressActivity, ShippingAddress shippingAddress) {
        if (!TextUtils.isEmpty(selfServiceReviewAddressActivity.originalAddressId) && !TextUtils.isEmpty(shippingAddress.id) && selfServiceReviewAddressActivity.originalAddressId.equalsIgnoreCase(shippingAddress.id)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(selfServiceReviewAddressActivity);
            builder.setTitle(R.string.CHANGE_ADDRESS_TITLE_SAME_ADDRESS);
            builder.setMessage(R.string.CHANGE_ADDRESS_TEXT_SAME_ADDRESS);
            builder.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        dialogInterface.dismiss();
                    } catch (Exception e) {
                        LoggerUtil.logException("exception", e);
                    }
                }
            });
            builder.create().show();
        } else {
            // The reprint uses the order and option ids read in onCreate, which stay null if those
            // extras were absent.
            SelfServiceUtil.getInstance().reprintOrder(selfServiceReviewAddressActivity, selfServiceReviewAddressActivity.orderId, selfServiceReviewAddressActivity.optionIds, shippingAddress.id);
            SelfServiceReviewAddressFragment selfServiceReviewAddressFragment = selfServiceReviewAddressActivity.fragment;
            if (selfServiceReviewAddressFragment != null) {
                selfServiceReviewAddressFragment.updateAddressCell(shippingAddress);
            }
        }
    }
    /**
     * Replaced with a new fragment on every onResume, so it points at the fragment currently in
     * the container, or is null before the first resume.
     */
    public SelfServiceReviewAddressFragment fragment = null;
    public String orderId = null;
    public String originalAddressId = null;
    public String[] optionIds = null;
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        try {
            super.onConfigurationChanged(configuration);
            // Value 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, so each configuration change
            // pins the screen back to portrait.
            setRequestedOrientation(1);
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        startOnCreateTrace(bundle);
        try {
            super.onCreate(bundle);
            setContentView(R.layout.address_review_activity);
            boolean hasOrderId = false;
            // The keyboard does not open on entry.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // If the action bar is missing or any step here throws, the outer catch logs it and
            // the intent extras below are never read.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(Localize.getString(R.string.title_review_fragment));
            try {
                this.originalAddressId = null;
                Intent intent = getIntent();
                if (intent != null) {
                    this.originalAddressId = intent.getStringExtra("selfservice_addressid_original");
                    // getExtras() is null when the intent carries no extras. The resulting
                    // exception is caught by the inner handler, leaving orderId and optionIds null
                    // while originalAddressId keeps what was already read.
                    hasOrderId = intent.getExtras().containsKey("orderId");
                    if (hasOrderId) {
                        this.orderId = intent.getStringExtra("orderId");
                    }
                    if (intent.getExtras().containsKey("optionIds")) {
                        this.optionIds = intent.getStringArrayExtra("optionIds");
                    }
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception", e);
            }
        } catch (Exception e2) {
            LoggerUtil.logException("exception", e2);
        }
        stopOnCreateTrace();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        try {
            if (menuItem.getItemId() == android.R.id.home) {
                onBackPressedV2();
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
        // Returns true for every item, so no menu selection reaches the superclass.
        return true;
    }

    @Override
    public final void onPause() {
        // Resets the stored ShippingAddress page number to 0 when leaving the screen.
        PersistData.instance().putInt(0, "ShippingAddress_page_number");
        unRegisterPromoOverlayReceiver();
        super.onPause();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        try {
            SelfServiceReviewAddressFragment selfServiceReviewAddressFragment = new SelfServiceReviewAddressFragment();
            this.fragment = selfServiceReviewAddressFragment;
            String originalAddressId = this.originalAddressId;
            // Without an original id the fragment gets no arguments, so its addressId and address
            // stay null.
            if (originalAddressId != null) {
                Bundle bundle = new Bundle();
                bundle.putString("selfservice_addressid_original", originalAddressId);
                selfServiceReviewAddressFragment.setArguments(bundle);
            }
            FragmentTransaction d = getSupportFragmentManager().beginTransaction();
            d.replace(R.id.frag, this.fragment, null);
            // The container's fragment is replaced on every resume, including a return from
            // another screen, so the previous fragment and its view are discarded.
            d.commit();
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
        PromoOverlayController.getInstance().postOverlayDecision(this);
        registerPromoOverlayReceiver();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }
}
