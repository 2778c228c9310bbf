/*
 * Serializable type; the fixed serialVersionUID keeps serialized forms compatible across builds.
 */
package com.zalrolix.calendar.workflow.pages.shoppingcart;

import java.io.Serializable;

public class CALCartSummaryBook implements Serializable {

  private static final long serialVersionUID = -3971873907512468004L;

}
