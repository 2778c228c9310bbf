/*
 * Forwards an item click from ItemClickSupport to the adapter's OnItemClickListener. It tags the
 * clicked view with the RecyclerView position and passes on the data position that the activity
 * derives from the position stored at construction. Every eventType value takes the same path.
 */
package com.zalrolix.screens.mydeals.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.views.ItemClickSupport;

public final class AdapterItemClickListener implements ItemClickSupport.OnItemClickListener {
    public final int eventType;
    public final MyDealsListActivity.MyAdapter adapter;
    /**
     * The position captured when the listener is built, not the pos argument given on click;
     * getRealPosition maps it to the data index.
     */
    public final int position;

    public AdapterItemClickListener(MyDealsListActivity.MyAdapter adapter, int position, int eventType) {
        this.eventType = eventType;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onItemClicked(RecyclerView rv, int pos, View v) {
        switch (eventType) {
            case 0:
                // With no listener set, the click is dropped and the view's tag is left as it was.
                if (adapter.getOnItemClickListener() != null) {
                    // The tag carries the adapter position, while the listener receives the mapped
                    // data position as its first argument.
                    v.setTag(pos);
                    MyDealsListActivity.OnItemClickListener listener = adapter.getOnItemClickListener();
                    int dataPos = adapter.getActivity().getRealPosition(position);
                    listener.onItemClick(dataPos, v);
                }
                return;
            default:
                if (adapter.getOnItemClickListener() != null) {
                    v.setTag(pos);
                    MyDealsListActivity.OnItemClickListener listener = adapter.getOnItemClickListener();
                    int dataPos = adapter.getActivity().getRealPosition(position);
                    listener.onItemClick(dataPos, v);
                }
                return;
        }
    }
}
