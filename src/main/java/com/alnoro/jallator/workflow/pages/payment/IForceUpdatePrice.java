/*
 * Price-refresh callback that PromoCodeDialog invokes after setting or clearing the promo code.
 */
package com.alnoro.jallator.workflow.pages.payment;

public interface IForceUpdatePrice {

    void forcePriceUpdate();
}
