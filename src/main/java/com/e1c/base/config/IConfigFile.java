package com.e1c.base.config;

/**
 * A config section read from a whole file.
 */
public interface IConfigFile extends IConfigSectionReader {
	String getEncoding();
}
