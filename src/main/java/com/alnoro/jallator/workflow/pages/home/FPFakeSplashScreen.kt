/*
 * FakeSplashScreen subclass built from a StartActivity, adding no behavior.
 */
package com.alnoro.jallator.workflow.pages.home

import com.zalrolix.views.FakeSplashScreen

class FPFakeSplashScreen : FakeSplashScreen {
    constructor(activity: StartActivity) : super(activity)
}
