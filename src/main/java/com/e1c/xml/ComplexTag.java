/*
 * Immutable-by-interface XML element with a name, ordered attributes and child parts. The
 * factories build a LinkedHashMap of attributes keyed by attribute id and hand it to the
 * constructor. The constructor keeps that map for name lookup and a list snapshot of its values
 * for ordered access. Equality reaches across implementations: another ComplexTag, any
 * IComplexTag, or an ISimpleTag that holds the same single text.
 */
package com.e1c.xml;

import com.e1c.base.collection.IReadList;
import com.e1c.base.exception.ErrorWrap;
import com.e1c.base.id.TextId;
import com.e1c.core.collection.ReadList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ComplexTag implements IComplexTag {
	protected Map<IAttrId, IXmlAttr> attrsMap;
	protected IReadList<IXmlAttr> attrs;
	protected IReadList<IXmlPart> children;
	protected String tagName;

	/**
	 * A null tag name is rejected with NullPointerException. Null attributes or children become
	 * empty collections, so getters never return null. The attribute map is stored as given, while
	 * the attribute list is a copy of its values taken now.
	 */
	public ComplexTag(String tagName, Map<IAttrId, IXmlAttr> attrs, List<IXmlPart> children) {
		if (tagName == null) {
			throw new NullPointerException();
		}
		if (attrs == null) {
			attrs = Collections.emptyMap();
		}
		if (children == null) {
			children = Collections.emptyList();
		}
		this.attrsMap = attrs;
		// List order is the map's iteration order, which for the LinkedHashMap built by the
		// factories is the order the attributes were given.
		this.attrs = ReadList.of(new ArrayList<>(attrs.values()));
		this.children = ReadList.of(children);
		this.tagName = tagName;
	}
	public static ComplexTag of(String tagName, Map<IAttrId, IXmlAttr> attrs, List<IXmlPart> children) {
		return new ComplexTag(tagName, attrs, children);
	}
	/**
	 * A repeated attribute id keeps its first position but takes the later value. For example,
	 * attributes a=1, b=2, a=3 give the list [a=3, b=2].
	 */
	public static ComplexTag of(String tagName, IXmlAttr...attrs) {
		LinkedHashMap<IAttrId, IXmlAttr> attrsMap = new LinkedHashMap<>(attrs.length);
		for (IXmlAttr attr: attrs) {
			attrsMap.put(attr.getAttrId(), attr);
		}
		return new ComplexTag(tagName, attrsMap, null);
	}
	/**
	 * Splits mixed parts into attributes and children, keeping the given order within each group.
	 */
	public static ComplexTag of(String tagName, IXmlPart...parts) {
		LinkedHashMap<IAttrId, IXmlAttr> attrsMap = new LinkedHashMap<>();
		List<IXmlPart> children = new ArrayList<>();
		for (IXmlPart part: parts) {
			if (part instanceof IXmlAttr) {
				IXmlAttr attr = (IXmlAttr)part;
				attrsMap.put(attr.getAttrId(), attr);
			} else {
				children.add(part);
			}
		}
		return new ComplexTag(tagName, attrsMap, children);
	}
	@Override public IReadList<IXmlAttr> getAttrs() { return this.attrs; }
	/**
	 * The map is queried with a TextId built from the name, so a hit depends on how that id
	 * compares with the stored attribute ids.
	 */
	@Override public IXmlAttr getAttr(String attrName) { return this.attrsMap.get(TextId.of(attrName)); }
	@Override public IReadList<IXmlPart> getChildren() { return this.children; }
	@Override public String getTagName() { return this.tagName; }
	/**
	 * Comparisons against ComplexTag and IComplexTag use the attribute list, so attribute order
	 * matters.
	 */
	@Override public boolean equals(Object o) {
		if (this == o) { return true; }
		if (o == null) { return false; }
		if (o instanceof ComplexTag) {
			ComplexTag that = (ComplexTag)o;
			return Objects.equals(this.attrs, that.attrs) &&
				Objects.equals(this.children, that.children) &&
				Objects.equals(this.tagName, that.tagName);
		} else if (o instanceof ISimpleTag) {
			ISimpleTag that = (ISimpleTag)o;
			try {
				// Equals a simple tag only when there are no attributes and exactly one child,
				// compared with the simple tag's text part.
				return this.attrsMap.size() == 0 &&
					Objects.equals(this.tagName, that.getTagName()) &&
					this.children.knownSize() == 1 &&
					Objects.equals(this.children.get(0), that.getContent());
			} catch (Exception e) {
				// Failures from the list calls are rethrown unchecked, because equals cannot
				// declare checked exceptions.
				throw ErrorWrap.toRuntimeException(e);
			}
		} else if (o instanceof IComplexTag) {
			IComplexTag that = (IComplexTag)o;
			return Objects.equals(this.getAttrs(), that.getAttrs()) &&
				Objects.equals(this.getChildren(), that.getChildren()) &&
				Objects.equals(this.tagName, that.getTagName());
		}
		return false;
	}
	@Override public int hashCode() { return Objects.hash(this.attrsMap, this.attrs, this.children, this.tagName); }
}
