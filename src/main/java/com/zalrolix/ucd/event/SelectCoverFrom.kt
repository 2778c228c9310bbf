/*
 * It is a sealed class with exactly two singleton cases that name the edit page or the list page
 * as the origin.
 */
package com.zalrolix.ucd.event

sealed class SelectCoverFrom {
    data object FromEditPage : SelectCoverFrom()
    data object FromListPage : SelectCoverFrom()
}
