package com.e1c.base;

/**
 * A run of bytes inside an array, not copied.
 */
public class BytesSegment {
	public final byte[] array;
	public final int offset;
	public final int length;

	public BytesSegment(byte[] array, int offset, int length) {
		this.array = array;
		this.offset = offset;
		this.length = length;
	}
	public int length() { return this.length; }
	/**
	 * The first n bytes of this segment.
	 */
	public BytesSegment leftSlice(int n) { return new BytesSegment(this.array, this.offset, n); }
}
