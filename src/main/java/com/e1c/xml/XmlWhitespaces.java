/*
 * Marks a run of XML whitespace as its own kind of solid text, compared by class and text. It also
 * checks whether an IXmlText consists only of whitespace.
 */
package com.e1c.xml;

import com.e1c.base.collection.IReadList;

import java.util.Objects;

public class XmlWhitespaces extends XmlSolidText {
    public XmlWhitespaces(String whitespaces) {
        super(whitespaces);
    }

    public static XmlWhitespaces of(String whitespaces) {
        return new XmlWhitespaces(whitespaces);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        XmlWhitespaces that = (XmlWhitespaces) o;
        // The exact class check keeps a whitespace piece from equalling a plain XmlSolidText with
        // the same string.
        return Objects.equals(xmlText, that.xmlText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(xmlText);
    }

    /**
     * Text blocks are checked recursively and count only when every piece is whitespace, so an
     * empty block returns true; any other kind returns false.
     */
    public static boolean isWhitespaces(IXmlText block) {
        if (block instanceof XmlWhitespaces)
            return true;

        if (block instanceof XmlTextBlock) {
            XmlTextBlock blk = (XmlTextBlock) block;
            IReadList<IXmlText> pieces = blk.getBlockPieces();
            for (int i=0; i< pieces.knownSize(); i++)
                if (!isWhitespaces(pieces.get(i)))
                    return false;

            return true;   // All parts are whitespaces
        }
        return false;
    }
}
