/*
 * Declares an interface with no members, so it adds no behavior.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

public interface MDITransformKeyName
{
}
