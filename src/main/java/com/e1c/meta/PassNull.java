package com.e1c.meta;

/**
 * Marks a method that returns null when given null.
 */
public @interface PassNull {
}
