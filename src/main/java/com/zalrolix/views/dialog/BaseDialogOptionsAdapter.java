/*
 * Generic RecyclerView adapter over a list of options. It reports the list's size, passes each
 * position and its option to the view holder's bind method, and leaves holder creation to the
 * subclass's createOptionViewHolder. The LayoutInflater is built once from the context for
 * subclasses to use.
 */
package com.zalrolix.views.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseDialogOptionsAdapter<T, VH extends BaseDialogOptionsAdapter.BaseDialogOptionsViewHolder<T>> extends RecyclerView.Adapter<VH> {
    public final LayoutInflater inflater;
    public final List<T> options;

    public static abstract class BaseDialogOptionsViewHolder<T> extends RecyclerView.ViewHolder {
        public abstract void bind(int i, T t);

        public BaseDialogOptionsViewHolder(View view) {
            super(view);
        }
    }

    public BaseDialogOptionsAdapter(Context context, List<T> list) {
        this.options = list;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract BaseDialogOptionsViewHolder<T> createOptionViewHolder(ViewGroup viewGroup, int i);

    @Override
    public final int getItemCount() {
        List<T> list = this.options;
        // A null list yields zero rows instead of failing, so RecyclerView never calls
        // onBindViewHolder, which reads the list without a check.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final void onBindViewHolder(VH viewHolder, int i) {
        viewHolder.bind(i, this.options.get(i));
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The cast to VH is unchecked at run time. If createOptionViewHolder returns a holder of
        // another type, the failure shows up later, where the holder is used as VH.
        return (VH) createOptionViewHolder(viewGroup, i);
    }
}
