/*
 * Walks a directory tree and converts each entry whose name matches the properties glob into a
 * JSON file beside it. Each file is loaded into a NoCommentsOrderedProperties, and its keys, in
 * enumeration order, are streamed through Prop2JsonTokenWriter inside one root JSON object. The
 * static logger is assigned only in iterateProperties2Json, so that method has to run before the
 * others log. Success is combined with AND across every matched file and the walk itself.
 */
package com.talmerel.json2prop;

import com.google.gson.stream.JsonWriter;
import com.talmerel.common.logging.Log4jUtils;
import com.talmerel.common.util.FileUtils;
import com.talmerel.common.util.NoCommentsOrderedProperties;

import java.io.BufferedReader;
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
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;

import static java.nio.file.FileVisitResult.CONTINUE;

/**
 * Convert .properties to .json files.
 *
 */
public class Properties2JsonUtil {

    /**
     * Null until iterateProperties2Json assigns it.
     */
    private static Logger logger;
    
    /**
     * Builds the output path: it removes PROP_SUFFIX, then JSON_PREFIX, from the file name and
     * appends JSON_SUFFIX. So a name of the form JSON_PREFIX + base + PROP_SUFFIX becomes base +
     * JSON_SUFFIX in the same directory.
     */
    private static File generateJsonFile(String propFilename) {
    	File f = new File(propFilename);
    	String jsonFilename = f.getName();
        String parent = null;
        try{
        	// For a bare name, getParentFile returns null and the exception is caught. parent
        	// stays null, and new File(null, name) then resolves against the working directory.
        	parent = f.getParentFile().getCanonicalPath();
        }catch(Exception e){
            logger.error("generateJsonFile error, properties file = " + propFilename);
            logger.trace(e);
        }
        // The suffix is stripped first, so the prefix test below sees the name without it.
        if(jsonFilename.endsWith(J2PConstants.PROP_SUFFIX)) jsonFilename = jsonFilename.substring(0, jsonFilename.length() - J2PConstants.PROP_SUFFIX.length());
        if(jsonFilename.startsWith(J2PConstants.JSON_PREFIX)) jsonFilename = jsonFilename.substring(J2PConstants.JSON_PREFIX.length());
        jsonFilename += J2PConstants.JSON_SUFFIX;
	    return new File(parent, jsonFilename);
    }
    
    private static boolean properties2json(String filename, Charset charsetForEncoding) {
    	Properties prop = new NoCommentsOrderedProperties();
    	BufferedReader in = null;
    	JsonWriter writer = null;
    	boolean isSuccess = true;
    	
    	try {
    		in = FileUtils.getBufferedReader(new File(filename),	charsetForEncoding, true);
    		prop.load(in);
    		File f = generateJsonFile(filename);
            // The charset used to read the properties is also used to encode the JSON output.
            writer = new JsonWriter(new OutputStreamWriter(new FileOutputStream(f), charsetForEncoding));
    		writer.setIndent("  ");
            try {
                writer.beginObject();
            	Prop2JsonTokenWriter tokenWriter = null;
            	// The first entry creates the token writer and each later entry goes through
            	// nextLine. An empty properties file leaves tokenWriter null, so only an empty
            	// root object is written.
            	for (Enumeration<Object> e = prop.keys(); e.hasMoreElements();) {
            		String key = (String) e.nextElement();
            		String val = (String) prop.get(key);
            		if(tokenWriter == null) {
            			tokenWriter = new Prop2JsonTokenWriter(key, val, writer);
            		}else {
            			tokenWriter.nextLine(key, val);
            		}
            	}
            	if(tokenWriter!=null)  tokenWriter.cleanUp();
            	writer.endObject();
            	// The finally block closes the writer a second time and ignores any exception from
            	// that.
            	writer.close();
            }catch (Exception e){
                logger.error("properties2json error, properties file = " + filename);
                logger.trace(e);
                isSuccess = false;
            }
    	}catch (Exception ex) {
            logger.error("properties2json error, properties file = " + filename);
            logger.trace(ex);
            isSuccess = false;
        }finally{
        	try { if(in!=null) in.close(); } catch (Exception ex)  {  }
        	try { if(writer!=null) writer.close(); } catch (Exception ex)  {  }        	
        }
    	
    	
    	return isSuccess;	    
    }
    
    public static class Properties2JsonFileVisitor extends SimpleFileVisitor<Path> {
	    private final PathMatcher matcher;
	    private final Charset charsetForEncoding;
	    private int numMatches = 0;
	    private boolean isSuccess = true;
	
	    Properties2JsonFileVisitor(Charset charsetForEncoding) {
	        // The glob is tested only against the last path element, because find passes
	        // getFileName().
	        matcher = FileSystems.getDefault().getPathMatcher("glob:"+J2PConstants.PROP_PATTERN);
	        this.charsetForEncoding = charsetForEncoding;
	    }

	    boolean isSuccess() {
	    	return this.isSuccess;
	    }
	    
	    // Compares the glob pattern against the file or directory name.
	    void find(Path file) {
	        Path name = file.getFileName();
	        if (name != null && matcher.matches(name)) {
	        	// properties2json is evaluated before the &&, so every match is still converted
	        	// after an earlier failure. With the operands swapped, it would short-circuit.
	        	isSuccess = properties2json(file.toString(), charsetForEncoding) && isSuccess;
	            numMatches++;
	        }
	    }
	
	    // Logs the total number of matches.
	    void done() {
	    	logger.info("Number of .properties to .json transformation: " + numMatches);
	    }
	
	    // Invoke the pattern matching method on each file.
	    @Override
	    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
	        find(file);
	        return CONTINUE;
	    }
	
	    // Invoke the pattern matching method on each directory.
	    @Override
	    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
	        // A directory whose name matches the glob is also handed to properties2json.
	        find(dir);
	        return CONTINUE;
	    }
	
	    @Override
	    public FileVisitResult visitFileFailed(Path file, IOException exc) {
	        // Entries that cannot be visited are printed to stderr. They do not affect isSuccess,
	        // and the walk continues.
	        System.err.println(exc);
	        return CONTINUE;
	    }
	}
    
    /******************************** Iterate properties file from root ********************************/
    public static boolean iterateProperties2Json(String topLevelDir, String logFile, String charsetForEncodingStr) {
    	Charset charsetForEncoding = FileUtils.getMatchingCharset(charsetForEncodingStr);
    	boolean isSuccess = true;
    	
    	// Logging is configured from logFile only when no log file is already set up.
    	if (!Log4jUtils.logFileExists()) {
			Log4jUtils.setLogger(logFile);
        }
    	logger = Logger.getLogger(Properties2JsonUtil.class);

    	logger.info("Start from top level directory = " + topLevelDir);
		Path startingDir = Paths.get(topLevelDir);
		Properties2JsonFileVisitor finder = new Properties2JsonFileVisitor(charsetForEncoding);
		try {
			Files.walkFileTree(startingDir, finder);
		} catch (IOException e) {
			logger.error("iterateProperties2Json error, top level directory = " + topLevelDir);
			logger.trace(e);
			isSuccess = false;
		}
		// This runs even when the walk throws, so it logs the number of matches converted so far.
		finder.done();

		// Returns false if the walk threw or if any single conversion failed.
		return finder.isSuccess() && isSuccess;
    }
    
    
    public static void main(String[] args) {
    	// Expects three arguments: top-level directory, log file, and charset name. Fewer
    	// arguments throw ArrayIndexOutOfBoundsException, and the boolean result is discarded.
    	iterateProperties2Json(args[0], args[1], args[2]);
    }

}
