/*
 * Pseudo-localizes one source file into a target file. Before doing so, it checks that both files
 * are given, validates their paths and requires that the source exists. The source and target
 * charsets are resolved by name, and any existing target file is deleted. PseudoLocalizeUtils then
 * picks a PseudoLocalize implementation from the source file, and that object does the conversion
 * with the supplied configuration handler.
 */
package com.talmerel.common.controller;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonLogMessageType;
import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.pseudoloc.PseudoLocalize;
import com.talmerel.common.pseudoloc.PseudoLocalizeUtils;
import com.talmerel.common.pseudoloc.xml.PseudoLocConfigXmlHandler;
import com.talmerel.common.util.FileUtils;
import com.talmerel.common.util.ResourceCache;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;

/************************
 * Controller for processing pseudo localization.
 *
 ************************/
public class PseudoLocController {

	/**
	 * Stays null unless a call passes useLogger true; once set it remains for later calls on the
	 * same instance, which the factory shares.
	 */
	Logger logger = null;

	
	PseudoLocController() {}

	public void processPseudoLocFile(File sourceFile, File targetFile, boolean useLogger,
					PseudoLocConfigXmlHandler handler, String fromCharsetStr, String toCharsetStr) {

		if (useLogger) {
			logger = Logger.getLogger(PseudoLocController.class);
		}

		if (sourceFile == null) {
			throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.PSEUDO_SRC_FILE_REQ), logger);
		}
		
		// Path validation always runs with logging enabled, whatever useLogger says.
		FileUtils.validateFilePathWithFileName(sourceFile.getAbsolutePath(), true);
		if (!sourceFile.exists()) {
			throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.FILE_NOT_FOUND,
					sourceFile.getAbsolutePath()), logger);
		}

		if (targetFile == null) {
			throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.PSEUDO_TARGET_FILE_REQ), logger);
		}
		FileUtils.validateFilePathWithFileName(targetFile.getAbsolutePath(), true);

		Charset fromCharset = FileUtils.getMatchingCharset(fromCharsetStr);
		Charset toCharset = FileUtils.getMatchingCharset(toCharsetStr);

		// Any existing target file is replaced.
		if (targetFile.exists()) {
			// The delete result is not checked; the target is then written by the
			// pseudo-localization step.
			targetFile.delete();
		}
		
		if (logger != null) {
			logger.info(ResourceCache.getLogMessageResource(CommonLogMessageType.PSEUDO_LOC_FILE,
					sourceFile.getAbsolutePath(), targetFile.getAbsolutePath()));
		}

		// The implementation returned depends on the source file, so different source files may
		// take different conversion paths.
		PseudoLocalize pl = PseudoLocalizeUtils.getPseudoLocalizeObject(sourceFile);

		pl.pseudoLocalize(sourceFile, targetFile, handler, fromCharset, toCharset);
	}

}
