/*
 * Base class for one block of items shown through a shared DataBindAdapter. Subclasses create and
 * fill their own view holders and report how many items they have. refresh() passes this binder
 * and that count to the adapter, and notifyDataChanged() redraws the whole adapter.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter.DataBindAdapter;

public abstract class DataBinder<T extends RecyclerView.ViewHolder> {
    public final DataBindAdapter adapter;

    public DataBinder(DataBindAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getItemCount();

    /**
     * Reads the count when called, so call it after the subclass's data has changed.
     */
    public final void refresh() {
        adapter.bindItem(this, getItemCount());
    }

    public final void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }
}
