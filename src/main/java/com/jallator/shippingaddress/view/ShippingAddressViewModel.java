/*
 * Holds the address screen's state: the current address, kept in SavedStateHandle under the key
 * "address" so it can be restored. It also holds one-shot events the activity observes. The helper
 * methods build HintContent objects whose type codes ShippingAddressEventObserver reads (0
 * spinner, 2 message dialog, 8 address dialog) and post them on hintEvent. Each setValue call, as
 * LiveData.setValue, must run on the main thread.
 */
package com.jallator.shippingaddress.view;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.HintContent;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.zalrolix.fpie.R;

public class ShippingAddressViewModel extends AndroidViewModel {
    public final SavedStateHandle savedStateHandle;

    public final MutableLiveData<ShippingAddress> addressLiveData;

    public final SingleLiveEvent<String> actionEvent;

    public final SingleLiveEvent<Integer> dialogEvent;
    public final SingleLiveEvent<Integer> screenEvent;
    public final SingleLiveEvent<Integer> pageEvent;

    public final SingleLiveEvent<Integer> navigationEvent;
    public final SingleLiveEvent<Integer> workflowEvent;
    public final SingleLiveEvent<ShippingAddress> finishEvent;

    public final SingleLiveEvent<HintContent> hintEvent;

    /**
     * Sent with update_address broadcasts and passed to ShippingAddressStatusHelper by the
     * observer; it stays empty until a caller sets it.
     */
    public String contextTag = "";

    public boolean isFirstLoad = false;
    /**
     * True when there is no address or when both the first and last names are empty. No other
     * field is checked, so an address holding only a street still counts as empty.
     */
    public final boolean isAddressEmpty() {
        ShippingAddress address = getAddress();
        return address == null
                || (
                TextUtils.isEmpty(address.firstName)
                        && TextUtils.isEmpty(address.lastName)
        );
    }

    public CountryEntry selectedCountry = null;
    /**
     * The observer navigates to the review screen only when both flags are true and an
     * advertisement is available.
     */
    public boolean adRequested = false;
    public boolean adReady = false;

    public ShippingAddressViewModel(@NonNull Application application, SavedStateHandle savedStateHandle) {
        super(application);

        this.savedStateHandle = savedStateHandle;
        // The LiveData is bound to the saved-state key, so an address restored by the handle is
        // available at once.
        this.addressLiveData = savedStateHandle.getLiveData("address");

        actionEvent = new SingleLiveEvent<>();
        dialogEvent = new SingleLiveEvent<>();
        screenEvent = new SingleLiveEvent<>();
        pageEvent = new SingleLiveEvent<>();
        navigationEvent = new SingleLiveEvent<>();
        workflowEvent = new SingleLiveEvent<>();
        finishEvent = new SingleLiveEvent<>();
        hintEvent = new SingleLiveEvent<>();
    }

    public final ShippingAddress getAddress() {
        return addressLiveData.getValue();
    }

    public final void setAddress(ShippingAddress address) {
        addressLiveData.setValue(address);
        // Both the LiveData and the handle key are written with the same address.
        savedStateHandle.set("address", address);
    }

    public final void showSpinner() {
        HintContent content = new HintContent();
        // In HintContent type 0, flag true means show the spinner; hideSpinner sends the same type
        // with false.
        content.type = 0;
        content.flag = true;
        hintEvent.setValue(content);
    }

    public final void hideSpinner() {
        HintContent content = new HintContent();
        content.type = 0;
        content.flag = false;
        hintEvent.setValue(content);
    }

    public final void showAddressDialog() {
        HintContent content = new HintContent();
        content.type = 8;
        hintEvent.setValue(content);
    }

    public final void showMessageDialog(String title, String message) {
        HintContent content = new HintContent();
        // this event to show message
        content.type = 2;
        // alert title
        content.title = title;
        // alert content
        content.message = message;
        hintEvent.setValue(content);
    }

    public final void navigateTo(Integer fragmentId) {
        navigationEvent.setValue(fragmentId);
    }

    public final void showEditAddress() {
        // Navigation happens only when a destination has already been posted and it differs from
        // the edit screen. If nothing has been posted, no navigation occurs, but screenEvent 11 is
        // posted either way.
        if (navigationEvent.getValue() != null
                && R.id.nav_edit_address != navigationEvent.getValue()) {
            navigateTo(R.id.nav_edit_address);
        }
        screenEvent.setValue(11);
    }

    public final void notifyAddressUpdated(String addressId) {
        // Listeners of the local update_address event receive contextTag and addressId in the
        // bundle, so they can filter by context.
        Bundle bundle = new Bundle();
        bundle.putString("contextTag", this.contextTag);
        bundle.putString("addressId", addressId);
        LocalEventManager.INSTANCE.sendEvent("update_address", bundle);
    }
}
