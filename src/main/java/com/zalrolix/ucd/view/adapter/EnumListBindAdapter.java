package com.zalrolix.ucd.view.adapter;

import com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter.ListBindAdapter;

/**
 * List bind adapter parameterized by an enum type.
 *
 * @param <E> the enum type
 */
public abstract class EnumListBindAdapter<E extends Enum<E>> extends ListBindAdapter {

}
