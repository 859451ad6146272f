/*
 * Collects the parsed contents of one XML element (attributes, text pieces, child tags and nested
 * sections) and converts them into either a config section or a key/value pair that holds a simple
 * tag. Callers feed it through addAttr, addText and add, and contentIndex stamps each content item
 * so that relative order survives conversion. build then picks the shape. A childless,
 * attribute-less element collapses into one SimpleTag. Otherwise texts, whitespace and comments
 * become small child sections, and the result is an XmlConfigFile for the config type (or an empty
 * type) and an XmlConfigSection for any other type. Nested builders are built recursively when
 * passed to add.
 */
package com.e1c.xml.config;

import com.e1c.base.IKeyValue;
import com.e1c.base.KeyValue;
import com.e1c.base.collection.IReadList;
import com.e1c.base.config.IConfigSectionReader;
import com.e1c.base.config.ISectionId;
import com.e1c.base.exception.ErrorWrap;
import com.e1c.base.id.IOrderedId;
import com.e1c.base.id.TextId;
import com.e1c.core.config.ConfigSection;
import com.e1c.core.config.SectionId;
import com.e1c.core.order.MergeSort;
import com.e1c.xml.AttrId;
import com.e1c.xml.IAttrId;
import com.e1c.xml.ISimpleTag;
import com.e1c.xml.IXmlTag;
import com.e1c.xml.IXmlText;
import com.e1c.xml.SimpleTag;
import com.e1c.xml.XmlCdataBlock;
import com.e1c.xml.XmlComment;
import com.e1c.xml.XmlSolidText;
import com.e1c.xml.XmlTextBlock;
import com.e1c.xml.XmlWhitespaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Translate xml tags to Config Sections
 */
public final class XmlConfigSectionBuilder {
    public final String                                          sectionType;
    public final int                                             sectionIndex;
    public final int                                             sectionOrder;
    public       IAttrId                                         id;
    /**
     * Holds attribute values keyed by AttrId, a lone text value keyed by its value id, and child
     * tags keyed by SectionId.
     */
    public       ConcurrentMap<IOrderedId, Object>               params      = new ConcurrentHashMap<>();
    /**
     * Per-type child count, which is also the index given to the next sibling of that type.
     */
    public       Map<String, Integer>                            typeIndices = new HashMap<>();
    public       ConcurrentMap<ISectionId, IConfigSectionReader> subSections = new ConcurrentHashMap<>();

    /**
     * Each list pairs a contentIndex with its text; the text stays here until build either merges
     * it or moves it into subSections.
     */
    public List<KeyValue<Integer, IXmlText>> comments = new ArrayList<>();
    public List<KeyValue<Integer, IXmlText>> values   = new ArrayList<>();
    public List<KeyValue<Integer, IXmlText>> spaces   = new ArrayList<>();

    /**
     * contentIndex advances for every text item and every child, while allTagsIndex advances only
     * for children and attrIndex only for attributes.
     */
    public int  contentIndex = 0;
    public int  allTagsIndex = 0;
    public int  attrIndex    = 0;

public XmlConfigSectionBuilder(final String secType, final int secIndex, final int secOrder) {
        sectionType    = Objects.requireNonNull(secType);
        sectionIndex   = secIndex;
        sectionOrder   = secOrder;
}

public void addSection(IConfigSectionReader section) {
        IConfigSectionReader exist = subSections.get(section.getId());
        // Duplicate ids are rejected rather than overwritten, so the type counters stay in step
        // with the map.
        if (exist != null) throw new IllegalArgumentException("This section already exists: " + section.getId());
        subSections.put(section.getId(), section);
        incrementSectionIndices(section.getId().getType());
}

protected void incrementSectionIndices(final String secType) { // Non recursive
        incrementSectionIndices(secType, getSectionCountByType(secType) + 1);
}

/**
 * Callers pass the new count explicitly when they have already read the old one, which avoids a
 * second lookup.
 */
protected void incrementSectionIndices(final String secType, final int newTypeCount) {
        ++allTagsIndex;
        ++contentIndex;
        typeIndices.put(secType, newTypeCount);
}

public int getSectionCountByType(String secType) {
        Integer count = typeIndices.get(secType);
        return count != null ? count : 0;
}

public void addText(final IXmlText xmlText) {
        // Comments are tested first, then whitespace, so a comment is never filed as spaces; each
        // stored item takes the next contentIndex.
        if (xmlText instanceof XmlComment) comments.add(KeyValue.of(contentIndex++, xmlText));
        else if (XmlWhitespaces.isWhitespaces(xmlText))
                spaces.add(KeyValue.of(contentIndex++, xmlText));
        else if (xmlText instanceof XmlCdataBlock) values.add(KeyValue.of(contentIndex++, xmlText));
        else if (xmlText instanceof XmlTextBlock) {
                // A text block takes no index itself; its pieces are added one by one and each
                // gets its own index, with nested blocks flattened recursively.
                IReadList<IXmlText> pieces = ((XmlTextBlock) xmlText).getBlockPieces();
                try {
                        for (int i = 0; i < pieces.knownSize(); ++i) addText(pieces.get(i));
                } catch (Exception e) {
                        // Exceptions from reading the pieces are rethrown unchecked so that
                        // addText keeps a plain signature.
                        throw ErrorWrap.toRuntimeException(e);
                }
        }
        else values.add(KeyValue.of(contentIndex++, xmlText));
}

public void addAttr(String attrName, String attrValue) {
        // The id attribute is matched case-insensitively and still consumes an attrIndex, so
        // attributes name, id and type get orders 0, 1 and 2.
        if (attrName.equalsIgnoreCase(XmlConfigConst.id)) id = AttrId.of(attrValue, attrIndex++);
        else params.put(AttrId.of(attrName, attrIndex++), attrValue);
}

public void add(Object unknownValue) {
        if (unknownValue instanceof XmlConfigSectionBuilder) {
                XmlConfigSectionBuilder builder =  (XmlConfigSectionBuilder) unknownValue;
                // The nested builder is built first and its result is dispatched again, landing
                // either in addSection or in the key/value branch below.
                add(builder.buildSectionOrValue());
        } else if (unknownValue instanceof IConfigSectionReader) {
                addSection((IConfigSectionReader) unknownValue);
        } else if (unknownValue instanceof IKeyValue) {
                IKeyValue<IOrderedId, Object> kv = (IKeyValue) unknownValue;
                params.put(kv.getKey(), kv.getValue());
                // A key/value pair advances the counters of its section type.
                if (kv.getKey() instanceof ISectionId) incrementSectionIndices(((ISectionId) kv.getKey()).getType());
                else throw new UnsupportedOperationException("Unsupported type of unknownValue");
        } else if (unknownValue instanceof ISimpleTag) {
                ISimpleTag subTag = (ISimpleTag) unknownValue;
                // Example: a third "item" simple tag reads count 2, is stored under
                // SectionId(item, 2, contentIndex) with only its content, and the count becomes 3.
                int iSubTag = getSectionCountByType(subTag.getTagName());
                params.put(SectionId.of(subTag.getTagName(), iSubTag, contentIndex), subTag.getContent());
                incrementSectionIndices(subTag.getTagName(), iSubTag + 1);
        } else if (unknownValue instanceof IXmlTag) {
                IXmlTag subTag = (IXmlTag) unknownValue;
                int iSubTag = getSectionCountByType(subTag.getTagName());
                // Unlike a simple tag, a full tag is stored whole.
                params.put(SectionId.of(subTag.getTagName(), iSubTag, contentIndex), unknownValue);
                incrementSectionIndices(subTag.getTagName(), iSubTag + 1);
        } else if (unknownValue instanceof String) {
		// A bare string is treated as solid text and numbered like any other text.
		addText(XmlSolidText.of((String) unknownValue));
	} else throw new UnsupportedOperationException("Unsupported type of unknownValue");
}

public ISectionId buildSectionId() {
        // An explicit id attribute takes precedence over the positional index.
        if (id != null) return SectionId.of(sectionType, id, sectionOrder);
        else return SectionId.of(sectionType, sectionIndex, sectionOrder);
}

public Object buildSectionOrValue() { return build(null, ""); }

protected Object build(String filePath, String encoding) {
        KeyValue<Integer, IXmlText> textBlock;
        // Comments or child sections force every text item into its own section so that its
        // position among the children is preserved.
        if (subSections.size() > 0 || comments.size() > 0) {
                moveSpacesToSections();
                moveCommentsToSections();
                // A single value becomes a plain parameter, unless a parameter already sits under
                // that value id.
                if (values.size() == 1) {
                        KeyValue<Integer, IXmlText> value = values.get(0);
                        TextId vid = XmlConfigConst.valueId(value.key);
                        if (params.get(vid) == null) params.put(vid, value.value);
                        else moveValuesToSections();
                } else moveValuesToSections();
        } else {
                // Attributes or an id without children still need a section, so text and
                // whitespace become child sections.
                if (params.size() > 0 || id != null) {
                        moveSpacesToSections();
                        moveValuesToSections();
                } else {
                        // Pure text with no attributes collapses into one SimpleTag carrying all
                        // values and whitespace in content order.
                        textBlock = mergeValuesAndSpaces(values, spaces);
                        return KeyValue.of(buildSectionId(), new SimpleTag(sectionType, textBlock.value));
                }
        }

        ISectionId intrinsicId = buildSectionId();
        // An element with no type is treated as the config root.
        if (intrinsicId.getType().isEmpty()) intrinsicId = SectionId.of(XmlConfigConst.config);

        if (intrinsicId.getType().equals(XmlConfigConst.config)) return new XmlConfigFile(filePath, encoding, intrinsicId, params, subSections);
        else return new XmlConfigSection(intrinsicId, null, params, subSections);
}

protected void moveSpacesToSections() {
        // Each item becomes a one-value section whose index and order are its contentIndex; the
        // list is then cleared so the same item is not moved twice.
        for (KeyValue<Integer, IXmlText> space : spaces) {
                IConfigSectionReader section = sectionFromSpaces(space.value, space.key);
                subSections.put(section.getId(), section);
        }
        spaces.clear();
}

protected void moveValuesToSections() {
        for (KeyValue<Integer, IXmlText> curValue : values) {
                IConfigSectionReader section = sectionFromText(curValue.value,curValue.key);
                subSections.put(section.getId(), section);
        }
        values.clear();
}

protected void moveCommentsToSections() {
        for (KeyValue<Integer, IXmlText> comment : comments) {
                IConfigSectionReader section = sectionFromComment(comment.value,comment.key);
                subSections.put(section.getId(), section);
        }
        comments.clear();
}

public static KeyValue<Integer, IXmlText> mergeValuesAndSpaces(List<KeyValue<Integer, IXmlText>> values, List<KeyValue<Integer, IXmlText>> spaces)
{
	Integer order = 0;
	List<IXmlText> items;
	if (values.size() > 0 && spaces.size() > 0) {
	        // Both lists are already in ascending contentIndex order because the index only grows,
	        // so a merge on the key interleaves them.
	        Iterator<KeyValue<Integer, IXmlText>> sorted = MergeSort.lazySort(spaces.iterator(), values.iterator(), -1, (o1, o2) -> o1.key.compareTo(o2.key));
	        items = new ArrayList<>(spaces.size() + values.size());
	        order = 0;
	        // The returned key is the smallest index. Example: spaces at 0 and 2 with values at 1
	        // and 3 give items in order 0, 1, 2, 3 and key 0.
	        if (sorted.hasNext()) {
	                KeyValue<Integer, IXmlText> kv = sorted.next();
	                order = kv.key;
	                items.add(kv.value);
		}
	        while (sorted.hasNext()) items.add(sorted.next().value);
	} else {
	        List<KeyValue<Integer, IXmlText>> from = values.size() > 0 ? values : spaces;
	        if (from.size() > 0) {
	                items = new ArrayList<>(from.size());
	                order = from.get(0).key;
                        for (KeyValue<Integer, IXmlText> kv : from) items.add(kv.value);
		} else items = Collections.EMPTY_LIST;
	}
	return KeyValue.of(order, XmlTextBlock.of(items));
}

public static ConfigSection createSimpleSection(String tagName, int order, Object value) {
        ConcurrentHashMap<IOrderedId, Object> params = new ConcurrentHashMap<>();
        // The payload always sits under value id 0, and the section index and order both equal the
        // given order.
        params.put(XmlConfigConst.valueId(0), value);
        ISectionId curTagId = SectionId.of(tagName, order, order);
        return new XmlConfigSection(curTagId, null, params, null);
}

public static ConfigSection sectionFromText(IXmlText text, int order) {
        return createSimpleSection(XmlConfigConst.text, order, text);
}

public static ConfigSection sectionFromComment(IXmlText comment, int order) {
        return createSimpleSection(XmlConfigConst.comment, order, comment);
}

public static ConfigSection sectionFromSpaces(IXmlText spaces, int order) {
        return createSimpleSection(XmlConfigConst.spaces, order, spaces);
}
}
