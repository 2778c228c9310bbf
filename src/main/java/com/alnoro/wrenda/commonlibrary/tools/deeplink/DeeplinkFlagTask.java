/*
 * Wraps a single flag write as a Kotlin Function0, with kind selecting the target. Kind 0 clears
 * the persisted "af_first_time_install" flag, kind 1 sets
 * GalleryPageStateManager.bestPhotoControlsEnabled and every other kind sets
 * galleryControlsEnabled. invoke() always returns Unit.
 */
package com.alnoro.wrenda.commonlibrary.tools.deeplink;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.zalrolix.gallerylib.manager.GalleryPageStateManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeeplinkFlagTask implements Function0 {
    public final int kind;
    public final boolean flag;

    public DeeplinkFlagTask(boolean flag, int kind) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        Unit result;
        switch (this.kind) {
            case 0:
                LaunchDeeplinkDispatcher dispatcher = LaunchDeeplinkDispatcher.INSTANCE;
                // Only a true flag writes; false leaves the persisted value untouched.
                if (this.flag) {
                    PersistData.instance().putBoolean("af_first_time_install", false);
                }
                result = Unit.INSTANCE;
                break;
            case 1:
                GalleryPageStateManager.bestPhotoControlsEnabled = this.flag;
                result = Unit.INSTANCE;
                break;
            default:
                GalleryPageStateManager.galleryControlsEnabled = this.flag;
                result = Unit.INSTANCE;
        }

        return result;
    }
}
