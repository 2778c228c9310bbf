/*
 * Serializable holder for a line slot's style, label, position and width, with public fields and
 * no behaviour.
 */
package com.zalrolix.calendar.mode;

import java.io.Serializable;

public class CALLineSlot implements Serializable {

    public String style;

    public double x;

    public double y;

    public double width;

    public String label;

    public CALLineSlot() {}
}
