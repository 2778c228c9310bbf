package com.zalrolix.views.dialog.entity;

import com.zalrolix.screens.mydeals.PCUOptionDisplayEntity;

/**
 * A size option of a blanket or canvas: its price label, size line and size picture.
 */
public class BlanketEntity extends PCUOptionDisplayEntity {
}
