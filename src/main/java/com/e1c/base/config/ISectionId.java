package com.e1c.base.config;

import com.e1c.base.id.IOrderedId;

/**
 * Section identity: its type and its id among siblings of that type.
 */
public interface ISectionId extends IOrderedId {
	String getType();
	IOrderedId getId();
}
