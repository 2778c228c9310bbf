/*
 * Sets the "debug" entry of the given map to "1" or "0" from a stored flag and returns that same
 * map.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import com.alnoro.wrenda.commonlibrary.data.AppDataStore;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.util.HashMap;
import java.util.concurrent.Callable;

public final class DebugParamsCallable implements Callable {
    public final HashMap params;

    public DebugParamsCallable(HashMap hashMap) {
        this.params = hashMap;
    }

    public final Object call() {
        Log.i("MDActivity", "runnable_start");
        String debug = ((Boolean) AppDataStore.getInstance().getValue(Boolean.FALSE, "TrackEventAccelerator")).booleanValue() ? "1" : "0";
        // The map is changed in place, so the caller's map carries the entry too.
        this.params.put("debug", debug);
        return this.params;
    }
}
