/*
 * A checked exception carrying an ErrorType and optional message parameters. getMessage builds
 * "<error label> <code>: <description>" by resolving the description and the "error" label through
 * resources. For the default locale the results are cached in fields; for other locales they are
 * cached in maps keyed by locale. Later calls therefore reuse the first lookups.
 */
package com.talmerel.common.exception;

import com.talmerel.common.util.ResourceCache;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Common Error Exception
 */
public class CommonErrorException extends Exception
{
    private static final long serialVersionUID = 1L;
    private ErrorType errorType;
    private Object[] params;
    private Map<Locale, String> localeMessages = new HashMap<Locale, String>();
    private String message;
    
    private Map<Locale, String> localeErrorText = new HashMap<Locale, String>();
    private String errorText;
    

    /**
     * Common ErrorException
     */
    public CommonErrorException()
    {
        // The casts choose the (ErrorType, String) constructor; an uncast null would be ambiguous
        // against the varargs one.
        this((ErrorType) null, (String) null);
    }
    
    public CommonErrorException(ErrorType type)
    {
        this(type, (String) null);
    }

    public CommonErrorException(ErrorType type, String param)
    {
        this.errorType = type;
        // A null param leaves params null rather than holding an array with one null element.
        if (param != null)
        {
            this.params = new Object[] {param};
        }
    }
    
    public CommonErrorException(ErrorType type, Object... params)
    {
        this.errorType = type;
        this.params = params;
    }      
    
    @Override
    public String getMessage()
    {
        return getMessage(null);
    }

    /**
     * A null locale uses the default lookups. For CLI_OPTIONS_MISSING_PARAMS the result takes the
     * form "<label> 2203: <description>".
     */
    public String getMessage(Locale locale)
    {
        // Built with no error type, it has no message, like any exception built without one.
        if (errorType == null)
        {
            return super.getMessage();
        }
        
        String errorMessage;
        String errorLabel = "";
        
        if (locale == null)
        {
            // Resolved once and then reused; params are set only by the constructors, so the
            // cached text stays valid.
            if (message == null)
            {
                message = errorType.getDescription(params);
            }
            
            if (errorText == null)
            {
                errorText = ResourceCache.getErrorMessageResource("error");
            }
            
            errorMessage = message;
            errorLabel = errorText;
            
        }
        else
        {
            // Each locale is resolved at most once; repeat calls with the same Locale read from
            // the maps.
            errorMessage = localeMessages.get(locale);
            if (errorMessage == null)
            {
                errorMessage = errorType.getDescription(locale, params);
                localeMessages.put(locale, errorMessage);
            }
            
            errorLabel = localeErrorText.get(locale);
            if (errorLabel == null)
            {
                errorLabel = ResourceCache.getErrorMessageResource("error", locale);
                localeErrorText.put(locale, errorLabel);
            }
            
        } 
      
        return errorLabel + " " + errorType.getErrorCode() + ": " + errorMessage;
    }

    public ErrorType getErrorType()
    {
        return errorType;
    }

}
