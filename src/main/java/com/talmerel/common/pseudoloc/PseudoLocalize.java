/*
 * Implemented for each file format to write a pseudo-localized copy of one file into another,
 * using the given charsets.
 */
package com.talmerel.common.pseudoloc;

import com.talmerel.common.pseudoloc.xml.PseudoLocConfigXmlHandler;

import java.io.File;
import java.nio.charset.Charset;

public interface PseudoLocalize
{
    public void pseudoLocalize(File fromFile, File toFile, PseudoLocConfigXmlHandler pseudoLocHandler, Charset fromCharSet, Charset toCharSet);
}
