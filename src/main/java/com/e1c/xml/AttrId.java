/*
 * Attribute identifier pairing a text id with an order number.
 */
package com.e1c.xml;

import com.e1c.base.id.TextId;

public class AttrId extends TextId implements IAttrId {
	public AttrId(String id, int order) { super(id, order); }
	public static AttrId of(String id, int order) { return new AttrId(id, order); }
}
