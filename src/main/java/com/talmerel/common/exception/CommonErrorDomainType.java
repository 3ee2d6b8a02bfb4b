/*
 * Areas that errors belong to; CommonErrorsException.containsDomainType tests a list of errors
 * against one of these.
 */
package com.talmerel.common.exception;

/**
 * Common Error Domain Types
 */
public enum CommonErrorDomainType implements ErrorDomainType
{
    CLI_OPTIONS,
    EMAIL,
    FILE,
    JSON,
    PROPERTIES_FILE,
    PSEUDO_LOC,
    SAX_XML,
    GENERIC;    
}
