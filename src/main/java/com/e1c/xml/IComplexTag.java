/*
 * Element view exposing its attributes in order, attribute lookup by name, and child parts.
 */
package com.e1c.xml;

import com.e1c.base.collection.IReadList;

public interface IComplexTag extends IXmlTag {
	IReadList<IXmlAttr> getAttrs();
	IXmlAttr getAttr(String attrName);
	IReadList<IXmlPart> getChildren();
}
