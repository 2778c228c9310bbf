/*
 * A CartSummaryItem subclass that adds no fields or behavior.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

public class CorrectionalCartSummaryClientUILine extends CartSummaryItem {
}
