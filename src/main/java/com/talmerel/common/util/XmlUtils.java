package com.talmerel.common.util;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.io.UnicodeBOMInputStream;
import com.talmerel.common.xml.write.CommonXmlReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * This class contains utility methods for dealing with XML.
 *
 */
public class XmlUtils {
    static Logger logger = null;

    public static void writeXmlFile(Document xmlDoc, File file) {

        try {
            Source source = new DOMSource(xmlDoc);
            Result result = new StreamResult(file);

            // Output is indented by two spaces and declared as UTF-8. The indent-amount key is
            // specific to the Apache transformer and may be ignored by others.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(source, result);
        } catch (TransformerConfigurationException e) {
            // Both transformer failures are reported as a file write error that carries the target
            // path.
            logger = logger == null ? Logger.getLogger(FileUtils.class) : logger;
            throw new CommonRuntimeException(new CommonErrorException(
                    CommonErrorType.FILE_WRITE_ERROR, e.getMessage(), file.getPath()), logger);
        } catch (TransformerException e) {
            logger = logger == null ? Logger.getLogger(FileUtils.class) : logger;
            throw new CommonRuntimeException(new CommonErrorException(
                    CommonErrorType.FILE_WRITE_ERROR, e.getMessage(), file.getPath()), logger);
        }
    }

    /**
     *
     * Creates an xml file, based on the {@code xmlReport}.
     *
     * @param xmlReport The report, augmented by implementor, used to create an xml report.
     */
    public static void createXmlFile(CommonXmlReport xmlReport) {
        /*
         * Get the DocumentBuilderFactory configure it.
         */
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Element names from the report are created without namespace handling.
        factory.setNamespaceAware(false);

        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document xmlDoc = builder.newDocument();

            if (xmlDoc != null) {
                //Persist the report elements and write the xml file.
                Element docElement = xmlDoc.createElement(xmlReport.getRootElementTagName());
                // The root is attached before the report fills it, so setChildElements receives an
                // element already in the document.
                xmlDoc.appendChild(docElement);

                xmlReport.setRootElementAttributes(docElement);
                xmlReport.setChildElements(xmlDoc, docElement);

                //Write the xml file.
                XmlUtils.writeXmlFile(xmlDoc, xmlReport.getFile());
            }
        } catch (CommonRuntimeException e) {
            // Rethrown unchanged so that write and report errors keep their own type instead of
            // being rewrapped as an XML creation error.
            throw e;
        } catch (Exception e) {
            throw new CommonRuntimeException(new CommonErrorException(
                    CommonErrorType.XML_CREATION_ERROR, e.getMessage()), logger);
        }
    }

    /**
     *
     * Reads an xml and parses it using the {@code xmlHandler}, by default it
     * assumes that a logger will be used.
     *
     * @param xmlFile The xml file to read.
     * @param xmlHandler The file handler, extended from {@code DefaultHandler2}.
     * @param encoding The encoding to use for the xml.
     * @param throwEncodingError Whether or not to throw error any errors related to encoding.
     * @return Whether or not there was an error with encoding during parsing.
     */
    public static boolean readXmlFileIntoHandler(File xmlFile, DefaultHandler2 xmlHandler,
                                                 String encoding, boolean throwEncodingError) {
        return readXmlFileIntoHandler(xmlFile, xmlHandler, true, encoding, throwEncodingError);
    }

    /**
     *
     * Reads an xml and parses it using the {@code xmlHandler}.
     *
     * @param xmlFile The xml file to read.
     * @param xmlHandler The file handler, extended from {@code DefaultHandler2}.
     * @param useLogger Whether or not to use a logger, as a convenience.
     * @param encoding The encoding to use for the xml.
     * @param throwEncodingError Whether or not to throw error any errors related to encoding.
     * @return Whether or not there was an error with encoding during parsing.
     */
    @SuppressWarnings("resource")
    public static boolean readXmlFileIntoHandler(File xmlFile, DefaultHandler2 xmlHandler,
                                                 boolean useLogger, String encoding,
                                                 boolean throwEncodingError) {
        // The shared static logger is set only when asked for. Otherwise it may still be null when
        // exceptions are built.
        if (useLogger) {
            logger = (logger == null ? Logger.getLogger(XmlUtils.class) : logger);
        }

        boolean isEncodingError = false;

        // A null file or handler skips reading and returns false.
        if (xmlFile != null && xmlHandler != null) {
            InputStream inputStream = null;
            UnicodeBOMInputStream ubis = null;
            Reader reader = null;

            try {
                //If the file doesn't exist, throw an error.
                if (!xmlFile.exists())
                    throw new CommonRuntimeException(new CommonErrorException(
                            CommonErrorType.FILE_NOT_FOUND, xmlFile.getAbsolutePath()), logger);

                // A missing file has already been reported as FILE_NOT_FOUND before any stream is
                // opened.
                inputStream = new FileInputStream(xmlFile);

                //UCS-BOM. This ensures that we correctly skip the UCS-BOM byte marker in order to read the XML file properly.
                ubis = new UnicodeBOMInputStream(inputStream);
                // The BOM is skipped before the reader is created, so its bytes never reach the
                // parser as content.
                ubis.skipBOM();

                reader = new InputStreamReader(ubis, encoding);

                InputSource is = new InputSource(reader);
                // The reader already decodes, so the encoding set here is only informational for
                // the parser.
                is.setEncoding(encoding);

                /*
                 * Parse the xml file.
                 */
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // External entities and external DTD loading are turned off, so parsing never
                // fetches other files or URLs.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                SAXParser saxParser = factory.newSAXParser();
                // Registering the handler as lexical handler makes it also receive comments, CDATA
                // bounds and DTD events.
                saxParser.setProperty("http://xml.org/sax/properties/lexical-handler", xmlHandler);

                try {
                    saxParser.parse(is, xmlHandler);
                } catch (SAXParseException e) {
                    //Log the error and throw an exception that has the error information.
                    if (throwEncodingError) {
                        throw new CommonRuntimeException(new CommonErrorException(
                                CommonErrorType.XML_PARSE_ERROR,
                                e.getMessage(), xmlFile.getAbsolutePath()), logger);
                    } else {
                        // When encoding errors are not thrown, a parse error on line 1 is returned
                        // as true instead. An error on any other line is always thrown.
                        if (e.getLineNumber() != 1) {
                            throw new CommonRuntimeException(new CommonErrorException(
                                    CommonErrorType.XML_PARSE_ERROR,
                                    e.getMessage(), xmlFile.getAbsolutePath()), logger);
                        } else {
                            isEncodingError = true;
                        }
                    }
                }
            } catch (CommonRuntimeException cre) {
                // Rethrown as is so it is not wrapped a second time by the generic catch below.
                throw cre;
            } catch (Exception e) {
                if (useLogger) {
                    logger = (logger == null ? Logger.getLogger(XmlUtils.class) : logger);
                }

                throw new CommonRuntimeException(e, logger);
            } finally {
                // Each close is attempted separately, so a null or failing stream does not stop
                // the others from closing.
                try {
                    reader.close();
                } catch (Exception e) {
                }
                try {
                    ubis.close();
                } catch (Exception e) {
                }
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }

        return isEncodingError;
    }

    /**
     *
     * Returns the range mapped for the {@code thresholdToMatch}.
     *
     * @param thresholdToMatch The threshold used to pick out the range (ie 10).
     * @param thresholdMap The set the thresholds are contained in (ie 5, 10, 20).
     * @return The range mapped to the thresholdToMatch.
     */
    public static int getThresholdAmount(int thresholdToMatch, Map<Integer, Integer> thresholdMap) {
        // Picks the value of the smallest key that is at least thresholdToMatch. With keys 5, 10
        // and 20, a threshold of 7 gives the value at 10. With 25, no key fits, and the value
        // under the null key is used, or 0 if there is none. A null map gives 0.
        if (thresholdMap == null) {
            return 0;
        }

        Integer maxThreshold = null;
        int maxItem = 0;

        for (Integer threshold : thresholdMap.keySet()) {
            if (threshold == null) {
                maxItem = thresholdMap.get(threshold);
            } else if (thresholdToMatch <= threshold) {
                if (maxThreshold == null) {
                    maxThreshold = threshold;
                } else {
                    maxThreshold = Math.min(maxThreshold,  threshold);
                }
            }
        }

        return (maxThreshold == null) ? maxItem : thresholdMap.get(maxThreshold);
    }

    /**
     * A null attribute becomes an empty string; any other value is returned as given.
     */
    public static String scrubXmlAttribute(String attributeValue) {
        return (attributeValue == null ? "" : attributeValue);
    }
}
