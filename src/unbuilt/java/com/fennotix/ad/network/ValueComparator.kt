/*
 * Orders ad objects by value() in ascending order.
 */
package com.fennotix.ad.network

import s4.AdObject

class ValueComparator : Comparator<AdObject> {
    override fun compare(first: AdObject, second: AdObject): Int {
        // compareValues places null before any non-null value.
        return compareValues(first.value(), second.value())
    }
}
