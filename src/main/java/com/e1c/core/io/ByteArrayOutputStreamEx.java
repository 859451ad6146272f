package com.e1c.core.io;

import com.e1c.base.BytesSegment;

import java.io.ByteArrayOutputStream;

/**
 * ByteArrayOutputStream that shows its bytes without copying them.
 */
public class ByteArrayOutputStreamEx extends ByteArrayOutputStream {

	public ByteArrayOutputStreamEx(int initialCapacity) {
		super(initialCapacity);
	}
	/**
	 * The bytes written so far, over the internal buffer.
	 */
	public synchronized BytesSegment getSegment() {
		return new BytesSegment(this.buf, 0, this.count);
	}
}
