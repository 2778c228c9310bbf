/*
 * Serializable type; the fixed serialVersionUID keeps serialized forms compatible across builds.
 */
package com.zalrolix.calendar.workflow.pages.shoppingcart;

import java.io.Serializable;

public class CALCartSummary implements Serializable {

  private static final long serialVersionUID = 8789459233169093191L;

}
