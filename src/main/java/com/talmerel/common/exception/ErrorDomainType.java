package com.talmerel.common.exception;

/**
 * Specifies a general description of an error domain
 */
public interface ErrorDomainType {
	//TODO - what do we include in this interface? Could the errors be organized differently.
	// May not really want to distingush errors by domains.
}
