package com.e1c.xml;

/**
 * Text part that keeps its original text alongside a value parsed from it.
 */
public interface IXmlParsedValue extends IXmlText {
	IXmlText getOriginalText();
	Object getParsedValue();
}
