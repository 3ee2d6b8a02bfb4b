/*
 * Groups several CommonErrorException objects into one exception. getMessage and
 * getMessage(Locale) join each inner message with newlines. containsDomainType reports whether any
 * inner error belongs to the given domain.
 */
package com.talmerel.common.exception;

import java.util.List;
import java.util.Locale;

/**
 * Exception to hold List of various Exceptions
 */
public class CommonErrorsException extends Exception
{
    private static final long serialVersionUID = 1L;
    
    /**
     * The list passed to the constructor is stored as given, so later changes to it show up in
     * messages.
     */
    List<CommonErrorException> exceptions;

    public CommonErrorsException(List<CommonErrorException> exceptions)
    {
        this.exceptions = exceptions;
    }
    
    @Override
    public String getMessage()
    {
        StringBuffer sb = new StringBuffer();
        for (CommonErrorException exception : exceptions)
        {
            appendToBuffer(exception.getMessage(), sb);
        }

        return sb.toString();
    }

    public String getMessage(Locale locale)
    {
        StringBuffer sb = new StringBuffer();
        for (CommonErrorException exception : exceptions)
        {
            appendToBuffer(exception.getMessage(locale), sb);
        }

        return sb.toString();
    }

    public List<CommonErrorException> getCommonErrorExceptions()
    {
        return exceptions;
    }

    public boolean containsDomainType(ErrorDomainType domainType)
    {
        boolean isContain = false;
        for (CommonErrorException exception : exceptions)
        {
            // Domains are compared by reference, which matches because each domain is an enum
            // constant; the loop stops at the first match.
            if(exception.getErrorType().getErrorDomainType() == domainType)
            {
                isContain = true;
                break;
            }
            if(isContain)
                break;
        }
        return isContain;
    }

    private void appendToBuffer(String value, StringBuffer sb)
    {
        // A newline is added only before the second and later entries, so an empty list yields ""
        // and a single error yields its message alone.
        if (sb.length() > 0)
            sb.append("\n");
        
        sb.append(value);
    }

}
