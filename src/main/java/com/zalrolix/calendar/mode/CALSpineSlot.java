/*
 * A caption slot that also carries a spine width, which defaults to 0.
 */
package com.zalrolix.calendar.mode;

public class CALSpineSlot extends CALCaptionSlot {

    public float spineWidth;

    public CALSpineSlot () {
        super();
    }

}
