/*
 * Tag that is itself text, exposing its single text part as content.
 */
package com.e1c.xml;

public interface ISimpleTag extends IXmlTag, IXmlText {
	IXmlText getContent();
}
