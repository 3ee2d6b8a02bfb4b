package com.talmerel.common.logging;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Log4jUtilsTest {

  @TempDir
  Path dir;

  @Test
  void logLinesLandInTheChosenFile() throws Exception {
    Path log = dir.resolve("run.log");
    assertTrue(Log4jUtils.setLogger(log.toString()));
    Logger.getLogger(Log4jUtilsTest.class).info("a line for the chosen file");
    assertTrue(Files.readString(log).contains("a line for the chosen file"));
  }
}
