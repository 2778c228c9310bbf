/*
 * Clears Glide's in-memory image cache for the application and logs it; AppInfo posts it after
 * backgrounding.
 */
package com.alnoro.wrenda.commonlibrary.data;

import com.bumptech.glide.Glide;
import com.alnoro.wrenda.commonlibrary.tools.Log;

class GlideMemoryClearTask implements Runnable {
    @Override
    public final void run() {
        Glide.get(AppInfo.getApplication()).clearMemory();
        Log.d("Glide", "clearMemory");
    }
}
