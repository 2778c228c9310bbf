/*
 * Holds the app link to launch, as a BaseCallback.
 */
package com.zalrolix.screens.mydeals.upsell

import com.zalrolix.helper.BaseCallback

class AutoLaunchCallback(val appLink: String) : BaseCallback
