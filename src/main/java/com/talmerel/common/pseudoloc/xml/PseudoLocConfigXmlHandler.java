/*
 * Reads a pseudo-localization settings XML file with SAX into plain fields: start and end markers,
 * expansion characters, an accent flag, a table mapping length thresholds to expansion
 * percentages, and one regex per resource extension. The static factory creates the handler and
 * passes it to XmlUtils for parsing. startElement chooses the current tag and reads the length
 * attributes, characters stores that tag's text, and endElement clears the tag. endDocument then
 * requires at least one setting and compiles each extension's pattern into the map that
 * getParameterPattern reads, so the getters reflect the file only after reading has finished.
 */
package com.talmerel.common.pseudoloc.xml;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.pseudoloc.PseudoLocSupportedParamEnum;
import com.talmerel.common.util.ResourceCache;
import com.talmerel.common.util.XmlUtils;
import com.talmerel.common.xml.XmlTag;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class PseudoLocConfigXmlHandler extends DefaultHandler2 {
    /**
     * Stays null unless a non-null logger reaches the constructor, and every log call checks for
     * null, so passing null turns off the warnings and errors while the error exceptions are still
     * thrown.
     */
    Logger logger = null;

    /**
     * Each constant carries the element or attribute name it matches, and startElement compares
     * these names ignoring case. MAX and EXPAND_PERCENT are read as attributes of a length
     * element. As elements, their text and that of LENGTHS fall to the ignored default branch in
     * characters.
     */
    public static enum PseudoLocConfigTag implements XmlTag {
        ACCENT_CHARS("accent-chars"),
        END_CHAR("end-char"),
        EXPAND_PERCENT("expand-percentage"),
        EXPANSION_CHAR("expansion-char"),
        EXPANSION_END_CHARS("expansion-end-chars"),
        EXTENSION("extension"),
        LENGTHS("lengths"),
        LENGTH("length"), // thresholds for lengths
        MAX("max"),
        REGEX_PATTERN("parameter-regex-pattern"),
        RESOURCE_EXT("resource-extension"),
        START_CHAR("start-char");

        String tagName = null;

        PseudoLocConfigTag(String tagName) {
            this.tagName = tagName;
        }

        public String getTagName() {
            return tagName;
        }
    }

    private PseudoLocConfigTag currentTag;// the tag for which we are receiving the characters
    private final StringBuilder currentText = new StringBuilder();// its text so far, as the parser may deliver it in pieces

    String endChar;
    String expansionChar;
    String expansionEndChars;
    String startChar;
    boolean accentChars;
    /**
     * Created on the first length element and otherwise left null. A length element without a max
     * attribute is stored under a null key.
     */
    Map<Integer, Integer> expansionMap;// map of thresholds for expansion percentages

    // map of pseudoloc parameter values for each extension, keyed by position
    Map<Integer, Map<PseudoLocConfigTag, String>> extensionsMap = new HashMap<Integer, Map<PseudoLocConfigTag, String>>();

    // map of pseudoloc parameter patterns for each extension
    Map<String, Pattern> extensionPatternMap = new HashMap<String, Pattern>();

    /**
     * Kept only to put the absolute path in the error thrown when the file yields no setting.
     */
    final File pseudoLocConfigXmlFile;

    /**
     * Parses the file as UTF-8. A true result from XmlUtils.readXmlFileIntoHandler becomes an
     * XML_FILE_ERROR runtime exception that names the file's absolute path.
     */
    public static PseudoLocConfigXmlHandler readPseudoLocConfigXmlHandler(File pseudoLocConfigXmlFile, Logger logger) {

        PseudoLocConfigXmlHandler handler = new PseudoLocConfigXmlHandler(pseudoLocConfigXmlFile, logger);
        boolean isEncodingError = XmlUtils.readXmlFileIntoHandler(pseudoLocConfigXmlFile, handler, (logger != null),
                "UTF-8", false);

        if (isEncodingError) {
            throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.XML_FILE_ERROR,
                    pseudoLocConfigXmlFile.getAbsolutePath()), logger);
        }


        return handler;
    }

    /**
     * Uses this class's own log4j logger rather than the argument. The argument only decides
     * whether logging is on.
     */
    private PseudoLocConfigXmlHandler(File pseudoLocConfigXmlFile, Logger logger) {
        if (logger != null) {
            this.logger = Logger.getLogger(PseudoLocConfigXmlHandler.class);
        }
        this.pseudoLocConfigXmlFile = pseudoLocConfigXmlFile;
    }


    public String getEndChar() {
        return endChar;
    }

    public String getExpansionChar() {
        return expansionChar;
    }

    public String getExpansionEndChars() {
        return expansionEndChars;
    }

    public String getStartChar() {
        return startChar;
    }

    public Map<Integer, Integer> getExpansionMap() {
        return expansionMap;
    }

    /**
     * Lower-cases the extension to match the keys written by checkPatterns. The result is null for
     * a null argument, an unknown extension, an extension group without a pattern, or a pattern
     * that failed to compile.
     */
    public Pattern getParameterPattern(PseudoLocSupportedParamEnum paramEnum) {
        Pattern pattern = null;
        if (paramEnum != null) {
            pattern = extensionPatternMap.get(paramEnum.getExtension().toLowerCase());
        }

        return pattern;
    }

    public boolean isAccentChars() {
        return accentChars;
    }

    /**
     * Passes the code point count and the threshold table to XmlUtils. The table is still null if
     * the file had no length elements.
     */
    public int getExpansionPercentage(int codePointCount) {
        return XmlUtils.getThresholdAmount(codePointCount, expansionMap);
    }

    @Override
    public void startElement(String uri, String localName, String tagName, Attributes attributes) throws SAXException {
        // Both resets happen on every element start, so text gathered for an outer element never
        // leaks into a child element's value.
        currentTag = null;
        currentText.setLength(0);

        if (tagName != null) {
            // Any element whose name matches no constant leaves currentTag null, so characters
            // drops its text.
            for (PseudoLocConfigTag plConfigTag : PseudoLocConfigTag.values()) {
                if (plConfigTag.getTagName().equalsIgnoreCase(tagName)) {
                    // Any characters within this section until its end tag, represents info for this tag
                    if (PseudoLocConfigTag.RESOURCE_EXT.equals(plConfigTag)) {
                        // create a new extension map
                        extensionsMap.put(extensionsMap.size() + 1, new HashMap<PseudoLocConfigTag, String>());

                        // A key of size()+1 numbers the groups 1, 2, 3 in document order.
                        // characters finds the open group with get(size()), so the keys must stay
                        // contiguous from 1.
                        currentTag = null; // don't care
                    } else {

                        currentTag = plConfigTag;
                        // For a length element the attributes carry the data. Its text reaches the
                        // ignored default branch in characters.
                        if (currentTag.equals(PseudoLocConfigTag.LENGTH)) {
                            if (attributes != null) {

                                if (expansionMap == null) {
                                    expansionMap = new HashMap<Integer, Integer>();
                                }

                                Integer max = null, percent = null;

                                String maxValue = attributes.getValue(PseudoLocConfigTag.MAX.getTagName());
                                try {


                                    // A missing or blank max leaves max null. Only one such
                                    // catch-all entry can exist, because a second one hits the
                                    // duplicate check.
                                    if (maxValue != null && !maxValue.trim().isEmpty()) {
                                        // The value is not trimmed, so max=" 10" throws
                                        // NumberFormatException and becomes
                                        // PSEUDO_CONFIG_INVALID_MAX.
                                        max = Integer.valueOf(maxValue);
                                    }

                                } catch (NumberFormatException e) {
                                    throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.PSEUDO_CONFIG_INVALID_MAX,
                                            maxValue, PseudoLocConfigTag.MAX.getTagName()), logger);
                                }


                                String percentStr = attributes.getValue(PseudoLocConfigTag.EXPAND_PERCENT.getTagName());

                                // The percentage is required on every length element, unlike max.
                                if (percentStr == null || percentStr.trim().isEmpty()) {
                                    throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.PSEUDO_CONFIG_PERCENTAGE_REQ,
                                            PseudoLocConfigTag.EXPAND_PERCENT.getTagName()), logger);
                                }

                                try {

                                    // Reads the attribute again, untrimmed, so
                                    // expand-percentage="50 " passes the blank check above and
                                    // then fails here as PSEUDO_CONFIG_INVALID_PERCENTAGE.
                                    percent = Integer.valueOf(attributes.getValue(PseudoLocConfigTag.EXPAND_PERCENT.getTagName()));

                                } catch (NumberFormatException e) {
                                    throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.PSEUDO_CONFIG_INVALID_PERCENTAGE,
                                            percentStr, PseudoLocConfigTag.EXPAND_PERCENT.getTagName()), logger);
                                }

                                // Two length elements with max="10", or two without max, throw
                                // here on the second one instead of overwriting the first.
                                if (expansionMap.containsKey(max)) {
                                    throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.PSEUDO_CONFIG_MAX_DUPLICATE,
                                            max), logger);
                                } else {

                                    expansionMap.put(max, percent);

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentTag != null) {
            // The parser may split one text node across several calls. Each call appends its piece
            // and rewrites the field with the whole text so far, so the last call leaves the full
            // value. For example, "ab" delivered as "a" then "b" stores "a" and then "ab".
            String value = currentText.append(ch, start, length).toString();

            switch (currentTag) {
                case END_CHAR:
                    endChar = value;
                    break;
                case START_CHAR:
                    startChar = value;
                    break;
                case EXPANSION_CHAR:
                    expansionChar = value;
                    break;
                case EXPANSION_END_CHARS:
                    expansionEndChars = value;
                    break;
                case ACCENT_CHARS:
                    // Only a trimmed "1" switches accents on, so "true" or "yes" leaves the flag
                    // false.
                    accentChars = value.trim().equalsIgnoreCase("1");
                    break;
                case EXTENSION:
                case REGEX_PATTERN:

                    // Writes into the most recent resource-extension group. An extension or
                    // parameter-regex-pattern element must therefore follow a resource-extension
                    // start, because with no groups get(0) finds nothing.
                    Map<PseudoLocConfigTag, String> extMap = extensionsMap.get(extensionsMap.size());
                    extMap.put(currentTag, value);
                    extensionsMap.put(extensionsMap.size(), extMap);

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String tagName) throws SAXException {
        // Clearing the tag means whitespace between elements, which also arrives through
        // characters, is ignored.
        currentTag = null;// reset for next set of characters
    }


    /**
     * Checks six settings and logs a warning for each one missing when logging is on. It throws
     * PSEUDO_CONFIG_INVALID_XML only when all six are missing. Text made only of whitespace counts
     * as missing but stays in its field, and a false accent flag also counts as missing. Patterns
     * are compiled only once this check passes.
     */
    @Override
    public void endDocument() throws SAXException {
        // check that at least one setting is present
        boolean atLeastOneSetting = false;

        if (endChar == null || endChar.trim().isEmpty()) {
            if (logger != null) {
                logger.warn(ResourceCache.getErrorMessageResource(CommonErrorType.PSEUDO_CONFIG_END_CHAR_WARN.getKey(), PseudoLocConfigTag.END_CHAR.getTagName()));
            }
        } else {
            atLeastOneSetting = true;
        }

        if (startChar == null || startChar.trim().isEmpty()) {
            if (logger != null) {
                logger.warn(ResourceCache.getErrorMessageResource(CommonErrorType.PSEUDO_CONFIG_START_CHAR_WARN.getKey(), PseudoLocConfigTag.START_CHAR.getTagName()));
            }
        } else {
            atLeastOneSetting = true;
        }

        if (expansionChar == null || expansionChar.trim().isEmpty()) {
            if (logger != null) {
                logger.warn(ResourceCache.getErrorMessageResource(CommonErrorType.PSEUDO_CONFIG_EXPANSION_CHAR_WARN.getKey(), PseudoLocConfigTag.EXPANSION_CHAR.getTagName()));
            }
        } else {
            atLeastOneSetting = true;
        }

        if (expansionEndChars == null || expansionEndChars.trim().isEmpty()) {
            if (logger != null) {
                logger.warn(ResourceCache.getErrorMessageResource(CommonErrorType.PSEUDO_CONFIG_EXPANSION_END_CHARS_WARN.getKey(), PseudoLocConfigTag.EXPANSION_END_CHARS.getTagName()));
            }
        } else {
            atLeastOneSetting = true;
        }

        if (expansionMap == null || expansionMap.isEmpty()) {
            if (logger != null) {
                logger.warn(ResourceCache.getErrorMessageResource(CommonErrorType.PSEUDO_CONFIG_EXPANSION_LENGTHS_WARN.getKey(), PseudoLocConfigTag.LENGTH.getTagName()));
            }
        } else {
            atLeastOneSetting = true;
        }

        if (!accentChars) {
            if (logger != null) {
                logger.warn(ResourceCache.getErrorMessageResource(CommonErrorType.PSEUDO_CONFIG_MISSING_ACCENTER.getKey(), PseudoLocConfigTag.ACCENT_CHARS.getTagName()));
            }
        } else {
            atLeastOneSetting = true;
        }

        if (!atLeastOneSetting) {
            throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.PSEUDO_CONFIG_INVALID_XML,
                    pseudoLocConfigXmlFile.getAbsolutePath()), logger);
        }


        // compile the parameter patterns
        checkPatterns();


        super.endDocument();
    }

    /**
     * Turns each extension group into an entry keyed by its lower-cased extension text, which is
     * not trimmed. Every group needs an extension element, since toLowerCase is called on what the
     * group holds for it. A pattern that does not compile is logged when logging is on and stored
     * as null. If two groups share an extension, one entry replaces the other.
     */
    void checkPatterns() {
        if (extensionsMap != null) {
            for (Integer ext : extensionsMap.keySet()) {

                Map<PseudoLocConfigTag, String> map = extensionsMap.get(ext);
                String extension = map.get(PseudoLocConfigTag.EXTENSION).toLowerCase();

                String paramPattern = map.get(PseudoLocConfigTag.REGEX_PATTERN);
                Pattern pattern = null;
                if (paramPattern != null) {
                    try {

                        pattern = Pattern.compile(paramPattern);

                    } catch (PatternSyntaxException e) {
                        if (logger != null) {
                            logger.error(ResourceCache.getErrorMessageResource(CommonErrorType.PSEUDO_CONFIG_INVALID_PATTERN.getKey(),
                                    paramPattern, extension, e.getMessage(), PseudoLocConfigTag.REGEX_PATTERN.tagName));
                        }

                    }
                }

                extensionPatternMap.put(extension, pattern);
            }
        }
    }

    /**
     * Builds a multi-line dump of all settings using the platform line separator.
     */
    @Override
    public String toString() {
        String newLine = System.getProperty("line.separator");


        StringBuffer sb = new StringBuffer();

        sb.append(PseudoLocConfigTag.END_CHAR.getTagName() + " = " + endChar + newLine);
        sb.append(PseudoLocConfigTag.EXPANSION_CHAR.getTagName() + " = " + expansionChar + newLine);
        sb.append(PseudoLocConfigTag.EXPANSION_END_CHARS.getTagName() + " = " + expansionEndChars + newLine);
        sb.append(PseudoLocConfigTag.START_CHAR.getTagName() + " = " + startChar + newLine);
        sb.append(PseudoLocConfigTag.ACCENT_CHARS.getTagName() + " = " + accentChars + newLine);

        if (expansionMap != null) {
            for (Integer max : expansionMap.keySet()) {
                // This line joins the enum constants themselves, so it prints their constant names
                // instead of tag names. A threshold of 10 with 50 percent appears as
                // "LENGTH/EXPAND_PERCENT = 10/50", and the catch-all entry shows "null" as its
                // threshold.
                sb.append(PseudoLocConfigTag.LENGTH + "/" + PseudoLocConfigTag.EXPAND_PERCENT + " = " + max + "/" + expansionMap.get(max) + newLine);
            }
        }

        if (extensionsMap != null) {
            for (Integer ext : extensionsMap.keySet()) {

                // Groups are labelled by their 1-based position key, followed by one
                // tag-name/value line per stored element.
                sb.append("Extension " + ext + newLine);

                Map<PseudoLocConfigTag, String> map = extensionsMap.get(ext);
                for (PseudoLocConfigTag tag : map.keySet()) {
                    sb.append(tag.tagName + "/" + map.get(tag) + newLine);
                }
            }
        }

        return sb.toString();
    }

}
