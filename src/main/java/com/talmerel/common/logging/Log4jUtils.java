package com.talmerel.common.logging;

import com.talmerel.common.controller.ControllerUtils;
import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.view.console.CommonConsole;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;

/**
 * Provides set and get functionality for Log4j object
 */
public class Log4jUtils {
  public static String LOG4J_LOG_NAME = "logfile.name.location";

  /**
   * @return True if Log File exists
   */
  public static boolean logFileExists() {
    // True only when the system property holds non-blank text. The file on disk is not checked.
    return !(getLogPath().isEmpty());
  }

  /**
   * @return Location of Log file, empty if it isn't set
   */
  public static String getLogPath() {
    String logPath = System.getProperty(LOG4J_LOG_NAME);
    // Blank values come back as empty, so callers only need to test isEmpty.
    return ((logPath == null || logPath.trim().isEmpty()) ? "" : logPath);
  }

  /**
   * Update Log4j Log File properties
   *
   * @return true if Log File was set, false if Log File was not set
   */
  @SuppressWarnings("unchecked")
  public static boolean setLogger(String logFileLocation) {
    // Failures are printed to the console and reported as false rather than thrown.
    boolean success = false;
    CommonConsole console = CommonConsole.getCommonConsole();
    try {
      logFileLocation = ControllerUtils.getFileLocation(logFileLocation, false);
      if (logFileLocation != null && !logFileLocation.trim().isEmpty()) {
        File logFile = new File(logFileLocation);
        if (!logFile.exists()) {
          try {
            logFile.createNewFile();
          } catch (IOException e) {
            console.println(
                new CommonErrorException(CommonErrorType.FILE_IO_EXCEPTION, e.getMessage())
                    .getMessage());
            // A failed creation does not stop the setup below, which later sets success to true.
            success = false;
          }
        }

        // Setup path to store error messaging
        System.setProperty(LOG4J_LOG_NAME, logFileLocation);
        // Point the first rolling file appender at the new log file
        Enumeration<Appender> appenders = Logger.getRootLogger().getAllAppenders();

        while (appenders.hasMoreElements()) {
          Appender appender = appenders.nextElement();
          if (appender instanceof RollingFileAppender) {
            RollingFileAppender rollAppender = (RollingFileAppender) appender;
            // setFile only stores the name. activateOptions is what opens the new file.
            rollAppender.setFile(logFileLocation);
            rollAppender.activateOptions();
            // Only the first rolling file appender on the root logger is changed. Any others keep
            // their files.
            break;
          }
        }
        success = true;
      } else {
        console
            .println(new CommonErrorException(CommonErrorType.CLI_OPTIONS_MISSING_LOG_LOCATION)
                .getMessage());
        success = false;
      }
    } catch (CommonRuntimeException e) {
      // Only the original exception's message is shown, and nothing is printed when it has none.
      String errorMsg = e.getOriginalException().getMessage();
      if (errorMsg != null) {
        console.println(errorMsg);
      }
      success = false;
    }
    return success;
  }

  /**
   * Clears out the log file system property.
   */
  public static void clearOutLogFile() {
    // Set to empty rather than removed. getLogPath treats both the same.
    System.setProperty(LOG4J_LOG_NAME, "");
  }
}
