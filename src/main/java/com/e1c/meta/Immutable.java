package com.e1c.meta;

/**
 * Marks a type whose state does not change after construction.
 */
public @interface Immutable {
}
