package com.zalrolix.views.dialog.entity;

import com.zalrolix.screens.mydeals.PCUOptionDisplayEntity;

/**
 * A size option of a mask: its price and size texts and the background of its picture.
 */
public class DreamyEntity extends PCUOptionDisplayEntity {
    public String priceText;
    public String sizeText;
    public int innerBackgroundRes;
}
