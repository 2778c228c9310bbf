/*
 * Subclass of CaptionSlot that adds no fields or methods.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.template;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;

public class PopSocketCaptionSlot extends CaptionSlot {
}
