package com.zalrolix.screens.mydeals.upsell

/**
 * The app link that an auto launch opens ("wrendaapp://", "fpgifts://"); none gives "".
 */
class AutoLaunchParams(link: String?) {
    val appLink: String = link ?: ""
}

typealias AutoLaunchAppLink = AutoLaunchParams
