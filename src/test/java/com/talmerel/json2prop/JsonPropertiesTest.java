/*
 * Converts a folder of JSON files into flattened .properties files and back, using
 * Json2PropertiesUtil and Properties2JsonUtil through their main entry points. Each run takes the
 * folder, a log file path, a charset name and, one way only, a key whose entries are dropped as
 * comments. writeTree lays out a plain file, a file with a byte-order mark in a subfolder, and a
 * file whose top level is an array. The tests check the exact lines written, which files are
 * skipped, the round trip back to equal JSON, and the code for an unknown charset.
 */
package com.talmerel.json2prop;

import static com.talmerel.common.ErrorCodes.codeOf;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsonPropertiesTest {

    /**
     * Holds comment keys at two levels, an object nested two deep and an array, so each flattening
     * rule is used.
     */
    private static final String JSON = "{\"_comment\": \"top\", \"title\": \"Hello\","
            + " \"menu\": {\"_comment\": \"inside\", \"file\": \"File\", \"edit\": {\"copy\": \"Copy\", \"paste\": \"Paste\"}},"
            + " \"colors\": [\"red\", \"green\"], \"last\": \"Bye\"}";

    /**
     * Nested keys join with "_^multi^_." and array items take "_^array^_" plus a 1-based index;
     * the two comments are gone and the order follows the JSON.
     */
    private static final String[] PROPERTIES = {
        "title=Hello",
        "menu_^multi^_.file=File",
        "menu_^multi^_.edit_^multi^_.copy=Copy",
        "menu_^multi^_.edit_^multi^_.paste=Paste",
        "colors_^array^_1=red",
        "colors_^array^_2=green",
        "last=Bye"};

    @TempDir
    Path dir;

    private String log;

    @BeforeEach
    void writeTree() throws Exception {
        log = dir.resolve("convert.log").toString();
        Files.writeString(dir.resolve("en.json"), JSON);
        Files.createDirectories(dir.resolve("bom"));
        // Same content as en.json but led by U+FEFF, so it must give the same properties lines.
        Files.write(dir.resolve("bom/de.json"), ("\uFEFF" + JSON).getBytes(StandardCharsets.UTF_8));
        Files.createDirectories(dir.resolve("list"));
        Files.writeString(dir.resolve("list/list.json"), "[\"a\", \"b\"]");
    }

    @Test
    void flattensJsonIntoPropertiesInFileOrderWithoutComments() throws Exception {
        Json2PropertiesUtil.main(new String[] {dir.toString(), log, "UTF-8", "_comment"});

        // Output is named "json_" plus the JSON file's base name plus ".properties" and sits
        // beside its source.
        assertArrayEquals(PROPERTIES, Files.readAllLines(dir.resolve("json_en.properties")).toArray());
        assertArrayEquals(PROPERTIES, Files.readAllLines(dir.resolve("bom/json_de.properties")).toArray());
    }

    @Test
    void returnsFilesWhoseTopLevelIsAnArrayAsIgnored() {
        // The array-topped file is the only path returned; the two object files are not in the
        // list.
        assertEquals(List.of(dir.resolve("list/list.json").toString()),
                Json2PropertiesUtil.iterateJson2Properties(dir.toString(), log, "UTF-8", "_comment"));
    }

    @Test
    void convertsPropertiesBackIntoTheSameJsonLessComments() throws Exception {
        Json2PropertiesUtil.main(new String[] {dir.toString(), log, "UTF-8", "_comment"});
        // Deleting the source means en.json can exist afterwards only if the reverse conversion
        // wrote it.
        Files.delete(dir.resolve("en.json"));

        Properties2JsonUtil.main(new String[] {dir.toString(), log, "UTF-8"});

        JsonObject expected = JsonParser.parseString(JSON).getAsJsonObject();
        expected.remove("_comment");
        expected.getAsJsonObject("menu").remove("_comment");
        JsonElement written = JsonParser.parseString(Files.readString(dir.resolve("en.json")));
        // Equality compares members, so the array rebuilt from its 1-based keys and the nested
        // objects must match, with only the comment entries missing.
        assertEquals(expected, written);
    }

    @Test
    void refusesAnUnknownCharset() {
        // Both directions report 2101 for an unknown charset name, the same code FileUtils gives
        // for a name it cannot match.
        assertEquals(2101, codeOf(() -> Json2PropertiesUtil.iterateJson2Properties(dir.toString(), log, "no-such", "_c")));
        assertEquals(2101, codeOf(() -> Properties2JsonUtil.iterateProperties2Json(dir.toString(), log, "no-such")));
    }
}
