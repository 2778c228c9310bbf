/*
 * Holds a state's code and name with an untyped list of entries, all assigned once by the
 * constructor.
 */
package com.jallator.shippingaddress.entity;

import java.util.ArrayList;

public class StateEntry {
    public final String code;
    public final String name;
    public final ArrayList entries;

    public StateEntry(String code, String name, ArrayList arrayList) {
        this.name = name;
        this.code = code;
        this.entries = arrayList;
    }
}
