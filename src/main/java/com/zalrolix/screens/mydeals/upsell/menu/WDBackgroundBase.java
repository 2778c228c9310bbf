/*
 * Abstract base type holding an enum of three background kinds: color, pattern and theme.
 */
package com.zalrolix.screens.mydeals.upsell.menu;

public abstract class  WDBackgroundBase {
    public enum Type{COLOR, PATTERN, THEME};
}
