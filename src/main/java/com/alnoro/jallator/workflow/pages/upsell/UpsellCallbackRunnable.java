package com.alnoro.jallator.workflow.pages.upsell;

import com.alnoro.jallator.utilities.networking.JallaTorAPI;

public final class UpsellCallbackRunnable implements Runnable {
    // Selects which of the shared call sites this instance serves.
    public final int classId;
    public final JallaTorAPI.APICallBack callback;

    @Override
    public final void run() {
        // classId 0 expects a PriceUpdateCallback and any other value a PriceUpdateRetryCallback.
        // Either way the activity's onRequestFinished runs; a mismatched callback throws
        // ClassCastException.
        switch (this.classId) {
            case 0:
                ((PriceUpdateCallback) this.callback).getActivity().onRequestFinished();
                return;
            default:
                UpsellShoppingCartActivity upsellShoppingCartActivity = ((PriceUpdateRetryCallback) this.callback).getOwner().getActivity();
                upsellShoppingCartActivity.onRequestFinished();
                return;
        }
    }

    public UpsellCallbackRunnable(JallaTorAPI.APICallBack aPICallBack, int classId) {
        this.classId = classId;
        this.callback = aPICallBack;
    }
}
