/*
 * Empty marker interface that declares no methods.
 */
package com.alnoro.jallator.workflow.pages.payment;

public interface IYearMonthUpdate {
}
