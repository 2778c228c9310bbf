/*
 * Base RecyclerView adapter that hands view holder creation and binding to DataBinder objects
 * chosen by view type. Subclasses map positions and view types to binders. Creation asks
 * getBinder(viewType) for a holder. Binding looks up the binder from the holder's own view type.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder.DataBinder;

public abstract class DataBindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
     public abstract void bindItem(final DataBinder binder, final int position);

     public abstract int getBinderType(final int position);

     public abstract DataBinder getBinder(final int viewType);

     public abstract int getItemCountFor(final DataBinder binder, final int position);

     public abstract void updateItem(final DataBinder binder, final int index);

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // The binder receives getBinderType's result for the adapter position rather than the raw
        // position, so subclasses decide which index each binder sees.
        int id = this.getBinderType(position);
        DataBinder binder = this.getBinder(holder.getItemViewType());
        binder.bindViewHolder(holder, id);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        DataBinder binder = this.getBinder(viewType);
        return binder.createViewHolder(parent);
    }
}
