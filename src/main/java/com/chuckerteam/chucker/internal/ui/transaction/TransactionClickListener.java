/*
 * One OnClickListener class serves several click targets. The type value picks the action, and
 * target must be of the class that action expects, or the cast in onClick throws
 * ClassCastException.
 */
package com.chuckerteam.chucker.internal.ui.transaction;

import android.view.View;

public final class TransactionClickListener implements View.OnClickListener {

    public final int type;

    public final Object target;

    public TransactionClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        // The type selects which target action this listener runs
        switch (type) {
            case 0:
                ((TransactionPayloadFragment) target).B0(true);
                break;
            case 1:
                ((TransactionPayloadFragment) target).B0(false);
                break;
            // Any type other than 0 or 1 lands here, not only 2, and target must then be a
            // CopyViewHolder.
            default:
                ((TransactionPayloadViewHolder.CopyViewHolder) target).b.invoke();
                break;
        }
    }
}
