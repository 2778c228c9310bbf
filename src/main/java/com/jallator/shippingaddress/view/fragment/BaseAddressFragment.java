/*
 * Base for the address-entry screens. onCreate sets the activity-scoped ShippingAddressViewModel,
 * which shows spinners and dialogs, and the configured Workflow; later calls rely on both.
 * validateAddress drives a chain: check the visible fields, check the zip view, show the spinner,
 * then optionally run the postcode check observed by BaseAddressFragment$1. Next comes the name
 * check in checkBadWords2, answered by BaseAddressFragment$2. Each branch ends in a hook such as
 * onRetry, resetLoading or a bad-word hook that subclasses may override; the base versions hide
 * the spinner.
 */
package com.jallator.shippingaddress.view.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import app.callback.CallbackAdapter;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.data.LimitData;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.jallator.shippingaddress.view.ShippingAddressViewModel;
import com.jallator.shippingaddress.view.addressview.AddressView;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.jallator.shippingaddress.view.workflow.Workflow;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.base.BaseFragment;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager;
import com.zalrolix.fpie.R;
import com.zalrolix.wrenda.tools.ADAKt;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAddressFragment extends BaseFragment {

    public ShippingAddressViewModel viewModel;

    public Workflow workflow;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Using the activity as owner returns one view model instance per activity, shared by
        // every caller with the same owner and kept when this fragment is recreated.
        viewModel = new ViewModelProvider(getActivity()).get(ShippingAddressViewModel.class);
        workflow = ShippingAddressConfiguration.getWorkflow();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Item 0 is read before the live chat item is added, so it is the inflated item; its
        // content description is built from its title.
        inflater.inflate(R.menu.menu_right_text, menu);
        MenuItem menuItem = menu.getItem(0);
        menuItem.setContentDescription(ADAKt.addButtonForContentDescription(menuItem.getTitle().toString()));

        // Live chat icon
        LiveChatManager.addLiveChatToOptionMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        boolean isLiveChatOpen = LiveChatManager.isLiveChartOpen();
        // Only item 10001 with a BaseActivity host opens the help bottom sheet, using that
        // activity's chat params. Every item, handled or not, is still passed to super.
        if (itemId == 10001 && getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity)getActivity();
            LiveChatManager.showHelpBottomSheet(baseActivity, baseActivity.getChatParams());
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isCraftyClickApplicable(ShippingAddress address) {

        // Requires the app locale to be UK or the address country to equal "UK" ignoring case, and
        // the feature flag to be on. A non-UK locale with country "uk" and the flag on gives true,
        // and a null country simply compares false.
        return (Localize.isUK() || "UK".equalsIgnoreCase(address.country)) && LimitData.isCraftyClickEnable();
    }

    @Override
    public final void onStop() {

        super.onStop();
        // Hides the soft keyboard each time the fragment stops.
        DeviceUtil.hideSoftKeyboard(getActivity());
    }

    // Called once the name check has passed or could not be done.
    public void resetLoading() {

        viewModel.hideSpinner();
    }

    /**
     * Shows the page again when its destination is opened while it is already on screen: its view
     * is built anew from the current data.
     */
    public void refreshPage() {
        // Each commitNow runs synchronously, so the detach, which tears down the view, finishes
        // before the attach builds it again.
        getParentFragmentManager().beginTransaction().detach(this).commitNow();
        getParentFragmentManager().beginTransaction().attach(this).commitNow();
    }

    public void onFirstNameBadWord() {

        viewModel.hideSpinner();
    }

    public void onLastNameBadWord() {

        viewModel.hideSpinner();
    }

    public void onNameCheckPassed() {
    }

    @Override
    public final void release() {

    }

    public void onRetry() {

        // Reached when the postcode check answers with error 101; the spinner is hidden before the
        // invalid-postcode dialog opens.
        viewModel.hideSpinner();
        viewModel.showMessageDialog(
                getLocalizedString(R.string.TXT_CRAFTY_INVALID_POSTCODE),
                getLocalizedString(R.string.TXT_CRAFTY_INVALID_POSTCODE_MESSAGE));
    }

    public final void validateAddress(ViewGroup viewGroup, ShippingAddress shippingAddress) {

        // An incomplete form shows its dialog and returns before the spinner is shown, so there is
        // no loading state to clear.
        if (hasIncompleteFields(viewGroup)) {
            viewModel.showMessageDialog(
                    getLocalizedString(R.string.TXT_INCOMPLETE_ADDRESS),
                    getLocalizedString(R.string.TXT_ADDRESS_INVALID));
            return;
        }
        ZipCodeAutoCompleteTextView autoCompleteTextView = viewGroup.findViewById(R.id.autoEdt_zipCode);
        // A blocked zip view marks its error and stops the flow with the country-only dialog, also
        // before any spinner.
        if (autoCompleteTextView != null && autoCompleteTextView.isBlocked()) {
            autoCompleteTextView.showError();
            viewModel.showMessageDialog(
                    getLocalizedString(R.string.DLG_TITLE_COUNTRY_ONLY),
                    getLocalizedString(R.string.DLG_TEXT_COUNTRY_ONLY));
            return;
        }
        viewModel.showSpinner();
        // When the postcode check applies, the zip code is mapped through CallbackAdapter on the
        // io scheduler. The result is delivered on the main thread to BaseAddressFragment$1, which
        // calls onRetry or checkBadWords2. Otherwise the name check runs at once.
        if (isCraftyClickApplicable(shippingAddress)) {
            Observable observer = Observable.just(shippingAddress.zipCode);
            CallbackAdapter callbackAdapter = new CallbackAdapter(shippingAddress, 23);
            observer.getClass();
            RxJavaPlugins.onAssembly(new ObservableMap(observer, callbackAdapter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseAddressFragment$1(this, shippingAddress));
            return;
        }
        checkBadWords2(shippingAddress);
    }

    public static boolean hasIncompleteFields(ViewGroup viewGroup) {

        boolean result = true;
        // The walk does not stop at the first bad field, so every invalid visible AddressView
        // shows its error. Children that are not VISIBLE are skipped along with all their
        // descendants. result starts true and becomes false on any miss, and the method returns
        // its negation: two fields with the second invalid give true, and an empty group gives
        // false.
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            View child = viewGroup.getChildAt(index);
            if (child.getVisibility() == View.VISIBLE) {
                if (child instanceof AddressView) {
                    AddressView addressView = (AddressView) child;
                    if (!addressView.isValid()) {
                        addressView.showError();
                        result = false;
                    }
                } else if (child instanceof ViewGroup) {
                    if (hasIncompleteFields((ViewGroup)child)) {
                        result = false;
                    }
                }
            }
        }
        return !result;
    }

    public final void checkBadWords2(ShippingAddress newShippingAddress) {

        // The name check runs only for US, UK and IE locales; elsewhere loading is cleared at once
        // and no request is sent.
        if (!Localize.isUS() && !Localize.isUK() && !Localize.isIE()) {
            resetLoading();
            return;
        }
        ShippingAddressRepository shippingAddressRepository = ShippingAddressRepository.getInstance();
        BaseAddressFragment$2 badWordsCB = new BaseAddressFragment$2(this, newShippingAddress);
        shippingAddressRepository.getClass();
        JSONObject words = new JSONObject();
        // A JSONException is logged, and the request is still sent with whatever fields were
        // added.
        try {
            words.put("first_name", newShippingAddress.firstName);
            words.put("last_name", newShippingAddress.lastName);
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        ApiClient.request(
                ApiClient.getService(FPApiStores.class).checkBadWords(words, 1), badWordsCB);
        // The callback is added to the repository's disposables, so the repository can dispose the
        // pending request.
        shippingAddressRepository.disposables.add(badWordsCB);
    }

    public final String getLocalizedString(int stringId) {
        String result;
        // Falls back from the activity to the fragment's context and then to Localize, so a string
        // is still looked up when the fragment has no activity or context.
        if (getActivity() != null) {
            result = getActivity().getString(stringId);
        } else if (getContext() != null) {
            result = getString(stringId);
        } else {
            result = Localize.getString(stringId);
        }
        return result;
    }
}
