/*
 * An empty class with no fields or methods of its own.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

public class PCUOptionDisplayEntity {
}
