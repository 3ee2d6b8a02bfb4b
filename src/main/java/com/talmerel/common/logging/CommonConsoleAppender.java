package com.talmerel.common.logging;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A ConsoleAppender to log events to the console, and can be provided at runtime. This appender can
 * be filtered by log levels defined by developer. Defaulted to off, if no level is provided.
 */
public class CommonConsoleAppender extends ConsoleAppender {
  /**
   * Static, so every instance shares one threshold. It stays OFF until enableLogging is called.
   */
  private static Level minimumLevel = getDefaultLevel();

  public void append(LoggingEvent event) {
    // With OFF nothing is appended. Otherwise events below the threshold are dropped: with WARN
    // set, INFO is dropped and ERROR is passed on.
    if (!Level.OFF.equals(minimumLevel)
        && event.getLevel().isGreaterOrEqual(Level.toPriority(minimumLevel.toInt()))) {
      super.append(event);
    }
  }

  /**
   * Enable the logging on the appender and set the level
   *
   * @param level the log level to filter to
   */
  public static void enableLogging(Level level) {
    minimumLevel = level;
  }

  /**
   * Disable the logging on the appender
   */
  public static void disableLogging() {
    minimumLevel = getDefaultLevel();
  }

  private static Level getDefaultLevel() {
    return Level.OFF;
  }
}
