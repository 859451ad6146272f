/*
 * Checks the text value classes on their own. It covers how XmlTextBlock builds clean and raw text
 * from nested parts, how XmlComment and XmlWhitespaces classify a part, and how XmlParsedValue
 * defers its parser and compares by the parsed result.
 */
package com.e1c.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Text parts: blocks, comments, whitespace and parsed values.
 */
class XmlTextTest {

	@Test
	void textBlockGivesCleanAndRawText() {
		XmlTextBlock block = XmlTextBlock.of(XmlWhitespaces.of("\n  "), XmlSolidText.of("a"), XmlWhitespaces.of("\n"),
				XmlSolidText.of("b"), XmlCdataBlock.of("c"), XmlWhitespaces.of(" "));
		// Clean text drops whitespace at the ends and keeps the inner newline. It puts a space
		// between b and the CDATA c, which touch in the raw text "bc".
		assertEquals("a\nb c", block.getText());
		assertEquals("\n  a\nbc ", block.getRawText());
		// Nested blocks are flattened into one raw string.
		assertEquals("a\n b\n", XmlTextBlock.of(XmlSolidText.of("a"), XmlTextBlock.of("\n ", "b", "\n")).getRawText());
		assertEquals("", XmlTextBlock.of(List.of()).getText());
		StringBuilder sb = new StringBuilder("x");
		XmlTextBlock.appendCleanText(sb, List.of(XmlSolidText.of("a")));
		// Appending to a builder that already holds text inserts a separating space first.
		assertEquals("x a", sb.toString());
	}

	@Test
	void tellsCommentsAndWhitespace() throws Exception {
		XmlWhitespaces ws = XmlWhitespaces.of(" ");
		XmlComment comment = XmlComment.of("c");
		// With false the part must itself be a comment; with true whitespace may surround it, but
		// any solid text rules it out.
		assertTrue(XmlComment.isComment(comment, false));
		assertTrue(XmlComment.isComment(XmlTextBlock.of(ws, comment), true));
		assertFalse(XmlComment.isComment(XmlTextBlock.of(ws, comment), false));
		assertFalse(XmlComment.isComment(XmlTextBlock.of(ws), true));
		assertFalse(XmlComment.isComment(XmlTextBlock.of(comment, XmlSolidText.of("t")), true));
		assertFalse(XmlComment.isComment(XmlSolidText.of("c"), true));

		// The kind of part decides, not its characters: nested and empty blocks of whitespace
		// count, while a solid " " and null do not.
		assertTrue(XmlWhitespaces.isWhitespaces(ws));
		assertTrue(XmlWhitespaces.isWhitespaces(XmlTextBlock.of(ws, XmlTextBlock.of(ws))));
		assertTrue(XmlWhitespaces.isWhitespaces(XmlTextBlock.of(List.of())));
		assertFalse(XmlWhitespaces.isWhitespaces(XmlTextBlock.of(ws, XmlSolidText.of("t"))));
		assertFalse(XmlWhitespaces.isWhitespaces(XmlSolidText.of(" ")));
		assertFalse(XmlWhitespaces.isWhitespaces(null));
	}

	@Test
	void parsedValueParsesLazilyOnceAndComparesByValue() {
		int[] calls = {0};
		XmlParsedValue hex = XmlParsedValue.of(XmlSolidText.of("0x10"), s -> {
			calls[0]++;
			return Integer.decode(s);
		});
		// The parser has not run before the first getParsedValue, and the second call reuses the
		// result.
		assertEquals(0, calls[0]);
		assertEquals(16, hex.getParsedValue());
		assertEquals(16, hex.getParsedValue());
		assertEquals(1, calls[0]);
		assertEquals("0x10", hex.getText());
		XmlParsedValue given = XmlParsedValue.of(XmlSolidText.of("16"), (Object) 16);
		// Equality and hash go by the parsed value, so "16" given 16 equals "0x10" parsed to 16.
		assertEquals(given, hex);
		assertEquals(given.hashCode(), hex.hashCode());
		assertNotEquals(XmlParsedValue.of(XmlSolidText.of("0x10"), (Object) 17), hex);
	}
}
