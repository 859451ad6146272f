/*
 * Builds a config section tree from an XML stream with a pull parser. readConfig walks the top
 * level of the document and hands each start tag to readSection, which recurses into nested
 * elements and returns a builder for that element. Text, CDATA, whitespace and comments are kept
 * as text entries in the builders next to the sections, so content and its order survive. Each
 * nested section gets an index counting earlier siblings of the same tag and an order from its
 * parent builder's contentIndex. readSection needs the reader on a START_TAG and returns with it
 * on an END_TAG, which the calling loop then steps past.
 */
package com.e1c.xml.config;

import com.e1c.meta.Nullable;
import com.e1c.xml.IXmlText;
import com.e1c.xml.XmlComment;
import com.e1c.xml.XmlReader;
import com.e1c.xml.XmlTools;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ConfigSectionReader {

	public XmlConfigFile readConfig(@Nullable String filePath, InputStream configFile) {
		XmlPullParser parser = XmlTools.createPullParser(configFile);

		XmlReader reader = new XmlReader(parser);
		int eventType = reader.nextToken();
		String encoding = parser.getInputEncoding();

		// The root builder has type "#config" with index and order 0, and its build result is cast
		// to XmlConfigFile.
		XmlConfigSectionBuilder fileBuilder = new XmlConfigSectionBuilder(XmlConfigConst.config, 0, 0);

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch(eventType) {
			case XmlPullParser.START_TAG:
				String secType = reader.tagName();
				// secIndex is read before add, so it counts only the same-type sections already
				// added to this builder.
				int secIndex = fileBuilder.getSectionCountByType(secType);
				fileBuilder.add(readSection(reader, secIndex, fileBuilder.contentIndex));
				break;

			case XmlPullParser.TEXT:
			case XmlPullParser.CDSECT:
			case XmlPullParser.IGNORABLE_WHITESPACE: {
				// No nextToken here: readTextBlock moves the cursor itself, and the loop re-reads
				// the event below.
				IXmlText xmlText = reader.readTextBlock();
				fileBuilder.addText(xmlText);
				break;
			}
			case XmlPullParser.COMMENT:
				IXmlText comment = XmlComment.of(reader.text());
				fileBuilder.addText(comment);


				eventType = reader.nextToken();
				break;
			case XmlPullParser.END_TAG:
				eventType = reader.nextToken();
				break;

			default:
				eventType = reader.nextToken();
			}

			// readSection and readTextBlock move the cursor on their own, so the local event must
			// be re-synced with the reader on every pass.
			eventType = reader.eventType();
		}

		return (XmlConfigFile)fileBuilder.build(filePath, encoding);
	}

	/**
	 * Reads one element, from its START_TAG, into a builder. Attributes go in first, then any
	 * leading text, then child elements and text in document order.
	 */
	public XmlConfigSectionBuilder readSection(XmlReader reader, int sectionIndex, int sectionOrder) {

		int eventType = reader.eventType();
		if (eventType != XmlPullParser.START_TAG)
			throw new IllegalStateException("The XmlPullParser cursor must point to START_TAG.");

		XmlConfigSectionBuilder sectionBuilder = new XmlConfigSectionBuilder(reader.tagName(), sectionIndex, sectionOrder);

		// startDepth tells this element's own END_TAG apart from the END_TAGs of nested elements.
		int startDepth = reader.depth();

		// Read attributes into section
		reader.readAttrs(sectionBuilder::addAttr);

		// Leading text is read here only for sections without attributes.
		if (sectionBuilder.attrIndex > 0)
			eventType = reader.nextToken();
		else {
			eventType = reader.nextToken();

			// Without attributes, a text-only element such as <a>x</a> is finished as soon as its
			// text block ends on an END_TAG.
			if (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_TAG) {
				// Parse section content
				IXmlText xmlText = reader.readTextBlock();
				sectionBuilder.addText(xmlText);

				eventType = reader.eventType();

				if (eventType == XmlPullParser.END_TAG)
					return sectionBuilder;
			}
		}

		// An empty element such as <a/> or <a></a> reaches its own END_TAG at the start depth
		// right away.
		if (reader.depth() == startDepth && eventType == XmlPullParser.END_TAG)
			return sectionBuilder;

		// Read nested sections
		mainLoop: while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				String secType = reader.tagName();

				int secIndex = sectionBuilder.getSectionCountByType(secType);
				// The recursive call returns on the child's END_TAG, and the check below moves
				// past it because that tag is deeper than startDepth.
				Object subSection = readSection(reader, secIndex, sectionBuilder.contentIndex);
				sectionBuilder.add(subSection);
				break;
			case XmlPullParser.COMMENT: {
				IXmlText comment = XmlComment.of(reader.text());
				sectionBuilder.addText(comment);

				eventType = reader.nextToken();
				break;
			}
			case XmlPullParser.TEXT:
			case XmlPullParser.CDSECT:
			case XmlPullParser.ENTITY_REF:
			case XmlPullParser.IGNORABLE_WHITESPACE: {
				IXmlText text = reader.readTextBlock();
				sectionBuilder.addText(text);

				break;
			}
			// END_TAG is not consumed here; the depth check after the switch decides whether it
			// closes this section.
			case XmlPullParser.END_TAG:
				break;
			default:
				eventType = reader.nextToken();
				break;
			}

			eventType = reader.eventType();
			// Only an END_TAG at startDepth ends this section. Deeper ones, such as a child's
			// closing tag left behind by the recursion, are skipped.
			if (eventType == XmlPullParser.END_TAG) {
				if (reader.depth() == startDepth)
					break mainLoop;

				eventType = reader.nextToken();
			}
		}

		return sectionBuilder;
	}
}
