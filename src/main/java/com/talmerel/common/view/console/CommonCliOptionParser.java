/*
 * Builds an Apache Commons CLI option set from every constant of an enum implementing
 * CommonCliOption, then parses argument arrays into a CommonCliOptions map keyed by those
 * constants. The constructor registers the options once, and parseOptions can then be called any
 * number of times. Its result feeds the getReq helpers, which throw with the caller's error type
 * when a value is absent or empty. Leftover positional arguments and parse failures become
 * CommonRuntimeException with no logger.
 */
package com.talmerel.common.view.console;

import com.talmerel.common.controller.ControllerUtils;
import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.exception.ErrorType;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.log4j.Logger;

public class CommonCliOptionParser<T extends Enum<T> & CommonCliOption> {

  private Options options = new Options();
  private Class<T> cliOptionClass;

  public CommonCliOptionParser(Class<T> cliOptionClass) {

    // Each enum constant becomes one registered option, so the option set is complete before any
    // parse; the class is kept for matching parsed options back to constants.
    for (T commonOption : cliOptionClass.getEnumConstants()) {

      options.addOption(createOption(commonOption));
    }
    this.cliOptionClass = cliOptionClass;
  }

  public void printCliHelp(String heading) {

    HelpFormatter formatter = new HelpFormatter();
    formatter.printHelp(heading, options);

  }


  public CommonCliOptions<T> parseOptions(String[] args) {

    CommandLineParser parser = new PosixParser();
    CommandLine cmd = null;

    CommonCliOptions<T> optionValues = new CommonCliOptions<T>();

    try {
      cmd = parser.parse(options, args);
    } catch (ParseException e) {
      throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.CLI_OPTIONS_PARSE_OPTIONS,
              e.getMessage()), null);
    }

    // Positional arguments left after parsing are rejected: with "-f a.txt extra", where f takes
    // one argument, "extra" remains and becomes the CLI_OPTIONS_INVALID message, and several
    // leftovers are joined with commas.
    String[] cmdArgs = cmd.getArgs();

    StringBuffer sb = new StringBuffer();
    for (String cmdArg : cmdArgs) {
      if (sb.length() > 0) {
        sb.append(",");
      }
      sb.append(cmdArg);
    }

    if (sb.length() > 0) {

      throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.CLI_OPTIONS_INVALID, sb.toString(), ""), null);
    }

    Option[] cmdOptions = cmd.getOptions();

    for (Option cmdOption : cmdOptions) {

      String shortOptName = cmdOption.getOpt();

      // Matches the parsed option back to its enum constant by short name, ignoring case.
      for (T commonOption : cliOptionClass.getEnumConstants()) {

        if (shortOptName.equalsIgnoreCase(commonOption.getShortOptionName())) {

          try {
            // Options without an argument are stored with a null value, so callers must test
            // presence with containsOption rather than getOptionValue.
            String value = null;
            if (commonOption.hasArg()) {

              if (commonOption.hasOptionalArg()) {
                // An omitted optional argument is stored as an empty string, which getReqOption
                // treats like a missing value.
                if (cmd.getParsedOptionValue(shortOptName) == null) {
                  value = "";
                } else {
                  value = cmd.getParsedOptionValue(shortOptName).toString();
                }
              } else {

                // getParsedOptionValue converts the text to the option's type class; a conversion
                // failure raises ParseException, reported below with the raw text and both
                // spellings, e.g. "-n,--num".
                value = cmd.getParsedOptionValue(shortOptName).toString();
              }
            }

            optionValues.addOption(commonOption, value);
          } catch (ParseException e) {

            throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.CLI_OPTIONS_INVALID, cmd.getOptionValue(shortOptName), "-" +
                    commonOption.getShortOptionName() + "," + "--" + commonOption.getLongOptionName()), null);
          }

        }
      }
    }

    return optionValues;
  }


  /**
   * OptionBuilder is static and stateful: each with call configures a shared builder that create
   * consumes, so these calls must stay together in this order with no other OptionBuilder use in
   * between.
   */
  private Option createOption(CommonCliOption cliOption) {

    OptionBuilder.withLongOpt(cliOption.getLongOptionName());
    OptionBuilder.withDescription(cliOption.getDescription());

    // A null type class means the option takes no argument here, whatever hasArg returns.
    if (cliOption.getTypeClass() != null) {

      if (cliOption.hasOptionalArg()) {
        OptionBuilder.hasOptionalArgs(1);
      } else {
        OptionBuilder.hasArgs(1);
      }
      // Only String and Number get an argument name for the help text; other types get none set
      // here.
      if (cliOption.getTypeClass().equals(String.class)) {
        OptionBuilder.withArgName("string");
      } else if (cliOption.getTypeClass().equals(Number.class)) {
        OptionBuilder.withArgName("number");
      }
      OptionBuilder.withType(cliOption.getTypeClass());
      // The next option created uses '=' to separate argument values.
      OptionBuilder.withValueSeparator();
    }

    return OptionBuilder.create(cliOption.getShortOptionName());
  }

  /**
   * Throws a CommonRuntimeException built from the caller's error type when the parsed map is null
   * or the value is null or empty, handing the logger to that exception.
   */
  public <S extends ErrorType> String getReqOption(CommonCliOptions<T> optionValues, Logger logger, S errorType, T cliOption) {

    if (optionValues == null) {
      throw new CommonRuntimeException(new CommonErrorException(errorType), logger);
    }

    String optionValue = optionValues.getOptionValue(cliOption);

    if (optionValue == null || optionValue.isEmpty()) {
      throw new CommonRuntimeException(new CommonErrorException(errorType), logger);
    }

    return optionValue;
  }

  public <S extends ErrorType> String getReqFilePathOption(CommonCliOptions<T> optionValues, Logger logger, S errorType, T cliOption) {

    String filePath = getReqOption(optionValues, logger, errorType, cliOption);

    // The value from getReqOption only serves the presence check; the returned path is rebuilt by
    // ControllerUtils from the same option, with whether a logger was given as the last argument.
    filePath = ControllerUtils.getFileLocationAndValidatePath(optionValues, cliOption, (logger != null));

    return filePath;
  }


  public <S extends ErrorType> String getReqFileNamePathOption(CommonCliOptions<T> optionValues, Logger logger, S errorType, T cliOption) {

    String filePath = getReqOption(optionValues, logger, errorType, cliOption);

    // Same presence check as above, but the result comes from getFileLocationAndName rather than
    // path validation.
    filePath = ControllerUtils.getFileLocationAndName(optionValues, cliOption, (logger != null));

    return filePath;
  }
}
