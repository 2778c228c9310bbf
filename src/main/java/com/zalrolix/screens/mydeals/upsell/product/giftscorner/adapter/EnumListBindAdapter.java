package com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter;

/**
 * Abstract ListBindAdapter typed by an enum E; it declares no members of its own.
 */
public abstract class EnumListBindAdapter<E extends Enum<E>> extends ListBindAdapter {
}
