/*
 * Handles a tap on a holiday card. It maps the tapped position back onto the real item list,
 * records it as the fragment's selection, and asks the hosting activity to open personalization
 * for that card's template id.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.views.ItemClickSupport;

final public class HolidayCardItemClickListener implements ItemClickSupport.OnItemClickListener {

    public final MDHolidayCardFragment fragment;

    public HolidayCardItemClickListener(MDHolidayCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClicked(RecyclerView rv, int pos, View v) {
        // The count comes from the adapter's templateIds, while the id is later read from the
        // fragment's own templateIds list.
        int itemCount = fragment.pagerAdapter.templateIds.size();
        // positions past the end of the list wrap around to the real item
        fragment.setSelectedIndex(pos >= itemCount ? pos % itemCount : pos);

        ((MDHolidayCardActivity)fragment.getActivity()).jumpToPersonalize(fragment.selectedIndex >= 0 && fragment.selectedIndex < fragment.templateIds.size() ? fragment.templateIds.get(fragment.selectedIndex) : "");
    }
}
