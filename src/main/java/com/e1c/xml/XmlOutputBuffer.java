/*
 * In-memory XML writer whose byte buffer can be read back as raw XML. The constructor supplies a
 * growable byte array with UTF-8. Both read methods flush the serializer themselves and then read
 * that buffer.
 */
package com.e1c.xml;

import com.e1c.base.BytesSegment;
import com.e1c.base.exception.ErrorWrap;
import com.e1c.core.io.ByteArrayOutputStreamEx;
import com.e1c.core.text.DecodedText;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 *	Serializer method flush() must be called before reading buffer
 */
public class XmlOutputBuffer extends XmlOutputStream implements IRawXml {
	public XmlOutputBuffer() throws Exception { this(512); }
	public XmlOutputBuffer(int initialCapacity) throws Exception {
		super(new ByteArrayOutputStreamEx(initialCapacity), "UTF-8");
	}
	/**
	 * Preview for logs: decodes at most the first 250 bytes. For example, a 1000-byte buffer shows
	 * its first 250 bytes decoded, followed by "...".
	 */
	@Override
	public String toString() {
		try {
			this.serializer.flush();
			// The cast holds because every constructor passes a ByteArrayOutputStreamEx to the
			// parent.
			ByteArrayOutputStreamEx byteArray = (ByteArrayOutputStreamEx)this.outputStream;
			Charset charset = Charset.forName(this.encoding);
			CharsetDecoder decoder = charset.newDecoder();
			BytesSegment bigSegment = byteArray.getSegment();
			BytesSegment segment = bigSegment.leftSlice(Math.min(250, bigSegment.length));
			DecodedText results = DecodedText.tryDecode(decoder, segment);
			String xml = results.toString();
			if (segment.length < bigSegment.length) {
				xml += "...";
			}
			return xml;
		} catch (Exception e) {
			throw ErrorWrap.toRuntimeException(e);
		}
	}
	@Override
	public boolean hasSingleRoot() {
		return true;
	}
	@Override
	public String getRawXml() {
		try {
			this.serializer.flush();
			ByteArrayOutputStreamEx byteArray = (ByteArrayOutputStreamEx)this.outputStream;
			BytesSegment segment = byteArray.getSegment();
			// Decodes the whole written range with the stored encoding. Writing can continue after
			// this call.
			return new String(segment.array, segment.offset, segment.length(), this.encoding);
		} catch (Exception e) {
			throw ErrorWrap.toRuntimeException(e);
		}
	}
}
