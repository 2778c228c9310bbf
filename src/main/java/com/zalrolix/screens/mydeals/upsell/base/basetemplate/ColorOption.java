/*
 * Serializable type with no fields or methods, so it carries no data.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import java.io.Serializable;

public class ColorOption implements Serializable {
}
