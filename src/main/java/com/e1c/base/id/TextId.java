/*
 * Identifies something by non-null text and carries a separate sort order for compareTo. Two ids
 * with the same text and different orders are equal but compare unequal.
 */
package com.e1c.base.id;

import java.util.Objects;

/**
 * Identifier by text; the order is left out of equals and hashCode.
 */
public class TextId implements IOrderedId {
	protected final String id;
	protected final int order;

	public TextId(String id, int order) {
		this.id = Objects.requireNonNull(id);
		this.order = order;
	}
	/**
	 * The one-argument form gives order 0.
	 */
	public static TextId of(String id) { return new TextId(id, 0); }
	public static TextId of(String id, int order) { return new TextId(id, order); }
	@Override public int getOrder() { return this.order; }
	@Override public boolean equals(Object o) {
		if (this == o) { return true; }
		return (o instanceof TextId) && this.id.equals(((TextId)o).id);
	}
	@Override public int hashCode() { return this.id.hashCode(); }
	@Override public String toString() { return this.id; }
}
