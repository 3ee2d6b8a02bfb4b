/*
 * Describes an XML report: its root element's tag name and attributes, how child elements are
 * added to the DOM document, and the output file.
 */
package com.talmerel.common.xml.write;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface CommonXmlReport {

    public abstract String getRootElementTagName();

    public abstract void setRootElementAttributes(Element reportElement);

    public abstract void setChildElements(Document doc, Element root);

    public abstract File getFile();


}
