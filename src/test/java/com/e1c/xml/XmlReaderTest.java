/*
 * Exercises XmlReader over parsers built from strings. It covers reading a whole element into
 * SimpleTag or ComplexTag trees, collecting clean or raw text, moving the cursor with down, skip
 * and find calls, reading attributes as strings, booleans and numbers, and capturing markup as raw
 * XML. Each test starts from reader(), which leaves the cursor on the root start tag. Many
 * assertions check where the cursor stands afterwards, since the reading methods advance it.
 */
package com.e1c.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.e1c.base.exception.ParseException;
import com.e1c.base.id.TextId;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reading jobs: parse into parts, text, navigation, attributes and raw XML.
 */
class XmlReaderTest {

	/** A reader standing on the document element's start tag. */
	static XmlReader reader(String xml) {
		XmlReader reader = new XmlReader(XmlTools.createPullParser(xml));
		// The argument gives the depth: 1 is the root here, as 2 is a child in the other tests.
		assertTrue(reader.needStartTag(1));
		return reader;
	}

	@Test
	void readTagParsesAnElementIntoParts() {
		XmlReader r = reader("<root a=\"1\" b=\"2\"><s>x</s><e/><!--c--> t &amp; <![CDATA[<d>]]></root>");
		IXmlTag tag = r.readTag();
		// Each AttrId carries its document position as its order. The text after the comment
		// splits into whitespace and solid runs, with &amp; already decoded to &, and the CDATA
		// stays a block of its own.
		ComplexTag expected = ComplexTag.of("root",
				XmlAttr.of(AttrId.of("a", 0), "1"), XmlAttr.of(AttrId.of("b", 1), "2"),
				new SimpleTag("s", XmlSolidText.of("x")),
				new SimpleTag("e", XmlSolidText.of("")),
				XmlComment.of("c"),
				XmlTextBlock.of(XmlWhitespaces.of(" "), XmlSolidText.of("t"), XmlWhitespaces.of(" "),
						XmlSolidText.of("&"), XmlWhitespaces.of(" "), XmlCdataBlock.of("<d>")));
		assertEquals(expected, tag);
		// getAttr looks up by plain name and gives null for an unknown one; after readTag the
		// cursor rests on the element's end tag.
		assertEquals("2", ((IComplexTag) tag).getAttr("b").getAttrText());
		assertNull(((IComplexTag) tag).getAttr("c"));
		assertTrue(r.isEndTag("root"));
	}

	@Test
	void readTagChoosesSimpleOrComplex() {
		// Text-only content, or none as in <a/>, gives a SimpleTag; an attribute, a child element
		// or a comment forces a ComplexTag.
		assertEquals(new SimpleTag("a", XmlSolidText.of("x")), reader("<a>x</a>").readTag());
		assertEquals(new SimpleTag("a", XmlSolidText.of("")), reader("<a/>").readTag());
		assertInstanceOf(ComplexTag.class, reader("<a b=\"1\">x</a>").readTag());
		assertInstanceOf(ComplexTag.class, reader("<a><b/></a>").readTag());
		assertInstanceOf(ComplexTag.class, reader("<a>x<!--c--></a>").readTag());
	}

	@Test
	void simpleAndComplexTagsEqualBothWays() {
		SimpleTag simple = new SimpleTag("a", XmlSolidText.of("x"));
		ComplexTag complex = ComplexTag.of("a", (IXmlPart) XmlSolidText.of("x"));
		// Equality crosses both classes and even an anonymous ISimpleTag, so it goes by name and
		// content, not by class.
		assertEquals(simple, complex);
		assertEquals(complex, simple);
		assertNotEquals(ComplexTag.of("a", (IXmlPart) XmlSolidText.of("y")), simple);
		ISimpleTag other = new ISimpleTag() {
			@Override public IXmlText getContent() { return XmlSolidText.of("x"); }
			@Override public String getTagName() { return "a"; }
			@Override public String getText() { return "x"; }
			@Override public String getRawText() { return "x"; }
		};
		assertEquals(simple, other);
	}

	@Test
	void attributesKeepDocumentOrder() throws Exception {
		IXmlTag tag = reader("<t z=\"1\" b=\"2\" e=\"3\" a=\"4\" q=\"5\"/>").readTag();
		// Attributes stay in document order, not sorted by name, and writing the tag back
		// reproduces that order with a space before />.
		assertEquals(ComplexTag.of("t", XmlAttr.of(AttrId.of("z", 0), "1"), XmlAttr.of(AttrId.of("b", 1), "2"),
				XmlAttr.of(AttrId.of("e", 2), "3"), XmlAttr.of(AttrId.of("a", 3), "4"),
				XmlAttr.of(AttrId.of("q", 4), "5")), tag);
		XmlOutputBuffer out = new XmlOutputBuffer();
		new XmlWriter(out.getSerializer()).writeTag(tag);
		assertEquals("<t z=\"1\" b=\"2\" e=\"3\" a=\"4\" q=\"5\" />", out.getRawXml());
	}

	@Test
	void readsText() {
		// Clean text drops child elements and comments, trims the ends and here turns each
		// whitespace run into one character: a newline if the run holds one, otherwise a space.
		// Raw text keeps the whitespace as written but still leaves out children and comments.
		assertEquals("a b\nc d", reader("<t>  a <i>skip</i> b\n\n   c <!--x--> d  </t>").readCleanText().toString());
		assertEquals("x&y", reader("<t> <!--c-->x&amp;y</t>").readCleanText().toString());
		assertEquals(" a  b ", reader("<t> a <i>n</i> b <!--c--></t>").readRawText().toString());

		XmlReader r = reader("<t> a <!--c-->b<i/></t>");
		// readTextBlock() stops before a comment and leaves the cursor on it; readTextBlock(true)
		// takes the comment into the block and stops at the next element.
		assertEquals(XmlTextBlock.of(" ", "a", " "), r.readTextBlock());
		assertEquals(XmlPullParser.COMMENT, r.eventType());
		r = reader("<t> a <!--c-->b<i/></t>");
		IXmlText block = r.readTextBlock(true);
		assertEquals(XmlTextBlock.of(XmlWhitespaces.of(" "), XmlSolidText.of("a"), XmlWhitespaces.of(" "),
				XmlComment.of("c"), XmlSolidText.of("b")), block);
		assertTrue(r.isStartTag("i"));

		// Numbers accept hex written with 0x or #, a leading 0 reads as octal (010 is 8), and
		// surrounding whitespace is ignored; readLongValue handles values beyond int.
		assertEquals(16, reader("<n> 0x10 </n>").readIntValue());
		assertEquals(31, reader("<n>#1F</n>").readIntValue());
		assertEquals(8L, reader("<n>010</n>").readLongValue());
		assertEquals(5000000000L, reader("<n>5000000000</n>").readLongValue());
	}

	@Test
	void movesThroughADocument() {
		XmlReader r = reader("<r><a><x/></a>t<b k=\"v\"><c/></b><b k=\"w\"/></r>");
		assertTrue(r.down());
		assertTrue(r.isStartTag("a", 2));
		// skipTag goes from a start tag to its matching end tag and returns true; on an end tag it
		// returns false.
		assertTrue(r.skipTag());
		assertTrue(r.isEndTag("a"));
		assertFalse(r.skipTag());
		// needStartTag fails while the cursor is on the end tag. Once nextToken has moved onto the
		// text t, it skips ahead to the depth-2 <b>.
		assertFalse(r.needStartTag(2));
		r.nextToken();
		assertTrue(r.needStartTag(2));
		assertTrue(r.isStartTag("b"));
		// needEndTag() stops at the next end tag at any depth, here the one <c/> produces;
		// needEndTag(2) goes on to </b>.
		r.needEndTag();
		assertTrue(r.isEndTag("c"));
		r.needEndTag(2);
		assertTrue(r.isEndTag("b"));
		assertFalse(r.needStartTag());
		// The attribute filter passes the first b, whose k is v, and stops at the second.
		assertTrue(r.findTag("b", 2, "k", "w"));
		// The second b has no children, so down returns false and leaves the cursor on its end
		// tag.
		assertFalse(r.down());
		assertTrue(r.isEndTag("b"));
		assertFalse(r.findTag("a", 2));

		r = reader("<r><a/>x<b/></r>");
		// findTag passes over a sibling element and text to reach the wanted name.
		assertTrue(r.findTag("b", 2));
		assertTrue(r.isStartTag("b"));
	}

	@Test
	void downToDepthAnswers() {
		XmlReader r = reader("<r><a><b/></a></r>");
		// From the root, 0 means depth 3 was reached at <b>. Asking again on <b> also gives 0,
		// asking for depth 2 from depth 3 gives 1, and here -1 comes when no element that deep
		// exists.
		assertEquals(0, r.downToDepth(3));
		assertTrue(r.isStartTag("b"));
		assertEquals(0, r.downToDepth(3));
		assertEquals(1, r.downToDepth(2));
		r = reader("<r><a/></r>");
		assertEquals(-1, r.downToDepth(3));
	}

	@Test
	void readSiblingsVisitsEachOnceAndStopsAtTheParentsEnd() {
		XmlReader r = reader("<r><l> <i>1</i> <i><j>skip</j></i><!--c--><i>3</i> </l><after/></r>");
		assertTrue(r.down());
		assertTrue(r.down());
		List<String> seen = new ArrayList<>();
		// Each XmlReader from the enumeration stands on one child of <l>. Whitespace and the
		// comment are passed over, and the second i reads as just "i" because clean text drops its
		// nested j.
		for (Enumeration<XmlReader> e = r.readSiblings(); e.hasMoreElements(); ) {
			XmlReader s = e.nextElement();
			seen.add(s.tagName() + s.readCleanText());
		}
		assertEquals(List.of("i1", "i", "i3"), seen);
		// The enumeration ends at </l> without consuming <after>, which can still be found at
		// depth 2.
		assertTrue(r.findTag("after", 2));
	}

	@Test
	void checkStartTagNamesThePosition() {
		XmlReader r = reader("<a><b/></a>");
		r.checkStartTag("a");
		ParseException e = assertThrows(ParseException.class, () -> r.checkStartTag("b"));
		// The message begins with fixed wording naming the tag and then gives the parse position.
		assertTrue(e.getMessage().startsWith("Parse cursor must be in start position of the tag 'b'. (parse position: "),
				e.getMessage());
		r.skipTag();
		// After skipTag the cursor is on </a>, so even the form without a name fails.
		e = assertThrows(ParseException.class, () -> r.checkStartTag());
		assertTrue(e.getMessage().startsWith("Parse cursor must be in start position of a tag. (parse position: "));
	}

	@Test
	void readsAttributes() {
		XmlReader r = reader("<t s=\"x\" y=\"1\" n=\"FALSE\" b=\" bad \" i=\"0x1F\" o=\"010\" l=\"5000000000\"/>");
		assertEquals("x", r.getAttr("s"));
		assertNull(r.tryGetAttr("missing"));
		// A missing attribute on getAttr throws a ParseException that names both the attribute and
		// the tag.
		ParseException e = assertThrows(ParseException.class, () -> r.getAttr("x"));
		assertTrue(e.getMessage().startsWith("The attribute 'x' is required for tag 't'. (parse position: "));
		assertEquals(true, r.getBooleanAttr("y"));
		assertEquals(false, r.getBooleanAttr("n"));
		// An unrecognised word such as " bad " and a missing attribute both give null instead of
		// an error.
		assertNull(r.getBooleanAttr("b"));
		assertNull(r.getBooleanAttr("missing"));
		assertEquals(31, r.getIntAttr("i"));
		assertEquals(8, r.getIntAttr("o"));
		assertEquals(5000000000L, r.getLongAttr("l"));
		// 5000000000 exceeds int, so the int reader throws while the long reader accepts it.
		assertThrows(NumberFormatException.class, () -> r.getIntAttr("l"));
		assertTrue(r.hasAttr("s", "x"));
		assertFalse(r.hasAttr("s", "y"));
		// A null expected value matches an attribute that is absent.
		assertTrue(r.hasAttr("missing", null));

		Map<String, String> seen = new LinkedHashMap<>();
		r.readAttrs(seen::put);
		// The callback form visits names in document order.
		assertEquals("[s, y, n, b, i, o, l]", seen.keySet().toString());
		Map<IAttrId, IXmlAttr> attrs = r.readAttrs();
		// A TextId key with order 0 finds y, stored with order 1, because order takes no part in
		// the lookup.
		assertEquals(XmlAttr.of(AttrId.of("y", 1), "1"), attrs.get(TextId.of("y")));
		assertEquals(7, attrs.size());
		assertTrue(reader("<t/>").readAttrs().isEmpty());
	}

	@Test
	void parsesBooleanWords() {
		XmlReader r = reader("<t/>");
		// Accepted words are 1, 0 and true or false in all lower case or all upper case; any other
		// input, null included, gives null, and the two-argument form then returns its default.
		assertEquals(true, r.tryParseBoolean("1"));
		assertEquals(false, r.tryParseBoolean("0"));
		assertEquals(true, r.tryParseBoolean("true"));
		assertEquals(true, r.tryParseBoolean("TRUE"));
		assertEquals(false, r.tryParseBoolean("FALSE"));
		assertEquals(false, r.tryParseBoolean("false"));
		for (String other: new String[] {null, "2", "yes", "ture", "falsy"}) {
			assertNull(r.tryParseBoolean(other), other);
		}
		assertTrue(r.tryParseBoolean("maybe", true));
	}

	@Test
	void keepsXmlAsRawText() {
		String list = "<list a=\"1\"><i>1</i><!--c--><i>2</i>tail</list>";
		XmlReader r = reader("<doc>" + list + "</doc>");
		assertTrue(r.down());
		IRawXml raw = r.readTagAsRawXml();
		// The element is captured verbatim, comment and trailing text included, and flagged as
		// having a single root; the cursor ends on its end tag.
		assertEquals(RawXml.of(list, true), raw);
		assertTrue(r.isEndTag("list"));

		r = reader("<doc>text<a/><!--c--></doc>");
		r.nextToken();
		// Started on text, the capture runs to the parent's end and is reserialized, so <a/> comes
		// back as <a />.
		IRawXml content = r.readContentAsRawXml();
		assertFalse(content.hasSingleRoot());
		assertEquals("text<a /><!--c-->", content.getRawXml());
		assertTrue(r.isEndTag("doc"));

		r = reader("<doc><a>1</a><b/></doc>");
		assertTrue(r.down());
		// Started on a start tag, only that element is taken, and it counts as a single root.
		IRawXml fromTag = r.readContentAsRawXml();
		assertTrue(fromTag.hasSingleRoot());
		assertEquals("<a>1</a>", fromTag.getRawXml());
	}
}
