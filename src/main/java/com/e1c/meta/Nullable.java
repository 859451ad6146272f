package com.e1c.meta;

/**
 * Marks a field or parameter that may hold null.
 */
public @interface Nullable {
}
