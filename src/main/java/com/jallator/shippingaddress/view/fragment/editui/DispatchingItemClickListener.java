/*
 * Handles taps on list rows in one of two modes chosen by kind, and casts the target to the type
 * that mode expects. Kind 0 reads the tapped delivery point from the Crafty data held by the zip
 * code field and copies it into the address and city fields of the data set's binding. Any other
 * kind closes a pop-up list, records the tapped position and passes it on to that view's selection
 * listener. Both modes hide the soft keyboard before changing any text.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jallator.shippingaddress.databinding.FragmentEditAddressIeBinding;
import com.jallator.shippingaddress.entity.Crafty;
import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.alnoro.wrenda.commonlibrary.databinding.ViewCustomPopListBinding;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.CustomPopListView;

public final class DispatchingItemClickListener implements AdapterView.OnItemClickListener {
  public final int kind;
  public final Object target;
  public DispatchingItemClickListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }
  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    switch (this.kind) {
      case 0: {
        // Fills the address lines from the chosen Crafty delivery point.
        IEEditUiDataSet dataSet = (IEEditUiDataSet) this.target;
        Context context = view.getContext();
        FragmentEditAddressIeBinding binding = dataSet.binding;
        DeviceUtil.hideSoftKeyboard(context, binding.zipCodeEdit);
        AddressEditView address1 = binding.address1Edit;
        // The address and city fields are made visible before they are filled, because the lookup
        // may have left them hidden.
        address1.setVisibility(View.VISIBLE);
        AddressEditView address2 = binding.address2Edit;
        address2.setVisibility(View.VISIBLE);
        AddressEditView address3 = binding.address3Edit;
        address3.setVisibility(View.VISIBLE);
        AddressEditView city = binding.cityEdit;
        city.setVisibility(View.VISIBLE);
        View knowFromLayout = binding.knowFromSelector;
        boolean showKnowFrom = dataSet.prefillNames;
        // The know-from selector shows only when prefillNames is set. A know-from view that is
        // already gone also gets its editable state set to that same flag.
        knowFromLayout.setVisibility(!showKnowFrom ? View.GONE : View.VISIBLE);
        if (((View) dataSet.getKnowFromView()).getVisibility() == View.GONE) {
          ((KnowFromSpinner) dataSet.getKnowFromView()).setEditableState(showKnowFrom);
        }
        Crafty craftyData = binding.zipCodeEdit.getCraftyData();
        // position indexes delivery_points directly, so the list rows must be in the same order as
        // that list. A position outside it throws.
        Crafty.DeliverPoint point = craftyData.delivery_points.get(position);
        if (TextUtils.isEmpty(point.organisation_name)) {
          address1.setText(point.line_1);
          address2.setText(point.line_2);
          address3.setText(point.line_3);
        } else {
          address1.setText(point.organisation_name);
          address2.setText(point.line_1);
          address3.setText(point.line_2);
        }
        // The city comes from the lookup's town, not from the delivery point, so it is the same
        // for every row.
        city.setText(craftyData.town);
        return;
      }
      default: {
        CustomPopListView popListView = (CustomPopListView) this.target;
        popListView.dismissPopup();
        // The selected item position is set before the listener runs, so the callback already sees the new
        // selection.
        popListView.setSelectedItemPosition(position);
        // isSelecting is true only for the duration of the listener call below, so code that reads
        // it during the callback sees a tap in progress.
        popListView.isSelecting = true;
        Context context = popListView.getContext();
        ViewCustomPopListBinding binding = popListView.binding;
        DeviceUtil.hideSoftKeyboard(context, binding.textView);
        binding.textView.clearFocus();
        CustomPopListView.OnItemSelectedListener listener = popListView.onItemSelectedListener;
        if (listener != null) {
          // With no listener registered, the tap still dismisses the list and updates the selected
          // position.
          listener.onItemSelected2(popListView, position);
        }
        popListView.isSelecting = false;
        return;
      }
    }
  }
}
