package com.talmerel.common.pseudoloc.process;

import com.talmerel.common.pseudoloc.xml.PseudoLocConfigXmlHandler;

/**
 * Wraps text in the configured start and end markers. Either marker may be null and is then
 * skipped.
 */
public class StartEndCharTask implements PseudoLocProcess {

    @Override
    public String invokeProcess(String text, PseudoLocConfigXmlHandler handler, PseudoLocalizationPipeline pipeline) {

        // Blank text gets no markers.
        if (text == null || text.trim().isEmpty()) {
            return text;
        }

        String startChar = handler.getStartChar();
        String endChar = handler.getEndChar();

        StringBuilder sb = new StringBuilder();
        if (startChar != null) {
            sb.append(startChar);
        }

        sb.append(text);

        if (endChar != null) {
            sb.append(endChar);
        }

        return sb.toString();
    }

    /**
     * Removes start and end characters from the pseudo localized string.
     * @param text - text to remove characters from
     * @param handler
     * @return resulting String
     */
    String removeStartEndChar(String text, PseudoLocConfigXmlHandler handler) {
        if (text != null && !text.trim().isEmpty()) {
            String startChar = handler.getStartChar();
            String endChar = handler.getEndChar();

            // Each marker is removed at most once, and only where it is actually present.
            if (startChar != null && text.startsWith(startChar)) {
                text = text.substring(startChar.length());
            }

            if (endChar != null && text.endsWith(endChar)) {
                text = text.substring(0, text.length() - endChar.length());
            }
        }
        return text;
    }

    /**
     * Returns the number of code points from both start and end characters.
     * @param handler
     * @return int
     */
    int getCodePtCountForChars(PseudoLocConfigXmlHandler handler) {
        // Counts code points rather than chars to match ExpanderTask's arithmetic. For example,
        // start "[" and end "]" give 2.
        int count = 0;

        String startChar = handler.getStartChar();
        String endChar = handler.getEndChar();

        if (startChar != null) {
            count += startChar.codePointCount(0, startChar.length());
        }

        if (endChar != null) {
            count += endChar.codePointCount(0, endChar.length());
        }

        return count;
    }
}
