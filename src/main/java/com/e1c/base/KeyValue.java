/*
 * Holds a key and a value in final fields that callers read directly or through the IKeyValue
 * getters; of is shorthand for the constructor.
 */
package com.e1c.base;

/**
 * Key/value pair with public final fields.
 */
public class KeyValue<K, V> implements IKeyValue<K, V> {
	public final K key;
	public final V value;

	public KeyValue(K key, V value) {
		this.key = key;
		this.value = value;
	}
	public static <K, V> KeyValue<K, V> of(K key, V value) { return new KeyValue<>(key, value); }
	@Override public K getKey() { return this.key; }
	@Override public V getValue() { return this.value; }
}
