package com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter;

import com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder.DataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * DataBindAdapter whose binders are shown one after another in the order they were added; a
 * binder's index in that list is its view type.
 */
public abstract class ListBindAdapter extends DataBindAdapter {
    private final List<DataBinder> binderList = new ArrayList<>();

    public void addBinder(DataBinder binder) {
        binderList.add(binder);
    }

    public DataBinder getDataBinder(int index) {
        return binderList.get(index);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (DataBinder binder : binderList) {
            count += binder.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int count = 0;
        for (int viewType = 0; viewType < binderList.size(); viewType++) {
            count += binderList.get(viewType).getItemCount();
            if (position < count) {
                return viewType;
            }
        }
        throw new IllegalArgumentException("position " + position + " is beyond the binders' items");
    }

    @Override
    public DataBinder getBinder(int viewType) {
        return binderList.get(viewType);
    }

    /** The position inside its own binder of the adapter position. */
    @Override
    public int getBinderType(int position) {
        int viewType = getItemViewType(position);
        return position - getItemCountFor(binderList.get(viewType), 0);
    }

    /** The adapter position of the binder's item at position. */
    @Override
    public int getItemCountFor(DataBinder binder, int position) {
        int offset = 0;
        for (DataBinder each : binderList) {
            if (each == binder) {
                return offset + position;
            }
            offset += each.getItemCount();
        }
        throw new IllegalArgumentException("binder is not in this adapter");
    }

    /** Redraws the binder's first itemCount items. */
    @Override
    public void bindItem(DataBinder binder, int itemCount) {
        notifyItemRangeChanged(getItemCountFor(binder, 0), itemCount);
    }

    @Override
    public void updateItem(DataBinder binder, int index) {
        notifyItemChanged(getItemCountFor(binder, index));
    }
}
