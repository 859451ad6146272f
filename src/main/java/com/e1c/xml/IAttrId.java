/*
 * Ordered identifier used as the key type for attributes.
 */
package com.e1c.xml;

import com.e1c.base.id.IOrderedId;

public interface IAttrId extends IOrderedId {
}
