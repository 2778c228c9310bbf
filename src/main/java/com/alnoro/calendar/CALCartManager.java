package com.alnoro.calendar;

import com.zalrolix.calendar.mode.CALPBCart;

/**
 * Keeps the calendar's cart. The first getInstance makes it and, with it, the photo book cart
 * (CALPBCart), which loads the saved cart.
 */
public final class CALCartManager {
    private static CALCartManager instance;

    /** The cart that calendar orders go into. */
    public final CALBaseCart cart;

    private CALCartManager() {
        cart = CALPBCart.getInstance();
    }

    public static synchronized CALCartManager getInstance() {
        if (instance == null) instance = new CALCartManager();
        return instance;
    }
}
