/*
 * Null-tolerant emptiness check for collections, where null counts as empty.
 */
package com.alnoro.wrenda.commonlibrary.tools.lang;

import java.util.Collection;

public class CollectionUtil {

    public static boolean isEmpty(Collection collections) {
        return collections == null || collections.size() == 0;
    }
}
