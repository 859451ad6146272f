/*
 * Names shared by the reader and writer: "#" types mark content that is not a tag, "value" names a
 * section's text param and "id" its id attribute, with factories for ordered ids.
 */
package com.e1c.xml.config;

import com.e1c.base.id.TextId;
import com.e1c.xml.AttrId;

public class XmlConfigConst {

	public static final String config = "#config";

	public static final String spaces = "#spaces";

	public static final String comment = "#comment";

	public static final String text = "#text";

	public static final String value = "value";

	public static final String id = "id";

	public static TextId valueId(int order) {
		return TextId.of(value, order);
	}

	public static AttrId id(int order) {
		return AttrId.of(id, order);
	}
}
