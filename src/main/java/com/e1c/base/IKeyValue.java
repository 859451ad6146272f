package com.e1c.base;

/**
 * A key paired with a value.
 */
public interface IKeyValue<K, V> {
	K getKey();
	V getValue();
}
