/*
 * Part carrying a tag name; the base of simple and complex tags.
 */
package com.e1c.xml;

public interface IXmlTag extends IXmlPart {
	String getTagName();
}
