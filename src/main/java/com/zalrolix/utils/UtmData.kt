/*
 * Immutable value pairing nullable utm and initiateCampaign strings, with data-class equality and
 * copy.
 */
package com.zalrolix.utils

data class UtmData(val utm: String?, val initiateCampaign: String?)
