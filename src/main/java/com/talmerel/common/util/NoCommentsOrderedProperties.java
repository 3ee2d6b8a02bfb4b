package com.talmerel.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Properties that keep their entries in the order in which they were put or loaded, and that store
 * no comment line, not even the date line. Built with a comment key, they keep no entry whose key
 * starts with that key.
 */
public class NoCommentsOrderedProperties extends Properties {

	private static final long serialVersionUID = 1L;
	static final Logger logger = Logger.getLogger(NoCommentsOrderedProperties.class);

	private final String commentKey;
	private final Set<Object> orderedKeys = new LinkedHashSet<Object>();

	public NoCommentsOrderedProperties() {
		this(null);
	}

	public NoCommentsOrderedProperties(String commentKey) {
		this.commentKey = commentKey;
	}

	@Override
	public synchronized Object put(Object key, Object value) {
		if (commentKey != null && key.toString().startsWith(commentKey)) {
			return null;
		}
		orderedKeys.add(key);
		return super.put(key, value);
	}

	@Override
	public synchronized Enumeration<Object> keys() {
		return Collections.enumeration(orderedKeys);
	}

	/**
	 * Properties.store writes the entries in the order of this set.
	 */
	@Override
	public Set<Map.Entry<Object, Object>> entrySet() {
		Map<Object, Object> ordered = new LinkedHashMap<Object, Object>();
		for (Object key : orderedKeys) {
			ordered.put(key, get(key));
		}
		return Collections.unmodifiableMap(ordered).entrySet();
	}

	/**
	 * Stores the entries as Properties.store does, less every comment line. Keys and values are
	 * escaped on one line each, so only comment lines start with '#'.
	 */
	@Override
	public void store(Writer writer, String comments) throws IOException {
		StringWriter stored = new StringWriter();
		super.store(stored, null);
		BufferedReader reader = new BufferedReader(new StringReader(stored.toString()));
		String line;
		while ((line = reader.readLine()) != null) {
			if (!line.startsWith("#")) {
				writer.write(line);
				writer.write(System.lineSeparator());
			}
		}
		writer.flush();
	}
}
