package com.e1c.base.funcs;

/**
 * Action on two arguments.
 */
@FunctionalInterface
public interface Act2<A, B> {
	void accept(A a, B b);
}
