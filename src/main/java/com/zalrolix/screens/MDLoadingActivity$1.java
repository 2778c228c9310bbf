package com.zalrolix.screens;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.repository.AccountRepository;
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper;

import java.util.TimerTask;

// polls until the sku map and the account are ready, then continues on the main thread
class MDLoadingActivity$1
        extends TimerTask {
    /**
     * The screen whose flow is launched once both are ready.
     */
    public final MDLoadingActivity activity;

    public MDLoadingActivity$1(MDLoadingActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the timer thread. cancel() stops only this task. Launching is posted to the main
     * thread.
     */
    @Override
    public void run() {
        if ((SkuHelper.isSkuMapReady) && (AccountRepository.getInstance().isReady())) {
            cancel();
            AppInfo.getApplication().postInMainQuery(new MDLoadingRunnable(this, 0));
        }
    }
}
