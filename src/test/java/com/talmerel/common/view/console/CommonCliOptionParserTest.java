/*
 * Parses command-line words into CommonCliOptions keyed by the constants of EmailCliOption, so the
 * enum alone defines which options exist. Tests cover short and long forms, how values come back,
 * the codes for stray and unknown words, and that every option named in the help examples exists.
 */
package com.talmerel.common.view.console;

import static com.talmerel.common.ErrorCodes.codeOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmerel.common.email.view.console.EmailCliOption;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class CommonCliOptionParserTest {

  private final CommonCliOptionParser<EmailCliOption> parser = new CommonCliOptionParser<>(EmailCliOption.class);

  @Test
  void mapsOptionsOntoTheEnum() {
    // "-sse" is a short name and "--subject" a long one; both resolve to the same option set.
    CommonCliOptions<EmailCliOption> options = parser.parseOptions(new String[] {"-sse", "--subject", "Hi", "-ep"});
    assertTrue(options.containsOption(EmailCliOption.SEND_SMTP_EMAIL));
    // An option given with no argument returns null as its value.
    assertNull(options.getOptionValue(EmailCliOption.SEND_SMTP_EMAIL));
    assertEquals("Hi", options.getOptionValue(EmailCliOption.SUBJECT));
    // This option is given with no argument yet returns an empty string, unlike SEND_SMTP_EMAIL.
    assertEquals("", options.getOptionValue(EmailCliOption.EMAIL_PASSWORD));
    assertFalse(options.containsOption(EmailCliOption.MSG));
  }

  @Test
  void refusesStrayArgumentsAndUnknownOptions() {
    // A leftover word that is not an option gives 2202; an unknown long option gives 2206.
    assertEquals(2202, codeOf(() -> parser.parseOptions(new String[] {"-h", "stray"})));
    assertEquals(2206, codeOf(() -> parser.parseOptions(new String[] {"--no-such-option"})));
  }

  @Test
  void helpExamplesNameOnlyRealOptions() {
    Set<String> names = Arrays.stream(EmailCliOption.values()).map(EmailCliOption::getLongOptionName).collect(Collectors.toSet());
    for (EmailCliOption option : EmailCliOption.values()) {
      if (option.getExampleCommand() != null) {
        for (String word : option.getExampleCommand().split(" ")) {
          // A dashed word passes if stripping one or two leading dashes gives a long option name
          // ("--subject" gives "subject"), or if it is this option's own short name; other
          // options' short names fail.
          assertTrue(!word.startsWith("-") || names.contains(word.replaceFirst("^--?", ""))
              || word.equals("-" + option.getShortOptionName()), word);
        }
      }
    }
  }
}
