/*
 * Shows an alert dialog with one number picker, chosen by the "type" argument: "count" shows a
 * quantity picker, optionally labelled with a running total price, and "size" shows a picker over
 * the "size_list" strings. The arguments Bundle is the shared state: each picker's listener writes
 * the chosen "count" or "size" back into it, and the OK button reads those keys and passes them to
 * resultListener. Public fields such as title and maxCount are read in onCreateDialog, so they
 * must be set before the dialog is created. An optional info button opens an OverlayDialog built
 * from the "info_btn" argument.
 */
package com.zalrolix.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.base.IAdaptable;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.MultiActionHandler;
import com.zalrolix.fpie.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SizeAndCountPickerDialog extends DialogFragment implements IAdaptable {
	/**
	 * Receives the count and size read back from the arguments when OK is pressed.
	 */
	public interface ResultListener {
		void onResultSelected(int count, String size);
	}

	public interface OnInfoBtnClickListener {

	}

	public String title;
	/**
	 * Upper bound of the count picker; with the default of 100 and a minimum of 1 it offers 100
	 * values.
	 */
	public int maxCount = 100;
	public ResultListener resultListener = null;
	/**
	 * Replaced on each info button click, so onConfigurationChanged resizes only the overlay
	 * currently held here.
	 */
	public OverlayDialog infoDialog;
	/**
	 * Only checked for null, to decide whether opening the info dialog sends an analytics event.
	 */
	public MultiActionHandler arrangePage;

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//横竖屏切换的时候同步更新Dialog的宽度
		if (infoDialog != null && infoDialog.isShowing()) {
			infoDialog.adjustDialogSize();
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final FragmentActivity activity = getActivity();
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		View dialogLayout = layoutInflater.inflate(R.layout.md_year_month_datepicker, null);

		/** count numberpicker */
		NumberPicker npCount = (NumberPicker) dialogLayout.findViewById(R.id.month_datepicker);
		npCount.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//private for edittext
		ColorUtil.setDividerColor(npCount, getActivity());

		Bundle bundle = getArguments();
		if(bundle != null) {
			String type = bundle.getString("type", null);
			if (!"count".equals(type)) {
				npCount.setVisibility(View.GONE);
			} else {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) npCount.getLayoutParams();
				layoutParams.leftMargin = 0;
				// A negative or absent "minValue" falls back to 1; an explicit 0 makes 0
				// selectable, and that row then shows no price because of the num > 0 check below.
				int min = bundle.getInt("minValue", -1);
				if (min > -1) {
					npCount.setMinValue(min);
				} else {
					npCount.setMinValue(1);
				}
				npCount.setMaxValue(maxCount);

				// use number to build the display string array
				int numberCount = npCount.getMaxValue() - npCount.getMinValue() + 1;
				String[] displayedArr;
				// get price
				double price = getArguments().getDouble("price", -1);
				// Example: min 1, max 100 and price 2.5 give 100 labels, the third being "3", five
				// spaces and the region-formatted price of 7.5. Without a positive price no labels
				// are set and the picker shows plain numbers.
				if(price > 0 ){
					displayedArr = new String[numberCount];
					for(int i=0; i<numberCount; i++){
						int num = npCount.getMinValue()+i;
						String strPrice = num+"     "+(num>0?Localize.getRegionPrice_EffectiveInteger(num * price):"");
						displayedArr[i] = strPrice;
					}
				} else {
					displayedArr = new String[0];
				}
				if(displayedArr.length > 0){
					npCount.setDisplayedValues(displayedArr); // must set the  value (displayedValues) after setMinValue,  otherwise value(or displayedValues) will be lose
				}
				npCount.setLongClickable(false);
				npCount.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						picker.requestFocus();
						// Stores the choice in the arguments, where the OK handler reads it.
						getArguments().putInt("count", newVal);
					}
				});
				npCount.setValue(getArguments().getInt("count"));
				tintSelectionDivider(npCount);
			}
		}


		/** size numberpicker*/
		NumberPicker npSize = (NumberPicker) dialogLayout.findViewById((R.id.year_datepicker));
		npSize.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//private for edittext
		ColorUtil.setDividerColor(npSize, getActivity());
		if (!"size".equals(getArguments().getString("type", null))) {
			npSize.setVisibility(View.GONE);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) npSize.getLayoutParams();
			params.width = getResources().getDimensionPixelSize(R.dimen.size_picker_width);
			npSize.setLayoutParams(params);
			npSize.setMinValue(1);

			ArrayList<String> sizeSource = (ArrayList<String>) getArguments().get("size_list");
			String[] sSizes = sizeSource == null ? new String[]{""} : sizeSource.toArray(new String[0]);

			if (sSizes.length != 0) {
				// Values run from 1 to the list length, so picker value v maps to list index v -
				// 1; with three sizes, value 2 selects the second one.
				npSize.setMaxValue(sSizes.length);
				npSize.setDisplayedValues(sSizes);
				npSize.setLongClickable(false);
				npSize.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						picker.requestFocus();
						// Re-reads the list from the arguments instead of using sSizes, then
						// stores the chosen label for the OK handler.
						ArrayList<String> sizeSource = (ArrayList<String>) getArguments().get("size_list");
						String[] sSizes = sizeSource == null ? new String[]{""} : sizeSource.toArray(new String[0]);
						String selectedSize = sSizes[newVal - 1];
						getArguments().putString("size", selectedSize);
					}
				});

				// set default selected
				for( int i=0; i<sSizes.length; i++){
					// Preselects the entry equal to the "size" argument; if none matches, the
					// picker stays at value 1 and "size" is left as it was until the user scrolls.
					if(sSizes[i].equals(getArguments().getString("size"))){
						npSize.setValue(i + 1);
						break;
					}
				}
				tintSelectionDivider(npSize);
			}
		}
		// Reports what the picker listeners last stored, or the initial arguments if nothing was
		// scrolled; a missing "count" reads as 0 and a missing "size" as null.
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.TXT_OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				int count = getArguments().getInt("count");
				String size = getArguments().getString("size");
				if (resultListener != null) {
					resultListener.onResultSelected(count, size);
				}
				dialog.dismiss();
			}
		});

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.TXT_CANCEL), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Cancel closes the dialog without calling resultListener.
				dialog.cancel();
			}
		});

		// An AlertDialog creates its buttons only when shown, so their text colour is set here;
		// the null checks cover a button that was not added.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				TextView btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				if (btnPositive != null)
				{
					btnPositive.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
				}
				TextView btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				if (btnNegative != null)
				{
					btnNegative.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
				}
			}
		});

		//add custom title
		LayoutInflater inflater = activity.getLayoutInflater();
		View customTiteView = inflater.inflate(R.layout.md_selectsize_quantity_cutomtitle, null);
		TextView viewText = (TextView) customTiteView.findViewById(R.id.view_text_title);
		if (viewText != null) {
			viewText.setText(title);
		}

		final ImageButton btnInfo = (ImageButton) customTiteView.findViewById(R.id.button_info);
		btnInfo.setImageResource(R.drawable.md_icon_infobtn);
		btnInfo.setVisibility(View.GONE);

		// The info button stays hidden unless "info_btn" is non-empty; that value is what the
		// overlay returns from getServerUrl.
		if (!TextUtils.isEmpty(this.getArguments().getString("info_btn"))) {
			btnInfo.setVisibility(View.VISIBLE);
			btnInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					infoDialog = new OverlayDialog(getActivity(), 0) {
						@Override
						public String getServerUrl() {
							return SizeAndCountPickerDialog.this.getArguments().getString("info_btn");
						}
					};
					infoDialog.setCancelable(true);
					infoDialog.show();
					if (arrangePage != null) {
						AmplitudeEventHelper.sendAmplitudeEvent("Tee.sizeguide.displayed");
					}
				}
			});
		}
		dialog.setCustomTitle(customTiteView);

		dialog.setView(dialogLayout);
		return dialog;
	}

	/**
	 * Finds NumberPicker's private "mSelectionDivider" field by reflection and replaces it with a
	 * solid colorPrimary drawable. It stops at the first field with that name and logs any failure
	 * to set it; if no such field exists, the picker keeps its own divider.
	 */
	public void tintSelectionDivider(NumberPicker npCount) {
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					Drawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
					pf.set(npCount, colorDrawable);
				} catch (Exception e) {
					LoggerUtil.logException("exception:", e);
				}
				return;
			}
		}
	}
}
