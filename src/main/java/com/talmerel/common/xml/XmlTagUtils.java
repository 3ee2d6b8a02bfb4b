/*
 * Finds the XmlTag enum constant whose element name equals a given name, ignoring case. It returns
 * the first match in array order, or null when none match or the name is null.
 */
package com.talmerel.common.xml;

import org.apache.log4j.Logger;

public class XmlTagUtils<T extends Enum<T> & XmlTag> {

	Logger logger = Logger.getLogger(XmlTagUtils.class);
	private final T[] enumConstants;

	public XmlTagUtils(T[] enumConstants) {

		this.enumConstants = enumConstants;

	}

	public T getMatchingTag(String tagName) {

		T matchTag = null;

		if (tagName != null) {

			for (T tag : enumConstants) {

				if (tag.getTagName().equalsIgnoreCase(tagName)) {
					matchTag = tag;
					break;
				}
			}
		}

		return matchTag;
	}
}
