/*
 * Common base for tags, texts, attributes and raw markup; declares no methods.
 */
package com.e1c.xml;

public interface IXmlPart {
}
