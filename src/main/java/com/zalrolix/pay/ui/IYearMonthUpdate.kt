/*
 * Declares an interface with no members; SpinnerDatePicker lists it among its supertypes.
 */
package com.zalrolix.pay.ui

interface IYearMonthUpdate
