/*
 * Hands out one cached CheckoutFactory per checkout type, creating it on first request.
 */
package com.alnoro.jallator.workflow.pages.payment.sub;

import java.util.HashMap;

public class ProductCheckoutManager {
    public static final HashMap<CHECKOUT, CheckoutFactory> factoryCache = new HashMap();

    /**
     * The map is checked, then checked again under a lock on CheckoutFactory.class, so concurrent
     * first calls create only one factory per type. HOLIDAY_CARD, SELF_INK_STAMP and any other
     * unmatched type get a NormalCheckoutFactory cached under their own key, so HOLIDAY_CARD and
     * NORMAL hold separate normal factories. A null type throws NullPointerException at the
     * switch.
     */
    public static CheckoutFactory getCheckoutFactory(CHECKOUT type) {
        CheckoutFactory factory = factoryCache.get(type);
        if (factory == null) {
            synchronized (CheckoutFactory.class) {
                factory = factoryCache.get(type);
                if (factory == null) {
                    switch (type) {
                        case NORMAL:
                            factory = new NormalCheckoutFactory();
                            break;
                        case UPSELL:
                            factory = new UpsellCheckoutFactory();
                            break;
                        case UPDATE_CART:
                            factory = new UpdateCartCheckoutFactory();
                            break;
                        case UPSELL_ASK_PRICE:
                            factory = new UpsellAskPriceFactory();
                            break;
                        case HOLIDAY_CARD:
                            break;
                        case SELF_INK_STAMP:
                            break;
                    }
                    if (factory == null) {
                        factory = new NormalCheckoutFactory();
                    }

                    factoryCache.put(type, factory);
                }
            }
        }
        return factory;
    }

    public static void setFilterSquarePhotos(boolean filter) {}

    public enum CHECKOUT {
        NORMAL,
        UPSELL,
        UPSELL_ASK_PRICE,
        HOLIDAY_CARD,
        UPDATE_CART,
        SELF_INK_STAMP
    }

}
