/*
 * Text block marked as a CDATA section, made from a list of text pieces or a single solid text.
 */
package com.e1c.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class XmlCdataBlock extends XmlTextBlock {
	public XmlCdataBlock(List<IXmlText> items) {
		super(items);
	}
	public static XmlTextBlock of(List<IXmlText> items) {
		return new XmlCdataBlock(items);
	}
	public static XmlCdataBlock of(String text) {
		List<IXmlText> items = new ArrayList<>(1);
		items.add(new XmlSolidText(text));
		return new XmlCdataBlock(items);
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// The exact-class check keeps a CDATA block unequal to a plain text block or comment that
		// has the same pieces.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		XmlCdataBlock that = (XmlCdataBlock)o;
		return Objects.equals(this.items, that.items);
	}
	@Override
	public int hashCode() {
		return Objects.hash(this.items);
	}
}
