/*
 * Orders parameter keys by String.compareTo for BaseRequest.sign. Keys are cast to String, so a
 * key of any other type throws ClassCastException.
 */
package com.cmcm.game.core.internal;

import java.util.Comparator;

final class ParamComparator implements Comparator {
    @Override // java.util.Comparator
    public int compare(Object lhs, Object rhs) {
        return compareKeys((String) lhs, (String) rhs);
    }

    public int compareKeys(String lhs, String rhs) {
        return lhs.compareTo(rhs);
    }
}
