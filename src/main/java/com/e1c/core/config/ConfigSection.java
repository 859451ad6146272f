/*
 * Stores one config section as two concurrent maps, params by ordered id and child readers by
 * section id, together with its own id and its parent. Lookups go straight to the maps. The id
 * lists are snapshots copied into new ArrayLists, so their order follows the map's key iteration,
 * not IOrderedId order. The two unwrap methods return their input unchanged or null.
 */
package com.e1c.core.config;

import com.e1c.base.collection.IReadList;
import com.e1c.base.config.IConfigSectionReader;
import com.e1c.base.config.ISectionId;
import com.e1c.base.id.IOrderedId;
import com.e1c.core.collection.ReadList;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Config section held in maps of params and subsections; a null map becomes a new empty one.
 */
public class ConfigSection implements IConfigSectionReader {
	protected final ISectionId id;
	protected final IConfigSectionReader parent;
	protected final ConcurrentMap<IOrderedId, Object> params;
	protected final ConcurrentMap<ISectionId, IConfigSectionReader> subSections;

	public ConfigSection(ISectionId id, IConfigSectionReader parent, ConcurrentMap<IOrderedId, Object> params,
			ConcurrentMap<ISectionId, IConfigSectionReader> subSections) {
		this.id = id;
		this.parent = parent;
		// Maps passed in are kept, not copied, so whoever holds them can still add entries that
		// this section then shows.
		this.params = (params != null) ? params : new ConcurrentHashMap<>();
		this.subSections = (subSections != null) ? subSections : new ConcurrentHashMap<>();
	}
	@Override public ISectionId getId() { return this.id; }
	@Override public IConfigSectionReader getParent() { return this.parent; }
	/**
	 * Lookup uses the key's equals and hashCode, so a TextId finds the value however its order
	 * differs.
	 */
	@Override public Object getParam(IOrderedId id, Object defaultValue) { return this.params.getOrDefault(id, defaultValue); }
	@Override public IReadList<IOrderedId> getParamIds() { return ReadList.of(new ArrayList<>(this.params.keySet())); }
	/**
	 * Each call builds a new list from the current keys, so it does not change as sections are
	 * added later.
	 */
	@Override public IReadList<ISectionId> getSectionIds() { return ReadList.of(new ArrayList<>(this.subSections.keySet())); }
	@Override public IConfigSectionReader getSection(ISectionId id) { return this.subSections.get(id); }
	/**
	 * The value as it is.
	 */
	public Object tryUnwrapParsedValue(Object rawValue) { return rawValue; }
	/**
	 * Null: nothing is text at this level.
	 */
	public String tryUnwrapText(Object paramValue) { return null; }
}
