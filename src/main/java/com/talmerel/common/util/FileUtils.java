package com.talmerel.common.util;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonLogMessageType;
import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.io.UnicodeBOMInputStream;
import com.talmerel.common.io.UnicodeBOMInputStream.BOM;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class FileUtils {
	
	/**
	 * This logger is shared by all callers and is set on first use by the methods that call
	 * Logger.getLogger.
	 */
	static Logger logger = null;
	
	public static final String SEPARATOR_FOR_URI = "/";
	public static final String URI_FILE = "file:";
	public static final String SEPARATOR_FOR_WINDOWS = "\\";
	
	/**
	 * Removes the start separator if it exists
	 * @param filePath
	 * @return the path without a leading separator, or null if filePath is null
	 */
	public static String removeStartSeparator(String filePath) {
		String newPath = null;
		if (filePath != null) {
			newPath = filePath;
			// Only one separator is removed, either style: "//a" becomes "/a".
			if (newPath.startsWith("/") || newPath.startsWith("\\")) {
				newPath = newPath.substring(1);
			}
		}
		return newPath;
	}

	/**
	 * Removes the end separator if one exists
	 * @param filePath
	 * @return the path without a trailing separator, or null if filePath is null
	 */
	public static String removeEndSeparator(String filePath) {
		String newPath = null;
		if (filePath != null) {
			newPath = filePath;
			// Only one trailing separator is removed: "a//" becomes "a/".
			if (newPath.endsWith("/") || newPath.endsWith("\\")) {
				newPath = newPath.substring(0, newPath.length() - 1);
			}
		}
		return newPath;
	}
	
	/**
	 * Removes the start and end separators if they exist.
	 *  
	 * @param filePath
	 * @return the path without leading and trailing separators, or null if filePath is null
	 */
	public static String removeStartAndEndSeparator(String filePath) {
		String newPath = null;
		if (filePath != null) {
			newPath = removeStartSeparator(filePath);
			newPath = removeEndSeparator(newPath);
		}
		return newPath;
	}
	/**
	 * Convenience method to check if two paths with their file names are the same
	 * @param relativePath1
	 * @param fileName1
	 * @param relativePath2
	 * @param fileName2
	 * @return true if both resolve to the same path, false otherwise or if any argument is null
	 */
	public static boolean pathsAreEqual(String relativePath1, String fileName1, String relativePath2, String fileName2){
		if((relativePath1 == null) || (relativePath2 == null) || (fileName1 == null) || (fileName2 == null)){
			return false;
		}
		String filePath1 = appendPath(relativePath1, fileName1);
		String filePath2 = appendPath(relativePath2, fileName2);
		
		// Convert to URI
		URI uri1 = pathToURIPath(filePath1);
		URI uri2 = pathToURIPath(filePath2);
		
		// Absolute results carry "file:" and go through File(URI). Relative ones keep only their
		// path.
		File file1 = uri1.isAbsolute() ? new File(uri1) : new File(uri1.getPath()); 
		File file2 = uri2.isAbsolute() ? new File(uri2) : new File(uri2.getPath());
		return FileUtils.pathsAreEqual(file1, file2);
	}
	
	/**
	 * Is used to figure out if two paths are the same, ignoring case and separator style.
	 * @param file1
	 * @param file2
	 * @return true if both are null or resolve to the same path
	 */
	public static boolean pathsAreEqual(File file1, File file2) {
		if ((file1 == null) && (file2 == null)) {
			return true;
		}
		if (file1 == null) {
			return false;
		}
		if (file2 == null) {
			return false;
		}
		
		// Both paths are lowercased first, so "A/b" equals "a/B" even on case-sensitive file
		// systems. forceToAbsolute is false, so relative paths are compared as written and are not
		// resolved: "a/b" does not equal "/x/a/b".
		file1 = FileUtils.pathToURIToFile(file1.getPath().trim().toLowerCase(), false);
		file2 = FileUtils.pathToURIToFile(file2.getPath().trim().toLowerCase(), false);		
		
		if (file2.getPath().equals(file1.getPath())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Is a convenience method that takes a file path string and turns it into a file, going through a URI
	 * with file protocol.
	 * 
	 * @param filePath Is a file path of some form. This allows passed in a relative path, regular file path, and a URI
	 * @param forceToAbsolute Is true if you want the URI to be absolutely correct for being reported. False allows us to solve a relative path
	 * @return the file as perceived
	 * @throws CommonRuntimeException
	 */
	public static File pathToURIToFile(String filePath, boolean forceToAbsolute) {
		return pathToURIToFile(filePath, true, forceToAbsolute);
	}
	
	/**
	 * Is a convenience method that takes a file path string and turns it into a file, going through a URI
	 * with file protocol.
	 * 
	 * @param filePath Is a file path of some form. This allows passed in a relative path, regular file path, and a URI
	 * @param useLogger is not used
	 * @param forceToAbsolute Is true if you want the URI to be absolutely correct for being reported. False allows us to solve a relative path
	 * @return the file as perceived
	 * @throws CommonRuntimeException when an absolute URI can't be turned into a file
	 */
	public static File pathToURIToFile(String filePath, boolean useLogger, boolean forceToAbsolute) {
		// useLogger plays no part here. A null filePath yields a null File.
		URI outputUri = pathToURIPath(filePath);
		
		File file = null;
		// Is a URI file of some kind
		if (outputUri != null) {	
			// Then it's an absolute file
			if (outputUri.isAbsolute()) {
				try {
					// File(URI) accepts only hierarchical "file" URIs without authority, query or
					// fragment. Any other URI is reported as FILE_LOCATION_INVALID.
					file = new File(outputUri);
				}
				catch (IllegalArgumentException iae) {
					throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.FILE_LOCATION_INVALID, filePath), logger);
				}
			}
			// A path relative to some other path, so put the file: on it
			else if (forceToAbsolute) {
				// Handles the case where it's mistakenly put in without a root 
				URI uri;
				try				
				{
					// A relative URI is rooted at the file system root, not the working directory:
					// "reports/out" becomes "file:/reports/out", which is File "/reports/out".
					String uriPath = outputUri.toString();
					if (uriPath.startsWith(FileUtils.SEPARATOR_FOR_URI))
					{
					    uri = new URI(FileUtils.URI_FILE + uriPath);
					}
					else
					{
					    uri = new URI(FileUtils.URI_FILE + FileUtils.SEPARATOR_FOR_URI + uriPath);
					}
					file = new File(uri);
				}
				// Just use the path without file: specified in order to solve for relative paths
				catch (Exception e) {
					// If building the rooted URI or file fails for any reason, the unrooted path
					// is used instead.
					file = new File(outputUri.getPath());
				}
			}
			// Just grab the path
			else {
				file = new File(outputUri.getPath());
			}
		}
		return file;
	}

	/**
	 * This method returns a file path as a URI assuming that a given path computed as one of the following forms:
	 * 
	 * - /absolute/unix/path
	 * - c:\absolute\window\path
	 * - file:absolute/unix/path
	 * - file:/absolute/unix/path
	 * - file:\absolutewindowspath
	 * - file:c:\absolutewindowspath
	 * - ../relative/normal/path/subpath2
	 *  - \relative/windows/path/with/start/slash
	 *  
	 * If any of these are true, the method will figure out how to convert the path and assume that the
	 * relative paths are already formatted appropriately (means you only want to use this when you KNOW
	 * the above conditions are true.
	 * @param filePath Is the string to convert
	 * @return the URI, or null if filePath is null
	 */
	public static URI pathToURIPath(String filePath)
	{
		URI outputURI = null;

		if (filePath != null)
		{
			// First, clean up windows file separators
			String newPath = FileUtils.replaceWindowsFileSeparator(filePath);
			// Raw spaces are illegal in a URI, '#' and '?' would start a fragment or query, and '%'
			// an escape. Encoding them lets new URI accept "My Docs/50% #1?.txt", and
			// URI.getPath() later decodes them back.
			newPath = newPath.replace("%", "%25").replace(" ", "%20").replace("#", "%23").replace("?", "%3F");
			// On Windows a leading "/" is dropped, so "/C:/x" reaches File.isAbsolute as "C:/x".
			if (isWindows() && newPath.startsWith(SEPARATOR_FOR_URI)) 
			{
				newPath = newPath.substring(1);
			}
			
			// Handles the case where the file: is given without a root 
			if (newPath.startsWith(FileUtils.URI_FILE))
			{				
				if (newPath.length() == FileUtils.URI_FILE.length())
				{
					newPath = "";
				}
				else if (!newPath.startsWith(FileUtils.URI_FILE + FileUtils.SEPARATOR_FOR_URI))
				{
					// Add it in if it doesn't exist for a URI
					newPath = FileUtils.URI_FILE + FileUtils.SEPARATOR_FOR_URI + newPath.substring(FileUtils.URI_FILE.length());
				}
			}
			// Handles case where its an absolute path and then we need to install the file:
			else if (new File(newPath).isAbsolute())
			{
				if (newPath.startsWith(FileUtils.SEPARATOR_FOR_URI))
				{
				    newPath = FileUtils.URI_FILE + newPath;
				}
				else
				{
				    newPath = FileUtils.URI_FILE + FileUtils.SEPARATOR_FOR_URI + newPath;
				}
			}

			while (newPath.contains("//")) 
			{
				newPath = newPath.replace("//", "/");
			}
			try 
			{
				outputURI = new URI(newPath);
			} 
			catch (URISyntaxException e) {
				logger = (logger == null ? Logger.getLogger(FileUtils.class) : logger);
			    throw new CommonRuntimeException(e, logger);
			}
		}
		return outputURI;
	}
	
	/**
	 * This method will create a path if one does not already exist.
	 * 
	 * @param pathToCreate path to create
	 * @param deleteFirst remove any existing files from this path 
	 */
	public static void createPath(Path pathToCreate, boolean deleteFirst) {
		// An existing directory is emptied but kept when deleteFirst is set. The result of mkdirs
		// is not checked.
		File file = pathToCreate.toFile();
		if (file.exists()) {
			if (deleteFirst) {
				deleteAllFilesUnderDir(file);
			}
		}
		else {
			file.mkdirs();
		}
	}
	
	/**
	 * Returns if a given directory exists.
	 * @param filePath Is the full path including the directory name.
	 * @return is true if directory exists, false otherwise
	 * @throws CommonRuntimeException when the path exists but is not a directory
	 */
	public static boolean directoryExists(String filePath) {
		boolean isExists = false;
		if (filePath != null) {
			// forceToAbsolute is true, so relative input is checked against the file system root,
			// not the working directory.
			File file = FileUtils.pathToURIToFile(filePath, true);
			if (file != null) {
				isExists = file.exists();
				// A path that exists as a plain file throws instead of returning false.
				if (isExists && !file.isDirectory()) {
					logger = (logger == null ? Logger.getLogger(FileUtils.class) : logger);
					throw new CommonRuntimeException(logger, new CommonErrorException(CommonErrorType.FILE_NOT_DIRECTORY, file.getPath()));
				}
			}
		}
		return isExists;
	}

	/**
	 * This method makes a directory for path passed in and returns the directory path when passed in. If
	 * the directory exists already it simply returns that path.
	 * @param reportPath is path to make directory on. Can be full path or relative path.
	 * @return path to directory including directory specified, modified from file system perspective
	 */
	public static String makeDirectory(String reportPath) {
		String retVal = reportPath;
		if (reportPath != null) {
			// An existing directory returns the input unchanged. Only a newly created one comes
			// back as an absolute path. The result of mkdirs is not checked.
			if (!directoryExists(reportPath)) {
				File file = FileUtils.pathToURIToFile(reportPath, true);
				file.mkdirs();
				retVal = file.getAbsolutePath();
			}
		}
		return retVal;	
	}
	
    /**
	 * This method deletes all files based on the File that is passed in.
	 * If the File given is directory or file, it is simply deleted.
	 *
	 * @param fileToDelete it is the File object which path should be deleted.
	 */
	public static void deleteAllFiles(File fileToDelete) {
		deleteAllFiles(fileToDelete, null);
	}
	
    /**
	 * This method deletes all files based on the File that is passed in to the same extension as the one passed in.
	 * If the File given is a directory, its contents are handled recursively before it is deleted.
	 *
	 * @param fileToDelete it is the File object which path should be deleted.
	 * @param extension is the extension. Only those files matching that extension will be deleted.
	 */
	public static void deleteAllFiles(File fileToDelete, String extension) {
	    if (fileToDelete != null) {
	    	if (fileToDelete.isDirectory()) {
	    		File[] filesToDelete = fileToDelete.listFiles();
	    		if (filesToDelete != null) {
	    			for (File file : filesToDelete) {
	    				if (isUpForDeletion(file, extension)) {
		    				// Children go first because File.delete fails on a non-empty
		    				// directory. Under an extension filter, non-matching files stay, so
		    				// the parent's delete returns false and the directory remains. Delete
		    				// failures are silent.
		    				deleteAllFiles(file, extension);
	    				}
	    			}
	    		}
	    	}
	    	if (isUpForDeletion(fileToDelete, extension)) {
			    fileToDelete.delete();
	    	}
	    }
	}
	
    /**
	 * This method deletes the contents of a specified directory, keeping the directory itself.
	 *
	 * @param fileDir it is the File object for the directory which files should be deleted.
	 */
	public static void deleteAllFilesUnderDir(File fileDir) {
		deleteAllFilesUnderDir(fileDir, null);
	}
	
    /**
	 * This method deletes the contents of a specified directory, keeping the directory itself.
	 *
     * @param fileDir it is the File object for the directory which files should be deleted.
     * @param extension is the extension. Only those files matching that extension will be deleted.
     */
    public static void deleteAllFilesUnderDir(File fileDir, String extension) {
    	if (fileDir != null) {
    	    if (fileDir.isDirectory()) {
    	        File[] filesToDelete = fileDir.listFiles();
    	        if (filesToDelete != null) {
    	            for (File file : filesToDelete) {
    	                if (isUpForDeletion(file, extension)) {
    	                    // The directory itself is never deleted. A plain file passed in is
    	                    // deleted if it matches the extension.
    	                    deleteAllFiles(file, extension);
    	                }
    	            }
    	        }
    	    }
    	    else if (isUpForDeletion(fileDir, extension)) {
    	        fileDir.delete();
    	    }
    	}
    }

	/**
	 * This method computes a Base64 encoded SHA digest of the given String.
	 *
	 * @param encodeMe it is the message to encode
	 * @return encoded message
	 */
	public static String encode(String encodeMe){
		MessageDigest msgDigest = null;
		String hashValue = null;

		try {
			// "SHA" names SHA-1 in the standard providers. The 20-byte digest gives 28 Base64
			// characters. A null encodeMe fails inside the try and is rethrown wrapped.
			msgDigest = MessageDigest.getInstance("SHA");
			msgDigest.update(encodeMe.getBytes("UTF8")); 

			byte[] rawByte = msgDigest.digest();
			hashValue = Base64.getEncoder().encodeToString(rawByte);

		} catch (Exception e) {
			logger = (logger == null ? Logger.getLogger(FileUtils.class) : logger);
		    throw new CommonRuntimeException(e, logger);
		}
		return hashValue;
	}
	
	/**
	 * Creates a path only if the path does not already exist. If the base path is null or empty it will
	 * throw an illegal argument exception.
	 * 
	 * @param appendPath is the path to append to the base path. 
	 * @param basePath is the base path. May not be blank.
	 * @param deleteFirst lets you delete the path if it exists first. This is useful if you want to create it clean.
	 * @return path to newly created directory
	 * @throws CommonRuntimeException when basePath is blank or the path is not a directory
	 */
	public static File createPath(String appendPath, String basePath, boolean deleteFirst) {
		File file = null;
	    if ((basePath == null) || basePath.trim().isEmpty()) {
	        logger = (logger == null ? Logger.getLogger(FileUtils.class) : logger);
	        throw new CommonRuntimeException(new IllegalArgumentException(ResourceCache.getLogMessageResource(CommonLogMessageType.REQUIRED_ARGUMENT, "basePath")), logger);
	    }
	    String newPath = FileUtils.appendPath(basePath, appendPath);
	    file = FileUtils.pathToURIToFile(newPath, true);
	    // Deleting empties the directory but keeps it, so the following check skips mkdirs. Both
	    // checks throw if newPath exists as a plain file.
	    if (FileUtils.directoryExists(newPath) && deleteFirst) {
    		FileUtils.deleteAllFilesUnderDir(file);
	    }
    	if (!FileUtils.directoryExists(newPath)) {
    		file.mkdirs();
    	}
    	return file;
	}
	
	/**
	 * This is just a light check to see if we've been asked to import or export to a file system location
	 * and if that folder DOESN'T exist
	 * @param fileLocation is the location to check for a path being valid. It can be a file path or string
	 * @param useLogger If true the logger is initialized before the exception is thrown.
	 * @throws CommonRuntimeException with a message of CommonErrorType.FILE_LOCATION_INVALID.
	 */
	public static void validateFilePath(String fileLocation, boolean useLogger) {
		// Null, empty or whitespace-only locations pass without any check. With useLogger false
		// the shared logger is left as it is.
		fileLocation = fileLocation == null ? null : (fileLocation.trim().length() == 0 ? null :fileLocation);
		if (fileLocation != null) {
			fileLocation = fileLocation.trim();
			if (!directoryExists(fileLocation)) {
				if (useLogger) {
					logger = (logger == null ? Logger.getLogger(FileUtils.class) : logger);
				}				
				throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.FILE_LOCATION_INVALID, fileLocation), logger);
			}
		}
	}
	
	/**
	 * This is just a light check to see if we've been asked to import or export to a file system location
	 * and if that folder DOESN'T exist
	 * @param fileLocation is the location to check for a path being valid. It can be a file path or string
	 * @throws CommonRuntimeException with a message of CommonErrorType.FILE_LOCATION_INVALID.
	 */
	public static void validateFilePath(String fileLocation) {
		FileUtils.validateFilePath(fileLocation, true);
	}

	/**
	 * This is just a light check to see if we've been asked to import or export to a file system location and
	 * the parent directory for that file doesn't exist or the file is an existing directory.
	 * 
	 * @param filePathAndName is the location to check for a path being valid. It can be a file path or string
	 * @param useLogger If true the logger is initialized before the exception is thrown.
	 * @throws CommonRuntimeException with a message of CommonErrorType.FILE_LOCATION_INVALID or CommonErrorType.FILE_IS_DIRECTORY.
	 */
	public static void validateFilePathWithFileName(String filePathAndName, boolean useLogger) {
	    filePathAndName = filePathAndName == null ? null : (filePathAndName.trim().length() == 0 ? null :filePathAndName);
	    if (filePathAndName != null) {
	    	// This uses a plain File with no URI conversion. A bare file name has a null parent,
	    	// which validateFilePath accepts, so only the existing-directory check applies.
	    	File file = new File(filePathAndName);
	    	// Make sure that we're not asked to write to an existing directory
	    	if (file.isDirectory()) {
	    		if (useLogger) {
					logger = (logger == null ? Logger.getLogger(FileUtils.class) : logger);
	    		}
	    		throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.FILE_IS_DIRECTORY, filePathAndName), logger);
	    	}
		    // Make sure the parent path exists
		    FileUtils.validateFilePath(file.getParent(), useLogger);
	    }
	}
	
	/**
	 * This is just a light check to see if we've been asked to import or export to a file system location and
	 * the parent directory for that file doesn't exist or the file is an existing directory.
	 * 
	 * @param filePathAndName is the location to check for a path being valid. It can be a file path or string
	 * @throws CommonRuntimeException with a message of CommonErrorType.FILE_LOCATION_INVALID or CommonErrorType.FILE_IS_DIRECTORY.
	 */
	public static void validateFilePathWithFileName(String filePathAndName) {
		FileUtils.validateFilePathWithFileName(filePathAndName, true);
	}
	
	/**
	 * Will give you the relative path of the File given the basepath passed in. This relative path can be used
	 * to create a similar path elsewhere, taking the basepath out of the equation.
	 * 
	 * @param sourceFile is the file to get the relative path to
	 * @param basePath is the original base path used to create the source file. Set to empty if you just want the absolute path from 
	 * the file system root.
	 * @return a File representing the relative path of the sourceFile from the basePath.
	 */
	public static File getRelativePath(File sourceFile, String basePath) {
		if (sourceFile == null) {
	        logger = (logger == null ? Logger.getLogger(FileUtils.class) : logger);
	        throw new CommonRuntimeException(new IllegalArgumentException(ResourceCache.getLogMessageResource(CommonLogMessageType.REQUIRED_ARGUMENT, "sourceFile")), logger);
		}
		String relativePath = sourceFile.getAbsolutePath();
		basePath = (basePath == null ? "" : basePath.trim());
		
		if (!basePath.isEmpty()) {
			File basePathFile = FileUtils.pathToURIToFile(basePath, true);
			// The base is searched case-insensitively and is resolved with forceToAbsolute. When
			// the base is found, the path up to the end of the base is cut. Example:
			// "/home/u/proj/src/A.java" with base "/home/u/proj" leaves "/src/A.java".
			int basePathIndex = relativePath.toLowerCase().indexOf(basePathFile.getAbsolutePath().toLowerCase());
			if (basePathIndex > -1) {
				relativePath = relativePath.substring(basePathIndex + basePathFile.getAbsolutePath().length());
			}			
		}
		if (sourceFile.isDirectory()) {
			return FileUtils.pathToURIToFile(relativePath, false);			
		}
		else {
			// For a file the result is its directory part, cut before its name, the last element
			// of the path: "/src/A.java" gives "/src/", returned as File "/src".
			int index = relativePath.lastIndexOf(sourceFile.getName());
			return FileUtils.pathToURIToFile(relativePath.substring(0, index), false);			
		}
	}
	
	/**
	 * You should use this method to append a relative path to a base path. Produces JVM cross-platform
	 * paths from the input.
	 * 
	 * @param basePath is the absolute base path on windows or linux. May be blank.
	 * @param pathToAppend is a relative path, using forward slashes (normally). May not be blank.
	 * @return the appended and cleaned up path in JVM form.
	 */
	public static String appendPath(String basePath, String pathToAppend) {
		return appendPath(basePath, pathToAppend, true);
	}
	
	/**
	 * You should use this method to append a relative path to a base path. Produces JVM cross-platform 
	 * paths from the input.
	 * 
	 * @param basePath is the absolute base path on windows or linux. May be blank.
	 * @param pathToAppend is a relative path, using forward slashes (normally). May not be blank.
	 * @param useLogger is not used
	 * @return the appended and cleaned up path in JVM form.
	 */
	public static String appendPath(String basePath, String pathToAppend, boolean useLogger) {		
		String outputPath = "";
		
		// A blank pathToAppend returns basePath untrimmed, or "" for null. A blank basePath
		// returns the trimmed append with no separator cleanup.
		if ((pathToAppend == null) || pathToAppend.trim().length() == 0) {
			outputPath = (basePath == null ? "" : basePath);
			return outputPath;
		}
		 
		if ((basePath == null) || (basePath.length() == 0)) {
			return pathToAppend.trim();
		}
		
		basePath = basePath.trim();
		pathToAppend = pathToAppend.trim();
		
		basePath = replaceWindowsFileSeparator(basePath);
		// Off Windows only the trailing separator is removed, so "/home/u" keeps its root. A
		// one-character base such as "/" is emptied, and the joining "/" below restores the root.
		// On Windows the leading "/" goes too.
		if (!isWindows() && (basePath.trim().length() != 1)) {
			basePath = removeEndSeparator(basePath);			
		}
		else {
			basePath = removeStartAndEndSeparator(basePath);
		}
		
		pathToAppend = replaceWindowsFileSeparator(pathToAppend);
		pathToAppend = removeStartAndEndSeparator(pathToAppend);
	    
		StringBuilder sb = new StringBuilder();
		// Example: "/home/u" and "src\\main" join to "/home/u/src/main", which becomes
		// "file:/home/u/src/main" and then File "/home/u/src/main".
		sb.append(basePath)
		.append(SEPARATOR_FOR_URI)
		.append(pathToAppend);
		
	    // forceToAbsolute is false, so a relative result stays relative. File also normalizes the
	    // separators to the platform's.
	    File fileFromURI = FileUtils.pathToURIToFile(sb.toString(), false);
		outputPath = fileFromURI.getPath();
		
		return outputPath;
	}
	
	/**
	 * Checks to see if the platform we're running on is windows or not.
	 * @return true is on windows, false otherwise
	 */
	public static boolean isWindows() {
		// This is true for any os.name value starting with "Windows".
		return System.getProperty("os.name").startsWith("Windows");
	}
	
	/**
	 * Given a file this method will take the contents of that file and put them into bytes.
	 * 
	 * @param utf8File is the file to pull info out of
	 * @return byte[] in UTF8
	 */
	public static byte[] getBytesFromUTF8File(File utf8File) {
		logger = (logger == null ? Logger.getLogger(FileUtils.class) : logger);
		try {
			// Ownership of the reader passes to getBytesFromFile, which closes it.
			BufferedReader bReader = new BufferedReader(new InputStreamReader(new FileInputStream(utf8File), "UTF8"));
			Charset charSet = FileUtils.getMatchingCharset("UTF8");
			return getBytesFromFile(utf8File, charSet, bReader);
		}
		catch (Exception e) {
	        throw new CommonRuntimeException(e, logger);
		}
	}
	
	/**
	 * This methods uses utility functions to read in a file and get its bytes out.
	 * 
	 * @param file is the file to get
	 * @param charSet is the desired character set
	 * @param bReader is the buffered reader used to read the file
	 * @return an array of bytes from the stream
	 */
	public static byte[] getBytesFromFile(File file, Charset charSet, BufferedReader bReader) {
		BufferedWriter bWriter = null;
		ByteArrayOutputStream baos = null;
		OutputStreamWriter osWrite = null;
		byte[] bytes = null;
		logger = (logger == null ? Logger.getLogger(FileUtils.class) : logger);
		try {
			// Dump out all the bytes
			baos = new ByteArrayOutputStream();
			osWrite = new OutputStreamWriter(baos, charSet);
			bWriter = new BufferedWriter(osWrite);
			String line = null;
			boolean isFirstLine = true;
			// Lines are rejoined with BufferedWriter.newLine, i.e. the line.separator property.
			// Original \r\n, \n or \r endings are normalized and a final newline is dropped:
			// "a\r\nb\n" read on Unix gives "a\nb". An empty file gives zero bytes.
			while ((line = bReader.readLine()) != null) {
				if (!isFirstLine) {
					bWriter.newLine();
				}
				bWriter.write(line);
				isFirstLine = false;
			}
			bWriter.flush();			
			bytes = baos.toByteArray();
		}
		catch (Exception e) {
	        throw new CommonRuntimeException(e, logger);

		}
		finally {
			try {
				if (bWriter != null) {
					try {
						bWriter.close();
					}
					catch (Exception e1) {
						logger.info(e1.getMessage());
					}
				}
				// The caller's reader is closed here even on success, so it cannot be reused.
				if (bReader != null) {
					try {
						bReader.close();
					}
					catch (Exception e1) {
						logger.info(e1.getMessage());
					}
				}
				if (osWrite != null) {
					try {
						osWrite.close();
					}
					catch (Exception e1) {
						logger.info(e1.getMessage());
					}
				}
				if (baos != null) {
					try {
						baos.close();
					}
					catch (Exception e1) {
						logger.info(e1.getMessage());
					}
				}
			}
			catch (Exception e1) {
		        throw new CommonRuntimeException(e1, logger);

			}
		}
		return bytes;
	}
	
	/**
	 * This method uses a utility files that uses a native temporary directory
	 * to create a temporary file from bytes
	 * 
	 * @param contentBytes a byte array of text
	 * @param charSet a character set for the textual content
	 * @param prefix a prefix for the temporary file
	 * @param extension an extension for the temporary file
	 * @return an File object corresponding to a native temporary file
	 */
	public static File createTempFileFromBytes(byte[] contentBytes, Charset charSet, String prefix, String extension) {
		File outputFile = null;
		logger = (logger == null ? Logger.getLogger(FileUtils.class) : logger);
		// An empty array is rejected. A null array fails on .length before any check.
		if (contentBytes.length == 0) {
			throw new CommonRuntimeException(new IllegalArgumentException(ResourceCache.getLogMessageResource(CommonLogMessageType.REQUIRED_ARGUMENT, "contentBytes")), logger);
		}
		if (charSet == null) {
			throw new CommonRuntimeException(new IllegalArgumentException(ResourceCache.getLogMessageResource(CommonLogMessageType.REQUIRED_ARGUMENT, "charSet")), logger);
		}
		
		BufferedReader bReader = null;
		BufferedWriter bWriter = null;
		ByteArrayInputStream bais = null;
		// File.createTempFile rejects a prefix shorter than three characters with
		// IllegalArgumentException, which the IOException handler below does not catch. A null
		// extension yields the suffix ".null".
		try {
			// First create a temporary file to later give back.
			outputFile = File.createTempFile(prefix, "." + extension);

			// Remove the temporary file when the JVM exits
			outputFile.deleteOnExit();
			bais = new ByteArrayInputStream(contentBytes);
			bReader = new BufferedReader(new InputStreamReader(bais, charSet));

			bWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile.getAbsolutePath()), charSet));
			String line = null;
			boolean isFirstLine = true;
			// Content is decoded and re-encoded with the same charSet, but line endings are
			// normalized as in getBytesFromFile. The temp file can therefore differ byte-wise from
			// contentBytes.
			while ((line = bReader.readLine()) != null) {
				if (!isFirstLine) {
					bWriter.newLine();
				}
				bWriter.write(line);
				isFirstLine = false;
			}		
			bWriter.flush();
		}
		catch (IOException e) {
		    throw new CommonRuntimeException(e, logger);
		}
		finally {
			if (bWriter != null) {
				try {
					bWriter.close();
				}
				catch (Exception e) {
					logger.info(e.getMessage());
				}
			}
			if (bReader != null) {
				try {
					bReader.close();
				}
				catch (Exception e) {
					logger.info(e.getMessage());
				}
			}
			if (bais != null) {
				try {
					bais.close();
				}
				catch (Exception e) {
					logger.info(e.getMessage());
				}
			}
		}
		return outputFile;
	}
	
	/**
	 * This method is used as a utility to return the correct name and Charset that is used to compare
	 * names and aliases for charsets with the encoding for a string passed in.
	 * 
	 * @param charsetToMatch is the name or alias of the charset to match
	 * @return enough information to open up with the same character set
	 * @throws CommonRuntimeException
	 */
	public static Charset getMatchingCharset(String charsetToMatch) {
		Charset javaCharset = null;
		if (charsetToMatch == null) {
			throw new CommonRuntimeException(logger, new CommonErrorException(CommonErrorType.FILE_NULL_ENCODING));
		}
		if (charsetToMatch.trim().isEmpty()) {
			throw new CommonRuntimeException(logger, new CommonErrorException(CommonErrorType.FILE_INVALID_CHARSET, charsetToMatch));
		}
		
		// Canonical names are compared first, then aliases, both ignoring case. For example,
		// "utf8" finds UTF-8 through its alias.
		Map<String, Charset> charSets = Charset.availableCharsets();
		Set <String>aliases;
		boolean isFound = false;
		for (String charSetName : charSets.keySet()) {
			Charset charset = charSets.get(charSetName);
			if (charSetName.equalsIgnoreCase(charsetToMatch)) {
				isFound = true;
				javaCharset = charset;
				break;
			}
			
			aliases = charset.aliases();
			for (String alias : aliases) {
				if (alias.equalsIgnoreCase(charsetToMatch)) {
					isFound = true;
					javaCharset = charset;
					break;
				}
			}
		}
		
		if (!isFound) {
			throw new CommonRuntimeException(logger, new CommonErrorException(CommonErrorType.FILE_INVALID_CHARSET, charsetToMatch));
		}
		
		return javaCharset;
	}

	/**
	 * Pass in the number of spaces to prepend to the string and then the string itself.
	 * 
	 * @param numOfSpaces is the spaces to prepend
	 * @param output to add the spaces to
	 * @return string with spaces on front
	 */
	public static String prependSpaces(int numOfSpaces, String output) {
		String newOutput = "";
		if (output != null) {
			// Example: prependSpaces(3, "ab") builds "%1$5s" and returns "   ab".
			int totalLen = numOfSpaces + output.length();
			newOutput = String.format("%1$" + totalLen + "s", output);
		}
		return newOutput;
	}
	
	/**
	 * This method replaces windows file separators with a unix "/" since that is portable between unix and windows, 
	 * unlike a windows "\"
	 * 
	 * @param filePath
	 * @return the file path replacing the separators with "/"
	 */
	public static String replaceWindowsFileSeparator(String filePath) {
		String newPath = "";
		// The regex "\\\\" matches a single backslash. Empty pieces are skipped, so "a\\\\b"
		// becomes "a/b", and split drops trailing empty pieces. A leading backslash survives as
		// "/" only off Windows. filePath must not be null.
		String[] splitPaths = filePath.split("\\\\");
		String separator = "/";
		if (splitPaths != null) {
			for (String splitPath : splitPaths) {
				if (!splitPath.isEmpty()) {
					if (newPath.isEmpty()) {
						if (!isWindows() && filePath.startsWith(SEPARATOR_FOR_WINDOWS)) {
							newPath = separator + splitPath;
						}
						else {
							newPath = splitPath;
						}
					}
					else {
						newPath += separator + splitPath;						
					}
				}
			}
			// A path containing no backslash comes back with "/" appended: "/home/u" becomes
			// "/home/u/", and "" becomes "/". appendPath strips this again with
			// removeEndSeparator.
			if (splitPaths.length == 1) {
				newPath += separator;
			}
		}		
		return newPath;
	}
	
    /**
     * Gets the user's home directory as a path string. Uses the "user.home" System property.
     * 
     * @return the user's home directory
     */
    public static String getUserHomeDirectory() {
        return System.getProperty("user.home");
    }
    
    /**
     * Pass in a file to get the extension on that file
     * 
     * @param file to get extension of
     * @return extension, or empty string if one doesn't exist
     */
    public static String getFileExtension(File file) {
        String extension = "";
        if (file != null) {
            int index = file.getName().lastIndexOf(".");
            // Requiring index > 0 means ".profile" has no extension. "a.tar.gz" gives "gz", and
            // "a." gives "".
            if (index > 0) {
                extension = file.getName().substring(index + 1);
            }
        }
        return extension;
    }
    
    /**
     * You should call this with boolean set to true to get a BufferedReader that can be used to 
     * read files that are loaded where you don't know if they have a BOM and you want to skip
     * past the BOM to get to the real file.
     *  
     * @param fileToRead is the file to read from
     * @param javaCharset is the character set that the file should be EXPECTED to be in
     * @param skipBOM set to true to skip reading over a BOM, false to not
     * @return The buffered reader set up properly
     */
    public static BufferedReader getBufferedReader(File fileToRead, Charset javaCharset, boolean skipBOM) {
    	Map<BufferedReader, BOM> map = getBufferedReaderAndBom(fileToRead, javaCharset, skipBOM);
    	BufferedReader bReader = null;
    	// The map holds exactly one reader, so the loop yields that one.
    	for (BufferedReader key : map.keySet()) {
    		bReader = key;
    	}
    	return bReader;
    }
    
    /**
     * This method returns the buffered reader and the original BOM.
     * 
     * @param fileToRead is the file to read from
     * @param javaCharset is the character set that the file should be EXPECTED to be in
     * @param skipBOM set to true to skip reading over a BOM, false to not
     * @return the buffered reader and bom in a map where the reader is the key and the bom the value.
     */
    public static Map<BufferedReader, BOM> getBufferedReaderAndBom(File fileToRead, Charset javaCharset, boolean skipBOM) {
		logger = (logger == null ? Logger.getLogger(FileUtils.class) : logger);
    	Map<BufferedReader, BOM> map = new HashMap<BufferedReader, BOM>();
    	BufferedReader bReader = null;    	
    	FileInputStream fis = null;
    	UnicodeBOMInputStream ubis = null;
    	DataInputStream dis = null;
    	boolean isInError = false;
		try {
			fis = new FileInputStream(fileToRead.getAbsolutePath());
			ubis = new UnicodeBOMInputStream(fis);

			// Then validate that the BOM is right
			if (!BOM.NONE.equals(ubis.getBOM())) {
				// Any BOM requires a UTF-8, UTF-16* or UTF-32* charset.
				if (!"UTF-8".equalsIgnoreCase(javaCharset.name()) && 
					!javaCharset.name().startsWith("UTF-16") &&
					!javaCharset.name().startsWith("UTF-32")) {
					throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.FILE_INVALID_BOM_ENCODING, javaCharset.displayName(), fileToRead.getAbsolutePath()), logger);
				}
				
				// Validate that the BOM found matches the expected encoding
				if ((ubis.getBOM().equals(BOM.UTF_16_BE) && !"UTF-16BE".equalsIgnoreCase(javaCharset.name())) ||
					(ubis.getBOM().equals(BOM.UTF_32_BE) && !"UTF-32BE".equalsIgnoreCase(javaCharset.name()))) {
					throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.FILE_INVALID_ENCODING, javaCharset.displayName(), fileToRead.getAbsolutePath()), logger);
				}
				if ((ubis.getBOM().equals(BOM.UTF_16_LE) && !"UTF-16LE".equalsIgnoreCase(javaCharset.name())) ||
					(ubis.getBOM().equals(BOM.UTF_32_LE) && !"UTF-32LE".equalsIgnoreCase(javaCharset.name())) ||
					(ubis.getBOM().equals(BOM.UTF_8_WITH_BOM) && !"UTF-8".equalsIgnoreCase(javaCharset.name()))) {
					throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.FILE_INVALID_ENCODING, javaCharset.displayName(), fileToRead.getAbsolutePath()), logger);
				}
			}
			// Without a BOM, UTF-16 and UTF-32 encodings are rejected
			else if (BOM.NONE.equals(ubis.getBOM())) {
				// Every UTF-16 and UTF-32 name is rejected here, the endian-specific ones
				// included.
				if (javaCharset.name().startsWith("UTF-16") || javaCharset.name().startsWith("UTF-32")) {
					throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.FILE_INVALID_NOBOM_ENCODING, javaCharset.displayName(), fileToRead.getAbsolutePath()), logger);
				}
			}

		    if (skipBOM) {
		        ubis.skipBOM();
		    }
			// On success the streams stay open and the caller must close the returned reader. On
			// any failure isInError makes the finally block close them.
			dis = new DataInputStream(ubis);
			bReader = new BufferedReader(new InputStreamReader(dis, javaCharset));
		}
		catch (CommonRuntimeException e) {
			isInError = true;
			throw e;
		}
		catch (Exception e) {
			isInError = true;
		    throw new CommonRuntimeException(e, logger);
		}    							
		finally {
			if (isInError) {
				// Clean up the streams
				try {
					if (fis != null) {					
						fis.close();
					}
					if (ubis != null) {
						ubis.close();
					}
					if (fis != null) {
						fis.close();
					}
				}
				catch (Exception e) {
					// Ignore closure errors
				}
			}
		}
		// The map always holds exactly one entry, and getBufferedReader relies on this.
		map.put(bReader, ubis.getBOM());
		return map;
    }
    
    /**
     * This method can be used to write out a list of Strings to a file
     * @param lines is the list of lines that should be written
     * @param pathAndFileName is the path and file that should be written to
     */
    public static void writeLinesToFile(List<String> lines, Path pathAndFileName) {
		logger = (logger == null ? Logger.getLogger(FileUtils.class) : logger);
    	// A null path, or a null or empty list, writes nothing and creates no file. Otherwise an
    	// existing file is overwritten in UTF-8, with every line, the last included, followed by
    	// the platform line separator.
    	if ((pathAndFileName != null) && (lines != null) && (!lines.isEmpty())) {
	    	logger.info(ResourceCache.getLogMessageResource(CommonLogMessageType.FILEUTIL_WRITE_TXT_FILE, pathAndFileName.toString()));	
	    	File file = pathAndFileName.toFile();
	    	if (!file.exists() && (file.getParentFile() != null)) {
	    		file.getParentFile().mkdirs();
	    	}
	    	BufferedWriter bWriter = null;
	    	try {
	    		bWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file.getAbsolutePath()), "UTF-8"));
				for (String line : lines) {
					bWriter.write(line);
					bWriter.newLine();
				}
				bWriter.flush();
			}
			catch (Exception e) {
				throw new CommonRuntimeException(e, logger);
			}
	    	finally {
	    		if (bWriter != null) { 
	    			try {
						bWriter.close();
					}
					catch (Exception ignoreE) {
					}
	    		}
	    	}
    	}
    }
    
	/**
	 * Basic filter that decides whether a file should be deleted based on the extension passed in.
	 * Directories always qualify.
	 * @param file
	 * @param extension
	 * @return true if the file should be deleted
	 */
	static boolean isUpForDeletion(File file, String extension) {
		boolean isUpForDeletion = false;

		// Filters by extension of the one passed in.
		if (file != null) {
			// This is a plain suffix match, so "txt" matches "a.txt" and also "atxt". ".txt" works
			// as well. Directories always qualify, so the recursion reaches nested files.
			isUpForDeletion = ((extension == null)
					|| extension.trim().isEmpty()
					|| file.isDirectory()
					|| (!file.isDirectory() && file.getName().trim().endsWith(extension.trim())));
		}
		return isUpForDeletion;
	}
}
