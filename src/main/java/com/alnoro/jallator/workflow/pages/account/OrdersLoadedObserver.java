/*
 * Handles each order-list result delivered to the My Orders fragment. It rebuilds the fragment's
 * shared orders list, narrows it when the screen was opened from Contact Us, and then refreshes
 * the adapter, the list view and the sticky header. A failed result leaves the list as it is and,
 * if the fragment still has an activity, shows the result's message as a short toast. The loading
 * dialog is dismissed on every path, and the footer is removed once no orders are left to load.
 */
package com.alnoro.jallator.workflow.pages.account;

import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.alnoro.jallator.tools.SelfServiceUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.order.Order;
import com.zalrolix.order.OrderListInfo;
import com.zalrolix.order.OrderStateType;
import com.zalrolix.order.Ship;
import com.zalrolix.order.ShipStateType;

import java.util.ArrayList;
import java.util.Iterator;

public final class OrdersLoadedObserver implements Observer {
    public final MyOrdersFragment fragment;

    public OrdersLoadedObserver(MyOrdersFragment myOrdersFragment) {
        this.fragment = myOrdersFragment;
    }

    @Override
    public final void onChanged(Object value) {
        // The cast assumes every emitted value is an OrderListInfo. A null value would throw at
        // getResult.
        OrderListInfo orderListInfo = (OrderListInfo) value;
        MyOrdersFragment myOrdersFragment = this.fragment;
        ArrayList orders = myOrdersFragment.orders;
        if (orderListInfo.getResult()) {
            // The list is cleared before the new orders are added, so each successful result
            // replaces the old contents instead of adding to them.
            orders.clear();
            orders.addAll(orderListInfo.getOrderList());
            // An empty result only refreshes the adapter and skips the header update. The loading
            // dialog is still dismissed at the end.
            if (!orders.isEmpty()) {
                ArrayList eligibleOrders = new ArrayList();
                // Opened from Contact Us: keep only the orders eligible for the chosen action
                if ("from_contact_us".equals(myOrdersFragment.fromWhere)) {
                    String selectOrderState = myOrdersFragment.selectOrderState;
                    // A null selectOrderState throws NullPointerException here.
                    selectOrderState.getClass();
                    switch (selectOrderState) {
                        case "cancel":
                            for (Order order : (ArrayList<Order>) orders) {
                                // Orders without shipments are never offered for cancellation. The
                                // others are kept only if SelfServiceUtil allows cancelling them.
                                if (!order.ships.isEmpty()) {
                                    SelfServiceUtil.getInstance().getClass();
                                    if (SelfServiceUtil.canCancelOrder(order, null)) {
                                        eligibleOrders.add(order);
                                    }
                                }
                            }
                            break;
                        case "shippingaddress":
                            for (Order order : (ArrayList<Order>) orders) {
                                if (!order.ships.isEmpty()) {
                                    SelfServiceUtil.getInstance().getClass();
                                    OrderStateType orderStateType = order.orderState;
                                    // An order qualifies for an address change only while it is
                                    // auto-sending or printing and only if it also enables the
                                    // change-address button.
                                    if ((orderStateType == OrderStateType.auto_sending || orderStateType == OrderStateType.printing) && order.showChangeAddressButton) {
                                        eligibleOrders.add(order);
                                    }
                                }
                            }
                            break;
                        case "reprint":
                            for (Order order : (ArrayList<Order>) orders) {
                                ArrayList<Ship> ships = order.ships;
                                // Orders in state 9 are excluded from reprint, along with orders
                                // that have no shipments.
                                if (!ships.isEmpty() && order.state != 9) {
                                    SelfServiceUtil.getInstance().getClass();
                                    Iterator<Ship> it = ships.iterator();
                                    boolean hasDormantShip = false;
                                    // An order with a dormant shipment is not offered for reprint
                                    while (it.hasNext()) {
                                        if (ShipStateType.shipped_dormant == it.next().status.getState()) {
                                            hasDormantShip = true;
                                            break;
                                        }
                                    }
                                    if (!hasDormantShip) {
                                        eligibleOrders.add(order);
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // An unrecognised selectOrderState leaves eligibleOrders empty, so every order is
                    // filtered out.
                    orders.clear();
                    orders.addAll(eligibleOrders);
                }
                // The adapter is notified before it is handed to the list view. The sticky header
                // is then reset to position 0 for the new data.
                myOrdersFragment.adapter.notifyDataSetChanged();
                myOrdersFragment.listView.setListsData(myOrdersFragment.adapter);
                myOrdersFragment.dismissLoadingDialog();
                myOrdersFragment.updateStickyHeader(0);
            } else {
                myOrdersFragment.adapter.notifyDataSetChanged();
            }
            // This check runs even for an empty result. When getTotalLeft reports zero or fewer
            // orders left, the footer is detached, and the null check skips a footer that was
            // never created.
            if (orderListInfo.getTotalLeft() <= 0) {
                View view = myOrdersFragment.footerView;
                if (view != null) {
                    myOrdersFragment.listView.removeFooterView(view);
                }
            }
        } else if (myOrdersFragment.getActivity() != null) {
            SafeToast.makeText(myOrdersFragment.getActivity(), orderListInfo.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // On the non-empty path this is a second dismissal. It is also the only dismissal on the
        // empty and failure paths.
        myOrdersFragment.dismissLoadingDialog();
    }
}
