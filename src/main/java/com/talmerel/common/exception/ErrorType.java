package com.talmerel.common.exception;

import java.util.Locale;

/**
 * Specifies type and description of common application error
 */
public interface ErrorType {

	/**
	 * Every error should have an error code specific to that error
	 */
	public int getErrorCode();
	
	public boolean hasParams();
	
	/**
	 * ErrorDomainType declares no members, so the returned object can only be compared or
	 * type-checked.
	 */
	public ErrorDomainType getErrorDomainType();
	
	/**
	 * Returns a simple (English) description of the error. May be overridden for localization to string in a resource bundle, depending on context.
	 */
	public String getDescription(Object... params);
	
	/**
	 * Returns a description of the error for the locale specified by locale. 
	 * 
	 * @param locale
	 */
	public String getDescription(Locale locale, Object... params);

	
	/**
	 * Returns a unique key associated with the error
	 */
	public String getKey();

}
