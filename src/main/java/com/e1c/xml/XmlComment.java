/*
 * Comment block built from text pieces. It offers a factory that wraps optional whitespace around
 * the comment text, and a test that decides whether a text is only comments.
 */
package com.e1c.xml;

import com.e1c.base.collection.IReadList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class XmlComment extends XmlTextBlock {
	public XmlComment(List<IXmlText> items) {
		super(items);
	}
	/**
	 * Null or empty segments are skipped. For example, of(" ", "note", null) yields [whitespace "
	 * ", solid "note"], and of(null, null, null) yields an empty comment.
	 */
	public static XmlComment of(String spacesBefore, String text, String spacesAfter) {
		List<IXmlText> items = new ArrayList<>(1);
		if (spacesBefore != null && !spacesBefore.isEmpty()) {
			items.add(new XmlWhitespaces(spacesBefore));
		}
		if (text != null && !text.isEmpty()) {
			items.add(new XmlSolidText(text));
		}
		if (spacesAfter != null && !spacesAfter.isEmpty()) {
			items.add(new XmlWhitespaces(spacesAfter));
		}
		return new XmlComment(items);
	}
	public static XmlComment of(String text) {
		return of(null, text, null);
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		XmlComment that = (XmlComment)o;
		return Objects.equals(this.items, that.items);
	}
	@Override
	public int hashCode() {
		return Objects.hash(this.items);
	}
	/**
	 * An XmlComment is accepted at once, even when empty. Other text blocks are walked piece by
	 * piece, recursing into nested blocks. Any piece that is neither whitespace nor a comment
	 * gives false. Non-block text gives false.
	 */
	public static boolean isComment(IXmlText xmlText, boolean ignoreWhitespaces) throws Exception {
		if (xmlText instanceof XmlComment) {
			return true;
		} else if (xmlText instanceof XmlTextBlock) {
			IReadList<IXmlText> pieces = ((XmlTextBlock)xmlText).getBlockPieces();
			IXmlText piece;
			int nComments = 0;
			int nSpaces = 0;
			for (int i = 0; i < pieces.knownSize(); i++) {
				piece = pieces.get(i);
				if (XmlWhitespaces.isWhitespaces(piece)) {
					nSpaces++;
				} else if (isComment(piece, ignoreWhitespaces)) {
					nComments++;
				} else {
					return false;
				}
			}
			// For a block [whitespace, comment], the result is false when whitespace is counted
			// and true when it is ignored. An empty block always gives false, since it has no
			// comments.
			if (ignoreWhitespaces) {
				nSpaces = 0;
			}
			return (nSpaces == 0) && (nComments > 0);
		}
		return false;
	}
}
