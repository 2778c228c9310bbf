package com.alnoro.jallator.info;

import android.app.Activity;
import android.text.TextUtils;

import com.jallator.shippingaddress.AddressCallback;
import com.jallator.shippingaddress.PrisonVerifyCallback;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment;
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.PrintsUpsellUtil;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterManager;
import com.zalrolix.utils.MDAmplitudeEventHelper;

/**
 * Receives the result of the address screen. fromUpsell decides the routing after an address is
 * chosen and part of the cleanup on cancel.
 */
public class AddressSelectCallback implements AddressCallback {
	public final Activity activity;
	public final boolean fromUpsell;
	public final AddressBookHelper helper;
	public AddressSelectCallback(AddressBookHelper helper, Activity activity, boolean fromUpsell) {
		super();
		this.helper = helper;
		this.activity = activity;
		this.fromUpsell = fromUpsell;
	}

	@Override
	public void onAddressGot(final ShippingAddress addr) {
		if (MD_UPSELL_TYPE.CALENDAR == UpsellInlineHelper.i()) {
			AmplitudeEventHelper.sendAmplitudeEvent("Calendars.ShippingAddress.Next.Click");
		}
		// Outside upsell the next-button event is sent here. In upsell this method does not send
		// it.
		if (!fromUpsell) {
			MDAmplitudeEventHelper.sendEvent("MyDeals.AddressSelection.NextButton", MDAmplitudeEventHelper.baseEventProperties());
		}
		// addr must be non-null. Its id and the cart address are set before any routing, so every
		// branch below sees them.
		AddressBookHelper.setOutsideAddressId(addr.id);
		Cart.getInstance().updateShippingAddress(addr);

		if (fromUpsell) {

			// The baseline variation tries before-checkout deals first and falls through to upload
			// when none applies. Other variations run payment first and start upload in its
			// callback.
			if (FPABTestRepository.isVariationBaseline("251024_upsell_page_exp")) {
				if (AddressBookHelper.gotoMyDealsBC(addr, this.activity)) {
					return;
				}

			} else {
				PrintsUpsellUtil.processPayment(activity, () -> {
					AddressBookHelper.gotoUploadPage(addr, fromUpsell, activity);
					return null;
				});
				return;
			}
		}
		AddressBookHelper.gotoUploadPage(addr, fromUpsell, this.activity);
	}

	@Override
	public void onAddressSelectCancelled(ShippingAddress address) {

		// Cancel cleanup runs only with UpsellInlineHelper.h().upsellMode set, and My Deals is reset after either branch.
		if (UpsellInlineHelper.h().upsellMode) {
			// A deeplink cart drops invalid upsell items and restores the deeplink's data id when
			// one exists.
			if (MDCart.getInstance().isDeeplinkCart()) {
				MDProductJsonManager.INSTANCE.removeNonUpsellProducts();
				final String deeplinkId = MDProductJsonManager.INSTANCE.getUpsellDataId();
				if (!TextUtils.isEmpty(deeplinkId)) {
					MDProductJsonManager.INSTANCE.setDataId(deeplinkId);
					MDProductJsonManager.restoreDataState(deeplinkId);
				}
			} else {
				boolean refresh = false;
				final String lastItemId = MDProductJsonManager.INSTANCE.getLastCartItemId();
				if (!TextUtils.isEmpty(lastItemId)) {
					int prodTypeId = MDProductJsonManager.INSTANCE.getProductTypeId(lastItemId);
					// these product types refresh only when coming from a deeplink, the drawer or normal deals
					if (prodTypeId == 65
							|| prodTypeId == 103) {
						if (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getUpsellFromInternal())
								|| MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getUpsellFromInternal())
								|| MDUpsellFrom.isNormalDeals(MDUpsellManager.getInstance().getUpsellFromInternal())) {
							refresh = true;
						}
					}
					// Type 1 always refreshes the product JSON, while 65 and 103 do so only for
					// the sources above. Other types and an empty last item id skip the refresh.
					if (prodTypeId == 1 || refresh) {
						MyDealsSDKManager.getInstance().refreshProductJson();
					}
				}
			}
			MyDealsHelper.resetMyDeals();
		}

		// Leaving before-checkout deals restores normal upsell state and the home photo picker
		// listener, but only when AIFilterManager recorded NORMAL.
		if (fromUpsell && MDUpsellManager.getInstance().getUpsellFromInternal()
				== MDUpsellFrom.DEALS_BEFORE_CHECKOUT) {
			if (AIFilterManager.mdUpsellFrom == MDUpsellFrom.NORMAL) {
				MDUpsellManager.getInstance().setUpsellFrom(MDUpsellFrom.NORMAL);
				MDUpsellManager.getInstance().setUpsellMode(false);
				// reset select photo listener
				SelectPhotoPicker.setPhotoPickerListener(HomeBaseFragment.selectPhotoListener);
			}
		}
		if (address != null) {
			ShippingAddressStatusHelper.setOutsideSelectAddressId(address.id);
		}
	}


	/**
	 * Instant book and holiday card never get a prison callback. With UpsellInlineHelper.h().upsellMode set, a non-US
	 * locale without international countries gets none; otherwise one is returned only when My
	 * Deals is enabled but unavailable. Without UpsellInlineHelper.h().upsellMode the result is always null.
	 */
	@Override
	public PrisonVerifyCallback getPrisonVerifyCallback() {
		if (MD_UPSELL_TYPE.INSTANT_BOOK == UpsellInlineHelper.i()
				|| MD_UPSELL_TYPE.HOLIDAY_CARD == UpsellInlineHelper.i())
			return null;
		if (UpsellInlineHelper.h().upsellMode) { // MC mode, mydeals 避免再次跳转到mydeal
			if (!Localize.isUS()
					&& !ShippingAddressManager.getInstance().hasInternationalCountries())
				return null;

			if (MyDealsHelper.isMyDealsEnabled() && MyDealsHelper.isMyDealsAvailable() == false)
				return new PrisonVerifyAddressCallback(this);
		}

		return null;
	}

}
