/*
 * Eagerly created shared instance. sharedController calls the base class's getSizeTypes whenever
 * its sizeTypes collection is empty, so that call repeats on every request while the collection
 * stays empty.
 */
package com.zalrolix.screens.mydeals.upsell;

import android.annotation.SuppressLint;

import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;

@SuppressLint("DefaultLocale")
public class MDSizeTypesHelper extends BaseSizeTypesHelper {
    public static final MDSizeTypesHelper sharedInstance = new MDSizeTypesHelper();

    public static MDSizeTypesHelper sharedController() {
        MDSizeTypesHelper instance = sharedInstance;
        if (instance != null && instance.sizeTypes.isEmpty()) {
            instance.getSizeTypes();
        }
        return instance;
    }
}
