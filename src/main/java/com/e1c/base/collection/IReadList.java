/*
 * Declares size, index access and enumeration for read-only lists.
 */
package com.e1c.base.collection;

import java.util.Enumeration;

/**
 * Read-only indexed list.
 */
public interface IReadList<T> {
	int knownSize();
	T get(int index);
	Enumeration<T> getEnumeration();
}
