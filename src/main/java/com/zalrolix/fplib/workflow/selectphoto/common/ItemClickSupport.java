/*
 * Turns clicks on a RecyclerView's child views into adapter positions for one OnItemClickListener.
 * addTo returns the instance stored in the view's tag under R.id.item_click_support, creating it
 * on first use. Repeated calls therefore share one instance and one attach listener. A single
 * click listener is set on children as they attach, and on those already attached when a listener
 * is set.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fpie.R;

/**
 * Item clicks for a RecyclerView: one instance per view (kept in its tag), which sets its click
 * listener on each child as it is attached and reports the child's adapter position.
 */
public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A view can still carry this listener after the item listener is cleared, because
            // attaching leaves it in place; this check makes such clicks do nothing.
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // The position can be RecyclerView.NO_POSITION, and it is passed on as is.
                onItemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), view);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (onItemClickListener != null) {
                view.setOnClickListener(clickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag is set first so that addTo finds this instance from then on.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        Object tag = view.getTag(R.id.item_click_support);
        if (tag instanceof ItemClickSupport) {
            return (ItemClickSupport) tag;
        }
        return new ItemClickSupport(view);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /** Also sets the click listener on the children already attached. */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setOnClickListener(listener != null ? clickListener : null);
        }
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View view);
    }
}
