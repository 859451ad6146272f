/*
 * XML element whose whole content is one text part, so the element can itself be read as text.
 * Both text getters delegate to that part. It counts as equal to a complex tag that has no
 * attributes and holds that same part as its only child.
 */
package com.e1c.xml;

import com.e1c.base.exception.ErrorWrap;

import java.util.Objects;

public class SimpleTag implements ISimpleTag {
	protected IXmlText text;
	protected String tagName;

	/**
	 * Neither argument may be null; the text getters rely on text being set.
	 */
	public SimpleTag(String tagName, IXmlText text) {
		if (tagName == null || text == null) {
			throw new NullPointerException();
		}
		this.tagName = tagName;
		this.text = text;
	}
	@Override public String getText() { return this.text.getText(); }
	@Override public String getRawText() { return this.text.getRawText(); }
	@Override public IXmlText getContent() { return this.text; }
	@Override public String getTagName() { return this.tagName; }
	@Override public boolean equals(Object o) {
		if (this == o) { return true; }
		if (o == null) { return false; }
		if (o instanceof SimpleTag) {
			SimpleTag simpleTag = (SimpleTag)o;
			return Objects.equals(this.text, simpleTag.text) && Objects.equals(this.tagName, simpleTag.tagName);
		} else if (o instanceof ISimpleTag) {
			ISimpleTag simpleTag = (ISimpleTag)o;
			return Objects.equals(this.text, simpleTag.getContent()) && Objects.equals(this.tagName, simpleTag.getTagName());
		} else if (o instanceof IComplexTag) {
			IComplexTag tag = (IComplexTag)o;
			try {
				return Objects.equals(this.tagName, tag.getTagName()) &&
					tag.getAttrs().knownSize() == 0 &&
					tag.getChildren().knownSize() == 1 &&
					Objects.equals(this.text, tag.getChildren().get(0));
			} catch (Exception e) {
				throw ErrorWrap.toRuntimeException(e);
			}
		}
		return false;
	}
	@Override public int hashCode() { return Objects.hash(this.text, this.tagName); }
}
