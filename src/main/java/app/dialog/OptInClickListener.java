/*
 * Forwards a click on the notification opt-in dialog to one of its three handler fields, chosen by
 * kind: 0 goes to optInHandler, 1 to pendingOrder, and any other value to pendingRequest.
 */
package app.dialog;

import android.view.View;

import app.clicks.ClickDispatcher;

import com.alnoro.jallator.workflow.pages.orderconfirm.DialogDismissClickListener;
import com.zalrolix.views.dialog.NotificationOptInPODialog;

public final class OptInClickListener implements View.OnClickListener {

    public final int kind;
    public final NotificationOptInPODialog dialog;

    public OptInClickListener(NotificationOptInPODialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    /**
     * Handlers are read at click time, not at construction, so one set on the dialog later still
     * runs; a null handler makes the click do nothing.
     */
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                DialogDismissClickListener order = dialog.pendingOrder;
                if (order != null) {
                    order.onClick(view);
                }
                return;
            default:
                DialogDismissClickListener request = dialog.pendingRequest;
                if (request != null) {
                    request.onClick(view);
                }
                return;
            case 0:
                ClickDispatcher listener = dialog.optInHandler;
                if (listener != null) {
                    listener.onClick(view);
                }
                return;
        }
    }
}
