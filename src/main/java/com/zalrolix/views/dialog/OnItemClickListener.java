/*
 * Interface with no methods, so any class can implement it without adding code.
 */
package com.zalrolix.views.dialog;

public interface OnItemClickListener {
}
