/*
 * Identifies something by an integer position that is also its sort order, so compareTo, equals
 * and hashCode all rest on that one index.
 */
package com.e1c.base.id;

/**
 * Identifier by position; its order is the index.
 */
public class IndexId implements IOrderedId {
	protected final int index;

	public IndexId(int index) { this.index = index; }
	public static IndexId of(int index) { return new IndexId(index); }
	@Override public int getOrder() { return this.index; }
	@Override public boolean equals(Object o) {
		if (this == o) { return true; }
		// Only another IndexId can be equal, even when another IOrderedId compares as equal by
		// order.
		return (o instanceof IndexId) && this.index == ((IndexId)o).index;
	}
	@Override public int hashCode() { return Integer.hashCode(this.index); }
	@Override public String toString() { return Integer.toString(this.index); }
}
