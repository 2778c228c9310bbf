/*
 * Empty class with no members beyond the default constructor.
 */
package com.zalrolix.views.dialog;

public class McRibDialogFactory {
}
