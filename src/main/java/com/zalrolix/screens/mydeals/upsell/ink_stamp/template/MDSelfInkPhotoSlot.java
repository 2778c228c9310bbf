/*
 * Empty serializable type; MDSelfInkTemplate stores an instance as photoSlot.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.template;

import java.io.Serializable;

public class MDSelfInkPhotoSlot implements Serializable {
}
