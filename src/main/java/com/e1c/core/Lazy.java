/*
 * Holds a value that is either given at once or produced by a supplier on the first get;
 * synchronization keeps the supplier to one run.
 */
package com.e1c.core;

import com.e1c.base.funcs.Supplier;

/**
 * A value computed once, on the first get().
 */
public class Lazy<T> {
	private Supplier<? extends T> supplier;
	private T value;

	public Lazy(Supplier<? extends T> supplier) {
		this.supplier = supplier;
	}
	public Lazy(T value) {
		this.value = value;
	}
	public synchronized T get() {
		if (this.supplier != null) {
			this.value = this.supplier.get();
			// Clearing the supplier marks the value as computed, so a null result is cached too.
			this.supplier = null;
		}
		return this.value;
	}
}
