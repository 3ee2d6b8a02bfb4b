/*
 * Covers writing and reading XML, plus tag and CDATA helpers. createXmlFile builds a document from
 * a CommonXmlReport's callbacks, giving the root name, root attributes, child elements and target
 * file, and saves it. readXmlFileIntoHandler then streams that file into a SAX handler that
 * records element names and text in document order. Missing and malformed input each map to their
 * own error code. XmlTagUtils looks up enum tags by name, and CDataInXmlUtil wraps and unwraps
 * CDATA sections.
 */
package com.talmerel.common.util;

import static com.talmerel.common.ErrorCodes.codeOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmerel.common.xml.CDataInXmlUtil;
import com.talmerel.common.xml.XmlTag;
import com.talmerel.common.xml.XmlTagUtils;
import com.talmerel.common.xml.write.CommonXmlReport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

class XmlUtilsTest {

    /**
     * A minimal XmlTag set for XmlTagUtils, each constant carrying the tag name to match against.
     */
    enum Tag implements XmlTag {
        REPORT("report"), ITEM("item");

        private final String tagName;

        Tag(String tagName) {
            this.tagName = tagName;
        }

        @Override
        public String getTagName() {
            return tagName;
        }
    }

    @TempDir
    Path dir;

    @Test
    void writesAReportThatReadsBackIntoAHandler() {
        File file = dir.resolve("report.xml").toFile();
        // Writes a root "report" with name="weekly" and two item children holding "first" and
        // "second".
        XmlUtils.createXmlFile(new CommonXmlReport() {
            public String getRootElementTagName() {
                return "report";
            }

            public void setRootElementAttributes(Element root) {
                root.setAttribute("name", "weekly");
            }

            public void setChildElements(Document doc, Element root) {
                for (String value : new String[] {"first", "second"}) {
                    Element item = doc.createElement("item");
                    item.setTextContent(value);
                    root.appendChild(item);
                }
            }

            public File getFile() {
                return file;
            }
        });

        List<String> read = new ArrayList<>();
        XmlUtils.readXmlFileIntoHandler(file, new DefaultHandler2() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                // Only the root has attributes, so only its entry carries the name suffix.
                read.add(qName + (attributes.getLength() > 0 ? " name=" + attributes.getValue("name") : ""));
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                // Text can arrive as whitespace between elements; trimming and skipping empty
                // chunks keeps the check independent of how the writer indents.
                String text = new String(ch, start, length).trim();
                if (!text.isEmpty()) {
                    read.add(text);
                }
            }
        }, "UTF-8", true);
        // Start tags and text interleave in document order: each item's start comes just before
        // its text.
        assertEquals(List.of("report name=weekly", "item", "first", "item", "second"), read);
    }

    @Test
    void reportsMissingAndMalformedFiles() throws Exception {
        // A file that does not exist gives 2105.
        assertEquals(2105, codeOf(() -> XmlUtils.readXmlFileIntoHandler(dir.resolve("none.xml").toFile(),
                new DefaultHandler2(), "UTF-8", true)));
        File malformed = Files.writeString(dir.resolve("bad.xml"), "<a><b></a>").toFile();
        // A mismatched closing tag gives 2300, reported through the same code mechanism rather
        // than as a raw parser failure.
        assertEquals(2300, codeOf(() -> XmlUtils.readXmlFileIntoHandler(malformed, new DefaultHandler2(), "UTF-8", true)));
    }

    @Test
    void findsTagsWhateverTheirCaseAndWrapsCData() throws Exception {
        XmlTagUtils<Tag> tags = new XmlTagUtils<>(Tag.values());
        // Matching ignores case: "ITEM" finds the constant whose tag name is "item".
        assertEquals(Tag.ITEM, tags.getMatchingTag("ITEM"));
        // A name that matches no tag gives null.
        assertNull(tags.getMatchingTag("other"));

        String wrapped = CDataInXmlUtil.formatWithCData("a < b");
        // The content is wrapped as it is, with "<" left unescaped, and removeCData gives back the
        // original text.
        assertEquals("<![CDATA[a < b]]>", wrapped);
        assertTrue(CDataInXmlUtil.isCData(wrapped));
        assertEquals("a < b", CDataInXmlUtil.removeCData(wrapped));
    }
}
