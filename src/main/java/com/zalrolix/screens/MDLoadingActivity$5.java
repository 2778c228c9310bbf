/*
 * Positive button of the retry dialog, where the stored code picks the step to repeat. Code 0
 * requests preferences again, 1 preloads fonts, 2 requests the deals list again and 4 requests
 * products again. Code 3 and any other value do nothing. Each request gets a new callback bound to
 * the same activity, so its result feeds back into the same continuation methods that showed the
 * dialog.
 */
package com.zalrolix.screens;

import android.content.DialogInterface;

import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.repository.MyDealsRepository;
import com.zalrolix.repository.PreferencesRepository;

class MDLoadingActivity$5
        implements DialogInterface.OnClickListener {
    public final MDLoadingActivity activity;
    public final int retryCode;

    public MDLoadingActivity$5(MDLoadingActivity activity, int retryCode) {
        this.activity = activity;
        this.retryCode = retryCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (retryCode == 0) {
            PreferencesRepository.getInstance().getPreferenceFromService(new MDLoadingActivity$2(activity));
        }
        else if (retryCode == 1) {
            MDFontCacheManager.getInstance().preloadAll();
        }
        else if (retryCode == 2) {
            MyDealsRepository.getInstance().getMyDealsListFromService(new MDLoadingActivity$4(activity));
        }
        else if (retryCode != 3) {
            if (retryCode == 4)
            {
                PreferencesRepository.getInstance().getProducts(new MDLoadingActivity$3(activity));
            }
        }
    }
}
