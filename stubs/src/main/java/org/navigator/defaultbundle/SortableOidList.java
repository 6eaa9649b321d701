/*
 * Stand-in for the host platform, which is absent: a list of objects of a graph that an
 * ObjectSortGenerator can make an order for.
 */
package org.navigator.defaultbundle;

import java.util.List;

public interface SortableOidList extends List<Long> {
}
