/*
 * Writes config sections back to XML through XmlWriter, reversing the reader. writeSection emits
 * the document start for a file, then the element's start tag, its attributes sorted by order, and
 * then child sections and params merged and sorted into one sequence. It recurses into child
 * section objects and passes child ids that have only a param value to the three-argument
 * overload. Section types starting with "#" are written as content, not tags, and writeValue turns
 * them into text, whitespace or a comment by way of eventTypeFromSectionType.
 */
package com.e1c.xml.config;

import com.e1c.base.config.IConfigFile;
import com.e1c.base.config.IConfigSectionReader;
import com.e1c.base.config.ISectionId;
import com.e1c.base.id.IOrderedId;
import com.e1c.base.id.IndexId;
import com.e1c.base.id.TextId;
import com.e1c.core.collection.LineList;
import com.e1c.core.text.Str;
import com.e1c.xml.IAttrId;
import com.e1c.xml.ISimpleTag;
import com.e1c.xml.XmlWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ConfigSectionWriter {

	/**
	 * A tag name without "#" is written as text content. A "#" name picks the content kind, and a
	 * name with no writable kind, such as "#config", throws IllegalArgumentException.
	 */
	public void writeValue(XmlWriter writer, String tagName, Object value) {

		int eventType = XmlPullParser.TEXT;

		if (tagName.startsWith("#"))
			eventType = eventTypeFromSectionType(tagName);

		switch (eventType) {
		case XmlPullParser.TEXT:
			writer.writeContent(value);
			break;
		case XmlPullParser.CDSECT:
			writer.writeCdata(value);
			break;
		case XmlPullParser.IGNORABLE_WHITESPACE:
			writer.writeContent(value);
			break;
		case XmlPullParser.COMMENT:
			writer.writeComment(value);
			break;
		default:
			throw new IllegalArgumentException("Unknown content.");
		}
	}

	public void writeSection(XmlWriter writer, IConfigSectionReader section) throws Exception {

		// file is set only when the section is the whole document; it starts the document with the
		// file's encoding and decides whether a text section goes on to write children.
		IConfigFile file = null;

		if (section instanceof IConfigFile) {
			file = (IConfigFile) section;
			writer.writer().startDocument(file.getEncoding(), true);
		}

		ISectionId sectionId = section.getId();

		boolean textSection = sectionId.getType().startsWith("#");

		// A nested "#" section writes only its value param, with no tag and no children. A file
		// section, whose type "#config" is also a "#" type, carries on to write its children.
		if (textSection) {

			Object value = section.getParam(TextId.of(XmlConfigConst.value), null);

			if (value != null)
				writeValue(writer, sectionId.getType(), value);

			if (file == null)
				return;
		}

		if (!textSection)
			writer.startTag(sectionId.getType());

		List<IAttrId> attrIds = new ArrayList<>();

		Enumeration<IOrderedId> paramIds = section.getParamIds().getEnumeration();

		IAttrId idAttr = null;

		// An attribute-style section id becomes an "id" attribute with the same order. Its value
		// is the id itself, and the identity check in the loop below finds it.
		if (sectionId.getId() instanceof IAttrId) {

			idAttr = (IAttrId) sectionId.getId();
			idAttr = XmlConfigConst.id(idAttr.getOrder());
			attrIds.add(idAttr);
		}

		// Child section ids and non-attribute params share one list, so sorting by IOrderedId
		// order interleaves elements and text as they were read.
		LineList<IOrderedId> list = LineList.copy(section.getSectionIds());

		while (paramIds.hasMoreElements()) {
			IOrderedId e = paramIds.nextElement();

			if (e instanceof IAttrId)
				attrIds.add((IAttrId) e);
			else
				list.add(e);
		}

		// Write attributes
		Collections.sort(attrIds);

		for (IAttrId e : attrIds) {

			Object attrValue = null;

			// The identity comparison works only because idAttr is the exact object added to
			// attrIds above.
			if (e == idAttr)
				attrValue = section.getId().getId();
			else
				attrValue = section.getParam(e, null);

			writer.writeAttr(e.toString(), attrValue);
		}

		Collections.sort(list);

		for (IOrderedId e : list) {

			if (e instanceof ISectionId) {
				ISectionId subSectionId = (ISectionId) e;

				IConfigSectionReader subSection = section.getSection(subSectionId);

				// A child id with no section object holds only a param value, which the overload
				// writes as a simple tag.
				if (subSection != null)
					writeSection(writer, subSection);
				else {
					Object param = section.getParam(subSectionId, null);
					writeSection(writer, subSectionId, param);
				}
			} else {
				Object paramValue = section.getParam(e, null);

				if (paramValue == null)
					continue;

				String simpleTagName = e.toString();

				// "#" names and "value" are written inline as content. Any other non-empty name is
				// wrapped in a tag of that name, and an empty name writes nothing.
				if (simpleTagName.startsWith("#") || simpleTagName.equals(XmlConfigConst.value))
					writeValue(writer, simpleTagName, paramValue);
				else if (simpleTagName.length() > 0) {
					writer.startTag(simpleTagName);
					writeValue(writer, simpleTagName, paramValue);
					writer.endTag(simpleTagName);
				}
			}
		}

		if (!textSection)
			writer.endTag(sectionId.getType());
	}

	/**
	 * Writes a child that exists only as a param: a tag unless the type starts with "#", an "id"
	 * attribute unless the id is a positional IndexId, and the content, unwrapped first when it is
	 * an ISimpleTag.
	 */
	public void writeSection(XmlWriter writer, ISectionId subSectionId, Object paramValue) throws Exception {
		String simpleTagName = subSectionId.getType();

		boolean isTag = !simpleTagName.startsWith("#");

		if (isTag)
			writer.writer().startTag(null, simpleTagName);

		IOrderedId id = subSectionId.getId();

		if (!(id instanceof IndexId))
			writer.writeAttr(XmlConfigConst.id, id);

		if (paramValue instanceof ISimpleTag)
			paramValue = ((ISimpleTag) paramValue).getContent();

		writeValue(writer, simpleTagName, paramValue);

		if (isTag)
			writer.writer().endTag(null, simpleTagName);
	}

	/**
	 * Returns CDSECT when Str.findFirstXmlTag finds markup in the string (result >= 0), and TEXT
	 * otherwise.
	 */
	static int eventTypeFromString(String strValue) {
		// XML block contained

		if (Str.findFirstXmlTag(strValue) >= 0)
			return XmlPullParser.CDSECT;

		return XmlPullParser.TEXT;
	}


	/**
	 * "#text" and "value" both map to TEXT. "#config" maps to START_DOCUMENT and unknown types to
	 * END_DOCUMENT, and writeValue rejects both.
	 */
	public int eventTypeFromSectionType(String sectionType) {

		switch (sectionType) {
		case XmlConfigConst.config:
		 	return XmlPullParser.START_DOCUMENT;
		case XmlConfigConst.spaces:
			return XmlPullParser.IGNORABLE_WHITESPACE;
		case XmlConfigConst.comment:
			return XmlPullParser.COMMENT;
		case XmlConfigConst.text:
			return XmlPullParser.TEXT;
		case XmlConfigConst.value:
			return XmlPullParser.TEXT;
		default:
			break;
		}

		// Any other section type is not writable content
		return XmlPullParser.END_DOCUMENT;
	}
}
