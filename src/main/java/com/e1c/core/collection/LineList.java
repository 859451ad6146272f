package com.e1c.core.collection;

import com.e1c.base.collection.IReadList;

import java.util.ArrayList;

/**
 * A growable list.
 */
public class LineList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;

	public LineList(int initialCapacity) {
		super(initialCapacity);
	}
	/**
	 * A new list holding the items of src.
	 */
	public static <T> LineList<T> copy(IReadList<? extends T> src) {
		LineList<T> list = new LineList<>(src.knownSize());
		for (int i = 0; i < src.knownSize(); i++) list.add(src.get(i));
		return list;
	}
}
