package com.e1c.core.text;

import com.e1c.base.BytesSegment;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;

/**
 * Text decoded from bytes, up to the last whole character.
 */
public class DecodedText {
	protected final String text;

	public DecodedText(String text) {
		this.text = text;
	}
	/**
	 * Decodes the bytes; an incomplete character at the end is left out.
	 */
	public static DecodedText tryDecode(CharsetDecoder decoder, BytesSegment bytes) {
		ByteBuffer in = ByteBuffer.wrap(bytes.array, bytes.offset, bytes.length);
		CharBuffer out = CharBuffer.allocate((int) Math.ceil(bytes.length * (double) decoder.maxCharsPerByte()));
		decoder.reset();
		// Without the end of input, a partial character stays undecoded in the input.
		decoder.decode(in, out, false);
		out.flip();
		return new DecodedText(out.toString());
	}
	@Override public String toString() { return this.text; }
}
