/*
 * Tests CommonJsonBuilder's save and read of JSON files with a small GenericJsonObject subclass,
 * Note, which names its file by its id. It also checks how errors come out: a missing file reads
 * as null, malformed JSON and an unset field throw with their codes, and the missing-attributes
 * message lists the keys. A final check on /dev/full expects a failed write to throw instead of
 * returning a path.
 */
package com.talmerel.common.json;

import static com.talmerel.common.ErrorCodes.codeOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talmerel.common.json.object.GenericJsonObject;
import com.talmerel.common.json.object.field.CommonJsonKey;
import com.talmerel.common.json.object.field.GenericJsonStringField;
import com.talmerel.common.json.object.field.ObjectDefinitionField;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonJsonBuilderTest {

    /**
     * The JSON keys that Note and its definition field use.
     */
    enum Key implements CommonJsonKey {
        DEFINITION("definition"), ID("id"), TITLE("title");

        private final String key;

        Key(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    /**
     * The definition field carries the object type "note" under the definition key.
     */
    static class Definition extends GenericJsonStringField<Key> implements ObjectDefinitionField<Key> {
        Definition() {
            super("note", Key.DEFINITION);
        }
    }

    /** A caller's object: a note with an id and an optional title. */
    @SuppressWarnings("serial")
    static class Note extends GenericJsonObject<Key> {
        /**
         * Stays null when no title is given, which isValidToCreate and getTitle rely on.
         */
        private GenericJsonStringField<Key> title;

        /**
         * The id field is always added, and the title field only when one is given.
         */
        Note(String id, String title) {
            super(new Definition(), "note", true);
            addField(new GenericJsonStringField<Key>(id, Key.ID));
            if (title != null) {
                this.title = new GenericJsonStringField<Key>(title, Key.TITLE);
                addField(this.title);
            }
        }

        /**
         * With title null this throws code 2521, as the second test shows.
         */
        String getTitle() {
            return getStringValue(title, Key.TITLE);
        }

        @Override
        public boolean isValidToUpdate() {
            return true;
        }

        @Override
        public boolean isValidToCreate() {
            return title != null;
        }

        @Override
        public String getJsonFileName() {
            // The file name comes from the id, so a Note with id n1 saves as n1.json.
            return getId() + ".json";
        }

        @Override
        public String getId() {
            // optString gives the id attribute's value, as the read-back below checks.
            return optString(Key.ID.getKey());
        }

        @Override
        public String getJsonObjName() {
            return "Note";
        }
    }

    @TempDir
    Path dir;

    @Test
    void savesAnObjectUnderItsFileNameAndReadsItBack() throws Exception {
        CommonJsonBuilder builder = new CommonJsonBuilder();
        // The returned path is absolute and sits directly under the folder given.
        Path saved = builder.saveJsonObjToFile(new Note("n1", "Groceries"), dir);
        assertEquals(dir.resolve("n1.json").toAbsolutePath(), saved);

        JSONObject read = builder.retrieveJSONObjFromFile(saved.toFile());
        assertEquals("n1", read.getString("id"));
        assertEquals("Groceries", read.getString("title"));
    }

    @Test
    void reportsMissingMalformedAndUnsetJson() throws Exception {
        CommonJsonBuilder builder = new CommonJsonBuilder();
        // A file that does not exist reads as null rather than throwing.
        assertNull(builder.retrieveJSONObjFromFile(dir.resolve("none.json").toFile()));
        File malformed = Files.writeString(dir.resolve("bad.json"), "{\"id\": ").toFile();
        // Truncated JSON fails with code 2520.
        assertEquals(2520, codeOf(() -> builder.retrieveJSONObjFromFile(malformed)));

        assertEquals(2521, codeOf(() -> new Note("n2", null).getTitle()));
        // Keys are listed in the order given, joined by commas with no spaces.
        assertEquals("Error 2523: These attributes of note are not set: id,title",
                JsonErrorMessageUtil.getMissingAttributesError("note", List.of(Key.ID, Key.TITLE)).getMessage());

        // A full disk fails the save rather than leaving an empty file behind a returned path.
        File fullDisk = new File("/dev/full");
        // Runs only where /dev/full exists, and is skipped elsewhere.
        if (fullDisk.exists()) {
            assertThrows(IOException.class, () -> builder.saveJsonObjToFile(new JSONObject("{\"id\": \"n3\"}"), fullDisk));
        }
    }
}
