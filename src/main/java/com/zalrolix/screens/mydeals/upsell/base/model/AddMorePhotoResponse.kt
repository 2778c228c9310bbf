package com.zalrolix.screens.mydeals.upsell.base.model

import java.io.Serializable

/**
 * The "add more photos" offer of a cart summary, read from its JSON by Gson.
 */
class AddMorePhotoResponse : Serializable
