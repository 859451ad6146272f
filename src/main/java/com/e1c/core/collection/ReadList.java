/*
 * Adapts a java.util.List to IReadList by passing size, index access and enumeration straight to
 * it, so later changes to the list show through.
 */
package com.e1c.core.collection;

import com.e1c.base.collection.IReadList;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

/**
 * IReadList over a java.util.List, which is wrapped, not copied.
 */
public class ReadList<T> implements IReadList<T> {
	protected final List<T> list;

	public ReadList(List<T> list) {
		this.list = Objects.requireNonNull(list);
	}
	public static <T> ReadList<T> of(List<T> list) { return new ReadList<>(list); }
	@Override public int knownSize() { return this.list.size(); }
	@Override public T get(int index) { return this.list.get(index); }
	@Override public Enumeration<T> getEnumeration() { return Collections.enumeration(this.list); }
	/**
	 * Equal to any IReadList with equal items in the same order.
	 */
	@Override public boolean equals(Object o) {
		if (this == o) { return true; }
		// The other side may be any IReadList implementation, so items are compared one by one
		// through get.
		if (!(o instanceof IReadList)) { return false; }
		IReadList<?> that = (IReadList<?>)o;
		// Different sizes settle inequality before any item is looked at.
		if (that.knownSize() != knownSize()) { return false; }
		for (int i = 0; i < knownSize(); i++) {
			if (!Objects.equals(get(i), that.get(i))) { return false; }
		}
		return true;
	}
	/**
	 * The hash comes from the wrapped list, so two ReadLists over lists with equal items hash
	 * alike.
	 */
	@Override public int hashCode() { return this.list.hashCode(); }
}
