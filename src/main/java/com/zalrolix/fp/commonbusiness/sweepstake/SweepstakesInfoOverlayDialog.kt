/*
 * Overlay dialog for a sweepstake. It casts its context to Activity and returns sweepstakesInfoPo
 * as its server URL.
 */
package com.zalrolix.fp.commonbusiness.sweepstake

import android.app.Activity
import android.content.Context

import com.zalrolix.fp.commonbusiness.OverlayDialog

class SweepstakesInfoOverlayDialog constructor(val sweepStake: SweepStake, context: Context) : OverlayDialog(context as Activity, 0) {

    override fun getServerUrl(): String {
        return sweepStake.sweepstakesInfoPo!!
    }
}
