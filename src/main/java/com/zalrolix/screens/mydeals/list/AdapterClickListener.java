package com.zalrolix.screens.mydeals.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AdapterClickListener implements View.OnClickListener {
    public final MyDealsListActivity.MyAdapter adapter;
    public final RecyclerView.ViewHolder viewHolder;

    public AdapterClickListener(MyDealsListActivity.MyAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View v) {
        MyDealsListActivity.MyAdapter adp = adapter;
        // isItemClicked works as a click latch. Once set, later clicks on any item of this adapter
        // are ignored until something clears it.
        if (adp.isItemClicked()) return;
        adp.setItemClicked(true);
        MyDealsListActivity.OnItemClickListener listener = adp.getOnItemClickListener();
        // The layout position is turned into a data index before the callback.
        int dataPos = adp.getActivity().getRealPosition(viewHolder.getLayoutPosition());
        listener.onItemClick(dataPos, v);
    }
}
