package com.talmerel.common.exception;

/**
 * Defines the interface for message types that may be used to create a log message from a resource bundles
 *
 */
public interface LogMessageType {
	
	/**
	 * Passed through ResourceCache.getLogMessageResource, and also stored as the exception's
	 * errorKey.
	 */
	public String getKey();
}
