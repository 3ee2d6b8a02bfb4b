package com.talmerel.common.pseudoloc.process;

import com.talmerel.common.pseudoloc.xml.PseudoLocConfigXmlHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * Accents only the text nodes of markup, leaving tags, attributes and entities as they were.
 */
@SuppressWarnings("rawtypes")
public class HtmlPreserverTask implements PseudoLocProcess {

    public HtmlPreserverTask() {
    }

    /**
     * This method encapsulates the functionality of pseudo localizing the text within HTML strings.  Pseudo
     * localizing text usually identifies strings that are NOT pseudo localizable and does not modify
     * those bits.  Otherwise, the bits of strings that are pseudo localizable are modified.  This
     * same logic is done quite simply for html text.  Only the parts of the string that would be visible
     * to the viewer are selected for pseudo localization and the rest are left alone.
     *
     * @param text -  The ANSI text to be pseudo localized
     * @param pipeline -  The current pipeline calling this method
     * @return (String) The pseudo localized html content
     */
    @Override
    public String invokeProcess(String text, PseudoLocConfigXmlHandler handler, PseudoLocalizationPipeline pipeline) {
        // Null or blank input is returned unchanged.
        if (text == null || text.trim().isEmpty()) {
            return text;
        }
        return pseudoText(text, pipeline);
    }

    /**
     * Performs a check of whether or not the text contains html content.
     *
     * TODO:  I worry about the performance of this funciton given that it has to parse a document in order to calculate the value.
     * then if it is an html file, we'd be parsing a second time anyway to perform the ACTUAL pseudo localization.
     *
     * @param text -  The text to be checked
     * @return boolean -  representing whether or not the content is considered HTML or not.
     */
    public boolean textContainsHtml(String text) {
        // This is a heuristic. The text is parsed as XML, and it counts as markup when the decoded
        // text differs from the input. Entities alone such as "&amp;" therefore count as markup.
        boolean isHTML = false;

        //If String is not null or empty
        if (text != null && !text.isEmpty()) {

            //First, parse document using JSoup
            Document doc = this.getJSoupDocument(text);

            //Get String representation of document's text
            //This will be the input stripped of all tags and all decoded
            String html = doc.text();

            //Is it different than the original text?
            isHTML = !html.trim().equals(text.trim());

            //If so, lets look further.
            if (isHTML) {
                // The selection includes the document root itself, so plain text yields one
                // element.
                Elements elements = doc.select("*");

                //If the elements are greater than 0, let's assume for speed that these are html tags.
                if (elements.size() == 0) {
                    isHTML = false;
                } else if (elements.size() == 1) { //Otherwise, let's handle differently
                    //If elements is 1, check to make sure that this isn't because of parsing.
                    Iterator iterator = elements.iterator();
                    if (iterator.hasNext()) {
                        // doc.text() collapses runs of whitespace, so "a  b" differs from its
                        // input without any tag. The raw text node still matches the input, which
                        // marks it as not markup.
                        Element elem = (Element) iterator.next();

                        //Get all text nodes of this element.
                        List<TextNode> textNodeList = elem.textNodes();

                        //If this element had one node, lets compare strings.
                        if (textNodeList.size() == 1) {
                            String wholeText = textNodeList.get(0).getWholeText();
                            //If the whole text of the TextNode is the same as our text, parsing changed nothing.
                            isHTML = (wholeText == null) ? false : (!text.trim().equals(wholeText.trim()));
                        }
                    }
                }
            }
        }
        return isHTML;
    }

    /**
     * Pseudo localize the given html text.
     *
     * @param html -  The text to be pseudo localized
     * @return (String) The pseudo localized content
     */
    private String pseudoText(String html, PseudoLocalizationPipeline pipeline) {
        // Non-markup text passes through unchanged, so this task never accents plain strings.
        if (!textContainsHtml(html)) {
            return html;
        }

        // pseudoText is called directly, which skips the replacement task's own markup check and
        // the pipeline's accent settings.
        LatinReplacementTask replacementTask = new LatinReplacementTask();

        //Create a variable to hold our new text.
        String newText = html;

        //create empty list of indices
        List<Integer> singleQuotes = new ArrayList<Integer>();

        //Search for first occurrence of a single quote
        int index = newText.indexOf("'");

        //Add every index of a single quote
        while (index >= 0) {
            // Apostrophe positions are taken from the input. They only line up with the serialized
            // output where the output keeps the input's length before each position.
            singleQuotes.add(index);
            index = newText.indexOf("'", index + 1);
        }

        //Get JSoup document with appropriate settings
        Document doc = this.getJSoupDocument(html);

        //Get all elements
        List<Element> elemList = doc.getAllElements(); //equivalent to doc.select("*");

        //Iterate through each element
        for (Element elem : elemList) {
            //Get all text nodes of this element.
            List<TextNode> textNodeList = elem.textNodes();

            //Iterate through each text node and replace it!
            for (TextNode textNode : textNodeList) {
                // Setting the text escapes it again on output, so decoded entities do not leak
                // into the markup.
                textNode.text(replacementTask.pseudoText(textNode.getWholeText(), pipeline));
            }
        }

        //Get text back from document
        newText = doc.html();

        //iterate through list of indices
        for (Integer i : singleQuotes) {

            //if the index is still inside the text and the text there is a double quote
            if (i < newText.length() && newText.substring(i, i + 1).equals("\"")) {
                //if index is zero, we're at the beginning of string
                if (i == 0) {
                    //if length is more than one character, get substring from second index to end.
                    if (newText.length() > 1) {
                        // The serializer writes attribute values in double quotes, so attr='x'
                        // comes back as attr="x". A double quote at a recorded apostrophe position
                        // is turned back. Each branch swaps exactly one character, so the later
                        // positions stay valid.
                        newText = "'" + newText.substring(i + 1);
                    } else { //else, string is set to single quote.
                        newText = "'";
                    }
                } else { //not at beginning of bytes
                    if (i + 1 == newText.length()) { // Are we at the end of the bytes?
                        newText = newText.substring(0, i) + "'";
                    } else {
                        newText = newText.substring(0, i) + "'" + newText.substring(i + 1);
                    }
                }
            }
        }


        return newText;
    }

    private Document getJSoupDocument(String html) {
        // The XML parser keeps fragments as they are, without wrapping them in html, head and
        // body, and it keeps unknown tags. Turning pretty printing off stops whitespace being
        // added, and xhtml mode limits named entities to the XML set.
        Document doc = Jsoup.parse(html, "", Parser.xmlParser());
        doc.outputSettings().charset("UTF-8");
        doc.outputSettings().escapeMode(Entities.EscapeMode.xhtml);
        doc.outputSettings().prettyPrint(false);
        return doc;
    }
}
