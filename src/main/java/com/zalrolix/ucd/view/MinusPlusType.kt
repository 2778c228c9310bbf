/*
 * ViewType whose protected constructor passes false for all six flags.
 */
package com.zalrolix.ucd.view

class MinusPlusType : ViewType {

    protected constructor(): super(false, false, false, false, false, false) {}
}
