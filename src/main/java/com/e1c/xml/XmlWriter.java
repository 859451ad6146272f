/*
 * Writes XML through an XmlPull serializer, turning the IXmlText, tag, attribute and raw-XML
 * models into serializer calls with no namespace. writeTag opens the tag and writes attributes
 * before any child content, as the serializer requires. It then sends children through writeParts
 * and writeContent, which choose the serializer call by each piece's runtime type and recurse into
 * text blocks. Raw XML strings are parsed again with a pull parser and copied into the serializer
 * by an XmlReader. I/O and other checked failures come back as unchecked errors from
 * ErrorTools.smartWrap.
 */
package com.e1c.xml;

import com.e1c.base.collection.IReadList;
import com.e1c.core.exception.ErrorTools;
import com.e1c.core.text.Str;
import com.e1c.meta.Nullable;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Base class for writing an xml stream
 */
public class XmlWriter {

    /**
     * Also reachable through writer(), so direct serializer calls must keep the same start/end tag
     * nesting as this class.
     */
    protected final XmlSerializer writer;

    public XmlWriter(XmlSerializer writer) {
        this.writer = Objects.requireNonNull(writer);
    }

    public final XmlSerializer writer() {
        return writer;
    }

    public void startTag(String tagName) {
        try {
            writer.startTag(null, tagName);
        } catch (IOException e) {
            throw ErrorTools.smartWrap(e);
        }
    }

    public void endTag(String tagName) {
        try {
            writer.endTag(null, tagName);
        } catch (IOException e) {
            throw ErrorTools.smartWrap(e);
        }
    }

    // Write CDATA
    public void writeCdata(@Nullable Object content) {
        try {
            // An IXmlText is written by its own kind through writeContent and is not forced into a
            // CDATA section; null writes nothing.
            if (content instanceof IXmlText) {
                writeContent((IXmlText) content);
                return;
            }
            if (content != null) {
                String str = content.toString();
                writer.cdsect(str);
            }
        } catch (RuntimeException r) {
            // Unchecked exceptions pass through as they are; only checked ones get wrapped.
            throw r;
        } catch (Exception e) {
            throw ErrorTools.smartWrap(e);
        }
    }

    public void writeCdata(@Nullable String content) {
        // A null string writes nothing; unlike writeCdataTag, an empty string is not skipped here.
        if (content != null) {
            try {
                writer.cdsect(content);
            } catch (IOException e) {
                throw ErrorTools.smartWrap(e);
            }
        }
    }

    // Write COMMENT
    public void writeComment(@Nullable Object cont) {
        try {
            // Same dispatch as writeCdata: IXmlText pieces keep their own kind, so a text block
            // passed here is not turned into one comment.
            if (cont instanceof IXmlText) {
                writeContent((IXmlText) cont);
                return;
            }
            if (cont != null) {
                String str = cont.toString();
                writer.comment(str);
            }
        } catch (RuntimeException r) {
            throw r;
        } catch (Exception e) {
            throw ErrorTools.smartWrap(e);
        }
    }

    public void writeContent(XmlTextBlock tb) {
        try {
            IReadList<IXmlText> pieces = tb.getBlockPieces();
            // Recurses piece by piece, so nested blocks become consecutive serializer calls.
            for (int i = 0; i < pieces.knownSize(); i++) {
                writeContent(pieces.get(i));
            }
        } catch (RuntimeException r) {
            throw r;
        } catch (Exception e) {
            throw ErrorTools.smartWrap(e);
        }
    }

    public void writeContent(IXmlText content) {
        try {
            // Order matters: XmlWhitespaces extends XmlSolidText, so whitespace is written by this
            // first branch as text.
            if (content instanceof XmlSolidText)
                writer.text(content.getRawText());
            else if (content instanceof XmlWhitespaces)
                writer.text(content.getRawText());
            else if (content instanceof XmlComment)
                writer.comment(content.getRawText());
            else if (content instanceof XmlCdataBlock)
                writer.cdsect(content.getRawText());
            else if (content instanceof XmlTextBlock)
                writeContent((XmlTextBlock)content);
            else if (content instanceof ISimpleTag)
                writeTag((ISimpleTag)content);
            else if (content != null) {
                // Any other IXmlText kind falls back to its raw text, written as character data.
                String str = content.getRawText();
                writer.text(str);
            }
        } catch (IOException ioe) {
            throw ErrorTools.smartWrap(ioe);
        } catch (Exception x) {
            throw ErrorTools.smartWrap(x);
        }
    }

    public void writeContent(@Nullable Object content) {
        // IXmlText pieces are dispatched by kind, IRawXml strings are parsed and copied as markup,
        // and any other non-null object is written as its toString text; null writes nothing.
        if (content instanceof IXmlText)
            writeContent((IXmlText)content);
        else if (content instanceof IRawXml) {
            writeRawXml((IRawXml) content);
        } else if (content != null) {
            try {
                String str = content.toString();
                writer.text(str);
            } catch (IOException ioe) {
                throw ErrorTools.smartWrap(ioe);
            } catch (Exception x) {
                throw ErrorTools.smartWrap(x);
            }
        }
    }

    public void writeParts(IReadList<IXmlPart> parts) {
        for (int i = 0; i < parts.knownSize(); i++) {
            IXmlPart part = parts.get(i);
            // Tags keep their structure; any other part goes to writeContent, which handles it by
            // runtime type.
            if (part instanceof IXmlTag)
                writeTag((IXmlTag) part);
            else {
                writeContent(part);
            }
        }
    }

    public void writeSimpleTag(String tagName, String value) {
        try {
            // A null tag name writes nothing at all; a null value gives an empty element.
            if (tagName == null)
                return;
            writer.startTag(null, tagName);
            if (value != null)
                writer.text(value);
            writer.endTag(null, tagName);
        } catch (IOException e) {
            throw ErrorTools.smartWrap(e);
        }
    }

    public void writeSimpleTag(ISimpleTag value) {
        try {
            if (value == null)
                return;

            // The tag name is read again for endTag, so it must not change while the content is
            // written.
            writer.startTag(null, value.getTagName());
            IXmlText val = value.getContent();
            if (val != null)
                writeContent(val);

            writer.endTag(null, value.getTagName());
        } catch (IOException e) {
            throw ErrorTools.smartWrap(e);
        }
    }

    public void writeCdataTag(String tagName, String value) {
        try {
            writer.startTag(null, tagName);
            // Null or empty values give an empty element with no CDATA section inside.
            if (null != value) {
                if (!value.isEmpty())
                    writer.cdsect(value);
            }
            writer.endTag(null, tagName);
        } catch (IOException e) {
            throw ErrorTools.smartWrap(e);
        }
    }

    public void writeAttr(IXmlAttr attr) {
        try {
            // Must come right after startTag and before any content, since the serializer accepts
            // attributes only there.
            writer.attribute(null, attr.getAttrId().toString(), attr.getAttrText());
        } catch (IOException e) {
            throw ErrorTools.smartWrap(e);
        }
    }

    public void writeAttr(String name,
                          @Nullable Object value) {

        try {
            // A null value is written as an empty attribute rather than left out.
            writer.attribute(null, name, value == null ? "" : value.toString());
        } catch (IOException e) {
            throw ErrorTools.smartWrap(e);
        }
    }

    public void writeArray(String arrayTag,
                           String elementTag,
                           Enumeration<String> elements) {
        // With no elements, nothing is written, not even the wrapper tag. Otherwise values that
        // Str.isNotEmpty rejects are skipped, so elements a, "", b give two element tags inside
        // the wrapper.
        if (elements == null) return;
        if (!elements.hasMoreElements()) return;

        startTag(arrayTag);
        // The do-while is sound because the check above guarantees at least one element.
        do {
            String value = elements.nextElement();
            if (Str.isNotEmpty(value))
                writeSimpleTag(elementTag, value);
        } while (elements.hasMoreElements());
        endTag(arrayTag);
    }

    public void writeTag(IXmlTag tag) {
        if (tag == null)
            return;

        startTag(tag.getTagName());

        // Simple tags hold only content. Complex tags write all attributes before any children,
        // which keeps to the serializer's ordering rule.
        if (tag instanceof ISimpleTag) {
            ISimpleTag simpleTag = (ISimpleTag) tag;
            writeContent(simpleTag.getContent());
        } else if (tag instanceof ComplexTag) {
            IComplexTag complexTag = (IComplexTag) tag;
            IReadList<IXmlAttr> attrs = complexTag.getAttrs();
            for (int i = 0; i < attrs.knownSize(); i++)
                writeAttr(attrs.get(i));
            IReadList<IXmlPart> items = complexTag.getChildren();

            writeParts(items);
        }
        endTag(tag.getTagName());
    }

    public void writeRawXml(IRawXml xmlTag) {
        try {
            // Parses the raw string with a fresh pull parser over its UTF-8 bytes and copies its
            // events into this serializer.
            XmlReader xr = createXmlRead(XmlTools.createPullParser(xmlTag.getRawXml()));
            if (xmlTag.hasSingleRoot()) {
                // If needStartTag(1) fails, no root tag was found and the thrown
                // XmlPullParserException reaches the caller wrapped. Without a single root,
                // readContentTo copies everything, which allows several top-level nodes.
                if (!xr.needStartTag(1))
                    throw new XmlPullParserException("XmlWrite.writeRawXml failed: Can not find root tag.");

                xr.readTagTo(writer);
            } else {
                xr.readContentTo(writer);
            }
        } catch (RuntimeException r) {
            throw r;
        } catch (Exception e) {
            throw ErrorTools.smartWrap(e);
        }
    }

    /**
     * Hook for subclasses to supply their own reader when copying raw XML.
     */
    protected XmlReader createXmlRead(XmlPullParser xmlPullParser) {
        return new XmlReader(xmlPullParser);
    }

    public void writeText(String text) {
        try {
            writer.text(text);
        } catch (IOException e) {
            throw ErrorTools.smartWrap(e);
        }
    }

    public void startDocument(String encoding) {
        try {
            // Declares the document standalone in the XML declaration.
            writer.startDocument(encoding, true);
        } catch (IOException e) {
            throw ErrorTools.smartWrap(e);
        }
    }

    public void endDocument() {
        try {
            // The serializer closes any start tags still open here; flush then pushes buffered
            // output to the stream.
            writer.endDocument();
            writer.flush();
        } catch (IOException e) {
            throw ErrorTools.smartWrap(e);
        }
    }

    public int depth() {
        // The serializer's current open-tag depth, which can be passed to writeNewLine for
        // matching indentation.
        return writer.getDepth();
    }

    public void writeNewLine(int depth) {
        try {
            // Writes CRLF, then two spaces per level, as ignorable whitespace; depth 2 gives CRLF
            // plus four spaces, and zero or a negative depth gives just CRLF.
            writer.ignorableWhitespace("\r\n");
            for (int i=0; i< depth; i++)
                writer.ignorableWhitespace("  ");
        } catch (Exception e) {
            throw ErrorTools.smartWrap(e);
        }
    }

    public void flush() {
        try {
            writer.flush();
        } catch (IOException e) {
            throw ErrorTools.smartWrap(e);
        }
    }
}
