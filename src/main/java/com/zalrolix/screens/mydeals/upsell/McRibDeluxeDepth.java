/*
 * Two depth choices: thin and thick.
 */
package com.zalrolix.screens.mydeals.upsell;

public enum McRibDeluxeDepth {
    THIN,
    THICK;

    McRibDeluxeDepth() {
    }
}
