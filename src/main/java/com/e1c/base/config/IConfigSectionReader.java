package com.e1c.base.config;

import com.e1c.base.collection.IReadList;
import com.e1c.base.id.IOrderedId;

/**
 * Read access to a config section: its params and subsections.
 */
public interface IConfigSectionReader {
	ISectionId getId();
	IConfigSectionReader getParent();
	/**
	 * The stored object itself, or defaultValue when absent.
	 */
	Object getParam(IOrderedId id, Object defaultValue);
	IReadList<IOrderedId> getParamIds();
	IReadList<ISectionId> getSectionIds();
	/**
	 * Null when absent.
	 */
	IConfigSectionReader getSection(ISectionId id);
}
