/*
 * Looks up process outcome and missing-argument messages through ResourceCache, taking success and
 * failure texts from the label bundle and the others from the log-message bundle, with any
 * argument filled into the message pattern.
 */
package com.talmerel.common.util;

import com.talmerel.common.exception.CommonLogMessageType;

import java.nio.file.Path;

/**
 * Set of class that simply retrieves the messages from the resources.
 */
public class CommonResourceMessageUtil {

    public static String getProcessFailedMsg(Path errorLog) {
        // With no log path there is nothing to fill into the detailed failure text, so the generic
        // failure message is used instead.
        if (errorLog == null) {
            return getProcessFailedMsg();
        }

        // The path's string form becomes the first format parameter of the pattern; a missing key
        // comes back as the key itself.
        return ResourceCache.getLabelResource(CommonLogMessageType.COMMONEXEC_FAIL.getKey(), errorLog.toString());
    }

    public static String getProcessFailedMsg() {
        return ResourceCache.getLabelResource(CommonLogMessageType.GENERIC_FAIL.getKey());
    }

    public static String getProcessSuccessMsg() {
        return ResourceCache.getLabelResource(CommonLogMessageType.COMMONEXEC_SUCCESS.getKey());
    }

    public static String getNoProcessDefined() {
        return ResourceCache.getLogMessageResource(CommonLogMessageType.COMMONEXEC_NO_PROCESS_DEFINED);
    }

    public static String getRequiredArgument(String argument) {
        return ResourceCache.getLogMessageResource(CommonLogMessageType.REQUIRED_ARGUMENT, argument);
    }

    public static String getRequiredArguments(String arguments) {
        return ResourceCache.getLogMessageResource(CommonLogMessageType.REQUIRED_ARGUMENTS, arguments);
    }

}
