package com.e1c.base.funcs;

/**
 * Supplier of a value.
 */
@FunctionalInterface
public interface Supplier<T> {
	T get();
}
