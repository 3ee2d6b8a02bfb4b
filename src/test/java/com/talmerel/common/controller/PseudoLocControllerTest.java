/*
 * Drives the pseudo-localization controller end to end, writing a source file and a configuration
 * XML into a temporary folder and comparing the target's lines with the exact expected text. The
 * config helper reads configurations built from inline XML, and process always reads the source as
 * UTF-8. Failure cases are checked by the error code that ErrorCodes.codeOf pulls out of the
 * thrown CommonRuntimeException.
 */
package com.talmerel.common.controller;

import static com.talmerel.common.ErrorCodes.codeOf;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talmerel.common.pseudoloc.xml.PseudoLocConfigXmlHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pseudo-localizes as the README's example does, with the example's configuration: values up to 10
 * code points grow by 100%, up to 20 by 60%, longer ones by 30%, the markers counting toward it.
 */
class PseudoLocControllerTest {

    private static final Logger LOGGER = Logger.getLogger(PseudoLocControllerTest.class);

    @TempDir
    Path dir;

    /**
     * Each call overwrites the same config.xml, so only one configuration is on disk at a time.
     */
    private PseudoLocConfigXmlHandler config(String xml) throws Exception {
        Path file = Files.writeString(dir.resolve("config.xml"), xml);
        return PseudoLocConfigXmlHandler.readPseudoLocConfigXmlHandler(file.toFile(), LOGGER);
    }

    private void process(File source, File target, PseudoLocConfigXmlHandler handler, String toCharset) {
        SingletonControllerFactory.getInstance().createPseudoLocController()
                .processPseudoLocFile(source, target, true, handler, "UTF-8", toCharset);
    }

    @Test
    void pseudoLocalizesEveryValueAndKeepsKeys() throws Exception {
        // The comment line is there to show that it is dropped, and zeta comes before alpha to
        // show that file order is kept and not sorted order.
        Path source = Files.writeString(dir.resolve("messages.properties"), String.join("\n",
                "# comment", "zeta=Hello", "alpha=Save {0} files now", "link=Read the <b>help</b> first.",
                "cdata=<![CDATA[Close]]>"));
        File target = dir.resolve("messages_ps.properties").toFile();
        PseudoLocConfigXmlHandler handler = PseudoLocConfigXmlHandler.readPseudoLocConfigXmlHandler(
                new File("examples/pseudoloc.xml"), LOGGER);

        // Writing UTF-16LE checks that the target charset is applied apart from the source one.
        process(source.toFile(), target, handler, "UTF-16LE");

        // Properties.store escapes '!', hence the backslashes. Hello has 5 code points and is
        // padded to 10: 1 + 5 + 1 + 2 + 1. The alpha value has 18 and comes out at 28, which is 18
        // × 1.6 = 28.8 cut down.
        assertEquals(List.of(
                "zeta=[Ĥéļļö~\\!\\!]",
                "alpha=[Šåṽé {0} ƒîļéš ñöŵ~~~~~~\\!\\!]",
                "link=Ŕéåð ţĥé <b>ĥéļþ</b> ƒîŕšţ.",
                "cdata=<\\![CDATA[[Çļöšé~\\!\\!]]]>"),
                Files.readAllLines(target.toPath(), StandardCharsets.UTF_16LE));
    }

    /**
     * Source and target share one name per test, so each call replaces the last one's files.
     */
    private List<String> pseudoLocalizeLine(String line, String xml) throws Exception {
        Path source = Files.writeString(dir.resolve("messages.properties"), line);
        File target = dir.resolve("messages_ps.properties").toFile();
        process(source.toFile(), target, config(xml), "UTF-8");
        return Files.readAllLines(target.toPath(), StandardCharsets.UTF_8);
    }

    @Test
    void expandsWithTheFillCharacterAloneWhenNoEndCharsAreSet() throws Exception {
        // Hello world has 11 code points, and 50% gives 16.5, so 16: braces 2 + text 11 + three
        // '*'. With accent-chars 0 the letters stay plain.
        assertEquals(List.of("a={Hello world***}"), pseudoLocalizeLine("a=Hello world",
                "<pseudo-localization><accent-chars>0</accent-chars>"
                + "<start-char>{</start-char><end-char>}</end-char><expansion-char>*</expansion-char>"
                + "<lengths><length expand-percentage=\"50\"/></lengths></pseudo-localization>"));
    }

    @Test
    void keepsParametersWhoseLettersAlsoStandOutsideThem() throws Exception {
        // The entity makes the parser hand over the pattern in pieces.
        assertEquals(List.of("a={user}š"), pseudoLocalizeLine("a={user}s",
                "<c><accent-chars>1</accent-chars><resource-extension><extension>properties</extension>"
                + "<parameter-regex-pattern>\\{[a-z&amp;]+\\}</parameter-regex-pattern></resource-extension></c>"));
    }

    @Test
    void refusesAMissingSource() throws Exception {
        // accent-chars 1 alone gives a configuration that reads without error, so the failure
        // comes only from the missing source.
        PseudoLocConfigXmlHandler handler = config("<c><accent-chars>1</accent-chars></c>");
        // 2105 is the file-not-found code, as MessageBundlesTest shows.
        assertEquals(2105, codeOf(() -> process(dir.resolve("none.properties").toFile(),
                dir.resolve("out.properties").toFile(), handler, "UTF-8")));
    }

    @Test
    void refusesConfigurationsItCannotUse() {
        // In order: a max that is not a number, a length without expand-percentage, two lengths
        // sharing one max, and accent-chars 0 with nothing else set.
        assertEquals(2406, codeOf(() -> config("<c><lengths><length max=\"ten\" expand-percentage=\"5\"/></lengths></c>")));
        assertEquals(2408, codeOf(() -> config("<c><lengths><length max=\"10\"/></lengths></c>")));
        assertEquals(2409, codeOf(() -> config("<c><lengths><length max=\"10\" expand-percentage=\"5\"/>"
                + "<length max=\"10\" expand-percentage=\"9\"/></lengths></c>")));
        assertEquals(2413, codeOf(() -> config("<c><accent-chars>0</accent-chars></c>")));
    }
}
