/*
 * Checks what XmlWriter produces through XmlOutputStream and XmlOutputBuffer. It covers the
 * document header, attribute values, escaping, simple, CDATA and array tags, every content kind,
 * round trips of readTag results, raw XML fragments and the buffer's preview string.
 */
package com.e1c.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Writing job: XmlWriter over an output stream or buffer.
 */
class XmlWriterTest {

	/**
	 * Runs the writing steps on a fresh buffer and returns the raw XML it holds.
	 */
	static String write(java.util.function.Consumer<XmlWriter> body) throws Exception {
		XmlOutputBuffer out = new XmlOutputBuffer();
		body.accept(new XmlWriter(out.getSerializer()));
		return out.getRawXml();
	}

	@Test
	void writesADocument() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XmlWriter w = new XmlWriter(new XmlOutputStream(bytes).getSerializer());
		w.startDocument("UTF-8");
		w.startTag("doc");
		w.writeAttr("a", 1);
		// A null attribute value is written as an empty one.
		w.writeAttr("n", null);
		w.writeAttr(XmlAttr.of("b", "x&y"));
		// writeNewLine at depth 1 gives CRLF and two spaces.
		w.writeNewLine(w.depth());
		w.writeSimpleTag("s", "1 < 2");
		// Null text gives an empty element, and a null tag name makes the call write nothing.
		w.writeSimpleTag("e", null);
		w.writeSimpleTag(null, "skipped");
		w.writeSimpleTag(new SimpleTag("t", XmlCdataBlock.of("c")));
		w.writeCdataTag("c", "<x/>");
		// Empty CDATA text gives an empty element rather than an empty CDATA section.
		w.writeCdataTag("c", "");
		// Empty items are dropped from the array, and an empty enumeration writes no wrapper tag
		// at all.
		w.writeArray("list", "i", Collections.enumeration(List.of("1", "", "2")));
		w.writeArray("none", "i", Collections.emptyEnumeration());
		w.writeComment("note");
		w.writeCdata("raw");
		// A solid text object goes out as escaped text, not as CDATA.
		w.writeCdata((Object) XmlSolidText.of("<solid>"));
		w.writeText("ж");
		w.endDocument();
		assertEquals("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"
				+ "<doc a=\"1\" n=\"\" b=\"x&amp;y\">\r\n  <s>1 &lt; 2</s><e /><t><![CDATA[c]]></t>"
				+ "<c><![CDATA[<x/>]]></c><c /><list><i>1</i><i>2</i></list>"
				+ "<!--note--><![CDATA[raw]]>&lt;solid&gt;ж</doc>", bytes.toString(StandardCharsets.UTF_8));
	}

	@Test
	void writesEveryContentKind() throws Exception {
		// writeContent chooses by kind. Solid text is escaped and whitespace passes as written. A
		// null part of a block is skipped. Raw XML is reparsed, which gives <x a="1" />. Any other
		// object, such as 5, is written as its string.
		assertEquals("<r>a&lt;b \n<!--c--><![CDATA[d]]> e<s>f</s><x a=\"1\" />5</r>", write(w -> {
			w.startTag("r");
			w.writeContent((Object) XmlSolidText.of("a<b"));
			w.writeContent(XmlWhitespaces.of(" \n"));
			w.writeContent((IXmlText) XmlComment.of("c"));
			w.writeContent((IXmlText) XmlCdataBlock.of("d"));
			w.writeContent((IXmlText) XmlTextBlock.of(" ", "e", null));
			w.writeContent(new SimpleTag("s", XmlSolidText.of("f")));
			w.writeContent(RawXml.of("<x a=\"1\"/>", true));
			w.writeContent(Integer.valueOf(5));
			w.endTag("r");
		}));
	}

	@Test
	void writeTagGivesBackWhatReadTagRead() throws Exception {
		// The round trip keeps whitespace text, the comment and the CDATA, and writes <c></c> and
		// <e></e> back as start and end pairs rather than self-closed.
		String xml = "<doc k=\"v\" id=\"7\">\n  <a>x</a>\n  <b><c></c>t &amp; u<!--n--><![CDATA[<d>]]></b>\n  <e></e></doc>";
		IXmlTag tag = XmlReaderTest.reader(xml).readTag();
		assertEquals(xml, write(w -> w.writeTag(tag)));
	}

	@Test
	void writesRawXml() throws Exception {
		String list = "<list><i>1</i><!--c--><i>2</i>t</list>";
		assertEquals("<r>" + list + "a<b />c</r>", write(w -> {
			w.startTag("r");
			w.writeRawXml(RawXml.of(list, true));
			// Content without a single root is accepted when flagged so, and is reserialized like
			// the rest.
			w.writeRawXml(RawXml.of("a<b/>c", false));
			w.endTag("r");
		}));
		// Claiming a single root for text without an element fails with a RuntimeException whose
		// cause is the parser's XmlPullParserException.
		RuntimeException e = assertThrows(RuntimeException.class, () -> write(w -> w.writeRawXml(RawXml.of("<!--no root-->", true))));
		assertInstanceOf(XmlPullParserException.class, e.getCause());
	}

	@Test
	void outputBufferPreviewsItsStart() throws Exception {
		XmlOutputBuffer out = new XmlOutputBuffer();
		XmlWriter w = new XmlWriter(out.getSerializer());
		w.writeText("ж");
		// toString previews the decoded text, and the buffer equals a RawXml holding that same
		// text.
		assertEquals("ж", out.toString());
		assertEquals(RawXml.of("ж", true), RawXml.of(out.getRawXml(), true));
		assertEquals(RawXml.of("ж", true), out);
		// Past the preview limit, toString keeps only the whole characters in its first bytes and
		// marks the cut with ...
		w.writeText("a".repeat(247) + "ж" + "more");
		// 2 + 247 bytes, then the first byte of the second "ж" is cut at 250
		assertEquals("ж" + "a".repeat(247) + "...", out.toString());
	}
}
