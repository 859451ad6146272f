/*
 * Tests turning XML config text into a tree of sections, writing sections back as XML, and editing
 * and unwrapping section params. The read helper parses UTF-8 bytes under the path "cfg.xml". The
 * write helper serializes a section through ConfigSectionWriter into an XmlOutputBuffer. The value
 * helper fetches the "value" param. Repeated tags, comments and whitespace become sections keyed
 * by type plus id or position, and writing must reproduce the input after the declaration.
 */
package com.e1c.xml.config;

import static org.junit.jupiter.api.Assertions.*;

import com.e1c.base.config.IConfigSectionReader;
import com.e1c.base.id.TextId;
import com.e1c.core.config.SectionId;
import com.e1c.xml.AttrId;
import com.e1c.xml.SimpleTag;
import com.e1c.xml.XmlAttr;
import com.e1c.xml.XmlComment;
import com.e1c.xml.XmlOutputBuffer;
import com.e1c.xml.XmlParsedValue;
import com.e1c.xml.XmlSolidText;
import com.e1c.xml.XmlTextBlock;
import com.e1c.xml.XmlWhitespaces;
import com.e1c.xml.XmlWriter;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Config jobs: read a config, write it back, work with sections.
 */
class ConfigTest {

	/**
	 * Every written document starts with this declaration, so expected output is built as DECL
	 * plus the body.
	 */
	static final String DECL = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>";

	static XmlConfigFile read(String xml) {
		// The path given here is what getFilePath returns in worksWithSections.
		return new ConfigSectionReader().readConfig("cfg.xml", new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	static String write(IConfigSectionReader section) throws Exception {
		XmlOutputBuffer out = new XmlOutputBuffer();
		XmlWriter writer = new XmlWriter(out.getSerializer());
		new ConfigSectionWriter().writeSection(writer, section);
		// The document is ended before the raw text is taken from the buffer.
		writer.endDocument();
		return out.getRawXml();
	}

	static Object value(IConfigSectionReader section) {
		return section.getParam(TextId.of(XmlConfigConst.value), null);
	}

	@Test
	void readsAConfig() {
		XmlConfigFile file = read("<!--top-->\n<cfg a=\"1\">\n <db id=\"main\" host=\"h\"/><db id=\"aux\" host=\"g\"/>"
				+ "<item>x</item><item>y</item><!--c--><d k=\"0\"/><d k=\"1\"/></cfg>\n");
		IConfigSectionReader root = file.getRoot();
		assertEquals("cfg", root.getId().getType());
		assertEquals("1", root.getParam(TextId.of("a"), null));
		// Sections with an id attribute are looked up by that id, so "aux" finds host g.
		assertEquals("g", root.getSection(SectionId.of("db", TextId.of("aux"), 0)).getParam(TextId.of("host"), null));
		assertEquals("h", root.getSection(SectionId.of("db", TextId.of("main"), 0)).getParam(TextId.of("host"), null));
		// The second item, at position 1, is kept as a SimpleTag param rather than a child
		// section.
		assertEquals(new SimpleTag("item", XmlTextBlock.of("y")), root.getParam(SectionId.of("item", 1, 0), null));
		assertEquals("1", root.getSection(SectionId.of("d", 1, 0)).getParam(TextId.of("k"), null));
		// The newline and space before the first db count as content position 0.
		assertEquals(XmlWhitespaces.of("\n "), value(root.getSection(SectionId.of("#spaces", 0, 0))));
		// the comment is the sixth piece of content: spaces, two db, two item
		assertEquals(XmlComment.of("c"), value(root.getSection(SectionId.of("#comment", 5, 0))));
		// A comment before the root element belongs to the file, not to the root section.
		assertEquals(XmlComment.of("top"), value(file.getSection(SectionId.of("#comment", 0, 0))));

		// Two d tags with the same id collide, and the message names the type and the id.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> read("<s><d id=\"1\" k=\"a\"/><d id=\"1\" k=\"b\"/></s>"));
		assertEquals("This section already exists: d[1]", e.getMessage());
	}

	@Test
	void keepsALoneTextAsValueUnlessAnAttributeHasThatName() {
		// With no attribute named value, the lone text becomes the root's value and no #text
		// section is made.
		IConfigSectionReader root = read("<s><a k=\"1\"/>text</s>").getRoot();
		assertEquals(XmlSolidText.of("text"), value(root));
		assertNull(root.getSection(SectionId.of("#text", 1, 0)));

		// Here the value attribute takes the name, so the text moves to a #text section at
		// position 1, after a at 0.
		root = read("<s value=\"v\"><a k=\"1\"/>text</s>").getRoot();
		assertEquals("v", value(root));
		assertEquals(XmlSolidText.of("text"), value(root.getSection(SectionId.of("#text", 1, 0))));
	}

	@Test
	void writesTheConfigBack() throws Exception {
		String xml = "<!--top--><cfg a=\"1\" b=\"2\">\n\t<!-- db -->\n\t<db host=\"h\" id=\"main\" port=\"1\">\n"
				+ "\t\t<user> u </user>\n\t\t<query><![CDATA[select * from t where a < b]]></query>\n\t</db>\n"
				+ "\t<db id=\"aux\" />\n\t<note k=\"v\">some &amp; text<x>1</x>tail</note>\n</cfg>";
		XmlConfigFile file = read(xml);
		// Comments, tabs, CDATA, the escaped ampersand and mixed content all round-trip unchanged.
		assertEquals(DECL + xml, write(file));
		// A file built only from the root leaves out the top comment.
		assertEquals(DECL + xml.substring("<!--top-->".length()), write(new XmlConfigFile("copy.xml", null, file.getRoot())));
	}

	@Test
	void writesAFileMadeFromARootSection() throws Exception {
		XmlConfigSection root = new XmlConfigSection(SectionId.of("cfg"), null);
		root.setParam(AttrId.of("a", 0), "1");
		root.setParam(SectionId.of("item", 0, 1), new SimpleTag("item", XmlSolidText.of("x")));
		// The third SectionId argument and the valueId argument order the content: 1 puts the item
		// before the text at 2.
		root.setParam(XmlConfigConst.valueId(2), "t");
		XmlConfigFile file = new XmlConfigFile(null, null, root);
		assertSame(root, file.getRoot());
		assertEquals(DECL + "<cfg a=\"1\"><item>x</item>t</cfg>", write(file));
	}

	@Test
	void worksWithSections() {
		XmlConfigFile file = read("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cfg a=\"1\"/>");
		assertEquals("cfg.xml", file.getFilePath());
		assertEquals("UTF-8", file.getEncoding());
		// With a null root the file acts as its own root, and its encoding falls back to UTF-8.
		XmlConfigFile empty = new XmlConfigFile(null, null, null);
		assertEquals("UTF-8", empty.getEncoding());
		assertSame(empty, empty.getRoot());

		XmlConfigSection section = (XmlConfigSection) file.getRoot();
		TextId b = TextId.of("b");
		section.setParam(b, "x");
		assertEquals("x", section.getParam(b, null));
		// A plain TextId set on a name that is already an attribute updates that attribute, read
		// back through AttrId "a" at 0.
		section.setParam(TextId.of("a"), "2");
		assertEquals("2", section.getParam(AttrId.of("a", 0), null));

		assertEquals("s", section.tryUnwrapText(new StringBuilder("s")));
		assertEquals("v", section.tryUnwrapText(XmlAttr.of("a", "v")));
		assertEquals("t", section.tryUnwrapText(new SimpleTag("x", XmlSolidText.of("t"))));
		// The comment's surrounding spaces are dropped, leaving just "c".
		assertEquals("c", section.tryUnwrapText(XmlComment.of(" ", "c", " ")));
		assertNull(section.tryUnwrapText(5));

		// The text "0x10" is decoded by Integer::decode to 16; a plain string comes back as is.
		assertEquals(16, section.tryUnwrapParsedValue(XmlParsedValue.of(XmlSolidText.of("0x10"), Integer::decode)));
		assertEquals("raw", section.tryUnwrapParsedValue("raw"));
	}
}
