/*
 * Part holding already-serialized XML markup and whether it has one root.
 */
package com.e1c.xml;

public interface IRawXml extends IXmlPart {
	boolean hasSingleRoot();
	String getRawXml();
}
