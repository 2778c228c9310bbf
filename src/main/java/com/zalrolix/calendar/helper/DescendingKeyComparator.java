/*
 * Orders Map.Entry objects by their String keys in reverse natural order, so "b" sorts before "a";
 * a non-String key throws ClassCastException.
 */
package com.zalrolix.calendar.helper;

import java.util.Comparator;
import java.util.Map;

public final class DescendingKeyComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        Map.Entry lhsEntry = (Map.Entry) lhs;
        Map.Entry rhsEntry = (Map.Entry) rhs;
        String lhsKey = (String) lhsEntry.getKey();
        String rhsKey = (String) rhsEntry.getKey();
        return rhsKey.compareTo(lhsKey);
    }
}
