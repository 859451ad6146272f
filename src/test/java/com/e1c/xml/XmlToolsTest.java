/*
 * Checks the XmlTools factories end to end. It builds pull parsers from strings, from strings in a
 * chosen charset and from byte streams, then serializers with and without indentation. It also
 * checks document readers that open, parse and close one stream per call.
 */
package com.e1c.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.e1c.base.funcs.Supplier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.xmlpull.v1.XmlPullParser;

/**
 * XmlTools: parsers, serializers and document readers.
 */
class XmlToolsTest {

	static String rootText(XmlPullParser parser) {
		XmlReader reader = new XmlReader(parser);
		assertTrue(reader.needStartTag(1));
		return reader.readCleanText().toString();
	}

	@Test
	void createsParsersAndSerializers() throws Exception {
		assertEquals("ж", rootText(XmlTools.createPullParser("<text>ж</text>")));
		// With a charset given, the parser still reads the Cyrillic text and reports UTF-16 as its
		// input encoding.
		XmlPullParser utf16 = XmlTools.createPullParser("<?xml version=\"1.0\" encoding=\"UTF-16\"?><a>ж</a>",
				StandardCharsets.UTF_16);
		assertEquals("ж", rootText(utf16));
		assertEquals("UTF-16", utf16.getInputEncoding());
		byte[] latin = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>\u00e9</a>".getBytes(StandardCharsets.ISO_8859_1);
		// A raw byte stream is decoded by its declared ISO-8859-1 encoding.
		assertEquals("\u00e9", rootText(XmlTools.createPullParser(new ByteArrayInputStream(latin))));

		for (boolean indent: new boolean[] {true, false}) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			XmlWriter w = new XmlWriter(XmlTools.createSerializer(out, indent, "UTF-8"));
			w.startTag("a");
			w.writeSimpleTag("b", "x");
			w.startTag("c");
			w.endTag("c");
			w.endTag("a");
			w.endDocument();
			// Indenting puts CRLF before every tag, the root included, and two spaces per depth;
			// the empty c is written as <c /> either way.
			assertEquals(indent ? "\r\n<a>\r\n  <b>x</b>\r\n  <c />\r\n</a>" : "<a><b>x</b><c /></a>",
					out.toString(StandardCharsets.UTF_8));
		}
	}

	@Test
	void readsDocuments() {
		assertEquals("v", XmlTools.readDocument(new ByteArrayInputStream("<a>v</a>".getBytes()), XmlToolsTest::rootText));
		int[] opened = {0, 0};
		// opened counts [opens, closes] of the streams the supplier makes.
		Supplier<String> read = XmlTools.makeDocumentReader(() -> {
			opened[0]++;
			return new ByteArrayInputStream(("<a>v" + opened[0] + "</a>").getBytes()) {
				@Override public void close() { opened[1]++; }
			};
		}, XmlToolsTest::rootText);
		// makeDocumentReader opens nothing until get; each get then opens a fresh stream, parses
		// it and closes it.
		assertEquals(0, opened[0]);
		assertEquals("v1", read.get());
		assertEquals("v2", read.get());
		assertArrayEquals(new int[] {2, 2}, opened);
		// A failure in the stream supplier surfaces as the same exception type with its message.
		Supplier<InputStream> broken = () -> { throw new IllegalStateException("no file"); };
		assertEquals("no file", assertThrows(IllegalStateException.class,
				() -> XmlTools.makeDocumentReader(broken, XmlToolsTest::rootText).get()).getMessage());
	}
}
