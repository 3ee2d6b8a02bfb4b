/*
 * Resolves a file path given as a command-line option value into an absolute path and checks it
 * with FileUtils. The two option-based methods reject a null or empty option set. Otherwise they
 * read the chosen option's value and pass it to getFileLocation. They then run either
 * directory-path or path-with-file-name validation. getFileLocation makes relative paths absolute
 * by joining them to the canonical current working directory. All methods share one static logger,
 * created on the first call that passes useLogger true; when useLogger is false, exceptions are
 * raised with a null logger instead.
 */
package com.talmerel.common.controller;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonLogMessageType;
import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.util.FileUtils;
import com.talmerel.common.view.console.CommonCliOption;
import com.talmerel.common.view.console.CommonCliOptions;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/************************
 * Class to provide file location utilities to the other controllers.
 * 
 *
 ************************/
public class ControllerUtils {

	/**
	 * Shared by every static method here; it stays null until some call passes useLogger true and
	 * is never reset afterwards.
	 */
	static Logger logger = null;

	/**
	 * Differs from getFileLocationAndName only in the check applied to the resolved path:
	 * validateFilePath here, validateFilePathWithFileName there.
	 */
	public static <T extends CommonCliOption> String getFileLocationAndValidatePath(
			CommonCliOptions<T> optionValues, T fileOption, boolean useLogger) {
		String fileLocation;
		setLogger(useLogger);

		if (optionValues == null || optionValues.isEmpty()) {
			Logger thisLogger;
			if (useLogger) {
				thisLogger = logger;
			} else {
				thisLogger = null;
			}
			throw new CommonRuntimeException(thisLogger, CommonLogMessageType.COMMONEXEC_NO_PROCESS_DEFINED);
		} else {
			fileLocation = ControllerUtils.getFileLocation(optionValues.getOptionValue(fileOption),	useLogger);
			FileUtils.validateFilePath(fileLocation, useLogger);
		}
		return fileLocation;
	}

	public static <T extends CommonCliOption> String getFileLocationAndName(
			CommonCliOptions<T> optionValues, T fileOption, boolean useLogger) {
		String fileLocation;
		setLogger(useLogger);

		if (optionValues == null || optionValues.isEmpty()) {
			Logger thisLogger;
			if (useLogger) {
				thisLogger = logger;
			} else {
				thisLogger = null;
			}
			throw new CommonRuntimeException(thisLogger, CommonLogMessageType.COMMONEXEC_NO_PROCESS_DEFINED);
		} else {
			fileLocation = ControllerUtils.getFileLocation(optionValues.getOptionValue(fileOption), useLogger);
			FileUtils.validateFilePathWithFileName(fileLocation, useLogger);
		}
		return fileLocation;
	}
	
	/************************
	 * This checks if an absolute path has been given. If not, it will assume the cwd
	 * of the users machine.
	 * @param fileLocationOption
	 * @param useLogger
	 * @return
	 */
	public static String getFileLocation(String fileLocationOption, boolean useLogger) {
		// A null option value skips all resolution and is returned as null; otherwise surrounding
		// whitespace is removed first.
		String fileLocation = (fileLocationOption != null) ? fileLocationOption.trim() : null;
		setLogger(useLogger);

		//If path is relative, need to get the current working directory.
		if (fileLocation != null) {
			//First determine if the File path is absolute.
			File fileTest = new File(fileLocation);
			// Whether the raw path is already absolute is passed on as the force flag for the URI
			// conversion.
			boolean forceToAbsolute = fileTest.isAbsolute();
			
			//Check if the file is absolute by URI parsing.
			File file = FileUtils.pathToURIToFile(fileLocation, forceToAbsolute);
			fileLocation = file.getPath();
			// A path with no parent or a relative parent is treated as relative; for example
			// "in.txt" has no parent file, so it is joined to the canonical working directory and
			// converted again with the force flag set to true.
			if (fileLocation.length() == 0 || file.getParentFile() == null
					|| !file.getParentFile().isAbsolute() ) {
				String currentPath = "";
				
				try {
					currentPath = new File( "." ).getCanonicalPath();
				} catch (IOException e) {
					// A failure to read the working directory becomes a FILE_IO_EXCEPTION carrying
					// the I/O message.
					Logger thisLogger = (useLogger) ? ControllerUtils.logger : null;
					throw new CommonRuntimeException(new CommonErrorException(
							CommonErrorType.FILE_IO_EXCEPTION, e.getMessage()), thisLogger);
				}
				fileLocation = FileUtils.appendPath(currentPath, fileLocation);
				file = FileUtils.pathToURIToFile(fileLocation, true);
				fileLocation = file.getPath();
			}
		}
		return fileLocation;
	}
	
	/***********************
	 * Utility to compare nullable Strings.
	 * 
	 * @param string1
	 * @param string2
	 * @return
	 */
	public static boolean isStringMatch(String string1, String string2) {
		// Two nulls match and a single null never does; otherwise the comparison ignores case, so
		// "ABC" and "abc" match.
		if (string1 == null && string2 != null) {
			return false;
		} else if (string1 != null && string2 == null) {
			return false;
		} else if (string1 == null && string2 == null) {
			return true;
		} else {
			return (string1.equalsIgnoreCase(string2));
		}		
	}
	
	private static void setLogger(boolean useLogger) {
		if (useLogger && logger == null) {
			logger = Logger.getLogger(ControllerUtils.class);
		}
	}
}
