/*
 * Shows the address under review with ship and change actions, can swap those actions for an
 * advertisement block, and passes taps on to the shared workflow. Each lifecycle override wraps
 * its super call in the base class's start and stop trace calls. onResume finds the address (the
 * view model first, then a lookup by the configured user email), fills the views, logs screen
 * entry and decides whether to fetch an ad for showAdvertisement, which sets which controls are
 * visible and wires their clicks. onClick then sends every tap to a workflow action or a helper
 * call.
 */
package com.jallator.shippingaddress.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.databinding.FragmentReviewAddressBinding;
import com.jallator.shippingaddress.entity.AddressAdvertisement;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.workflow.Workflow;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.tracklib.AddressManageChangeAddressTapEvent;
import com.zalrolix.tracklib.AddressManageShipToTapEvent;
import com.zalrolix.tracklib.TrackEventManager;

import java.util.Objects;

public class ReviewAddressFragment extends BaseAddressFragment implements View.OnClickListener {
    /**
     * Set in onCreateView. Every other method reaches views through it, so none of them may run
     * before the view is created.
     */
    public FragmentReviewAddressBinding binding;

    public ReviewAddressFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentReviewAddressBinding.inflate(inflater, container, false);
        stopOnCreateViewTrace();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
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
        // Falls back to the address stored for the user email when the view model holds none, or
        // holds one with an empty id. If both miss, the views keep their text and no click
        // listeners are attached.
        ShippingAddress reviewAddress = viewModel.getAddress();
        if (reviewAddress == null || TextUtils.isEmpty(reviewAddress.id)) {
            reviewAddress = ShippingAddressManager.getInstance().findAddressByEmail(ShippingAddressConfiguration.getUserEmail());
        }
        if (reviewAddress != null) {
            // This is string concatenation, so a null first or last name is shown as the text
            // "null".
            binding.tvName.setText(reviewAddress.firstName + " " + reviewAddress.lastName);
            binding.tvStreet.setText(reviewAddress.toAddressString());
            binding.btnShip.setOnClickListener(this);
            binding.btnChange.setOnClickListener(this);
            binding.tvChange.setOnClickListener(this);
        }

        // Entry tracking is skipped for MyDeals carts. The property is hand-built JSON with the
        // flag as a string: a prison address gives {"is_prison_address" : "1"}, while any other
        // address or a null address gives "0".
        if (AppInfo.getCurrentCartProductType() != AppInfo.ProductType.MyDeals) {
            String jsonProperty = "{\"is_prison_address\" : \""
                    + (reviewAddress != null && reviewAddress.isPrisonAddress ? 1 : 0) + "\"}";
            TrackRepository.trackEnterScreen("address_personal_note_view", jsonProperty, null, null);
        }

        // An ad is fetched when the view model already requested one, when an address exists and
        // the manager is initialized, or when the address is a prison address. Otherwise
        // showAdvertisement(null) restores the plain buttons.
        boolean needAdvertisement = viewModel.adRequested
                || (reviewAddress != null && ShippingAddressManager.getInstance().initialized)
                || (reviewAddress != null && reviewAddress.isPrisonAddress);
        if (needAdvertisement) {
            AddressAdvertisement myAdvertisement = ShippingAddressStatusHelper.getAddressAdvertisement();
            showAdvertisement(myAdvertisement);
        } else {
            showAdvertisement(null);
        }
        stopOnResumeTrace();
    }

    /**
     * Shows the advertisement block in place of the plain change/ship buttons, or the plain buttons when there is none.
     */
    public final void showAdvertisement(AddressAdvertisement ad) {
        // The plain buttons show when ad is null or its visible flag is true. Only a non-null ad
        // with visible false shows the ad block; that hides btnChange and btnShip and shows the
        // tvChange text link instead.
        if (ad == null || ad.visible) {
            binding.btnChange.setVisibility(View.VISIBLE);
            binding.tvChange.setVisibility(View.GONE);
            binding.btnShip.setVisibility(View.VISIBLE);
            binding.llAd.setVisibility(View.GONE);
        } else {
            binding.btnChange.setVisibility(View.GONE);
            binding.tvChange.setVisibility(View.VISIBLE);
            binding.btnShip.setVisibility(View.GONE);
            binding.llAd.setVisibility(View.VISIBLE);
            // Each ad field is copied to the view shown here, and the banner image is loaded from
            // ad.title.
            binding.tvAdTitle.setText(ad.subtitle);
            binding.tvAdContent.setText(ad.linkUrl);
            binding.btnAdShip.setText(ad.imageUrl);
            binding.btnWithoutAdShipping.setText(ad.buttonText);

            // The callback returns early on a null bitmap, so a failed load leaves the banner view
            // unchanged.
            FPImageLoader.getInstance().loadBitmapAsync(ad.title, null, null, new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage == null) {
                        return;
                    }
                    int width = binding.ivAdBanner.getWidth();
                    // The view has zero width before layout, so the code falls back to the screen
                    // width minus 60dp.
                    if (width <= 0) {
                        width = DeviceUtil.getScreenWidth(getContext()) - DeviceUtil.dp2px(60.0f);
                    }
                    // keep the banner's aspect ratio at the available width
                    float p = width * 1.0f * loadedImage.getHeight() / loadedImage.getWidth();
                    binding.ivAdBanner.getLayoutParams().height = (int) p;
                    binding.ivAdBanner.setImageBitmap(loadedImage);
                }
            });
            // These listeners are attached only in the ad branch, so the ad controls respond only
            // after an ad has been shown.
            binding.btnAdShip.setOnClickListener(this);
            binding.ivAdBanner.setOnClickListener(this);
            binding.btnWithoutAdShipping.setOnClickListener(this);

            // Logged each time the ad block is shown, which means on every onResume that shows an
            // ad.
            TrackRepository.trackEnterScreen("custom_message", null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Both ship buttons take the same path, and the fast-click guard drops repeated taps
        // before any state changes.
        if (v == binding.btnShip || v == binding.btnWithoutAdShipping) {
            if (GestureUtil.isFastClick()) {
                return;
            }
            viewModel.adReady = false;

            TrackEventManager.INSTANCE.dispatch(new AddressManageShipToTapEvent());
            ShippingAddress address = viewModel.addressLiveData.getValue();
            // Throws NullPointerException when the live data holds no address. That happens even
            // if onResume displayed the email fallback address.
            Objects.requireNonNull(address);
            // Addresses that skip validation end the workflow right away. All others go on to the
            // workflow action that matches the button tapped.
            if (address.skipAddressValidation()) {
                workflow.finishWithAddress(viewModel.addressLiveData.getValue());
                return;
            }
            if (v == binding.btnWithoutAdShipping) {
                workflow.handleWorkflowAction(Workflow.WorkflowAction.ReviewPage_ShipAddress_WithoutAD);
            } else {
                workflow.handleWorkflowAction(Workflow.WorkflowAction.ReviewPage_ShipToAddress);
            }

        } else if (v == binding.btnChange || v == binding.tvChange) {
            TrackEventManager.INSTANCE.dispatch(new AddressManageChangeAddressTapEvent());
            workflow.handleWorkflowAction(Workflow.WorkflowAction.ReviewPage_ChangeAddress);
            // After a change tap, adReady is true only when no ad had been requested yet.
            viewModel.adReady = !viewModel.adRequested;
        } else if (v == binding.btnAdShip) {
            // The ad button and the banner both pass the context tag, the current address and the
            // host activity to the helper.
            ShippingAddressStatusHelper.onAdvertisementButtonClick(viewModel.contextTag, viewModel.getAddress(), requireActivity());
        } else if (v == binding.ivAdBanner) {
            ShippingAddressStatusHelper.onAdvertisementBannerClick(viewModel.contextTag, viewModel.getAddress(), requireActivity());
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            AmplitudeEventHelper.addressScreenNextButtonTapped();
            // The toolbar next action reuses the ship button's click path, so the fast-click
            // guard, tracking and validation rules all apply. super is still called and its result
            // is returned.
            binding.btnShip.performClick();
        }
        return super.onOptionsItemSelected(item);
    }
}
