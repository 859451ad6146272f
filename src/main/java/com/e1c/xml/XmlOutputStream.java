/*
 * Pairs an output stream with an XML serializer that writes to it in a chosen encoding, UTF-8 by
 * default. The stream, encoding and serializer are shared with subclasses such as the in-memory
 * buffer.
 */
package com.e1c.xml;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import org.xmlpull.v1.XmlSerializer;

public class XmlOutputStream implements Closeable {
	protected final OutputStream outputStream;
	protected final XmlSerializer serializer;
	protected final String encoding;
	public XmlOutputStream(OutputStream outputStream) throws Exception {
		this(outputStream, "UTF-8");
	}
	public XmlOutputStream(OutputStream outputStream, String encoding) throws Exception {
		this.outputStream = Objects.requireNonNull(outputStream);
		this.encoding = Objects.requireNonNull(encoding);
		this.serializer = XmlTools.createSerializer(outputStream, false, encoding);
	}
	public XmlSerializer getSerializer() { return this.serializer; }
	public String getEncoding() { return this.encoding; }
	/**
	 * Closes the stream without flushing the serializer, so callers must flush first for buffered
	 * output to reach the stream.
	 */
	@Override
	public void close() throws IOException { this.outputStream.close(); }
}
