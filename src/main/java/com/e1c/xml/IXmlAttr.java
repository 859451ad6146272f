package com.e1c.xml;

/**
 * Attribute part giving access to its identifier and value text.
 */
public interface IXmlAttr extends IXmlPart {
	IAttrId getAttrId();
	String getAttrText();
}
