/*
 * Lists the log messages the shared code writes, each holding the resource key for its text. Some
 * keys differ from their constant names, for example FILEUTIL_WRITE_TXT_FILE maps to
 * "fileutil_write_text_file" and GENERIC_FAIL to "genericexec_fail". Lookups therefore have to go
 * through getKey, not name().
 */
package com.talmerel.common.exception;

/**
 *  All of the different types of logging messages
 */
public enum CommonLogMessageType implements LogMessageType
{
    EMAILCONTROLLER_PROCESSING_OPTION("emailcontroller_processing_option"),
    EMAIL_CONTROLLER_PROCESSING_REPORT("emailcontroller_processing_report"),
    EMAIL_CONTROLLER_PROCESSING_MULTI_OPTIONS("emailcontroller_processing_multi_options"),
    
    // Common Exec
    COMMONEXEC_FAIL("commonexec_fail"),
    COMMONEXEC_NO_PROCESS_DEFINED("commonexec_no_process_defined"),
    /**
     * Shares the key "commonexec_success" that EmailCli reads directly with
     * ResourceCache.getLabelResource.
     */
    COMMONEXEC_SUCCESS("commonexec_success"),
    FILEUTIL_WRITE_TXT_FILE("fileutil_write_text_file"),
    GENERIC_FAIL("genericexec_fail"),
    ILLFORMED_LOCALE("i18nutils_checklocalevalidity_illformedLocale"),
    PSEUDO_LOC_FILE("pseudo_loc_file"),
    REQUIRED_ARGUMENT("required_argument"),
    REQUIRED_ARGUMENTS("required_arguments"),
    SEND_EMAIL_SUCCESS("sendemail_success"),

    // Staging Messages
    STAGE_MOVE_FILES("stage_move_files"),
    STAGE_COPY_FILES("stage_copy_files");
    
    private final String key;
    
    CommonLogMessageType(String key)
    {
        this.key = key;
    }
    
    @Override
    public String getKey()
    {
        return key;
    }

}
