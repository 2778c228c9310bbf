/*
 * A Runnable that shows a title for one selected configuration in the RecyclerView that holds the
 * view holder's item. Unlike ScrollTask mode 0, which reads the fragment's current configuration
 * when it runs, this one passes the configuration captured at construction.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart.SelectedConfiguration;

public final class SelectedConfigurationTask implements Runnable {
    public final CustomizeProductFragment.ProductSelectionAdapter.ViewHolder holder;
    public final SelectedConfiguration configuration;

    public SelectedConfigurationTask(
            CustomizeProductFragment.ProductSelectionAdapter.ViewHolder holder,
            SelectedConfiguration configuration) {
        this.holder = holder;
        this.configuration = configuration;
    }

    @Override
    public final void run() {
        CustomizeProductFragment.ProductSelectionAdapter.ViewHolder viewHolder = holder;
        // The item view must still be attached when this runs, since its parent is cast to
        // RecyclerView.
        CustomizeProductFragment.showSelectedTitle(
                viewHolder.adapter.fragment,
                (RecyclerView)viewHolder.itemView.getParent(),
                configuration
        );
    }
}
