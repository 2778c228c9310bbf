package com.alnoro.jallator.start;

import org.junit.Before;

import server.CartRequests;

/**
 * The start command (StartProgram) with the shop server's stand-in set by this test to take the payments, as the job
 * tests set it (CartRequests.takePayments): a cart paid on the payment page becomes an order, so that a run goes on to
 * the order's confirmation, its history and its detail. StartProgram itself pays no order.
 */
public class StartProgramTakingPayments extends StartProgram {

    @Before
    public void takePayments() {
        CartRequests.takePayments(true);
    }
}
