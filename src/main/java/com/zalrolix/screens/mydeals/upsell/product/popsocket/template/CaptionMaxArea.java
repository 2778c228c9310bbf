package com.zalrolix.screens.mydeals.upsell.product.popsocket.template;

import java.io.Serializable;

/**
 * Serializable, but declares no fields, so instances carry no state.
 */
public class CaptionMaxArea implements Serializable {
}
