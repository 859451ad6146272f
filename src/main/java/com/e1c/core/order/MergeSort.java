package com.e1c.core.order;

import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class MergeSort {

	/**
	 * Merges two ascending iterators lazily into one ascending sequence of at most limit items,
	 * all of them when limit is negative. On a tie the first iterator's item comes first.
	 */
	public static <T> Iterator<T> lazySort(Iterator<T> first, Iterator<T> second, int limit, Comparator<? super T> cmp) {
		return new Iterator<T>() {
			boolean has1 = first.hasNext();
			T head1 = has1 ? first.next() : null;
			boolean has2 = second.hasNext();
			T head2 = has2 ? second.next() : null;
			int left = limit;

			@Override public boolean hasNext() { return left != 0 && (has1 || has2); }

			@Override public T next() {
				if (!hasNext()) throw new NoSuchElementException();
				if (left > 0) left--;
				T item;
				if (has1 && (!has2 || cmp.compare(head1, head2) <= 0)) {
					item = head1;
					has1 = first.hasNext();
					head1 = has1 ? first.next() : null;
				} else {
					item = head2;
					has2 = second.hasNext();
					head2 = has2 ? second.next() : null;
				}
				return item;
			}
		};
	}
}
