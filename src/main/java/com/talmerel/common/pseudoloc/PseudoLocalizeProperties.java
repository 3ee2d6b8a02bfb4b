/*
 * Loads a source .properties file into ordered properties, passes each value through
 * PseudoLocalizeUtils.pseudoLocalizeText with the properties parameter rules, and stores the
 * results under the same keys in the target file. Reading and writing each have their own try
 * block, so an open failure and a write failure are reported with different error types, each
 * wrapped in a CommonRuntimeException.
 */
package com.talmerel.common.pseudoloc;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.pseudoloc.xml.PseudoLocConfigXmlHandler;
import com.talmerel.common.util.FileUtils;
import com.talmerel.common.util.NoCommentsOrderedProperties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Pseudo-localizes the values of a .properties file. Every key and the keys' order are kept, and
 * comments are not written.
 */
public class PseudoLocalizeProperties implements PseudoLocalize
{
    Logger logger = Logger.getLogger(PseudoLocalizeProperties.class);

    @Override
    public void pseudoLocalize(File fromFile, File toFile, PseudoLocConfigXmlHandler pseudoLocHandler, Charset fromCharSet, Charset toCharSet)
    {
        // The ordered subclass makes keys() return the keys in file order, which the loop below
        // relies on.
        Properties source = new NoCommentsOrderedProperties();
        try (BufferedReader reader = FileUtils.getBufferedReader(fromFile, fromCharSet, true))
        {
            source.load(reader);
        }
        catch (IOException e)
        {
            throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.FILE_OPEN_ERROR,
                    fromFile.getAbsolutePath(), e.getMessage()), logger);
        }

        Properties target = new NoCommentsOrderedProperties();
        // Keys go into the target in source order, so store writes them in that order too.
        for (Enumeration<Object> keys = source.keys(); keys.hasMoreElements();)
        {
            String key = (String) keys.nextElement();
            target.put(key, PseudoLocalizeUtils.pseudoLocalizeText(source.getProperty(key), pseudoLocHandler,
                    PseudoLocSupportedParamEnum.PROPERTIES));
        }

        // FileOutputStream creates the target or truncates it, and the writer encodes with
        // toCharSet and not the source charset.
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(toFile), toCharSet)))
        {
            // A null comment is passed, and this subclass writes no comment or date line in any
            // case.
            target.store(writer, null);
        }
        catch (IOException e)
        {
            throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.FILE_WRITE_ERROR,
                    e.getMessage(), toFile.getAbsolutePath()), logger);
        }
    }
}
