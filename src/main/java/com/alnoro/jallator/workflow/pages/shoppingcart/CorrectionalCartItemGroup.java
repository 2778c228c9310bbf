/*
 * An empty serializable class that declares no fields or methods.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import java.io.Serializable;

public class CorrectionalCartItemGroup implements Serializable {
}
