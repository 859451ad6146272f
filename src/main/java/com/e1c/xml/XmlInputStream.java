/*
 * Holds an input stream together with a pull parser created over it. Callers read through
 * getParser and close the stream afterwards.
 */
package com.e1c.xml;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;

public class XmlInputStream implements Closeable {
	protected final InputStream inputStream;
	protected final XmlPullParser parser;
	public XmlInputStream(InputStream inputStream) {
		this.inputStream = Objects.requireNonNull(inputStream);
		this.parser = XmlTools.createPullParser(inputStream);
	}
	public XmlPullParser getParser() { return this.parser; }
	@Override
	public void close() throws IOException {
		this.inputStream.close();
	}
}
