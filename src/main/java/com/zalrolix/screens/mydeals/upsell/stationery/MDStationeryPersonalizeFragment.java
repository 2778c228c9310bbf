/*
 * Lets the user personalize a stationery card: a CardView is added once its container has a size,
 * a row of diecut thumbnails picks the card shape, and a quantity picker shows prices from the
 * price table of the selected diecut's SKU key. Per-card state lives in the MDHolidayCardCart
 * singleton under templateId, so diecut picks, quantity picks and low-res flags are all written
 * into the same CardItem. Purchase is enabled when the card view reports complete, and the NEXT
 * menu item appears only then. Proceeding goes through validateAndProceed and addCardToCart, which
 * may stop at warning dialogs before saving previews, updating the shopping cart and calling
 * doCheckOut on the host. The host activity is cast to MDStationeryActivity in several methods, so
 * it must be one.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alnoro.wrenda.commonlibrary.base.IBackPressable;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDCommonOperationManager;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayItem;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDBaseHolidayCardFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardDieCut;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MDStationeryPersonalizeFragment extends MDBaseHolidayCardFragment {

	private static final String TAG = "MDStationeryPersonalizeFragment";

	public Button m_button_purchase;
	public LinearLayout m_layout_pricetotal;
	/**
	 * Stays null until the global-layout callback in onCreateView creates it; updateButtonStatus
	 * and updateLowResStatus treat null as "not ready".
	 */
	public CardView m_cardView;
	/**
	 * Empty until initDiecuts finds the cart item's diecut or the user taps a thumbnail;
	 * getDiecutSkuKey reads it, so it decides which price table is shown.
	 */
	public String m_selectedDiecutID = "";
	public FrameLayout layoutContainer;
	public ViewGroup cardViewContainer;
	public TextView m_textview_price0;
	public TextView m_textview_price1;
	public TextView m_textview_price2;
	public TextView m_textview_saveforlater;
	/**
	 * Holds one FrameLayout per diecut, each with the thumbnail at child 0 and the selection box
	 * at child 1.
	 */
	public LinearLayout m_layout_diecuts;

	/**
	 * Returns the English plural form of the given word.
	 */
	public static String pluralize(String word) {
		// Words ending in s, x, z, ch or sh get "es", e.g. "box" becomes "boxes", while "card"
		// becomes "cards"; the two-letter endings match only all-lowercase or all-uppercase, and a
		// null word throws.
		if (!word.endsWith("s") && !word.endsWith("x") && !word.endsWith("z") && !word.endsWith("ch") && !word.endsWith("sh")
				&& !word.endsWith("S") && !word.endsWith("X") && !word.endsWith("Z") && !word.endsWith("CH") && !word.endsWith("SH")) {
			return word.concat("s");
		}
		return word.concat("es");
	}

	/**
	 * Builds the quantity text, the struck-through retail price and the sale price for a price entry.
	 */
	public static SpannableString[] formatPrice(MDHolidayCardPriceTable.PriceEntry entry) {
		// Stays null if building the locale symbols throws, which makes the code below fall back
		// to the default ".00" format.
		DecimalFormatSymbols symbols = null;
		if (entry == null) {
			Log.e(TAG, "formatPrice--->entry==null");
			return null;
		}
		try {
			DecimalFormatSymbols localeSymbols = new DecimalFormatSymbols(Locale.getDefault());
			// Forcing '.' means the text uses a dot in every locale, e.g. 3.5 gives "3.50" rather
			// than "3,50", which is the text later handed to StringUtil.stringToFloat.
			localeSymbols.setDecimalSeparator('.');
			symbols = localeSymbols;
		} catch (Exception e) {
			LoggerUtil.logException("exception:", e);
		}
		NumberFormat format;
		if (symbols != null) {
			// The ".00" pattern keeps exactly two decimals and no minimum integer digit, so 0.5
			// formats as ".50".
			format = new DecimalFormat(".00", symbols);
		} else {
			format = new DecimalFormat(".00");
		}
		double salePrice = entry.sale_price;
		// The int cast truncates: a sale price of 19.99 becomes 19 and is formatted as "19.00".
		if (MDHolidayCardPriceTable.isRoundTotalDown()) {
			salePrice = (int) salePrice;
		}
		String retailText = format.format(entry.retailPrice);
		String saleText = format.format(salePrice);
		String regionPrice;
		// The retail price goes through its two-decimal text so the region price uses the rounded
		// value; if parsing throws, the raw double is used instead.
		try {
			regionPrice = Localize.getRegionPrice(StringUtil.stringToFloat(retailText));
		} catch (Exception e) {
			regionPrice = Localize.getRegionPrice((float) entry.retailPrice);
		}
		String regionSalePrice;
		try {
			regionSalePrice = MDBaseHolidayCardFragment.formatPrice(StringUtil.stringToFloat(saleText));
		} catch (Exception e) {
			regionSalePrice = MDBaseHolidayCardFragment.formatPrice((float) salePrice);
		}
		// Quantity label built from the localized format string and the entry's qty.
		String quantityText = String.format(FPLocalize.getString(R.string.TXT_HC_PRICEFORMAT), Integer.valueOf(entry.qty));
		String saleLabel = String.format(FPLocalize.getString(R.string.TXT_HC_PRICEFORMAT_SALE), regionSalePrice);
		// Order matters: callers put [0] quantity, [1] struck-through retail and [2] sale text
		// into the price0, price1 and price2 views in that order.
		SpannableString[] strings = new SpannableString[3];
		strings[0] = new SpannableString(quantityText);
		strings[1] = new SpannableString(regionPrice);
		// start and end span the whole retail string, so the color and strikethrough cover all of
		// it.
		int start = regionPrice.indexOf(regionPrice);
		int end = regionPrice.length() + start;
		strings[1].setSpan(new ForegroundColorSpan(-11119275), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		strings[1].setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		strings[2] = new SpannableString(saleLabel);
		// The sale label is colored and bolded over its full length.
		strings[2].setSpan(new ForegroundColorSpan(-847599), 0, saleLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		strings[2].setSpan(new StyleSpan(Typeface.BOLD), 0, saleLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return strings;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode: 1 and 3 reload the photo and recompute low-res
		// flags, 1 and 2 put the host into envelope mode, and 2 reloads the background.
		switch (resultCode) {
			case 1:
				if (m_cardView != null) {
					// Only this case reads extras, so a missing Intent matters only here;
					// isPhotoReplaced defaults to true when absent.
					if (data == null || getActivity() == null) {
						Log.e(TAG, "onActivityResult--->data==null!");
						return;
					}
					((MDStationeryActivity) getActivity()).setEnvelopeMode(true);
					m_cardView.refreshPhoto(data.getBooleanExtra("isPhotoReplaced", true), null);
					updateLowResStatus();
				}
				break;
			case 3:
				if (m_cardView != null) {
					m_cardView.refreshPhoto(true, null);
					updateLowResStatus();
				}
				break;
			case 2:
				if (m_cardView != null && getActivity() != null) {
					((MDStationeryActivity) getActivity()).setEnvelopeMode(true);
					m_cardView.refreshBackground();
				}
				break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The trace brackets super.onCreate so the timing covers just the base class work.
		startOnCreateTrace();
		super.onCreate(savedInstanceState);
		stopOnCreateTrace();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		startOnCreateViewTrace(savedInstanceState);
		// Needed so onCreateOptionsMenu is called and the NEXT item can be shown.
		setHasOptionsMenu(true);

		// A failure updating the subtitle is logged and swallowed so the view is still built.
		try {
			MDStationeryActivity stationeryActivity = (MDStationeryActivity) getActivity();
			// Update subtitle if there is one.
			String subtitle = FPLocalize.getString(R.string.TXT_MAKE_MY_STATIONERY);
			if (stationeryActivity.getSubtitleView() != null) {
				stationeryActivity.getSubtitleView().setVisibility(View.VISIBLE);
				stationeryActivity.getSubtitleView().setText(subtitle);
			}
		} catch (Exception e) {
			LoggerUtil.logException("exception:", e);
		}

		containerView = inflater.inflate(R.layout.md_fragment_stationery_personalize, container, false);

		// Set up diecut layout
		m_layout_diecuts = (LinearLayout) containerView.findViewById(R.id.layout_diecuts);
		// Cleared first so the row contains only the frames initDiecuts builds; selectDiecutById
		// relies on every child being one of those frames.
		m_layout_diecuts.removeAllViews();
		initDiecuts();
		LinearLayout layout_preview = (LinearLayout) containerView.findViewById(R.id.layout_preview);
		layout_preview.setOnClickListener(new PersonalizeButtonListener(this, 1));

		// Set up cardview container
		layoutContainer = (FrameLayout) containerView.findViewById(R.id.layout_container);
		cardViewContainer = (ViewGroup) layoutContainer.findViewById(R.id.container_cardview);
		final ProgressBar progressBar = (ProgressBar) layoutContainer.findViewById(R.id.loading);
		// Wait for container to be ready and add cardview
		layoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				try {
					// Layout can fire after the fragment is detached; bail out then instead of
					// using a null activity.
					if (getActivity() == null || !isAdded()) {
						return;
					}
					if (layoutContainer.getWidth() <= 0 || layoutContainer.getHeight() <= 0) {
						return;
					}
					// Removed before creating the card so later layout passes cannot add a second
					// CardView.
					layoutContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					m_cardView = new CardView(getActivity());
					cardViewContainer.addView(m_cardView);
					progressBar.setVisibility(View.GONE);
					// Re-evaluated now that a card view exists, which may enable purchase and the
					// NEXT item.
					updateButtonStatus();
				} catch (Exception e) {
					LoggerUtil.logException("exception:", e);
				}
			}
		});

		View.OnClickListener clickListener;

		clickListener = new PersonalizeButtonListener(this, 2);
		FrameLayout layout_price_textview = (FrameLayout) containerView.findViewById(R.id.layout_price_textview);
		layout_price_textview.setOnClickListener(clickListener);
		m_textview_price0 = (TextView) containerView.findViewById(R.id.txt_price_0);
		m_textview_price1 = (TextView) containerView.findViewById(R.id.txt_price_1);
		m_textview_price2 = (TextView) containerView.findViewById(R.id.txt_price_2);
		Spinner spinner = (Spinner) containerView.findViewById(R.id.spinner_price);

		m_button_purchase = (Button) containerView.findViewById(R.id.button_purchase);
		clickListener = new PersonalizeButtonListener(this, 3);
		m_button_purchase.setOnClickListener(clickListener);

		m_layout_pricetotal = (LinearLayout) containerView.findViewById(R.id.layout_pricetotal);
		TextView textview_pricetotal = (TextView) containerView.findViewById(R.id.txt_pricetotal);
		// Both branches hide the total and label the button Continue.
		boolean comeFromLeftDrawer = ((MDStationeryActivity) getActivity()).getComeFrom() == COME_FROM.LEFT_DRAWER;
		if (comeFromLeftDrawer) {
			m_layout_pricetotal.setVisibility(View.GONE);
			m_button_purchase.setText(FPLocalize.getString(R.string.commmon_continue));
		} else {
			m_layout_pricetotal.setVisibility(View.GONE);
			m_button_purchase.setText(FPLocalize.getString(R.string.commmon_continue));
		}

		// Later writes win: a design-specific button name replaces Continue, and a completed
		// payment replaces either with Save.
		String buttonText = getDesignButtonName();
		if (!TextUtils.isEmpty(buttonText)) {
			m_button_purchase.setText(buttonText);
		}

		MDStationeryActivity activity = (MDStationeryActivity) getActivity();
		if (activity.isPaymentComplete) {
			m_button_purchase.setText(R.string.TXT_SAVE);
		}

		m_textview_saveforlater = (TextView) containerView.findViewById(R.id.txt_save);
		// setFlags replaces every paint flag with underline alone, clearing anti-aliasing, which
		// is why the next line turns it back on.
		m_textview_saveforlater.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		m_textview_saveforlater.getPaint().setAntiAlias(true);
		m_textview_saveforlater.setOnClickListener(new PersonalizeButtonListener(this, 4));

		TextView textview_edit = (TextView) containerView.findViewById(R.id.txt_edit);
		textview_edit.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
		// Unlike the save link, the underline is ORed in so existing paint flags are kept.
		textview_edit.setPaintFlags(textview_edit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		textview_edit.setOnClickListener(new PersonalizeButtonListener(this, 0));

		// Hide the edit link when the template has no caption
		MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
		if (template != null) {
			if (template.getHolidayCardTemplateCaptionSlot() == null || template.getHolidayCardTemplateCaptionSlot().caption == null) {
				textview_edit.setVisibility(View.INVISIBLE);
			}
		}

		// Usually disables purchase here, since the card view is created later by the layout
		// callback.
		updateButtonStatus();

		stopOnCreateViewTrace();
		return containerView;
	}

	@Override
	public final void onResume() {
		startOnResumeTrace();
		super.onResume();

		// getSupportActionBar is dereferenced directly, so the host must have a support action
		// bar.
		ActionBar sba = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (!sba.isShowing()) {
			sba.show();
		}

		DeviceUtil.setWindowStatusBarColor(getActivity(), R.color.colorPrimary);
		// Run on each resume so the price views match the cart quantity after returning from other
		// screens.
		initPriceTable();

		stopOnResumeTrace();
	}

	@Override
	public final void onStart() {
		startOnStartTrace();
		super.onStart();
		stopOnStartTrace();
	}

	/**
	 * Computes both low-res flags from the cart item, refreshes the card view, then stores the
	 * flags on the item; does nothing without a card view or a cart item.
	 */
	public final void updateLowResStatus() {
		if (m_cardView == null)
			return;
		MDHolidayCardCart.CardItem cardItem = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
		if (cardItem == null)
			return;
		boolean isLowRes = CardView.isLowRes(cardItem, null, 1);
		boolean isOtherLowRes = CardView.needsLowResWarning(cardItem, null);
		m_cardView.refreshViews();
		cardItem.setIsLowRes(isLowRes, isOtherLowRes);
	}

	@Override
	public final void onPickerFinished() {
		// After a photo pick the card may have become complete, so purchase state is recomputed
		// before the low-res flags.
		updateButtonStatus();
		updateLowResStatus();
	}

	/** Hands callback the card view's end of loading: its onViewFinished runs once the card's page is in place. */
	public void waitForCardView(CardView cardView, CardView.ViewCallback callback) {
		cardView.setViewCallback(callback);
	}

	/** Shows or hides the card's loading spinner while a picked photo loads into it. */
	public void showPhotoLoading(boolean show) {
		// Looks up the same progress view that onCreateView hides once the card is added.
		View loading = layoutContainer == null ? null : layoutContainer.findViewById(R.id.loading);
		if (loading != null) {
			loading.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Purchase stays disabled while there is no card view; otherwise CardView.isComplete decides.
	 */
	public final void updateButtonStatus() {
		boolean enabled;
		if (m_cardView == null) {
			Log.e(TAG, "updateButtonStatus--->m_cardView==null!");
			enabled = false;
		} else {
			enabled = m_cardView.isComplete();
		}
		setPurchaseEnabled(enabled);
	}

	/**
	 * Enables the button and total, records the flag, then invalidates the menu so
	 * onCreateOptionsMenu rebuilds it with or without NEXT.
	 */
	public final void setPurchaseEnabled(boolean enabled) {
		m_button_purchase.setEnabled(enabled);
		if (m_layout_pricetotal != null) {
			m_layout_pricetotal.setEnabled(enabled);
		}
		m_purchaseEnabled = enabled;

		try {
			// Throws when detached because getActivity is null; the exception is logged and
			// ignored.
			getActivity().invalidateOptionsMenu();
		} catch (Exception e) {
			LoggerUtil.logException("exception:", e);
		}
	}

	public boolean m_purchaseEnabled = false;

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// NEXT is added just when purchase was last enabled through setPurchaseEnabled.
		if (m_purchaseEnabled) {
			MDCommonOperationManager.CommonMenuCreation(menu, R.string.TXT_NEXT, -1);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	// Handles the NEXT button and the home button in the toolbar.
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled by returning true, including ones matched by neither
		// branch.
		if (item.getItemId() == R.id.navigate_next) {
			validateAndProceed();
		} else if (item.getItemId() == android.R.id.home) {
			FragmentActivity activity = getActivity();
			if (activity instanceof IBackPressable) {
				((IBackPressable) activity).onBackPressedV2();
			}
		}

		return true;
	}

	/**
	 * Warns when the card has no text; otherwise adds the card to the cart.
	 */
	public final void validateAndProceed() {
		MDHolidayCardTemplate template;
		MDHolidayCardCart.CardItem cardItem;
		try {
			cardItem = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
			template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);

			// Without a cart item for this template there is nothing to check out, so the tap does
			// nothing.
			if (cardItem == null) {
				return;
			}
			if (template != null) {
				// Only templates with a caption slot require text; others go straight to
				// addCardToCart.
				if (template.getHolidayCardTemplateCaptionSlot() != null && template.getHolidayCardTemplateCaptionSlot().caption != null) {
					if (TextUtils.isEmpty(cardItem.getText())) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						// The dialog has no title for ES, DE and AT localizations.
						if (!Localize.isES() && !Localize.isDE() && !Localize.isAT())
							builder.setTitle(R.string.TXT_HC_WARNING_NO_TEXT_TITLE);
						builder.setMessage(R.string.TXT_HC_WARNING_NO_TEXT);

						// Add Text does nothing besides closing the dialog, leaving the user on
						// this screen; Checkout continues with addCardToCart(false).
						builder.setPositiveButton(R.string.TXT_HC_ADD_TEXT, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
							}
						}).
								setNegativeButton(R.string.common_checkout, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										addCardToCart(false);
									}
								});
						builder.show();
						return;
					}
				}
			}
			addCardToCart(false);
		} catch (Exception e) {
			LoggerUtil.logException("exception:", e);
		}

	}

	/**
	 * Stores the state of the card into a CardItem and stores it in the card cart; also generates a cart item, adds it to the shopping cart and starts checkout
	 */
	public final void addCardToCart(boolean warnForPrice) {
		MDHolidayCardCart.getInstance().setSelectedCardItem(templateId);
		MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);

		MDHolidayCardCart.CardItem cardItem = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
		// Warn when the default text has not been changed
		if (template != null && template.getHolidayCardTemplateCaptionSlot() != null
				&& template.getHolidayCardTemplateCaptionSlot().caption != null && cardItem != null
				&& !cardItem.isTextChanged() && cardItem.isDefaultTextForServer() && !warnForPrice) {
			String text = cardItem.getText();
			try {
				String title = FPLocalize.getString(R.string.TXT_HC_WARNING_TXT_EDIT) + "\n\n" + text;
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(title);

				builder.setPositiveButton(R.string.TXT_PROCEED, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						addCardToCart(true);
					}
				}).setNeutralButton(R.string.TXT_LOWRESOLUTION_WARNDLG_REVIEW, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});

				builder.show();
				return;
			} catch (Exception e) {
				LoggerUtil.logException("exception:", e);
				return;
			}
		}

		MDHolidayCardPriceTable.getPriceTable(getDiecutSkuKey());

		// Warn if the quantity is 0 or less
		if (cardItem != null && cardItem.getQuantity() <= 0) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.TXT_HC_WARNING_NO_QUANTITY);

				builder.setPositiveButton(R.string.TXT_OK, new PriceDialogClickListener(this));
				builder.show();
			} catch (Exception e) {
				LoggerUtil.logException("exception:", e);
			}
			return;
		}

		// Offline: a toast is shown and nothing in the cart has been changed yet.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			SafeToast.makeText(getActivity(), R.string.DLG_TEXT_NETWORK_ERROR, 1).show();
			return;
		}

		// Cancel upload tasks for other cards.
		for (MDHolidayCardCart.CardItem item : MDHolidayCardCart.getInstance().getItems()) {
			if (item.getTemplateId().equalsIgnoreCase(templateId)) {
				continue;
			}
			MDHolidayCardCart.PhotoItem photoItem = item.getPhotoItem();
			if (photoItem != null) {
				ImageUploadManager.cancelTask(requireContext(), photoItem.toUploadPhoto().getPhotoID());
			}
		}
		// Refreshed first so the cached bitmap taken next reflects the latest edits.
		m_cardView.refreshViews();

		Bitmap cardPreviewBmp = m_cardView.getCachedBmpOfView();
		MDHolidayCardCart.getInstance().setPreviewBitmap(cardPreviewBmp);
		updateLowResStatus();
		MDStationeryActivity shca = (MDStationeryActivity) getActivity();
		// Save a square preview on a white background for the upsell.
		if (!shca.getEditReturnAddress() && !shca.getEditEnvelope()) {
			Bitmap bmp = MDHolidayCardCart.getInstance().getPreviewBitmap();
			if (bmp != null) {
				Bitmap cardOnPaperBmp = Bitmap.createBitmap(bmp);
				Paint paint = new Paint();
				paint.setColor(Color.WHITE);
				// The side is the larger dimension: a 600x840 card gives an 840x840 bitmap, filled
				// white, with the card drawn at x=(840-600)/2=120, y=0.
				Bitmap bmpWithBorder = Bitmap.createBitmap(Math.max(cardOnPaperBmp.getWidth(), cardOnPaperBmp.getHeight()), Math.max(cardOnPaperBmp.getWidth(), cardOnPaperBmp.getHeight()), cardOnPaperBmp.getConfig());
				Canvas canvas = new Canvas(bmpWithBorder);
				canvas.drawRect(0, 0, Math.max(cardOnPaperBmp.getWidth(), cardOnPaperBmp.getHeight()), Math.max(cardOnPaperBmp.getWidth(), cardOnPaperBmp.getHeight()), paint);
				canvas.drawBitmap(cardOnPaperBmp, (Math.max(cardOnPaperBmp.getWidth(), cardOnPaperBmp.getHeight()) - cardOnPaperBmp.getWidth()) / 2.0f, (Math.max(cardOnPaperBmp.getWidth(), cardOnPaperBmp.getHeight()) - cardOnPaperBmp.getHeight()) / 2.0f, null);
				MDCart.getInstance().savePreviewBitmap(bmpWithBorder);

				if (AppInfo.isSAApp()) {
					MDUpsellManager.getInstance().prepareCurrentPhotoUpload();
				}
			}
		}

		if (MDProductJsonManager.INSTANCE.isUpsellSupportedApp()) {
			// Remove old items for this upsell
			MDCart.getInstance().removeItemsForUpsell(MD_UPSELL_TYPE.HOLIDAY_CARD);
			// Add the card to the shopping cart
			MDUpsellManager upsellManager = MDUpsellManager.getInstance();
			MDCart.MDCartItem cartItem = upsellManager.createHolidayCardCartItem();
			MDCart.getInstance().addItemIfAbsent(cartItem);
		}
		// Save the selected card item to file.
		MDHolidayCardCart.getInstance().cardItem2File(MDHolidayCardCart.getInstance().getSelectedCardItem());

		// Checkout comes last, after the preview, cart item and saved card file are in place.
		shca.doCheckOut();
	}

	// ////////////////////////////////////////////////////

	private void initDiecuts() {
		if (MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId) == null) {
			return;
		}

		// show multiple diecuts
		ArrayList<MDHolidayCardDieCut> diecuts = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId).getDiecuts();
		if (diecuts.size() <= 1) {
			m_layout_diecuts.setVisibility(View.INVISIBLE);
			return;
		}
		for (int pi = 0; pi < diecuts.size(); pi++) {
			final MDHolidayCardDieCut diecut = diecuts.get(pi);

			// frame holding the thumbnail and its selection box
			FrameLayout frameLayout = new FrameLayout(getActivity());
			// Each thumbnail frame is 35x50 dp and centered vertically in the row.
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(DeviceUtil.dipToPixels(AppInfo.getApplication(), 35), DeviceUtil.dipToPixels(AppInfo.getApplication(), 50));
			frameParams.gravity = Gravity.CENTER_VERTICAL;
			m_layout_diecuts.addView(frameLayout, frameParams);

			final ImageView imageView = new ImageView(getActivity());
			imageView.setContentDescription("image_content_template_" + String.valueOf(pi));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The diecut id is stored as the tag so the click handler and selectDiecutById can
			// recover it from the view.
			imageView.setTag(diecut.diecutID);
			FrameLayout.LayoutParams fl_params;
			// Orientation "S" gets a 28x28 dp square thumbnail; any other orientation gets 28x38
			// dp.
			if (diecut.orientation.equalsIgnoreCase("S")) {
				fl_params = new FrameLayout.LayoutParams(DeviceUtil.dipToPixels(AppInfo.getApplication(), 28), DeviceUtil.dipToPixels(AppInfo.getApplication(), 28));
			} else {
				fl_params = new FrameLayout.LayoutParams(DeviceUtil.dipToPixels(AppInfo.getApplication(), 28), DeviceUtil.dipToPixels(AppInfo.getApplication(), 38));
			}
			fl_params.gravity = Gravity.CENTER;
			frameLayout.addView(imageView, fl_params);
			String url;
			url = diecut.webicon;
			// Protocol-relative icon URLs get "https:" prepended so the image loader receives a
			// full URL.
			if (url.startsWith("//")) {
				url = "https:" + url;
			}
			FPImageLoader.getInstance().displayImageWithListener(null, url, imageView, new com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener());

			frameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String diecutID = (String) imageView.getTag();
					selectDiecutById(diecutID);
				}
			});

			final ImageView imageView_selectedBox = new ImageView(getActivity());
			// The selection box follows the same rule at 25x25 or 25x32 dp, a little smaller than
			// the thumbnail.
			if (diecut.orientation.equalsIgnoreCase("S")) {
				fl_params = new FrameLayout.LayoutParams(DeviceUtil.dipToPixels(AppInfo.getApplication(), 25), DeviceUtil.dipToPixels(AppInfo.getApplication(), 25));
			} else {
				fl_params = new FrameLayout.LayoutParams(DeviceUtil.dipToPixels(AppInfo.getApplication(), 25), DeviceUtil.dipToPixels(AppInfo.getApplication(), 32));
			}
			fl_params.gravity = Gravity.CENTER;
			// Added after the thumbnail, so the thumbnail is child 0 and the box child 1, the
			// indexes selectDiecutById reads.
			frameLayout.addView(imageView_selectedBox, fl_params);
			imageView_selectedBox.setImageResource(R.drawable.rect_holidaycard_blue);
			imageView_selectedBox.setVisibility(View.GONE);
			imageView_selectedBox.setTag(diecut.diecutID);

			// Set selection rectangle
			MDBaseHolidayItem baseItem = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
			// The cart item's diecut is matched case-insensitively; if none matches,
			// m_selectedDiecutID keeps its earlier value.
			if (baseItem != null && diecut.diecutID.equalsIgnoreCase(baseItem.getDieCutId())) {
				m_selectedDiecutID = diecut.diecutID;
				imageView_selectedBox.setBackgroundResource(R.drawable.rect_holidaycard_blue);
				imageView_selectedBox.setVisibility(View.VISIBLE);
			} else {
				imageView_selectedBox.setBackgroundResource(android.R.color.transparent);
				imageView_selectedBox.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Highlights the matching thumbnail, stores the id in the cart and field, and redraws the
	 * card; null or empty ids and a missing template are ignored.
	 */
	public final void selectDiecutById(String diecutID) {
		if (m_layout_diecuts == null) {
			Log.e(TAG, "selectDiecutByDiecutID--->m_layout_diecuts = null!");
		} else if (diecutID == null || diecutID.length() <= 0) {
			Log.e(TAG, "selectDiecutByDiecutID--->diecutID = null!");
		} else {
			MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
			if (template == null) {
				return;
			}
			Log.d(TAG, "selectDiecutByDiecutID--->diecutID = " + diecutID);
			for (int i = 0; i < m_layout_diecuts.getChildCount(); i++) {
				FrameLayout frameLayout = (FrameLayout) m_layout_diecuts.getChildAt(i);
				if (frameLayout == null) {
					continue;
				}
				ImageView imageView_selectedBox = (ImageView) frameLayout.getChildAt(1);
				ImageView imageView = (ImageView) frameLayout.getChildAt(0);
				if (imageView == null) {
					Log.e(TAG, "selectDiecutByDiecutID--->obj = null!");
					continue;
				}
				String tempDiecutID = (String) imageView.getTag();
				// Matching ignores case, and the id stored in the cart is the thumbnail's tag, not
				// the argument.
				if (diecutID.equalsIgnoreCase(tempDiecutID)) {
					imageView_selectedBox.setBackgroundResource(R.drawable.rect_holidaycard_blue);
					imageView_selectedBox.setVisibility(View.VISIBLE);
					MDHolidayCardCart.getInstance().updateDieCutId(templateId, tempDiecutID);
					m_selectedDiecutID = tempDiecutID;
				} else {
					imageView_selectedBox.setBackgroundResource(android.R.color.transparent);
					imageView_selectedBox.setVisibility(View.GONE);
				}
			}
			// No thumbnails exist when the template has at most one diecut, so the template's
			// default diecut is stored instead.
			if (m_layout_diecuts.getChildCount() == 0) {
				MDHolidayCardCart.getInstance().updateDieCutId(templateId, template.getDefaultDiecutID());
			}
			// The card is redrawn with the requested id even when no thumbnail matched it.
			m_cardView.refreshDiecut(diecutID, null);
		}
	}

	/**
	 * Returns "" when the template or the selected diecut is missing, e.g. while
	 * m_selectedDiecutID is still empty.
	 */
	public final String getDiecutSkuKey() {
		String skukey = "";
		MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
		if (template != null) {
			MDHolidayCardDieCut diecut = template.getDiecut(m_selectedDiecutID);
			if (diecut != null) {
				skukey = diecut.skuKey;
			}
		}
		return skukey;
	}

	// ////////////////////////////////////

	public final void initPriceTable() {
		MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(templateId);
		if (template == null) {
			Log.e(TAG, "initDefaultDiecut--->template==null");
			return;
		}

		String key = getDiecutSkuKey();
		MDHolidayCardPriceTable.PriceEntry[] entries = MDHolidayCardPriceTable.getPriceTable(key);
		// With no price entries the hint layout is shown and the real price views are hidden.
		if (entries == null || entries.length <= 0) {
			Log.e(TAG, "initCtrlPricePicker--->entries==null!");
			setPriceViewsVisible(true);
			return;
		}

		final MDHolidayCardPriceTable.PriceEntry[] finalEntries = entries;
		// The lookup is posted to the current thread's looper, so it runs after the current
		// message finishes.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					MDHolidayCardCart.CardItem cardItem = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
					if (cardItem == null) {
						return;
					}
					MDHolidayCardPriceTable.PriceEntry entry = null;
					// Picks the first entry whose qty equals the cart quantity: with entries for
					// 25, 50 and 100 and a cart quantity of 50, the second is used; with no match
					// the views stay unchanged.
					for (MDHolidayCardPriceTable.PriceEntry priceEntry : finalEntries) {
						if (priceEntry.qty == cardItem.getQuantity()) {
							entry = priceEntry;
							break;
						}
					}
					if (entry == null) {
						return;
					}
					SpannableString[] s = formatPrice(entry);
					m_textview_price0.setText(s[0]);
					m_textview_price1.setText(s[1]);
					m_textview_price2.setText(s[2]);
					setPriceViewsVisible(false);
				} catch (Exception e) {
					LoggerUtil.logException("exception:", e);
				}
			}
		});
	}

	public final void showPricePicker(View anchor) {
		MDHolidayCardCart.CardItem cardItem = MDHolidayCardCart.getInstance().getItemByTemplateID(this.templateId);
		if (cardItem == null) {
			cardItem = MDHolidayCardCart.getInstance().getItemByTemplateID(this.templateId);
		}

		// Logs the click with quantity 0 when there is no cart item yet.
		AmplitudePlanEventHelper.myDealsQuantityClicked("HolidayCards", cardItem != null ? cardItem.getQuantity() : 0);
		MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(this.templateId);
		if (template == null) {
			Log.e(TAG, "initDefaultDiecut--->template==null");
			return;
		}


		String key = getDiecutSkuKey();
		final MDHolidayCardPriceTable.PriceEntry[] entries = MDHolidayCardPriceTable.getPriceTable(key);
		if (entries == null || entries.length <= 0) {
			Log.e(TAG, "initPopWindow--->entries==null!");
			return;
		}
		// When the price views are still empty, the first entry becomes the default and the cart
		// quantity is set to its qty.
		if (TextUtils.isEmpty(m_textview_price0.getText()) && TextUtils.isEmpty(m_textview_price1.getText()) && TextUtils.isEmpty(m_textview_price1.getText())) {
			SpannableString[] s = formatPrice(entries[0]);
			m_textview_price0.setText(s[0]);
			m_textview_price1.setText(s[1]);
			m_textview_price2.setText(s[2]);

			MDHolidayCardCart.CardItem cartItem = MDHolidayCardCart.getInstance().getItemByTemplateID(this.templateId);
			if (cartItem != null) {
				cartItem.setQuantity(entries[0].qty);
			}

			setPriceViewsVisible(false);
		}


		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View popupView = layoutInflater.inflate(R.layout.md_popupwindow_holidaycard_pricepicker, null);
		final ListView listview = (ListView) popupView.findViewById(R.id.list);
		final PriceListPopupAdapter adapter = new PriceListPopupAdapter(this, getActivity(), entries);
		listview.setAdapter(adapter);

		int w = ViewUtils2.dipToPixelsOffset(20, anchor.getWidth());
		// 46 dp per row times the entry count, capped at 60% of the screen height: on a 2000 px
		// tall screen the list is at most 1200 px.
		int h = ViewUtils2.dipToPixelsOffset(20, DeviceUtil.dipToPixels(AppInfo.getApplication(), 46) * entries.length);
		int maxHeight = (int) (DeviceUtil.getScreenHeight(requireActivity()) * 0.6f);
		if (h > maxHeight) {
			h = maxHeight;
		}
		final PopupWindow popupWindow = new PopupWindow(popupView, w, h);
		popupWindow.setContentView(popupView);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// A picked row updates the three price views and the cart quantity, then
					// closes the popup.
					SpannableString s[] = formatPrice(entries[position]);
					m_textview_price0.setText(s[0]);
					m_textview_price1.setText(s[1]);
					m_textview_price2.setText(s[2]);
					MDHolidayCardCart.CardItem cartItem = MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
					if (cartItem != null) {
						cartItem.setQuantity(entries[position].qty);
					}
					popupWindow.dismiss();
				} catch (Exception e) {
					LoggerUtil.logException("exception:", e);
				}
			}
		});

		popupWindow.setBackgroundDrawable(getResources().getDrawable(2131232440));
		// A touch outside the popup dismisses it without changing the quantity.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true); //必须加，否则popupWindow中的listView得不到焦点 ,点击item无效果
		// Shown below the anchor, shifted 10 dp to the left.
		popupWindow.showAsDropDown(anchor, -DeviceUtil.dipToPixels(AppInfo.getApplication(), 10), 0);
	}

	/**
	 * true shows the hint and hides the real price views; false does the reverse.
	 */
	public final void setPriceViewsVisible(boolean visible) {
		View priceHintLayout = containerView.findViewById(R.id.layout_price_hint);
		LinearLayout realPriceLayout = (LinearLayout) containerView.findViewById(R.id.layout_price_realview);
		if (priceHintLayout != null) {
			priceHintLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		if (realPriceLayout != null) {
			realPriceLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Rows of the stationery price picker: quantity, struck-through retail price and sale price of
	 * each entry, formatted by formatPrice.
	 */
	static class PriceListPopupAdapter extends android.widget.BaseAdapter {
		final MDStationeryPersonalizeFragment fragment;
		final MDHolidayCardPriceTable.PriceEntry[] entries;
		final LayoutInflater inflater;

		PriceListPopupAdapter(MDStationeryPersonalizeFragment fragment, android.content.Context context, MDHolidayCardPriceTable.PriceEntry[] entries) {
			this.fragment = fragment;
			this.entries = entries;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return entries.length;
		}

		@Override
		public Object getItem(int position) {
			return entries[position];
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the positions, matching the index the item click handler uses into
			// entries.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and their texts rebuilt by formatPrice each time a row is
			// bound.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.md_spinner_textview_holidaycard_list, null);
			}
			SpannableString[] ss = formatPrice(entries[position]);
			((TextView) convertView.findViewById(R.id.textview_0)).setText(ss[0]);
			((TextView) convertView.findViewById(R.id.textview_1)).setText(ss[1]);
			((TextView) convertView.findViewById(R.id.textview_2)).setText(ss[2]);
			return convertView;
		}
	}
}
