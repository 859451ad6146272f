package com.e1c.base.id;

/**
 * Identifier with an order; ids sort by that order.
 */
public interface IOrderedId extends Comparable<IOrderedId> {
	int getOrder();

	@Override
	default int compareTo(IOrderedId o) {
		return Integer.compare(getOrder(), o.getOrder());
	}
}
