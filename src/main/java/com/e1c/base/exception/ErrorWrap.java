package com.e1c.base.exception;

public class ErrorWrap {

	/**
	 * A RuntimeException is returned as is; anything else is wrapped as the cause of a new one.
	 */
	public static RuntimeException toRuntimeException(Throwable e) {
		if (e instanceof RuntimeException) return (RuntimeException) e;
		return new RuntimeException(e);
	}
}
