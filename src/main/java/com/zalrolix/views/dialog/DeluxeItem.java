/*
 * Subclass of PCUOptionDisplayEntity that adds only a public no-argument constructor.
 */
package com.zalrolix.views.dialog;

import com.zalrolix.screens.mydeals.PCUOptionDisplayEntity;

public class DeluxeItem extends PCUOptionDisplayEntity {
    public DeluxeItem() {
    }
}
