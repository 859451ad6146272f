package com.e1c.base.exception;

/**
 * Unchecked error in parsed input.
 */
public class ParseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ParseException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
