/*
 * Empty class with no fields or methods.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.template;

public class PopSocketColorBg {
}
