package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/** "MyDeals.SplashScreen.Displayed" of the tracking plan; properties that are null are left out. */
class MyDealsSplashScreenDisplayed(
    dealId: String? = null,
) : BaseEvent() {
    init {
        eventType = "MyDeals.SplashScreen.Displayed"
        eventProperties =
            mutableMapOf<String, Any?>().apply {
                if (dealId != null) this["dealId"] = dealId
            }
    }
}
