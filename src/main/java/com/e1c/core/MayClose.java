package com.e1c.core;

import com.e1c.core.exception.ErrorTools;

public class MayClose {

	/**
	 * Closes o when it is AutoCloseable, else does nothing; a failure is rethrown unchecked.
	 */
	public static void closeOne(Object o) {
		if (!(o instanceof AutoCloseable)) return;
		try {
			((AutoCloseable) o).close();
		} catch (Exception e) {
			throw ErrorTools.smartWrap(e);
		}
	}
}
