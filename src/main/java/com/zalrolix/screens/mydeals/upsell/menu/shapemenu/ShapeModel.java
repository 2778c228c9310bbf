/*
 * An empty shape model type with no fields or behavior of its own.
 */
package com.zalrolix.screens.mydeals.upsell.menu.shapemenu;

public class ShapeModel {
}
