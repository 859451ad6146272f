package com.e1c.base.funcs;

/**
 * Function of one argument.
 */
@FunctionalInterface
public interface Func1<A, R> {
	R apply(A a);
}
