/*
 * Runs one email task chosen from parsed command-line options. processTask rejects a null or empty
 * option set. If HELP is present, it prints help and returns at once. Otherwise it walks
 * EmailCliOption values in declaration order and runs the first main option found: Gmail sending
 * through SendGmail, SMTPS sending through SendEmail, or printing the package version. Later main
 * options only log a warning. If no main option is present, it throws CLI_OPTIONS_UNKNOWN.
 */
package com.talmerel.common.controller;

import com.talmerel.common.email.SendEmail;
import com.talmerel.common.email.SendGmail;
import com.talmerel.common.email.view.console.EmailCliOption;
import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonLogMessageType;
import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.util.ResourceCache;
import com.talmerel.common.view.console.CommonCliOptionParser;
import com.talmerel.common.view.console.CommonCliOptions;
import com.talmerel.common.view.console.CommonConsole;

import org.apache.log4j.Logger;

/************************
 * Controller for processing email
 *
 ************************/
public class EmailController {

    Logger logger = Logger.getLogger(EmailController.class);

    /**
     * Package-private, so instances are made inside this package, such as by
     * SingletonControllerFactory.
     */
    EmailController() {}

    public boolean processTask(CommonCliOptions<EmailCliOption> optionValues) {

        boolean processSuccessful = true;
        boolean mainOptionFound = false;
        CommonCliOptionParser<EmailCliOption> cliParser;

        if (optionValues == null || optionValues.isEmpty()) {
            throw new CommonRuntimeException(logger, CommonLogMessageType.COMMONEXEC_NO_PROCESS_DEFINED);
        } else if (optionValues.containsOption(EmailCliOption.HELP)) {
            cliParser = new CommonCliOptionParser<>(EmailCliOption.class);
            cliParser.printCliHelp(ResourceCache.getLabelResource("option_help_header"));
            return true;
        }

        // Declaration order of the enum decides which main option runs when several are given.
        for (EmailCliOption emailOption : EmailCliOption.values()) {

            if (optionValues.containsOption(emailOption)) {

                switch (emailOption) {
                    case SEND_GMAIL:
                    case SEND_SMTP_EMAIL:
                    case VERSION:
                        // The break below leaves the outer switch, so a second main option is only
                        // warned about and never run.
                        if (mainOptionFound) {
                            logger.warn(
                                    ResourceCache.getLogMessageResource(CommonLogMessageType.EMAIL_CONTROLLER_PROCESSING_MULTI_OPTIONS));
                            break;
                        } else {
                            logger.info(ResourceCache.getLogMessageResource(CommonLogMessageType.EMAILCONTROLLER_PROCESSING_OPTION,
                                    emailOption.getLongOptionName()));
                        }

                        // Set before dispatch so every later main option in the loop takes the
                        // warning branch.
                        mainOptionFound = true;

                        // Repeats the outer case selection to pick the action; afterwards control
                        // falls through to the outer default, which just breaks.
                        switch (emailOption) {
                            case SEND_GMAIL:
                                SendGmail sendGmail = new SendGmail();
                                sendGmail.sendEmailWithGmail(optionValues);
                                break;

                            case SEND_SMTP_EMAIL:
                                SendEmail sendEmail = new SendEmail();
                                sendEmail.sendSMTPSEmail(optionValues);
                                break;

                            case VERSION:
                                CommonConsole console = CommonConsole.getCommonConsole();

                                // Without a console, nothing is printed, but VERSION still counts
                                // as the main option.
                                if (console != null) {
                                    String version = "";
                                    Package lrmPackage = EmailController.class.getPackage();

                                        if (lrmPackage != null) {
                                            version = lrmPackage.getImplementationVersion();
                                        }

                                    // Both a missing package and a missing implementation version
                                    // end as an empty version string after the label.
                                    version = (version == null) ? "" : version;

                                    console.println(ResourceCache.getLabelResource("option_version") + " " + version);
                                }
                                break;

                            default:
                                break;
                        }

                    default:
                        break;
                }

            }

        }

        // Reached when only non-main options were given, for example only RECIPIENTS and SUBJECT.
        if (!mainOptionFound) {
            throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.CLI_OPTIONS_UNKNOWN),
                    logger);
        }

        // processSuccessful is never changed, so the method either returns true or throws.
        return processSuccessful;
    }

}
