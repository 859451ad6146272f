/*
 * Extends the generic config section with XML value wrappers: parsed values are unwrapped, and
 * text is pulled from attributes, simple tags and text blocks before deferring to the base class.
 * setParam writes a param atomically through compute, with an overridable hook for merging a new
 * value into an existing one.
 */
package com.e1c.xml.config;

import com.e1c.base.config.IConfigSectionReader;
import com.e1c.base.config.ISectionId;
import com.e1c.base.id.IOrderedId;
import com.e1c.core.config.ConfigSection;
import com.e1c.meta.Nullable;
import com.e1c.xml.ISimpleTag;
import com.e1c.xml.IXmlAttr;
import com.e1c.xml.IXmlParsedValue;
import com.e1c.xml.IXmlText;

import java.util.concurrent.ConcurrentMap;

public class XmlConfigSection extends ConfigSection {

	public XmlConfigSection(ISectionId id, @Nullable IConfigSectionReader parent,
			@Nullable ConcurrentMap<IOrderedId, Object> params,
			@Nullable ConcurrentMap<ISectionId, IConfigSectionReader> subSections) {

		super(id, parent, params, subSections);
	}

	public XmlConfigSection(ISectionId id, IConfigSectionReader parent) {
		super(id, parent, null, null);
	}

	@Override
	public Object tryUnwrapParsedValue(Object rawValue) {

		if (rawValue instanceof IXmlParsedValue) {
			return ((IXmlParsedValue) rawValue).getParsedValue();
		}

		return super.tryUnwrapParsedValue(rawValue);
	}

	/**
	 * Checks run in this order, so a value that implements several of these types is read by the
	 * first match.
	 */
	@Override
	public String tryUnwrapText(Object paramValue) {

		if (paramValue instanceof CharSequence) {
			return paramValue.toString();
		}

		if (paramValue instanceof IXmlAttr) {
			return ((IXmlAttr) paramValue).getAttrText();
		}

		if (paramValue instanceof ISimpleTag) {
			return ((ISimpleTag) paramValue).getText();
		}

		if (paramValue instanceof IXmlText) {
			return ((IXmlText) paramValue).getText();
		}

		return super.tryUnwrapText(paramValue);
	}

	public void setParam(IOrderedId id, Object value) {

		// As with Map.compute, a null result removes the entry, so setting null on an existing
		// param deletes it under the default hook.
		this.params.compute(id, (k, v) -> {

			if (v != null) {
				return adjustValueForUpdate(v, value);
			}

			return value;
		});
	}

	/**
	 * Called only when a value already exists. The default replaces it, and subclasses can merge
	 * the two values instead.
	 */
	protected Object adjustValueForUpdate(Object prevValue, Object newValue) {
		return newValue;
	}
}
