/*
 * Walks a directory tree and converts each path whose name matches *.json into a
 * json_<name>.properties file in the same directory. Each JSON object is flattened: nested object
 * keys join with the multi-value marker and a dot, and primitive array items get the array marker
 * plus a 1-based index. Unsupported content, such as a top-level array or primitive, a null, or an
 * array holding non-primitives, still yields a properties file and is listed in the returned
 * paths. Read, parse or write failures mark the run failed and end in an exception after the whole
 * walk. iterateJson2Properties must assign the static logger before any other method runs.
 */
package com.talmerel.json2prop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.logging.Log4jUtils;
import com.talmerel.common.util.FileUtils;
import com.talmerel.common.util.NoCommentsOrderedProperties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class Json2PropertiesUtil {

    private static Logger logger;

    /*
    *
    *   private elements
    *
     */
    private static File generatePropertiesFile(String jsonFilename) {

        // The output sits next to the input: /data/cfg.json gives /data/json_cfg.properties, while
        // a name without .json is kept whole, e.g. notes.txt gives json_notes.txt.properties.
        File f = new File(jsonFilename);
        String propFilename = f.getName();
        String parent = null;
        try {
            // If the parent cannot be resolved, the error is logged and parent stays null, so the
            // new File resolves the name against the working directory.
            parent = f.getParentFile().getCanonicalPath();
        } catch (Exception e) {
            logger.error("generatePropertiesFile error, json file = " + jsonFilename);
            logger.trace(e);
        }
        // if the file has the JSON suffix, remove it
        if (propFilename.endsWith(J2PConstants.JSON_SUFFIX)) {

            propFilename = propFilename.substring(0, propFilename.length() - J2PConstants.JSON_SUFFIX.length());
        }

        propFilename = J2PConstants.JSON_PREFIX + propFilename + J2PConstants.PROP_SUFFIX;

        return new File(parent, propFilename);
    }

    /**
     * Returns true when the content is unsupported, so the caller lists the file, and throws
     * CommonRuntimeException for read, parse or write failures.
     */
    private static boolean json2properties(String jsonFilename, Charset charsetForEncoding, String commentKey) {

        JsonParser parser = new JsonParser();
        Properties prop = new NoCommentsOrderedProperties(commentKey);
        BufferedReader in = null;
        BufferedWriter out = null;
        boolean ignoreFile = false;

        try {
            in = FileUtils.getBufferedReader(new File(jsonFilename), charsetForEncoding, true);

            // Malformed JSON throws from here and reaches the outer catch, not the inner one, so
            // it fails the run instead of listing the file.
            Object obj = parser.parse(in);
            try {

                if (obj instanceof JsonArray) {
                    logger.warn("json2properties error, json file = " + jsonFilename
                            + ". File contains a JSON array. File will be ignored.");
                    throw new CommonRuntimeException("json2properties error, json file = " + jsonFilename
                            + ". File contains a JSON array. File will be ignored.", null);

                } else if (obj instanceof JsonObject) {

                    JsonObject jsonObject = (JsonObject) obj;
                    prop = addProperty(prop, jsonObject, jsonFilename, "", commentKey);
                } else {
                    logger.warn("json2properties error, json file = " + jsonFilename
                            + ". File is not a JsonObject. File will be ignored.");
                    throw new CommonRuntimeException("json2properties error, json file = " + jsonFilename
                            + ". File is not a JsonObject. File will be ignored.", null);
                }

            } catch (CommonRuntimeException e) {
                // file content is not supported, so mark it as ignored
                ignoreFile = true;
            }

            // Reached for ignored files too, so such a file still gets a properties file holding
            // whatever entries addProperty put before it met the unsupported value.
            File propFile = generatePropertiesFile(jsonFilename);
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(propFile), charsetForEncoding));

            prop.store(out, null);

        } catch (Exception e) {
            String errorMsg = "json2properties error, json file = " + jsonFilename + ". " + e.getMessage();
            logger.error(errorMsg);
            // Every failure is rethrown with the file name; the visitor catches it and marks the
            // run failed.
            throw new CommonRuntimeException(errorMsg, null);
        } finally {
            // Close errors are swallowed so the caller sees the original failure or result.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }

        return ignoreFile;
    }

    /**
     * Recursively flattens one JSON object into prop, mutating and returning the same instance, so
     * partial entries remain if a nested value throws.
     */
    private static Properties addProperty(Properties prop, JsonObject jsonObject, String jsonFilename, String parentKey, String commentKey) {

        for (Iterator<Map.Entry<String, JsonElement>> i = jsonObject.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<String, JsonElement> e = i.next();

            String key = e.getKey();

            // multi-value object
            if (parentKey != null && !parentKey.trim().isEmpty() && e.getKey() != null && !(commentKey != null && e.getKey().startsWith(commentKey))) {
                // Members of a nested object get prefixed keys unless their name starts with the
                // comment key: {"a":{"b":{"c":"2"}}} yields a_^multi^_.b_^multi^_.c=2.
                key = parentKey + J2PConstants.MULTIVALUE_KEY + "." + e.getKey();
            }

            boolean isPrimitive = true;

            if (e.getValue().isJsonObject()) {
                prop = addProperty(prop, e.getValue().getAsJsonObject(), jsonFilename, key, commentKey);
                isPrimitive = false;
            } else if (e.getValue().isJsonArray()) {

                // the key of the array will be the key of this value with an {@link ARRAY_KEY} followed by a count
                Iterator<JsonElement> it = e.getValue().getAsJsonArray().iterator();
                // Items are numbered from 1: {"tags":["x","y"]} gives tags_^array^_1=x and
                // tags_^array^_2=y; an empty array adds nothing.
                int count = 0;
                while (it.hasNext()) {

                    JsonElement element = it.next();
                    // A JSON null, object or nested array inside an array is not primitive and
                    // aborts the file.
                    if (!element.isJsonPrimitive()) {
                        logger.warn("json2properties error, json file = " + jsonFilename
                                + ". File contains a JSON array. File will be ignored.");
                        throw new CommonRuntimeException("json2properties error, json file = " + jsonFilename
                                + ". File contains a JSON array. File will be ignored.", null);
                    }

                    count++;
                    String arrayKey = key + J2PConstants.ARRAY_KEY + count;
                    prop.put(arrayKey, element.getAsString());
                }
                isPrimitive = false;
            } else if (e.getValue().isJsonNull()) {
                logger.warn("json2properties error, json file = " + jsonFilename
                        + ". File contains a JSONNull. File will be ignored.");
                throw new CommonRuntimeException("json2properties error, json file = " + jsonFilename
                        + ". File contains a JSON null. File will be ignored.", null);
            }

            if (isPrimitive) {
                // getAsString renders numbers and booleans as text, so a value's JSON type is not
                // kept in the properties file.
                prop.put(key, e.getValue().getAsString());
            }
        }

        return prop;
    }

    /**
     * State lives across the whole walk: the match count, a success flag that any conversion error
     * clears, and the list of files with unsupported content; no error stops the walk.
     */
    private static class Json2PropertiesFileVisitor extends SimpleFileVisitor<Path> {

        private final PathMatcher matcher;
        private final Charset charsetForEncoding;
        private final String commentKey;
        private int numMatches = 0;
        private boolean isSuccess = true;
        private List<String> incorrectFileFormatList = new ArrayList<String>();

        Json2PropertiesFileVisitor(Charset charsetForEncoding, String commentKey) {

            // A glob matcher is given only the last name element by find, so *.json matches in
            // every subdirectory.
            matcher = FileSystems.getDefault().getPathMatcher("glob:" + J2PConstants.JSON_PATTERN);
            this.charsetForEncoding = charsetForEncoding;
            this.commentKey = commentKey;
        }

        boolean isSuccess() {

            return isSuccess;

        }

        List<String> getIncorrectFileFormatList() {
            return incorrectFileFormatList;
        }

        // Compares the glob pattern against
        // the file or directory name.
        void find(Path file) {
            Path name = file.getFileName();
            // getFileName returns null for a root path, which is skipped.
            if (name != null && matcher.matches(name)) {
                numMatches++;

                try {
                    if (json2properties(file.toString(), charsetForEncoding, commentKey)) {
                        incorrectFileFormatList.add(file.toString());
                    }

                } catch (CommonRuntimeException e) {
                    // exception handled in the json2properties method
                    isSuccess = false;
                }
            }
        }

        void done() {
            logger.info("Number of .json to .properties transformation: " + numMatches);
        }

        // Invoke the pattern matching
        // method on each file.
        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
            find(file);
            return FileVisitResult.CONTINUE;
        }

        // Invoke the pattern matching
        // method on each directory.
        @Override
        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
            // Directory names are tested too, so a directory named like x.json is also passed to
            // json2properties.
            find(dir);
            return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFileFailed(Path file, IOException exc) {
            // Unreadable entries go to standard error, not the logger, and are skipped without
            // marking the run failed.
            System.err.println(exc);
            return FileVisitResult.CONTINUE;
        }
    }

    /**
     * Sets up logging only when no log file is set yet, walks the tree, logs the count, then
     * throws if the walk or any file failed; otherwise it returns the paths whose content was
     * unsupported.
     */
    public static List<String> iterateJson2Properties(String topLevelDir, String logFile, String charsetForEncodingStr, String commentKey) {

        Charset charsetForEncoding = FileUtils.getMatchingCharset(charsetForEncodingStr);
        boolean isSuccess = true;
        // if no log file exists yet, set up logging
        if (!Log4jUtils.logFileExists()) {
            Log4jUtils.setLogger(logFile);
        }
        // Must be assigned before the walk, since every private helper writes to this static
        // logger.
        logger = Logger.getLogger(Json2PropertiesUtil.class);

        logger.info("Start from top level directory = " + topLevelDir);

        Path startingDir = Paths.get(topLevelDir);
        Json2PropertiesFileVisitor finder = new Json2PropertiesFileVisitor(charsetForEncoding, commentKey);

        try {
            Files.walkFileTree(startingDir, finder);
        } catch (IOException e) {
            logger.error("iterateJson2Properties error, top level directory = " + topLevelDir);
            logger.trace(e);
            isSuccess = false;
        }
        // Called before the failure check, so the count is logged even when the run throws.
        finder.done();


        if (!isSuccess || !finder.isSuccess()) {
            // if at least 1 error has occurred, fail
            throw new CommonRuntimeException("At least one error occurred.", logger);
        }
        return finder.getIncorrectFileFormatList();
    }

    public static void main(String[] args) {
        // Reads the directory, log file, charset and comment key, in that order.
        String topLevelDir = args[0];
        // No argument count is checked, so fewer than four arguments raise
        // ArrayIndexOutOfBoundsException.
        String logFile = args[1];
        String charsetForEncodingStr = args[2];
        String commentKey = args[3];

        iterateJson2Properties(topLevelDir, logFile, charsetForEncodingStr, commentKey);
    }
}
