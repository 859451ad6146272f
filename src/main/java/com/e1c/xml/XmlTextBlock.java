/*
 * Holds a sequence of XML text pieces (solid text, whitespace runs, nested blocks and other
 * IXmlText kinds) as one IXmlText. Raw text joins each piece's raw text unchanged. getText instead
 * builds a normalized form through appendCleanText, which drops leading and trailing whitespace
 * and puts one separator in each gap between text pieces. The static of factories build blocks and
 * skip null or empty inputs, and equality compares the piece lists.
 */
package com.e1c.xml;

import com.e1c.base.collection.IReadList;
import com.e1c.core.collection.ReadList;
import com.e1c.core.text.Str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class XmlTextBlock implements IXmlText {
    /**
     * Kept as the very list passed in, not copied, so later changes to that list show up in the
     * block.
     */
    protected final List<IXmlText> items;

    public XmlTextBlock(List<IXmlText> items) {
        // A null list becomes the shared immutable empty list, so the other methods never need to
        // null-check items.
        this.items = null == items ? Collections.EMPTY_LIST : items;
    }

    public IReadList<IXmlText> getBlockPieces() {
        return ReadList.of(items);
    }

    @Override
    public String toString() {
        return getRawText();
    }

    @Override
    public String getText() {
        if (items.size() == 0)
            return "";

        StringBuilder sb = new StringBuilder();
        appendCleanText(sb, items);
        return sb.toString();
    }

    @Override
    public String getRawText() {
        StringBuilder sb = new StringBuilder();
        for (IXmlText block : items)
            sb.append(block.getRawText());

        return sb.toString();
    }

    /**
     * Each text piece gets a separator in front when non-whitespace content already comes before
     * it. The separator is the most recent whitespace piece seen, or one space if there is none.
     * Whitespace after the last text is never written, and piece kinds other than text, whitespace
     * and blocks are skipped. Example: an empty sb with [ws, "a", ws2, "b", ws3] gives "a", then
     * ws2's text, then "b".
     */
    public static void appendCleanText(StringBuilder sb, List<IXmlText> textBlocks) {
        if (textBlocks == null || textBlocks.size() == 0)
            return;

        // Starts true when sb already ends in a non-whitespace char, so text appended after
        // earlier content is kept apart from it.
        boolean needSeparator = !(sb.length() == 0 || Character.isWhitespace(Str.lastChar(sb)));

        XmlWhitespaces wspc = null;
        for (IXmlText block : textBlocks) {
            // XmlWhitespaces extends XmlSolidText, so it must be excluded here to reach its own
            // branch below.
            if (block instanceof XmlSolidText && !(block instanceof XmlWhitespaces)) { // Txt or CDATA
                if (needSeparator) { // 2nd,3rd,4th... piece of text means we have whitespaces before
                    sb.append(wspc != null ? wspc.getText() : " ");
                } else
                    needSeparator = true;

                sb.append(block.getText());
            } else if (block instanceof XmlWhitespaces) { // Whitespaces
                wspc = (XmlWhitespaces) block;
            } else if (block instanceof XmlTextBlock) { // Inner text block
                XmlTextBlock blk = (XmlTextBlock) block;
                // The recursive call works out its separator state again from sb's last char and
                // does not receive wspc, so whitespace pending before a nested block is not used
                // inside it.
                appendCleanText(sb, blk.items);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals a plain block.
        if (o == null || getClass() != o.getClass()) return false;
        XmlTextBlock that = (XmlTextBlock) o;
        return items.equals(that.items);
    }

    @Override
    public int hashCode() {
        return Objects.hash(items);
    }

    public static XmlTextBlock of(List<IXmlText> items) {
        return new XmlTextBlock(items);
    }

    public static XmlTextBlock of(String textWspcBefore, String text, String textWspcAfter) {
        List<IXmlText> items = new ArrayList<IXmlText>(1);

        // Null or empty strings add no piece, so of("", "", "") yields an empty block.
        if (textWspcBefore != null && !textWspcBefore.isEmpty())
            items.add(new XmlWhitespaces(textWspcBefore));

        if (text != null && !text.isEmpty())
            items.add(new XmlSolidText(text));

        if (textWspcAfter != null && !textWspcAfter.isEmpty())
            items.add(new XmlWhitespaces(textWspcAfter));

        return new XmlTextBlock(items);
    }

    public static XmlTextBlock of(String textWspcBefore, IXmlText text, String textWspcAfter) {
        List<IXmlText> items = new ArrayList<IXmlText>(1);

        if (textWspcBefore != null && !textWspcBefore.isEmpty())
            items.add(new XmlWhitespaces(textWspcBefore));

        if (text != null)
            items.add(text);

        if (textWspcAfter != null && !textWspcAfter.isEmpty())
            items.add(new XmlWhitespaces(textWspcAfter));

        return new XmlTextBlock(items);
    }

    /**
     * Null pieces are dropped; the array itself must be non-null.
     */
    public static XmlTextBlock of(IXmlText... blockPieces) {
        List<IXmlText> items = new ArrayList<IXmlText>(blockPieces.length);
        for (IXmlText piece : blockPieces)
            if (piece != null)
                items.add(piece);

        return new XmlTextBlock(items);
    }

    public static XmlTextBlock of(String txt) {
        return of(null, txt, null);
    }

}
