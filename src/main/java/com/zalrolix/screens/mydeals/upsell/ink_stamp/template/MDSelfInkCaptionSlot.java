/*
 * Serializable type with no fields or methods of its own.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.template;

import java.io.Serializable;

public class MDSelfInkCaptionSlot implements Serializable {
}
