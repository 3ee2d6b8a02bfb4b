package com.talmerel.common.pseudoloc.process;

import com.talmerel.common.pseudoloc.xml.PseudoLocConfigXmlHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces the Latin letters A-Z and a-z of a text with accented look-alike characters.
 * Text that appears to contain HTML is left unchanged, and parameters matched by the
 * pipeline's parameter pattern are not replaced.
 */
public class LatinReplacementTask implements PseudoLocProcess {

    /**
     * Used only to detect markup in invokeProcess.
     */
    private HtmlPreserverTask htmlTask;

    //Map of associations between code points between Latin alphabet
    private static final Map<Integer, String> LATIN_REPLACEMENTS = new HashMap<Integer, String>();

    static {
        // Keys are code points so lookups match codePointAt values directly. Any code point that
        // is not a key passes through unchanged.
        LATIN_REPLACEMENTS.put(65, "Å"); // A
        LATIN_REPLACEMENTS.put(66, "Ɓ"); // B
        LATIN_REPLACEMENTS.put(67, "Ç"); // C
        LATIN_REPLACEMENTS.put(68, "Ð"); // D
        LATIN_REPLACEMENTS.put(69, "É"); // E
        LATIN_REPLACEMENTS.put(70, "Ƒ"); // F
        LATIN_REPLACEMENTS.put(71, "Ĝ"); // G
        LATIN_REPLACEMENTS.put(72, "Ĥ"); // H
        LATIN_REPLACEMENTS.put(73, "Î"); // I
        LATIN_REPLACEMENTS.put(74, "Ĵ"); // J
        LATIN_REPLACEMENTS.put(75, "Ķ"); // K
        LATIN_REPLACEMENTS.put(76, "Ļ"); // L
        LATIN_REPLACEMENTS.put(77, "Ṁ"); // M
        LATIN_REPLACEMENTS.put(78, "Ñ"); // N
        LATIN_REPLACEMENTS.put(79, "Ö"); // O
        LATIN_REPLACEMENTS.put(80, "Þ"); // P
        LATIN_REPLACEMENTS.put(81, "Ǫ"); // Q
        LATIN_REPLACEMENTS.put(82, "Ŕ"); // R
        LATIN_REPLACEMENTS.put(83, "Š"); // S
        LATIN_REPLACEMENTS.put(84, "Ţ"); // T
        LATIN_REPLACEMENTS.put(85, "Û"); // U
        LATIN_REPLACEMENTS.put(86, "Ṽ"); // V
        LATIN_REPLACEMENTS.put(87, "Ŵ"); // W
        LATIN_REPLACEMENTS.put(88, "Ẋ"); // X
        LATIN_REPLACEMENTS.put(89, "Ý"); // Y
        LATIN_REPLACEMENTS.put(90, "Ž"); // Z
        LATIN_REPLACEMENTS.put(97, "å"); // a
        LATIN_REPLACEMENTS.put(98, "ƀ"); // b
        LATIN_REPLACEMENTS.put(99, "ç"); // c
        LATIN_REPLACEMENTS.put(100, "ð"); // d
        LATIN_REPLACEMENTS.put(101, "é"); // e
        LATIN_REPLACEMENTS.put(102, "ƒ"); // f
        LATIN_REPLACEMENTS.put(103, "ĝ"); // g
        LATIN_REPLACEMENTS.put(104, "ĥ"); // h
        LATIN_REPLACEMENTS.put(105, "î"); // i
        LATIN_REPLACEMENTS.put(106, "ĵ"); // j
        LATIN_REPLACEMENTS.put(107, "ķ"); // k
        LATIN_REPLACEMENTS.put(108, "ļ"); // l
        LATIN_REPLACEMENTS.put(109, "ɱ"); // m
        LATIN_REPLACEMENTS.put(110, "ñ"); // n
        LATIN_REPLACEMENTS.put(111, "ö"); // o
        LATIN_REPLACEMENTS.put(112, "þ"); // p
        LATIN_REPLACEMENTS.put(113, "ǫ"); // q
        LATIN_REPLACEMENTS.put(114, "ŕ"); // r
        LATIN_REPLACEMENTS.put(115, "š"); // s
        LATIN_REPLACEMENTS.put(116, "ţ"); // t
        LATIN_REPLACEMENTS.put(117, "û"); // u
        LATIN_REPLACEMENTS.put(118, "ṽ"); // v
        LATIN_REPLACEMENTS.put(119, "ŵ"); // w
        LATIN_REPLACEMENTS.put(120, "ẋ"); // x
        LATIN_REPLACEMENTS.put(121, "ý"); // y
        LATIN_REPLACEMENTS.put(122, "ž"); // z
    }

    public LatinReplacementTask() {
        htmlTask = new HtmlPreserverTask();
    }

    /**
     * Pseudo localize the given text string.
     * @param ansiText -  The text to be pseudo localized
     */
    @Override
    public String invokeProcess(String ansiText, PseudoLocConfigXmlHandler handler, PseudoLocalizationPipeline pipeline) {
        //If line appears to contain HTML, do not perform latin replacement at all.
        if (htmlTask.textContainsHtml(ansiText)) {
            // Markup is left to HtmlPreserverTask, which accents its text nodes through
            // pseudoText.
            return ansiText;
        }

        return pseudoText(ansiText, pipeline);
    }

    /**
     * Pseudo localize the given text string.
     * @param ansiText -  The text to be pseudo localized
     * @param pipeline - pipeline used to invoke task.
     */
    public String pseudoText(String ansiText, PseudoLocalizationPipeline pipeline) {
        if (ansiText == null || ansiText.trim().isEmpty()) {
            return ansiText;
        }

        String nonAnsiText = ansiText;

        // With no pattern, the whole text is accented.
        Pattern paramPattern = pipeline.getParameterPatternForFile();

        if (paramPattern == null) {
            nonAnsiText = pseudoPartialText(ansiText);
        } else {
            Matcher matcher = paramPattern.matcher(ansiText);
            // Only the text between parameters is accented, so the parameters keep their Latin
            // letters. For example, with a pattern matching {0}, "Hello {0} world" accents
            // "Hello " and " world", each in its own place. Without a match the whole text is
            // accented.
            StringBuilder sb = new StringBuilder();
            int end = 0;
            while (matcher.find()) {
                sb.append(pseudoPartialText(ansiText.substring(end, matcher.start()))).append(matcher.group());
                end = matcher.end();
            }
            nonAnsiText = sb.append(pseudoPartialText(ansiText.substring(end))).toString();
        }

        return nonAnsiText;
    }

    /**
     * Pseudo localize a partial string.
     * @param ansiText to be localized
     * @return resulting String
     */
    private String pseudoPartialText(String ansiText) {
        StringBuilder sb = new StringBuilder();
        // The loop steps by code point, adding 1 or 2 chars, so surrogate pairs are never split or
        // looked up half at a time.
        for (int i = 0; i < ansiText.length(); ) {
            int codePoint = ansiText.codePointAt(i);
            i += Character.charCount(codePoint);
            String replacement = LATIN_REPLACEMENTS.get(codePoint);

            if (replacement != null) {
                sb.append(replacement);
            } else {
                sb.appendCodePoint(codePoint);
            }
        }
        return sb.toString();
    }
}
