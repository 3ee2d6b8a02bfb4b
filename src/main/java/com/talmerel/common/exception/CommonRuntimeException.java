package com.talmerel.common.exception;

import com.talmerel.common.util.ResourceCache;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

/**
 * A wrapper runtime exception for the Talmerel Common code library. This type of exception allows us to increase robustness of
 * implementation by making it possible to defer handling of exceptions up the stack. Original exception may be rethrown as
 * desired.
 * <br>
 * <br>
 * When a runtime exception is constructed, the stack trace is recorded as the exception escapes. Once it is determined that
 * an exception may be handled, rethrow() may be executed to throw the original exception. In this situation, the stack trace
 * of the original exception is lost in favor of the stack trace at which the runtime exception is handled. However, the original
 * exception stack trace can be retrieved and logged separately.
 */
public class CommonRuntimeException extends RuntimeException {
   /**
    * Holds the original exception's printed stack trace, captured once at construction; the
    * printStackTrace overrides print this text.
    */
   private static final long serialVersionUID = 1L;
   private String stackTrace;
   private Exception originalException;

   private String errorKey;

   public CommonRuntimeException(String errorMsg,
         Logger logger) {
      // A new Exception with the same message becomes the cause. This means originalException and
      // the saved trace are never null on this path.
      this(errorMsg, new Exception(errorMsg), logger);
   }

   private CommonRuntimeException(String errorMsg, Exception e,
         Logger logger) {
      super(errorMsg, e);
      initException(e, logger);
   }

   /**
    * Constructor to simplify creation of a CommonRuntimeException from a CommonErrorException.
    * @param logger
    * @param lrmError
    */
   public CommonRuntimeException(Logger logger,
         CommonErrorException lrmError) {
      // getCommonErrorException and getOriginalErrorMessage later return this wrapped error and
      // its message.
      super(lrmError.getMessage(), lrmError);
      initException(lrmError, logger);
   }
   
   /**
    * CommonRuntimeException constructor to support an errorKey for error message.
    * 
    * @param errorMsg
    * @param logger
    * @param errorKey
    */
   public CommonRuntimeException(String errorMsg, Logger logger,
         String errorKey) {
      this(errorMsg, new Exception(errorMsg), logger);
      // The key is set after initException has already logged. The logged entry is the same with
      // or without it.
      this.errorKey = errorKey;
   }

   /**
    * Constructor taking a LogMessageType instead of a message string.
    * 
    * @param logger
    * @param errorKey
    * @param params
    */
   public CommonRuntimeException(Logger logger, LogMessageType errorKey,
         Object... params) {
      // The message is resolved from the resource bundle before the key is stored. errorKey holds
      // only the key string.
      this(ResourceCache.getLogMessageResource(errorKey, params), logger);
      this.errorKey = errorKey.getKey();
   }

   /**
    * CommonRuntimeException may be constructed with an existing exception as the source.
    * 
    * @param e The existing exception
    */
   public CommonRuntimeException(Exception e,
         Logger logger) {
      // RuntimeException(Throwable) takes e.toString() as its message, so getMessage includes the
      // cause's class name. e must be non-null because initException dereferences it.
      super(e);
      initException(e, logger);
   }

   /**
    * Construction alone logs the error when a logger is given, even if the exception is never
    * thrown. The file visitors use it this way.
    */
   private void initException(Exception e,
         Logger logger) {
      // Keep original exception for rethrowing capability
      originalException = e;
      // The stack trace must be saved when the exception is initially constructed (when escaping the exception is thrown)
      StringWriter sw = new StringWriter();
      e.printStackTrace(new PrintWriter(sw));
      stackTrace = sw.toString();

      // Log error on exception logger
      if (logger != null) {
         logger.error(e.getMessage(), e);
      }
   }

   /**
    * Prints the stack trace for the original exception to error output.
    */
   @Override
   public void printStackTrace() {
      printStackTrace(System.err);
   }

   /**
    * Prints the stack trace for the original exception to the specified PrintStream.
    * 
    * @param printStream The stream to be printed to
    */
   @Override
   public void printStackTrace(PrintStream printStream) {
      // Locking the stream keeps the class name and the trace together when threads share it. The
      // frames printed are the original's, not this wrapper's.
      synchronized (printStream) {
         printStream.print(getClass().getName() + ": ");
         printStream.print(stackTrace);
      }
   }

   /**
    * Prints the stack trace for the original exception to the specified PrintWriter.
    * 
    * @param printStream The stream to be printed to
    */
   @Override
   public void printStackTrace(PrintWriter printStream) {
      synchronized (printStream) {
         printStream.print(getClass().getName() + ": ");
         printStream.print(stackTrace);
      }
   }

   /**
    * Rethrows the stored original exception.
    * 
    * @throws Exception
    */
   public void rethrow() throws Exception {
      // The stored exception keeps the stack trace recorded when it was created, because throwing
      // it again does not refill it.
      throw originalException;
   }

   /**
    * Retrieves the original exception.
    */
   public Exception getOriginalException() {
      return originalException;
   }
   
   /**
    * Retrieves the original exception if it was of type CommonErrorException
    */
   public CommonErrorException getCommonErrorException() {
	   Exception ex = getOriginalException();
	   if (ex == null || !(ex instanceof CommonErrorException) ) {
		   // Null is returned for any other source exception type, including the plain Exception
		   // built by the message constructors.
		   return null;
	   }
	   return (CommonErrorException)ex;
   }
   
   /**
    * Retrieves the original exception if it was of type CommonErrorsException
    */
   public CommonErrorsException getCommonErrorsException() {
	   Exception ex = getOriginalException();
	   if (ex == null || !(ex instanceof CommonErrorsException) ) {
		   return null;
	   }
	   return (CommonErrorsException)ex;
   }

   public String getErrorKey() {
      return errorKey;
   }

   public void setErrorKey(String errorKey) {
      this.errorKey = errorKey;
   }
   
   /**
    * Retrieves the user friendly error message from the original exception
    */
   public String getOriginalErrorMessage() {
	   // Preference order: the CommonErrorsException message, then the CommonErrorException
	   // message, then this exception's own message.
	   String errorMsg = "";
	   CommonErrorsException exceptions = getCommonErrorsException();
	   if (exceptions != null) {
		   errorMsg = exceptions.getMessage();
	   } else {
		   Exception origEx = getOriginalException();
		   if (origEx != null && origEx instanceof CommonErrorException) {
			   errorMsg = origEx.getMessage();
		   } else {
			   errorMsg = getMessage();
		   }
	   }
	   
	   return errorMsg;
   }
}
