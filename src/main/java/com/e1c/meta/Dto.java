package com.e1c.meta;

/**
 * Marks a plain data carrier.
 */
public @interface Dto {
}
