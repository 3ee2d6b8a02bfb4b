/*
 * Lists the errors the shared code can report. Each constant carries a numeric code, a resource
 * key for its message text, a domain and a hasParams flag. The three-argument constructor sets
 * hasParams to false, and the four-argument one sets it explicitly. Codes are grouped by area in
 * blocks of one hundred or smaller: 2000s email, 2100s file, 2200s command line, 2300s XML, 2400s
 * pseudolocalization, 2500s properties and JSON, and 2600 generic. getDescription resolves the key
 * through ResourceCache with any supplied parameters, and CommonErrorException puts the code in
 * front of that text.
 */
package com.talmerel.common.exception;

import com.talmerel.common.util.ResourceCache;

import java.util.Locale;

/**
 * Common Error Types
 */
public enum CommonErrorType implements ErrorType
{
    
    //Email Errors
    EMAIL_PASSWORD_REQ(2000,                    "error_2000_pwd_req",               CommonErrorDomainType.EMAIL),
    /**
     * Within the email block, 2000 through 2004 use the three-argument constructor, so hasParams
     * is false; 2005 through 2009 pass true.
     */
    EMAIL_SENDER_REQ(2001,                      "error_2001_sender_req",            CommonErrorDomainType.EMAIL),
    EMAIL_SUBJECT_REQ(2002,                     "error_2002_subject_req",           CommonErrorDomainType.EMAIL),
    EMAIL_MSG_REQ(2003,                         "error_2003_msg_req",               CommonErrorDomainType.EMAIL),
    EMAIL_RECIPIENT_REQ(2004,                   "error_2004_recipient_req",         CommonErrorDomainType.EMAIL),
    EMAIL_INCORRECT_FORMAT(2005,                "error_2005_incorrect_format",      CommonErrorDomainType.EMAIL,        true),
    EMAIL_FAILED(2006,                          "error_2006_email_failed",          CommonErrorDomainType.EMAIL,        true),
    EMAIL_BAD_USER_PWD(2007,                    "error_2007_user_pwd",              CommonErrorDomainType.EMAIL,        true),
    EMAIL_SMTP_AUTH_REQ(2008,                   "error_2008_auth_req",              CommonErrorDomainType.EMAIL,        true),
    EMAIL_SMTP_HOST_REQ(2009,                   "error_2009_host_req",              CommonErrorDomainType.EMAIL,        true),
        
    //File and Validation Exceptions
    FILE_NOT_DIRECTORY(2100,                    "error_2100_file_not_directory",    CommonErrorDomainType.FILE,         true),
    /**
     * Every file error passes true for hasParams except FILE_NULL_ENCODING, which uses the
     * three-argument constructor.
     */
    FILE_INVALID_CHARSET(2101,                  "error_2101_invalid_encoding",      CommonErrorDomainType.FILE,         true),
    FILE_NULL_ENCODING(2102,                    "error_2102_null_encoding",         CommonErrorDomainType.FILE),
    FILE_LOCATION_INVALID(2103,                 "error_2103_invalid_location",      CommonErrorDomainType.FILE,         true),
    FILE_IS_DIRECTORY(2104,                     "error_2104_file_is_directory",     CommonErrorDomainType.FILE,         true),
    FILE_NOT_FOUND(2105,                        "error_2105_file_not_found",        CommonErrorDomainType.FILE,         true),
    FILE_IO_EXCEPTION(2106,                     "error_2106_io_exception",          CommonErrorDomainType.FILE,         true),
    FILE_UNKNOWN_ERROR(2107,                    "error_2107_unknown",               CommonErrorDomainType.FILE,         true),
    FILE_OPEN_ERROR(2108,                       "error_2108_file_open_error",       CommonErrorDomainType.FILE,         true),
    FILE_WRITE_ERROR(2109,                      "error_2109_file_write_error",      CommonErrorDomainType.FILE,         true),
    FILE_NAME_NOT_FOUND(2110,                   "error_2110_incorrect_filename",    CommonErrorDomainType.FILE,         true),
    FILE_INVALID_ENCODING(2111,                 "error_2111_invalid_encoding",      CommonErrorDomainType.FILE,         true),
    FILE_INVALID_BOM_ENCODING(2112,             "error_2112_invalid_bom_encoding",  CommonErrorDomainType.FILE,         true),
    FILE_INVALID_NOBOM_ENCODING(2113,           "error_2113_invalid_nobom_encoding",CommonErrorDomainType.FILE,         true),
    FILE_MOVE_ERROR(2114,                       "error_2114_file_move",             CommonErrorDomainType.FILE,         true),
    FILE_COPY_ERROR(2115,                       "error_2115_file_copy",             CommonErrorDomainType.FILE,         true),
    
    // General Options
    CLI_OPTIONS_MALFORMED(2200,                 "error_2200_malformed_options",     CommonErrorDomainType.CLI_OPTIONS,  true),
    /**
     * 2200 through 2203 pass true for hasParams, while 2204 through 2206 use the shorter
     * constructor, so hasParams is false for them.
     */
    CLI_OPTIONS_UNKNOWN(2201,                   "error_2201_unknown_options",       CommonErrorDomainType.CLI_OPTIONS,  true),
    CLI_OPTIONS_INVALID(2202,                   "error_2202_invalid_options",       CommonErrorDomainType.CLI_OPTIONS,  true),
    CLI_OPTIONS_MISSING_PARAMS(2203,            "error_2203_missing_params",        CommonErrorDomainType.CLI_OPTIONS,  true),
    CLI_OPTIONS_MISSING_LOG_LOCATION(2204,      "error_2204_missing_log_location",  CommonErrorDomainType.CLI_OPTIONS),
    CLI_OPTIONS_INVALID_LOG_LOCATION(2205,      "error_2205_invalid_log_location",  CommonErrorDomainType.CLI_OPTIONS),
    CLI_OPTIONS_PARSE_OPTIONS(2206,             "error_2206_parse_options",         CommonErrorDomainType.CLI_OPTIONS),

    // Errors when parsing XML using SAX Parser.
    XML_PARSE_ERROR(2300,                       "error_2300_sax_parse",             CommonErrorDomainType.SAX_XML,      true),
    /**
     * Every XML parse error takes parameters and shares the SAX_XML domain.
     */
    XML_CREATION_ERROR(2301,                    "error_2301_xml_creation",          CommonErrorDomainType.SAX_XML,      true),
    XML_FILE_ERROR(2302,                        "error_2302_xml_file",              CommonErrorDomainType.SAX_XML,      true),

    // Pseudolocalization Errors
    PSEUDO_TARGET_FILE_REQ(2400,                "error_2400_target_req",            CommonErrorDomainType.PSEUDO_LOC,   true),  
    /**
     * The pseudolocalization block runs from 2400 to 2413 with no gaps, and every constant passes
     * true for hasParams.
     */
    PSEUDO_SRC_FILE_REQ(2401,                   "error_2401_source_req",            CommonErrorDomainType.PSEUDO_LOC,   true),
    PSEUDO_CONFIG_START_CHAR_WARN(2402,         "error_2402_start_char_warn",       CommonErrorDomainType.PSEUDO_LOC,   true),
    PSEUDO_CONFIG_END_CHAR_WARN(2403,           "error_2403_end_char_warn",         CommonErrorDomainType.PSEUDO_LOC,   true),
    PSEUDO_CONFIG_EXPANSION_CHAR_WARN(2404,     "error_2404_expansion_char_warn",   CommonErrorDomainType.PSEUDO_LOC,   true),
    PSEUDO_CONFIG_EXPANSION_END_CHARS_WARN(2405,"error_2405_expansion_end_char_warn",CommonErrorDomainType.PSEUDO_LOC, true),
    PSEUDO_CONFIG_INVALID_MAX(2406,             "error_2406_invalid_max",           CommonErrorDomainType.PSEUDO_LOC,   true),
    PSEUDO_CONFIG_INVALID_PERCENTAGE(2407,      "error_2407_invalid_percentage",    CommonErrorDomainType.PSEUDO_LOC,   true),
    PSEUDO_CONFIG_PERCENTAGE_REQ(2408,          "error_2408_percentage_req",        CommonErrorDomainType.PSEUDO_LOC,   true),
    PSEUDO_CONFIG_MAX_DUPLICATE(2409,           "error_2409_max_dup",               CommonErrorDomainType.PSEUDO_LOC,   true),
    PSEUDO_CONFIG_EXPANSION_LENGTHS_WARN(2410,  "error_2410_lengths_warn",          CommonErrorDomainType.PSEUDO_LOC,   true),
    PSEUDO_CONFIG_MISSING_ACCENTER(2411,        "error_2411_accenter_warn",         CommonErrorDomainType.PSEUDO_LOC,   true),
    PSEUDO_CONFIG_INVALID_PATTERN(2412,         "error_2412_invalid_pattern",       CommonErrorDomainType.PSEUDO_LOC,   true),
    PSEUDO_CONFIG_INVALID_XML(2413,             "error_2413_invalid_xml",           CommonErrorDomainType.PSEUDO_LOC,   true),
    

    // Properties Errors
    PROPS_KEY_REQ(2500,                         "error_2500_key_req",               CommonErrorDomainType.PROPERTIES_FILE, true),
    /**
     * The two properties errors take parameters; the JSON block that follows starts at 2520, not
     * at the next free number.
     */
    PROPS_VAlUE_REQ(2501,                       "error_2501_value_req",             CommonErrorDomainType.PROPERTIES_FILE, true),
    
    // JSON Errors
    JSON_EXCEPTION(2520,                        "error_2520_json",                  CommonErrorDomainType.JSON,         true),
    /**
     * The JSON errors run from 2520 to 2524, all with hasParams true.
     */
    JSON_ATTRIBUTE_NOT_SET_ERROR(2521,          "error_2521_json_attribute_notset", CommonErrorDomainType.JSON,         true),
    JSON_CREATE_FILE_ERROR(2522,                "error_2522_json_file_error",       CommonErrorDomainType.JSON,         true),
    JSON_ATTRIBUTES_NOT_SET_ERROR(2523,         "error_2523_json_attributes_notset",CommonErrorDomainType.JSON,         true),
    /**
     * The generic error after this line uses the three-argument constructor, so it has hasParams
     * false and the GENERIC domain.
     */
    JSON_UNEXPECTED_FORMAT_ERROR(2524,          "error_2524_json_unexpected_format",CommonErrorDomainType.JSON,         true),

    // General Errors
    UNEXPECTED_ERROR(2600,                      "error_2600_unexpected_error",      CommonErrorDomainType.GENERIC);
    
    /**
     * Codes are distinct across all constants, and each key begins with "error_" followed by that
     * same code.
     */
    private final int errorCode;
    private final String key;
    /**
     * Reported by hasParams only; getDescription forwards whatever params it is given, whatever
     * this flag says.
     */
    private final boolean hasParams;
    private final CommonErrorDomainType domainType;

    CommonErrorType(int errorCode, String key, CommonErrorDomainType domainType)
    {
        // Delegates with false, so a constant built with three arguments reports that it takes no
        // parameters.
        this(errorCode, key, domainType, false);
    }

    CommonErrorType(int errorCode, String key, CommonErrorDomainType domainType, boolean hasParams)
    {
        this.errorCode = errorCode;
        this.key = key;
        this.hasParams = hasParams;
        this.domainType = domainType;
    }
    
    @Override
    public int getErrorCode()
    {
        return errorCode;
    }
    
    @Override
    public boolean hasParams()
    {
        return hasParams;
    }
    
    @Override
    public ErrorDomainType getErrorDomainType()
    {
        return domainType;
    }
    
    @Override
    public String getDescription(Object... params)
    {
        // Looks up the key in the default message resources, filling in the given params.
        return ResourceCache.getErrorMessageResource(key, params);
    }

    @Override
    public String getDescription(Locale locale, Object... params)
    {
        // Same lookup as above, but resolved for the given locale; CommonErrorException calls this
        // for a non-null locale.
        return ResourceCache.getErrorMessageResource(key, locale, params);
    }
    
    @Override
    public String getKey()
    {
        // The raw resource key, such as "error_2203_missing_params", for callers that do their own
        // lookup.
        return key;
    }
}
