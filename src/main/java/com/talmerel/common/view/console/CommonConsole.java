/*
 * Writes and reads through the JVM's java.io.Console when one exists. Otherwise output falls back
 * to System.out and input to empty strings. One lazily created instance is shared, and the static
 * console handle is captured when that instance is built. isConsoleActive therefore tells callers
 * whether interactive input, such as a hidden password, is possible.
 */
package com.talmerel.common.view.console;

import java.io.Console;

public class CommonConsole {

  private static Console console;
  public static CommonConsole commonConsole;
  private static final String NEW_LINE = System.getProperty("line.separator");

  public static CommonConsole getCommonConsole() {
    if (commonConsole == null) {
      commonConsole = new CommonConsole();
    }

    return commonConsole;
  }


  private CommonConsole() {

    console = System.console();
  }

  public void printNewLine() {
    if (console != null) {
      console.printf(NEW_LINE);
    } else {
      System.out.println("");
    }
  }

  public void println(String value) {

    if (console != null) {
      console.printf("%s", value);

      printNewLine();
    } else {
      System.out.println(value);
    }
  }

  /**
   * A line separator is appended after the formatted text in both branches.
   */
  public void format(String format, Object... params) {

    if (console != null) {
      console.printf(format, params);

    } else {
      System.out.printf(format, params);
    }

    printNewLine();
  }

  /**
   * Returns an empty string when there is no console or input ends, so an empty result cannot tell
   * a blank password from no input.
   */
  public String readPassword() {

    String line = "";
    if (console != null) {
      char[] pwd = console.readPassword();
      line = (pwd == null ? "" : String.copyValueOf(pwd));
    }

    return line;
  }


  public String readLine() {

    String line = "";
    if (console != null) {
      // With a console, end of input yields null rather than an empty string.
      line = console.readLine();
    }

    return line;
  }

  public boolean isConsoleActive() {

    return console != null;

  }

}
