package com.zalrolix.screens.mydeals.upsell.stationery;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;

/**
 * Rows of the stationery price picker: quantity, struck-through retail price and sale price of
 * each entry, formatted by MDStationeryPersonalizeFragment.formatPrice.
 */
class PriceListPopupAdapter extends BaseAdapter {
    final MDStationeryPersonalizeFragment fragment;
    final MDHolidayCardPriceTable.PriceEntry[] entries;
    final LayoutInflater inflater;

    PriceListPopupAdapter(MDStationeryPersonalizeFragment fragment, Context context, MDHolidayCardPriceTable.PriceEntry[] entries) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.md_spinner_textview_holidaycard_list, null);
        }
        SpannableString[] ss = MDStationeryPersonalizeFragment.formatPrice(entries[position]);
        ((TextView) convertView.findViewById(R.id.textview_0)).setText(ss[0]);
        ((TextView) convertView.findViewById(R.id.textview_1)).setText(ss[1]);
        ((TextView) convertView.findViewById(R.id.textview_2)).setText(ss[2]);
        return convertView;
    }
}
