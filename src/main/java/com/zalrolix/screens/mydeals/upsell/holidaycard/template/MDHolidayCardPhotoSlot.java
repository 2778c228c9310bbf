package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import java.io.Serializable;

/**
 * Where a card's photo sits: left, top, width and height as fractions of the card, and the
 * paint offsets, as the template parser reads them.
 */
public class MDHolidayCardPhotoSlot implements Serializable {
    public float xslot;
    public float yslot;
    public float wslot;
    public float hslot;
    public float paint_x;
    public float paint_y;
}
