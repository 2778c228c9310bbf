/*
 * Account listener that overrides nothing, so interface defaults apply.
 */
package com.alnoro.jallator.helper

import com.zalrolix.helper.BaseAccountManager

class RegisterListenerAccountListener : BaseAccountManager.AccountListener {
}
