package com.zalrolix.calendar.mode;

import java.io.Serializable;

/**
 * A rectangular area of a page layout. x, y, width and height are fractions of the page size,
 * angle is the rotation in degrees, name is the slot's key in its template.
 */
public class CALSlot implements Serializable {
    private static final long serialVersionUID = 1L;
    public float x;
    public float y;
    public float width;
    public float height;
    public float angle;
    public String name;
    // slot size relative to the page, as the caption layout reads it
    public float widthRatio;
    public float heightRatio;
    // the slot's key in the template JSON, and the slot it overlaps there
    public String slotName;
    public String overlapSlotName;
    // degrees, from the template's slot_rotate
    public float rotation;

    public CALSlot() {
    }

    /** A slot over a photo slot takes its color from that photo. */
    public boolean isRecolorable() {
        return overlapSlotName != null && !overlapSlotName.isEmpty();
    }
}
