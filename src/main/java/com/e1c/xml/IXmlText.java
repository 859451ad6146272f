/*
 * Text part exposing two string forms, getText and getRawText.
 */
package com.e1c.xml;

public interface IXmlText extends IXmlPart {
	String getText();
	String getRawText();
}
