/*
 * Dialog button listener that starts a reorder of one item from an order. It keeps the activity,
 * view model, order, item and self-service flag given at construction, and passes them, with a
 * final true argument, to SelfServiceUtilKt.startReorder when clicked.
 */
package com.alnoro.jallator.tools;

import android.content.DialogInterface;

import com.alnoro.jallator.workflow.pages.account.MyOrderDetailActivity;
import com.alnoro.wrenda.commonlibrary.base.BaseActivityExt;
import com.zalrolix.myorders.orderdetail.reorder.ReorderViewModel;
import com.zalrolix.order.Item;
import com.zalrolix.order.Order;

public final class ReorderClickListener implements DialogInterface.OnClickListener {
    public final MyOrderDetailActivity activity;
    public final ReorderViewModel viewModel;
    public final Order order;
    public final Item item;
    public final boolean isSelfService;

    public ReorderClickListener(MyOrderDetailActivity activity, ReorderViewModel viewModel, Order order, Item item, boolean isSelfService) {
        this.activity = activity;
        this.viewModel = viewModel;
        this.order = order;
        this.item = item;
        this.isSelfService = isSelfService;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Does nothing when BaseActivityExt reports the activity as not alive.
        if (BaseActivityExt.isActivityAlive(activity)) {
            SelfServiceUtilKt.INSTANCE.startReorder(activity, viewModel, order, item, isSelfService, true);
        }
    }
}
