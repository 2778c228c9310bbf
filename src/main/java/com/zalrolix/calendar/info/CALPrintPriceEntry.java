/*
 * A class with only a public no-argument constructor and no state.
 */
package com.zalrolix.calendar.info;

public class CALPrintPriceEntry {

    public CALPrintPriceEntry(){}

}
