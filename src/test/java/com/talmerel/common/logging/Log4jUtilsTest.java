/*
 * Checks two parts of the logging setup: setLogger routes an ordinary class logger into a chosen
 * file, and CommonConsoleAppender writes nothing until the static enableLogging sets a level, then
 * passes only events at or above it.
 */
package com.talmerel.common.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Log4jUtilsTest {

  @TempDir
  Path dir;

  @Test
  void logLinesLandInTheChosenFile() throws Exception {
    Path log = dir.resolve("run.log");
    // The logger below gets no setup of its own, so its line can reach the file only through what
    // setLogger configured.
    assertTrue(Log4jUtils.setLogger(log.toString()));
    Logger.getLogger(Log4jUtilsTest.class).info("a line for the chosen file");
    assertTrue(Files.readString(log).contains("a line for the chosen file"));
  }

  @Test
  void consoleAppenderPassesOnlyEnabledLevels() {
    StringWriter console = new StringWriter();
    CommonConsoleAppender appender = new CommonConsoleAppender();
    appender.setLayout(new SimpleLayout());
    appender.setWriter(console);
    Logger logger = Logger.getLogger(Log4jUtilsTest.class);
    try {
      // Sent before enableLogging, so the expected output must not contain it.
      appender.doAppend(new LoggingEvent("test", logger, Level.ERROR, "while disabled", null));
      CommonConsoleAppender.enableLogging(Level.WARN);
      appender.doAppend(new LoggingEvent("test", logger, Level.INFO, "below", null));
      appender.doAppend(new LoggingEvent("test", logger, Level.WARN, "at", null));
      appender.doAppend(new LoggingEvent("test", logger, Level.ERROR, "above", null));
    } finally {
      // The enabled state is held by the class, not this instance, so it is reset in finally to
      // keep it out of other tests.
      CommonConsoleAppender.disableLogging();
    }
    // SimpleLayout prints "LEVEL - message"; INFO sits below the WARN threshold and is dropped,
    // while WARN and ERROR pass.
    assertEquals("WARN - at" + System.lineSeparator() + "ERROR - above" + System.lineSeparator(), console.toString());
  }
}
