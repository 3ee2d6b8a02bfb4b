package com.talmerel.common.view.console;

import static com.talmerel.common.ErrorCodes.codeOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmerel.common.email.view.console.EmailCliOption;

import org.junit.jupiter.api.Test;

class CommonCliOptionParserTest {

  private final CommonCliOptionParser<EmailCliOption> parser = new CommonCliOptionParser<>(EmailCliOption.class);

  @Test
  void mapsOptionsOntoTheEnum() {
    CommonCliOptions<EmailCliOption> options = parser.parseOptions(new String[] {"-sse", "--subject", "Hi", "-ep"});
    assertTrue(options.containsOption(EmailCliOption.SEND_SMTP_EMAIL));
    assertNull(options.getOptionValue(EmailCliOption.SEND_SMTP_EMAIL));
    assertEquals("Hi", options.getOptionValue(EmailCliOption.SUBJECT));
    assertEquals("", options.getOptionValue(EmailCliOption.EMAIL_PASSWORD));
    assertFalse(options.containsOption(EmailCliOption.MSG));
  }

  @Test
  void refusesStrayArgumentsAndUnknownOptions() {
    assertEquals(2202, codeOf(() -> parser.parseOptions(new String[] {"-h", "stray"})));
    assertEquals(2206, codeOf(() -> parser.parseOptions(new String[] {"--no-such-option"})));
  }
}
