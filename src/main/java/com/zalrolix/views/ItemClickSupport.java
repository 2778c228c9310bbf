/*
 * Routes clicks on RecyclerView item views to a single OnItemClickListener, passing the clicked
 * item's adapter position. The constructor stores this instance as a tag on the RecyclerView and
 * registers a child attach listener, and addTo reads that tag so repeated calls return the same
 * instance. Each child view gets the shared click listener when it is attached, but only if
 * mOnItemClickListener is already set at that moment. Children attached earlier keep no click
 * handler until they are attached again.
 */
package com.zalrolix.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fpie.R;

public class ItemClickSupport {
    public final RecyclerView recyclerView;
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            RecyclerView recyclerView = ItemClickSupport.this.recyclerView;
            if(mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                mOnItemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), view);
                System.currentTimeMillis();
            }
        }
    };
    public ItemClickSupport.OnItemClickListener mOnItemClickListener;
    public final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public final void onChildViewAttachedToWindow(View view) {
            if(ItemClickSupport.this.mOnItemClickListener != null) {
                view.setOnClickListener(ItemClickSupport.this.clickListener);
            }
        }

        @Override
        public final void onChildViewDetachedFromWindow(View view) {
        }
    };

    public ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(this.attachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        // Reusing the instance stored under the item_click_support tag keeps one RecyclerView from
        // getting a second attach listener.
        ItemClickSupport support = (ItemClickSupport)view.getTag(R.id.item_click_support);
        if(support == null) {
            support = new ItemClickSupport(view);
        }

        return support;
    }

    public interface OnItemLongClickListener {

    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View view);
    }
}
