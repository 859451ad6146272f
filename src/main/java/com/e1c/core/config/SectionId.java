/*
 * Names a section by a type string and an IOrderedId within that type, and carries a separate
 * order for sorting. Equality accepts any ISectionId with the same type and id, so the order never
 * affects a map lookup such as ConfigSection.getSection.
 */
package com.e1c.core.config;

import com.e1c.base.config.ISectionId;
import com.e1c.base.id.IOrderedId;
import com.e1c.base.id.IndexId;

import java.util.Objects;

/**
 * Section identity by type and id; the order is left out of equals and hashCode.
 */
public class SectionId implements ISectionId {
	protected final String type;
	protected final IOrderedId id;
	protected final int order;

	public SectionId(String type, IOrderedId id, int order) {
		this.type = Objects.requireNonNull(type);
		this.id = Objects.requireNonNull(id);
		this.order = order;
	}
	public static SectionId of(String type) { return of(type, 0, 0); }
	/**
	 * Wraps the position in an IndexId; of(type) is therefore section 0 of that type with order 0.
	 */
	public static SectionId of(String type, int index, int order) { return new SectionId(type, IndexId.of(index), order); }
	public static SectionId of(String type, IOrderedId id, int order) { return new SectionId(type, id, order); }
	@Override public String getType() { return this.type; }
	@Override public IOrderedId getId() { return this.id; }
	@Override public int getOrder() { return this.order; }
	@Override public boolean equals(Object o) {
		if (this == o) { return true; }
		if (!(o instanceof ISectionId)) { return false; }
		ISectionId that = (ISectionId)o;
		// The inner ids compare with their own equals, so TextId "0" and IndexId 0 never match,
		// even for the same type.
		return this.type.equals(that.getType()) && this.id.equals(that.getId());
	}
	/**
	 * Only type and id are hashed, matching equals, so ids that differ only in order land on the
	 * same map entry.
	 */
	@Override public int hashCode() { return Objects.hash(this.type, this.id); }
	/**
	 * Prints, for example, item[2] for type item and IndexId 2.
	 */
	@Override public String toString() { return this.type + "[" + this.id + "]"; }
}
