package com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter;

/**
 * EnumListBindAdapter keyed by OrderType, whose only constant is ORDER_GIFTING_VIEW.
 */
public class RelatedProductsAdapter extends EnumListBindAdapter<RelatedProductsAdapter.OrderType>
{
    public enum OrderType
    {
        ORDER_GIFTING_VIEW, ;
        OrderType()
        {
        }
    }
}
