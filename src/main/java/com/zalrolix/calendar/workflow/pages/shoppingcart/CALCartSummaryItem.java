/*
 * Serializable type; the fixed serialVersionUID keeps serialized forms compatible across builds.
 */
package com.zalrolix.calendar.workflow.pages.shoppingcart;

import java.io.Serializable;

public class CALCartSummaryItem implements Serializable {

  private static final long serialVersionUID = 2482883868395700174L;

}
