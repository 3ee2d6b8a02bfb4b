/*
 * Gives an enum constant the XML element name it stands for.
 */
package com.talmerel.common.xml;

public interface XmlTag {

    public String getTagName();


}
