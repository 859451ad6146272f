/*
 * Name/value attribute that also serves as a key/value pair, with the id as key and the text as
 * value.
 */
package com.e1c.xml;

import com.e1c.base.IKeyValue;

import java.util.Objects;

public class XmlAttr implements IXmlAttr, IKeyValue<IAttrId, String> {
	protected IAttrId attrName;
	protected String attrValue;

	/**
	 * Both the id and the value must be non-null. An absent attribute is shown by leaving it out
	 * of the tag, not by a null value.
	 */
	public XmlAttr(IAttrId attrName, String attrValue) {
		if (attrName == null || attrValue == null) {
			throw new NullPointerException();
		}
		this.attrValue = attrValue;
		this.attrName = attrName;
	}
	public static XmlAttr of(IAttrId attrName, String attrValue) { return new XmlAttr(attrName, attrValue); }
	/**
	 * Builds the id with order 0.
	 */
	public static XmlAttr of(String attrName, String attrValue) {
		return new XmlAttr(AttrId.of(attrName, 0), attrValue);
	}
	@Override public IAttrId getAttrId() { return this.attrName; }
	@Override public String getAttrText() { return this.attrValue; }
	@Override public boolean equals(Object o) {
		if (this == o) { return true; }
		// Requires the exact same class, so a subclass instance never equals an XmlAttr.
		if (o == null || getClass() != o.getClass()) { return false; }
		XmlAttr xmlAttr = (XmlAttr)o;
		return Objects.equals(this.attrName, xmlAttr.attrName) && Objects.equals(this.attrValue, xmlAttr.attrValue);
	}
	@Override public int hashCode() { return Objects.hash(this.attrName, this.attrValue); }
	/**
	 * Prints the id, then the value in single quotes, with no escaping. For example, an id
	 * printing as lang with value en gives lang='en'.
	 */
	@Override public String toString() { return this.attrName + "='" + this.attrValue + "'"; }
	@Override public IAttrId getKey() { return this.attrName; }
	@Override public String getValue() { return this.attrValue; }
}
