/*
 * Handles a tap on one entry of the delivery-point list. When the data set is still active, it
 * hides the keyboard from the zip-code field and, for the IE_UK layout, clears the address fields
 * through the data set. It then looks up the tapped entry by position in the Crafty data held by
 * the zip-code view and copies its lines and town into the address and city inputs. The binding
 * passed to the constructor serves only the keyboard step; the fields are written through the
 * binding the data set returns at click time.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jallator.shippingaddress.databinding.FragmentEditAddressEuAllBinding;
import com.jallator.shippingaddress.entity.Crafty;
import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import java.util.List;

public final class CraftyDeliveryPointListener implements AdapterView.OnItemClickListener{
    public final EUAllEditUiDataSet dataSet;
    public final FragmentEditAddressEuAllBinding binding;

    public CraftyDeliveryPointListener(EUAllEditUiDataSet dataSet, FragmentEditAddressEuAllBinding binding) {
        this.dataSet = dataSet;
        this.binding = binding;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks that arrive after the data set stops being active are dropped before the keyboard
        // is touched.
        if (!dataSet.isActive()) {
            return;
        }
        if(view!=null){
            Context context =  view.getContext();
            if(context!=null){
                DeviceUtil.hideSoftKeyboard(context, binding.zipCode);
            }
        }
        if (dataSet.countryUiType == EUAllEditUiDataSet.CountryUiType.IE_UK && dataSet.isActive()) {

            // The reset runs before the Crafty lookup, so it happens even when no Crafty data
            // exists or the position is out of range.
            dataSet.resetAddressFields();
            FragmentEditAddressEuAllBinding b = dataSet.getBindingOrNull();

            if (b != null && b.zipCode != null) {
                Crafty crafty = b.zipCode.getCraftyData();

                if (crafty != null && crafty.delivery_points != null) {
                    List<Crafty.DeliverPoint> entries = crafty.delivery_points;
                    // A position past the end of the list writes nothing beyond the reset.
                    if (position < entries.size()) {
                        Crafty.DeliverPoint point = entries.get(position);

                        FragmentEditAddressEuAllBinding binding = dataSet.getBindingOrNull();
                        if (binding == null) {
                            return;
                        }

                        // binding addresses directly to input

                        AddressEditView address1 = binding.address1;
                        AddressEditView address2 = binding.address2;
                        AddressEditView address3 = binding.address3;
                        // With no organisation name the three lines map one to one. With a name,
                        // it takes the first field and line_3 is dropped, so a name with lines A
                        // and B becomes name, A, B.
                        if(TextUtils.isEmpty(point.organisation_name)) {
                            address1.setText(point.line_1);
                            address2.setText(point.line_2);
                            address3.setText(point.line_3);
                        }else{
                            address1.setText( point.organisation_name);
                            address2.setText( point.line_1);
                            address3.setText( point.line_2);
                        }

                        //binding town
                        binding.city.setText(crafty.town);
                    }
                }
            }
        }
    }

}
