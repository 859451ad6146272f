package com.e1c.core.exception;

import com.e1c.base.exception.ErrorWrap;

public class ErrorTools {

	/**
	 * The same rule as ErrorWrap.toRuntimeException.
	 */
	public static RuntimeException smartWrap(Throwable e) {
		return ErrorWrap.toRuntimeException(e);
	}

	/**
	 * The two parts joined by one space; a null or empty part is left out.
	 */
	public static String combineMsg(String msg, String more) {
		if (msg == null || msg.isEmpty()) return (more == null) ? "" : more;
		if (more == null || more.isEmpty()) return msg;
		return msg + " " + more;
	}
}
