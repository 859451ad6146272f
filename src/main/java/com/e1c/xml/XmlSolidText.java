/*
 * Holds one immutable text fragment, with null stored as an empty string, and returns the same
 * string as both plain and raw text, so no escaping or unescaping happens here.
 */
package com.e1c.xml;

import java.util.Objects;

public class XmlSolidText implements IXmlText {
	
	protected final String xmlText;
	
	public XmlSolidText (String xmlText) {
		this.xmlText= (xmlText != null) ? xmlText : "";
	}
	
	public static XmlSolidText of(String text) {
		return new XmlSolidText(text);
	}
	
	@Override
	public String getText() {
		return xmlText;
	}
	
	@Override
	public String getRawText() {
		return xmlText;
	}

	@Override
	public String toString() {
		return getText();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing exact classes means a subclass instance is never equal to an XmlSolidText,
		// even when both hold the same text.
		if (o == null || getClass() != o.getClass()) return false;
		XmlSolidText that = (XmlSolidText) o;
		return Objects.equals(xmlText, that.xmlText);
	}

	@Override
	public int hashCode() {
		return Objects.hash(xmlText);
	}
	
}
