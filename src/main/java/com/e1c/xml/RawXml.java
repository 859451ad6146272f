/*
 * Immutable value holding a raw XML string and a single-root flag. Equality accepts any IRawXml
 * and compares the flag and the string, so it can equal an XmlOutputBuffer whose written XML
 * matches.
 */
package com.e1c.xml;

import com.e1c.meta.Dto;
import com.e1c.meta.Immutable;

import java.util.Objects;

@Dto
@Immutable
public final class RawXml implements IRawXml {
	String rawXml;
	boolean hasSingleRoot;

	/**
	 * Nothing is validated here: a null string is stored as is and compares equal only to another
	 * null.
	 */
	public RawXml(String rawXml, boolean hasSingleRoot) {
		this.rawXml = rawXml;
		this.hasSingleRoot = hasSingleRoot;
	}
	public static RawXml of(String rawXml, boolean hasSingleRoot) { return new RawXml(rawXml, hasSingleRoot); }
	@Override public boolean hasSingleRoot() { return this.hasSingleRoot; }
	@Override public String getRawXml() { return this.rawXml; }
	@Override public boolean equals(Object o) {
		if (this == o) { return true; }
		if (o == null) { return false; }
		if (o instanceof IRawXml) {
			IRawXml that = (IRawXml)o;
			return this.hasSingleRoot == that.hasSingleRoot() && Objects.equals(this.rawXml, that.getRawXml());
		}
		return false;
	}
	@Override public int hashCode() { return Objects.hash(this.rawXml, this.hasSingleRoot); }
}
