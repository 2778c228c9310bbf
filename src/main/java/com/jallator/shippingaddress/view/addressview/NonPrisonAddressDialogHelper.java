/*
 * Builds and shows a blocking dialog saying an address cannot be used, with wording chosen by
 * DialogType. showDialog derives the type from the international flag and from the prison-verify
 * callback registered for the view model's context tag, then sets the title and message from that
 * type. A "new address" button is always added; a "start over" button is added only when such a
 * callback exists. Both buttons are AddressDialogClickListener instances that differ only by the
 * index 0 or 1. The created dialog is kept in the dialog field.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.jallator.shippingaddress.PhotoBookPrisonVerifyCallback;
import com.jallator.shippingaddress.PhotoTilePrisonVerifyCallback;
import com.jallator.shippingaddress.PrisonVerifyCallback;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.view.ShippingAddressViewModel;
import com.zalrolix.fpie.R;

public class NonPrisonAddressDialogHelper {

    public final Context context;
    public final int primaryColor;
    /**
     * The dialog from the latest showDialog call; each call replaces it.
     */
    public AlertDialog dialog;


    public enum DialogType {
        international,
        myDeals,
        photoBook,
        photoTile
    }


    public NonPrisonAddressDialogHelper(Context context) {
        this.context = context;
        // Read once here with the two-argument getColor, which needs API 23 or later.
        primaryColor = context.getResources().getColor(R.color.colorPrimary, null);
    }


    public AlertDialog showDialog(boolean isInternational, ShippingAddressViewModel viewModel) {
        PrisonVerifyCallback prisonVerifyCallback = ShippingAddressStatusHelper.getPrisonVerifyCallback(viewModel.contextTag);

        DialogType type;
        // Order matters: the international flag wins over any callback, and a photo-tile callback
        // counts only when isTileVerifyRequired is false. A tile callback that requires
        // verification, any other callback, or none at all falls through to myDeals.
        if (isInternational) {
            type = DialogType.international;
        } else if (prisonVerifyCallback instanceof PhotoBookPrisonVerifyCallback) {
            type = DialogType.photoBook;
        } else if (prisonVerifyCallback instanceof PhotoTilePrisonVerifyCallback &&
                   !((PhotoTilePrisonVerifyCallback) prisonVerifyCallback).isTileVerifyRequired()) {
            type = DialogType.photoTile;
        } else {
            type = DialogType.myDeals;
        }

        AddressDialogClickListener btn2Click = new AddressDialogClickListener(viewModel, 0);

        // With no callback, btn1Click stays null and no positive button is added below.
        AddressDialogClickListener btn1Click = prisonVerifyCallback == null ? null : new AddressDialogClickListener(
            viewModel, 1);


        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);

        // Only the international type gets its own title; the other three share the
        // correctional-facility title.
        switch (type) {
        case international:
            builder.setTitle(context.getString(R.string.txt_title_international));
            break;
        default:
            builder.setTitle(context.getString(R.string.txt_title_correctional_facility));
            break;
        }

        String message;
        switch (type) {
        case international:
            message = context.getString(R.string.txt_message_international);
            break;
        case photoBook:
            message = context.getString(R.string.txt_message_correctional_facility_photobook);
            break;
        case photoTile:
            message = context.getString(R.string.txt_message_correctional_facility_phototile);
            break;
        case myDeals:
            message = context.getString(R.string.txt_message_correctional_facility);
            break;
        default:
            message = context.getString(R.string.txt_title_correctional_facility);
        }
        builder.setMessage(message);


        String button2Title = context.getString(R.string.txt_btn_name_new_address);
        builder.setNegativeButton(button2Title, btn2Click);

        switch (type) {
        case international:
            break;
        case photoBook:
            break;
        default:
            break;
        }

        if (btn1Click != null) {
            String button1Title = context.getString(R.string.txt_btn_name_start_over);
            builder.setPositiveButton(button1Title, btn1Click);
        }

        dialog = builder.create();
        // Neither back nor an outside touch closes it, so the user has to press one of the
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new ButtonColorOnShowListener(this));
        dialog.show();
        return dialog;
    }
}
