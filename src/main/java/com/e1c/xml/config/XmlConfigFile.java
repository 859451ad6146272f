/*
 * Represents a whole XML document as a "#config" section that carries the file path and encoding
 * and exposes a root section. The root is the single typed top-level element when exactly one
 * exists, otherwise the file itself.
 */
package com.e1c.xml.config;

import com.e1c.base.config.IConfigFile;
import com.e1c.base.config.IConfigSectionReader;
import com.e1c.base.config.ISectionId;
import com.e1c.base.id.IOrderedId;
import com.e1c.core.config.SectionId;
import com.e1c.meta.Nullable;
import com.e1c.meta.PassNull;
import com.e1c.meta.ReturnNull;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class XmlConfigFile extends XmlConfigSection implements IConfigFile {

	@Nullable
    protected final String filePath;
	protected final String encoding;
	protected final IConfigSectionReader root;

	/**
	 * Wraps one given root as the only sub-section. A null encoding becomes "UTF-8", and a null
	 * root makes the file its own root. The root here is taken as given, without findRoot.
	 */
	public XmlConfigFile(@Nullable String filePath, @Nullable String encoding, @Nullable IConfigSectionReader root) {
		super(SectionId.of(XmlConfigConst.config), null, null, makeSubSections(root));

		this.filePath = filePath;
		this.encoding = encoding != null ? encoding : StandardCharsets.UTF_8.name();
		this.root = root != null ? root : this;
	}

	/**
	 * Here the encoding is stored as given, with no UTF-8 default, and the root is chosen by
	 * findRoot from the parsed children.
	 */
	public XmlConfigFile(String filePath, String encoding, ISectionId id,
			ConcurrentMap<IOrderedId, Object> params,
			ConcurrentMap<ISectionId, IConfigSectionReader> subSections) {

		super(id, null, params, subSections);

		this.filePath = filePath;
		this.encoding = encoding;
		this.root = findRoot(subSections, this);
	}

	@ReturnNull
	public String getFilePath() {
		return filePath;
	}

	@Override
	public String getEncoding() {
		return encoding;
	}

	public IConfigSectionReader getRoot() {
		return root;
	}

	/**
	 * Only children whose parent is null or thisObj count, and empty or "#" types such as
	 * whitespace and comments are skipped. One candidate is returned; zero or two or more yield
	 * thisObj. For example, children "#spaces", "app", "#comment" give "app", but "a" and "b" give
	 * the file.
	 */
	protected static IConfigSectionReader findRoot(ConcurrentMap<ISectionId, IConfigSectionReader> subSections, IConfigSectionReader thisObj) {

		if (subSections == null || subSections.size() == 0)
			return thisObj;

		IConfigSectionReader root = null;

		for (IConfigSectionReader sec : subSections.values()) {

			if (sec.getParent() != null && sec.getParent() != thisObj)
				continue;

			String type = sec.getId().getType();

			// Skip untyped and special sections.
			if (type.isEmpty() || type.startsWith("#"))
				continue;

			if (root != null) {
				root = null;
				break;
			}

			root = sec;
		}

		return root == null ? thisObj : root;
	}

	/**
	 * A null root yields a null map, so the superclass gets no sub-sections.
	 */
	@PassNull
	protected static ConcurrentMap<ISectionId, IConfigSectionReader> makeSubSections(IConfigSectionReader root) {

		if (root == null)
			return null;

		ConcurrentMap<ISectionId, IConfigSectionReader> subSections = new ConcurrentHashMap<>();
		subSections.put(root.getId(), root);
		return subSections;
	}
}
