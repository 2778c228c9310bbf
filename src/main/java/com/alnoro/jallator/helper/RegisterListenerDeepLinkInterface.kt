/*
 * Deep-link callback that overrides nothing, so interface defaults apply.
 */
package com.alnoro.jallator.helper

import com.zalrolix.screens.mydeals.upsell.autolaunch.DeepLinkManager

class RegisterListenerDeepLinkInterface : DeepLinkManager.DeepLinkInterface {
}
