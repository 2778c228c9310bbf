package com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter;

import com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder.DataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * DataBindAdapter over a list of binders shown one after another; a binder's index in the list is
 * the view type of its items.
 */
public abstract class ListBindAdapter extends DataBindAdapter {
    private final List<DataBinder> binders = new ArrayList<>();

    public void addBinder(DataBinder binder) {
        binders.add(binder);
        notifyDataSetChanged();
    }

    public DataBinder getDataBinder(int index) {
        return index < binders.size() ? binders.get(index) : null;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (DataBinder binder : binders) count += binder.getItemCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int i = 0; i < binders.size(); i++) {
            start += binders.get(i).getItemCount();
            if (position < start) return i;
        }
        throw new IllegalArgumentException("no binder at position " + position);
    }

    /** The position of the item inside its binder. */
    @Override
    public int getBinderType(int position) {
        return position - getItemCountFor(binders.get(getItemViewType(position)), 0);
    }

    @Override
    public DataBinder getBinder(int viewType) {
        return binders.get(viewType);
    }

    /** The adapter position of the binder's item at position: the items of the binders before it, plus position. */
    @Override
    public int getItemCountFor(DataBinder binder, int position) {
        int before = 0;
        for (DataBinder b : binders) {
            if (b == binder) return before + position;
            before += b.getItemCount();
        }
        throw new IllegalArgumentException("binder not in this adapter");
    }

    @Override
    public void updateItem(DataBinder binder, int index) {
        notifyItemChanged(getItemCountFor(binder, index));
    }

    /** The binder's items changed, count of them now being itemCount. */
    @Override
    public void bindItem(DataBinder binder, int itemCount) {
        notifyDataSetChanged();
    }
}
